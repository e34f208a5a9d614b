package com.google.android.gms.common;

final class SignatureBytesThird extends OfficeRadioClickListener.ByteArrayHolder {

    SignatureBytesThird(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getFallbackBytes() {
        return OfficeRadioClickListener.ByteEncoder.toBytes("");
    }
}
