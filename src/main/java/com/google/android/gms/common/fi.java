/*
 * Hands its bytes to the e.bc constructor and overrides b() to return e.a_2.a's result for a
 * string literal.
 */
package com.google.android.gms.common;

final class fi
extends e.bc {
    fi(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return e.a_2.a("");
    }
}
