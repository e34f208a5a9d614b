/*
 * Passes a byte array to e.bc and overrides b() to return e.a_2.a's output.
 */
package com.google.android.gms.common;

final class v extends e.bc {
    v(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
