/*
 * Recomputes a text size that already includes the user's font scale: it divides that scale out
 * and applies it again, capped by a level from 2 to 6.
 */
package com.coloros.tileitems;

import android.util.TypedValue;
import android.widget.TextView;

public class FontScaleUtils {
  /**
   * Allowed scales in ascending order; a level n refers to the entry at index n - 1.
   */
  public static final float[] scaleLevels = { 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.65f };

  public static void applyFontScale(TextView textView, int maxFontScaleSystemDefault) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(textView.getTextSize(),
              textView.getResources().getConfiguration().fontScale,
              maxFontScaleSystemDefault));
  }

  public static float scaleFontSize(float textSize, float fontScaleUser, int fontScaleSystemDefault) {
        // Levels below 2 return the size untouched, and levels above six are treated as six.
        if (fontScaleSystemDefault < 2) {
            return textSize;
        }

        if (fontScaleSystemDefault > scaleLevels.length) {
            fontScaleSystemDefault = scaleLevels.length;
        }

        // Recovers the unscaled size; a user scale of zero would make this infinite.
        float size = textSize / fontScaleUser;
        // Cap the user's font scale at the largest scale allowed for the given level
        switch (fontScaleSystemDefault) {
            case 2:
                size *= fontScaleUser < 1.1f ? 1.0f : 1.1f;
                break;

            case 3:
                // Level 3 snaps the scale: below 1.1 gives 1.0, below 1.45 gives 1.1, anything
                // higher gives 1.25, so a scale of 1.3 becomes 1.1.
                size *= fontScaleUser < 1.1f ? 1.0f : fontScaleUser < 1.45f ? 1.1f : 1.25f;
                break;

            default:
                // Levels 4 to 6 keep the user's scale up to scaleLevels[level - 1]; at level 4 a
                // scale of 1.45 becomes 1.25.
                size *= fontScaleUser > scaleLevels[fontScaleSystemDefault - 1] ?
                        scaleLevels[fontScaleSystemDefault - 1] :
                        fontScaleUser;
            }

        return size;
    }
}
