/*
 * Passes its bytes to the parent constructor and overrides b() with one fixed-argument call.
 */
package com.google.android.gms.common;

final class bv extends e.bc {
   bv(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return e.a_2.a("");
   }
}
