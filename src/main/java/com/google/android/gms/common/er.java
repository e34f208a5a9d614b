/*
 * Passes its byte array up to e.bc and overrides b() to return the result of e.a_2.a.
 */
package com.google.android.gms.common;

final class er extends e.bc {
    er(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
