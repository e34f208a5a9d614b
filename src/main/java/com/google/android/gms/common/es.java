/*
 * Stores the constructor's bytes through e.bc and overrides b() to return the array that e.a_2.a
 * yields.
 */
package com.google.android.gms.common;

final class es extends e.bc {
    es(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
