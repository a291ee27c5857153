/*
 * Builds a two-entry ColorStateList where disabled views get the secondary color and every other
 * state gets the accent color.
 */
package com.calvofen.support.util;

import android.content.res.ColorStateList;

public class ColorStates {
  private static final int[] EMPTY_STATE_SET = new int[0];

  public static ColorStateList createColorStateList(int accentColor, int secondaryColor) {
    // The first matching state set wins, so the empty catch-all set must stay last.
    return new ColorStateList(new int[][]{
        new int[]{-android.R.attr.state_enabled},
        EMPTY_STATE_SET,
    }, new int[]{
        secondaryColor,
        accentColor,
    });
  }
}
