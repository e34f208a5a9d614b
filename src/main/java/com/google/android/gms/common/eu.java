/*
 * Passes its byte array to the e.bc constructor and overrides b() with e.a_2.a's result.
 */
package com.google.android.gms.common;

final class eu extends e.bc {

   eu(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected byte[] b() {
      return e.a_2.a("");
   }
}
