package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's obfuscator, which encodes the cached licence response
 * with a salt, the package name and the device id. Nothing is ever cached here, so it only keeps
 * what it is given.
 */
public final class a_2 {
	final byte[] salt;
	final String packageName;
	final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
