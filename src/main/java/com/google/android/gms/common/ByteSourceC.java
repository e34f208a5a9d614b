package com.google.android.gms.common;

final class ByteSourceC extends ByteArrays.ByteArrayHolder {
    ByteSourceC(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        return ByteArrays.ByteEncoder.encode("");
    }
}
