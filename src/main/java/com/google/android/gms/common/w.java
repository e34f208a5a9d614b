/*
 * Hands its byte array to e.bc; b() returns whatever e.a_2.a produces.
 */
package com.google.android.gms.common;

final class w extends e.bc {
    w(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
