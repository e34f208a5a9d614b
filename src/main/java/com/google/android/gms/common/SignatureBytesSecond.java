/*
 * Hands its bytes unchanged to the superclass constructor and overrides b.
 */
package com.google.android.gms.common;

final class SignatureBytesSecond extends e.bc {

    SignatureBytesSecond(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        // Ignores the constructor's bytes.
        return e.a_2.a("");
    }
}
