package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's obfuscator, which encodes the cached licence response
 * with a salt, the package name and the device id. Nothing is ever cached here, so it keeps
 * nothing.
 */
public final class a_2 {
	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
