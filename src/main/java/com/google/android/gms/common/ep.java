/*
 * Forwards its byte array to the parent; b returns bytes from e.a_2.a.
 */
package com.google.android.gms.common;

final class ep extends e.bc {
    ep(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
