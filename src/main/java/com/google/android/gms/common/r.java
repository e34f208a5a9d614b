package com.google.android.gms.common;

final class r extends e.bc {
    r(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
