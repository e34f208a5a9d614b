/*
 * Hands its bytes to the e.bc constructor and overrides b() with an e.a_2.a call.
 */
package com.google.android.gms.common;

final class eb extends e.bc {
   eb(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected byte[] b() {
      return e.a_2.a("");
   }
}
