/*
 * Hands its byte array to the parent and overrides b's returned bytes.
 */
package com.google.android.gms.common;

final class en extends e.bc {
    en(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
