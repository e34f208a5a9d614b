package com.google.android.gms.common;

final class ByteSourceA extends ByteArrays.ByteArrayHolder {
    ByteSourceA(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        return ByteArrays.ByteEncoder.encode("");
    }
}
