/*
 * Passes its byte array to the e.bc constructor and answers b() by calling e.a_2.a.
 */
package com.google.android.gms.common;

final class aj extends e.bc {
    aj(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
