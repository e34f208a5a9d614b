/*
 * Passes its byte array up to e.bc and overrides b() with e.a_2.a's result.
 */
package com.google.android.gms.common;

final class do_ extends e.bc {
  do_(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] b() {
    return e.a_2.a("");
  }
}
