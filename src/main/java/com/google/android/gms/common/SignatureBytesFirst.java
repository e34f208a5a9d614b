package com.google.android.gms.common;

final class SignatureBytesFirst extends OfficeRadioClickListener.ByteArrayHolder {

    SignatureBytesFirst(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getFallbackBytes() {
        return OfficeRadioClickListener.ByteEncoder.toBytes("");
    }
}
