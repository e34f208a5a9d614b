package com.google.android.gms.common;

final class ByteSourceB extends ByteArrays.ByteArrayHolder {
    ByteSourceB(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        return ByteArrays.ByteEncoder.encode("");
    }
}
