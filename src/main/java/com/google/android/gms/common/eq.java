/*
 * Hands the given byte array to the e.bc constructor; its b() override returns whatever e.a_2.a
 * yields.
 */
package com.google.android.gms.common;

final class eq extends e.bc {
    eq(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
