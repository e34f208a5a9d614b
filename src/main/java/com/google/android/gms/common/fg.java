/*
 * Hands a byte array to the e.bc constructor and overrides b() to return e.a_2.a("").
 */
package com.google.android.gms.common;

final class fg extends e.bc {
    fg(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
