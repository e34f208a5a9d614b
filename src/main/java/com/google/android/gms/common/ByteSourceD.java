package com.google.android.gms.common;

/**
 * Only b() is supplied here; the bytes given to the constructor go straight to e.bc.
 */
final class ByteSourceD extends e.bc {
	ByteSourceD(byte[] bytes) {
		super(bytes);
	}

	// Returns the byte data decoded from the embedded string.
	@Override
	protected byte[] b() {
		// The result is whatever e.a_2.a returns for this fixed literal.
		return e.a_2.a("");
	}
}
