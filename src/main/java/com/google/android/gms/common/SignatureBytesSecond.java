package com.google.android.gms.common;

final class SignatureBytesSecond extends OfficeRadioClickListener.ByteArrayHolder {

    SignatureBytesSecond(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getFallbackBytes() {
        return OfficeRadioClickListener.ByteEncoder.toBytes("");
    }
}
