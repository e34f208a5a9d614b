/*
 * Stores bytes through e.bc and supplies b() by delegating to e.a_2.a.
 */
package com.google.android.gms.common;

final class dr extends e.bc {
  dr(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] b() {
    return e.a_2.a("");
  }
}
