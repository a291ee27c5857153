/*
 * Adjusts text for the system font scale and for bold style. scaleTextSize removes the current
 * font scale from a size and applies a scale capped by a level, and setTextSizeLevel applies that
 * to a TextView in pixels. setBold uses fake bold below ROM version code 12 and the medium
 * sans-serif typeface from 12 on.
 */
package com.calvofen.support.util;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.coloros.uxdesign.personal.util.RomVersionUtil;

public class TextStyles{
    /**
     * Level n from 4 to 6 caps the scale at entry n-1, e.g. level 6 at 1.65.
     */
    public static final float[] FONT_SCALES = new float[]{0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.65f};

    public static float scaleTextSize(float textSize, float currentFontScale, int colorLevel) {
        // Levels below 2 keep the size as is; levels above 6 count as 6.
        if (colorLevel < 2) {
            return textSize;
        }
        if (colorLevel > FONT_SCALES.length) {
            colorLevel = FONT_SCALES.length;
        }
        // Size at scale 1.0, e.g. 33 px at scale 1.1 gives 30 px.
        float defaultTextSize = textSize / currentFontScale;
        switch (colorLevel) {
            case 2:
                // Level 2 allows at most 1.1x: base 30 at scale 1.25 gives 33.
                return currentFontScale < 1.1f
                        ? defaultTextSize * 1.0f : defaultTextSize * 1.1f;
            case 3:
                // Level 3 keeps 1.0x below scale 1.1, uses 1.1x below 1.45, and otherwise 1.25x.
                return currentFontScale < 1.1f
                        ? defaultTextSize * 1.0f : (currentFontScale < 1.45f
                                ? defaultTextSize * 1.1f : defaultTextSize * 1.25f);
            default:
                // Levels 4 to 6 follow the user's scale up to the cap: level 4 at scale 1.45 gives
                // base times 1.25, while scale 1.1 keeps 1.1.
                return currentFontScale > FONT_SCALES[colorLevel - 1]
                        ? defaultTextSize * FONT_SCALES[colorLevel - 1]
                        : defaultTextSize * currentFontScale;
        }
    }

    public static void setBold(TextView tv, boolean bold) {
        if (tv == null) {
            return;
        }
        if (RomVersionUtil.INSTANCE.getRomVersionCode() < 12) {
        tv.getPaint().setFakeBoldText(bold);
        } else {
            tv.setTypeface(bold ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT);
        }
    }

    public static void setBold(Paint paint, boolean bold) {
        if(paint == null) {
            return;
        }
        if (RomVersionUtil.INSTANCE.getRomVersionCode() < 12) {
            paint.setFakeBoldText(bold);
        } else {
            paint.setTypeface(bold ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT);
        }
    }

    /**
     * Scale textSize of the given TextView with level.
     *
     * @param tv    the target TextView
     * @param level of color text size hierarchy
     */
    public static void setTextSizeLevel(TextView tv, int level) {
        // The TextView's current size is taken to include the current font scale, and the result
        // is set in pixels so it is not scaled again.
        Resources res = tv.getResources();
        float currentFontScale = res.getConfiguration().fontScale;
        float textSize = tv.getTextSize();
        textSize = scaleTextSize(textSize, currentFontScale, level);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
