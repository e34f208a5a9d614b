/*
 * Subclass of e.bc that hands the given bytes to the superclass constructor and supplies its own
 * b() override.
 */
package com.google.android.gms.common;

final class fo extends e.bc {
    fo(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
