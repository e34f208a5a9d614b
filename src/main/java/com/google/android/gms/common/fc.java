/*
 * Same shape as fa and fb: the constructor forwards its bytes to e.bc, and b returns e.a_2.a
 * called with a fixed argument.
 */
package com.google.android.gms.common;

final class fc extends e.bc {
  fc(byte[] bytes)
  {
    super(bytes);
  }

  @Override
  protected byte[] b()
  {
    return e.a_2.a("");
  }
}
