/*
 * Resolves a color attribute from the context's theme; the third argument is the color returned
 * directly when the attribute is unset.
 */
package com.calvofen.support.util;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeColors {
  public static int getThemeColor(Context context, int id, int resId) {
    int attrs[] = {id};
    TypedArray arr = context.getTheme().obtainStyledAttributes(attrs);
    int color = arr.getColor(0, resId);
    arr.recycle();
    return color;
  }
}
