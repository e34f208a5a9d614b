/*
 * Passes the given bytes to e.bc, and b() returns the result of e.a_2.a.
 */
package com.google.android.gms.common;

final class l extends e.bc {
    l(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
