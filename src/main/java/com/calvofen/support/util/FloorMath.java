/*
 * Integer division and modulo that round toward negative infinity.
 */
package com.calvofen.support.util;

public class FloorMath {
  public static int floorMod(final int x, final int y) {
    int floorDiv = floorDiv(x, y);
    return x - floorDiv * y;
  }

  public static int floorDiv(final int x, final int y) {
    int r = x / y;
    // Signs differ and a remainder exists: -7/2 truncates to -3, becomes -4, so floorMod gives 1.
    if ((x ^ y) < 0 && (r * y != x)) {
      r--;
    }
    return r;
  }
}
