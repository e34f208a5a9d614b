/*
 * Hands the given bytes to e.bc unchanged and supplies b() from e.a_2.a.
 */
package com.google.android.gms.common;

final class ak extends e.bc {
    ak(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
