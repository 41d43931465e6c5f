package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's checker, which asks a licence server whether this copy is
 * licensed. There is no licence server here, so every check answers "don't allow" (l.b()) and the
 * response values stay empty. Nothing in this stand-in lets the app past its licence check.
 */
public final class h {
	private int nonce;

	public h(Object context, p policy, String publicKey) {
	}

	/** Sets the nonce that the next check sends. */
	public void a(int nonce) {
		this.nonce = nonce;
	}

	/** Runs a check; the answer is always "don't allow". */
	public void a(l callback) {
		callback.b();
	}

	/** Ends the checker's work (nothing is pending here). */
	public void a() {
	}

	/** The response code of the last check: none. */
	public int b() {
		return -1;
	}

	/** The signed response data of the last check: none. */
	public String c() {
		return "";
	}

	/** The nonce of the last check. */
	public int d() {
		return nonce;
	}

	/** The response signature of the last check: none. */
	public byte[] e() {
		return new byte[0];
	}
}
