/*
 * Subclasses e.bc, passing its byte array to super and overriding b() with e.a_2.a's result.
 */
package com.google.android.gms.common;

final class s extends e.bc {
    s(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
