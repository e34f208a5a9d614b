/*
 * Stand-in for the Google Play services base class of the certificate byte holders in this package
 * (Play services internals are not served). It holds the bytes it is given; its a_2.a decodes nothing.
 */
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

class e {

    static abstract class bc {
        private final byte[] bytes;

        bc(byte[] bytes) {
            this.bytes = bytes;
        }

        protected abstract byte[] b();
    }

    static class a_2 {
        /** Returns the string's raw bytes; nothing is decoded. */
        static byte[] a(String s) {
            return s.getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
