/*
 * Passes its bytes to e.bc; b() ignores them and returns e.a_2.a of a constant literal.
 */
package com.google.android.gms.common;

final class di extends e.bc {
    di(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
