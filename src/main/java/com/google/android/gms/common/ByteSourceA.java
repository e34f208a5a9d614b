/*
 * Hands its byte array to e.bc; b() returns what e.a_2.a yields for a fixed literal.
 */
package com.google.android.gms.common;

final class ByteSourceA extends e.bc {
    ByteSourceA(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
