/*
 * Hands the bytes to the superclass unchanged; b() ignores them, returning e.a_2.a(""), so it
 * never depends on the instance.
 */
package com.google.android.gms.common;

final class gn extends e.bc {
    gn(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
