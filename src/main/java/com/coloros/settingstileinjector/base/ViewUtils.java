/*
 * Static helpers for the personalization tiles: screen and item width, icon sizing by item order,
 * a night-mode check and a brightness filter for drawables. applyIconLayout builds on
 * getItemWidth, which builds on getScreenWidth.
 */
package com.coloros.settingstileinjector.base;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class ViewUtils {


    /**
     * @return 屏幕宽
     */
    public static int getScreenWidth(Context pContext) {
        Display display = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getItemWidth(Context context) {
        int sScreenWidth = getScreenWidth(context);
        Resources res = context.getResources();
        int leftRightMargin = 2 * res.getDimensionPixelSize(DimensionResources.LayoutDimensions.personalization_page_margin);
        int gap = 2 * res.getDimensionPixelSize(DimensionResources.LayoutDimensions.personalization_item_gap);
        // Three items share the width left after both page margins and two gaps. Example: screen
        // 1080, margin 48 and gap 12 give (1080 - 96 - 24) / 3 = 320. Integer division drops any
        // remainder.
        int width = (sScreenWidth - leftRightMargin - gap) / 3;
        return width;
    }

    public static void applyIconLayout(View imageView, Context context, int order) {
        int width = ViewUtils.getItemWidth(context);

        Log.d("Utils", "initIvLayoutParams, width = " + width);
        ViewGroup.LayoutParams ivLayoutParams;
        ivLayoutParams = imageView.getLayoutParams();
        // Gravity is set only on existing LinearLayout params. The params created below are plain
        // ViewGroup params and get no gravity.
        if (ivLayoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams)ivLayoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        }

        // A view that is not yet attached may have no params. New ones are set here so that the
        // size assignments below reach the view.
        if (ivLayoutParams == null) {
            ivLayoutParams = new ViewGroup.LayoutParams(0, 0);
            imageView.setLayoutParams(ivLayoutParams);
        }
        // Orders 21 to 59 get a tall tile: a width of 320 gives a height of (int) 688.0 = 688. All
        // other orders get a square tile.
        if (order > 20 && order < 60) {
            ivLayoutParams.width = width;
            ivLayoutParams.height = (int) (width * 2.15);
        } else {
            ivLayoutParams.width = width;
            ivLayoutParams.height = width;
        }
    }

    public static boolean isNightMode(Context context) {
        UiModeManager modeManager = context.getSystemService(UiModeManager.class);
        // Automatic and custom night modes return false.
        return modeManager != null && modeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    public static void applyColorScale(Drawable drawable, float scale) {
        ColorMatrix matrix = new ColorMatrix();
        // Multiplies red, green and blue by scale and leaves alpha unchanged. For example, 0.5
        // halves each channel, and results are clamped to 0 to 255.
        matrix.set(new float[] { scale, 0, 0, 0, 0,
                0, scale, 0, 0, 0,
                0, 0, scale, 0, 0,
                0, 0, 0, 1, 0 });
        // The filter is set on this drawable object, so it applies everywhere that same instance
        // is drawn.
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
