/*
 * Passes its constructor's bytes unchanged to e.bc and overrides b so it returns e.a_2.a called
 * with a fixed argument.
 */
package com.google.android.gms.common;

final class fa extends e.bc {
  fa(byte[] bytes)
  {
    super(bytes);
  }

  @Override
  protected byte[] b()
  {
    return e.a_2.a("");
  }
}
