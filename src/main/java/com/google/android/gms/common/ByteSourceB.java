/*
 * Same shape as ByteSourceA: the bytes go to e.bc, and b() returns e.a_2.a's result.
 */
package com.google.android.gms.common;

final class ByteSourceB extends e.bc {
    ByteSourceB(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
