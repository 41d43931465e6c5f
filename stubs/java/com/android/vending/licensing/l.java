package com.android.vending.licensing;

/**
 * Stand-in for the licence-check callback interface of a Play-style licensing library (the real
 * library cannot be had here). a() is "allow", b() "don't allow", c() "application error".
 */
public interface l {
	void a();

	void b();

	void c();
}
