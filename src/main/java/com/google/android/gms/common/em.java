/*
 * Passes its byte array to the parent constructor and overrides b.
 */
package com.google.android.gms.common;

final class em extends e.bc {
    em(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
