/*
 * Hands its bytes to the e.bc constructor; b() returns what e.a_2.a produces.
 */
package com.google.android.gms.common;

final class dp extends e.bc {
  dp(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] b() {
    return e.a_2.a("");
  }
}
