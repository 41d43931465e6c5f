package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's policy, which decides from the server's answers whether
 * the app may run. There is no licence server here, so it never allows.
 */
public final class p {
	public p(Object context, a_2 obfuscator) {
	}
}
