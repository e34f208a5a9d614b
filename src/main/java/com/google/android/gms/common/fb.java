/*
 * Same shape as fa: the constructor forwards its bytes to e.bc, and b returns e.a_2.a called with
 * a fixed argument.
 */
package com.google.android.gms.common;

final class fb extends e.bc {
  fb(byte[] bytes)
  {
    super(bytes);
  }

  @Override
  protected byte[] b()
  {
    return e.a_2.a("");
  }
}
