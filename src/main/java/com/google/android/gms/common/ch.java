/*
 * Hands constructor bytes to e.bc and overrides b() with the result of e.a_2.a.
 */
package com.google.android.gms.common;

final class ch extends e.bc {
	@Override
	protected byte[] b() {
		return e.a_2.a("");
	}

	ch(byte[] bytes) {
		super(bytes);
	}
}
