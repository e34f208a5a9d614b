/*
 * Forwards its constructor bytes to e.bc and overrides b() to return what e.a_2.a yields.
 */
package com.google.android.gms.common;

final class br extends e.bc {
    br(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
