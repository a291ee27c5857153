/*
 * Builds the settings tile that previews the current color theme: createView reads a packed theme
 * value from the configuration through reflection, turns it into a slot number, and tints two
 * preview foregrounds from color resources. The other overrides give the tile's category, order,
 * title, key and the intent that opens the color settings screen. readMaterialColor returns 0 on
 * any failure, and createView renders 0 with the default tints.
 */
package com.coloros.uxdesign.personal.tile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbetro.RoundRectDrawable;
import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;
import com.coloros.uxdesign.R;
import com.coloros.uxdesign.common.UxLogger;

import java.lang.reflect.Method;

public class UxColorTileController extends ItemController {

    @SuppressLint("NewApi")
    @Override
    public View createView(Context context, ViewGroup parentView) {
        if (context == null) {
            return null;
        }
        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // the background, dark-mode flag and view lookups below act on parentView; with a null
        // parent they act on the new layout root.
        View view = LayoutInflater.from(context).inflate(
                R.layout.uxcolor_setting_title_layout, parentView);
        view.setForceDarkAllowed(false);
        int alphaColor = context.getColor(R.color.uxcolor_title_background);
        int round = context.getResources().getDimensionPixelOffset(R.dimen.personal_big_text_size);
        RoundRectDrawable alphaDrawable = new RoundRectDrawable(alphaColor, (float) round);
        view.setBackground(alphaDrawable);
        ImageView firstColorView = view.findViewById(R.id.uxcolor_preview_first_iv);
        ImageView secondColorView = view.findViewById(R.id.uxcolor_preview_second_iv);
        long materialColor = readMaterialColor(context.getResources().getConfiguration());
        // Bit 0x10000 marks a single-color theme, stored after the 5 slots of the paired themes
        int colorId;
        // Only the low 16 bits hold the slot. Example: 0x10003 gives slot 3 + 5 = 8, while 0x00002
        // gives slot 2.
        if ((materialColor & 0x10000L) == 0x10000L) {
            colorId = (int)(materialColor & 0xFFFFL) + 5;
        } else {
            colorId = (int)(materialColor & 0xFFFFL);
        }

        UxLogger.Companion.logDebug("UxColorThemeController", "getView: " + Long.toHexString(materialColor)
            + ", " + colorId, null);

        Drawable firstDrawable = context.getResources()
                .getDrawable(R.drawable.uxcolor_preview_first_fg);
        Drawable secondDrawable = context.getResources()
                .getDrawable(R.drawable.uxcolor_preview_second_fg);

        int materialSystemColor = context.getResources()
                .getColor(R.color.colorGreenTintControlNormal, context.getTheme());
        int secondMaterialDrawableColor = context.getResources()
                .getColor(R.color.colorYellowTintControlNormal, context.getTheme());

        // Slot 0, which includes the 0 returned when reading fails, and any slot above 14 use the
        // default green and yellow tints.
        if (colorId == 0 || colorId > 14) {
            firstDrawable.setTint(materialSystemColor);
            secondDrawable.setTint(secondMaterialDrawableColor);
        } else if (colorId < 5) {
            int[] rightColorArray = context.getResources()
                    .getIntArray(R.array.uxcolor_preview_right_array);
            int[] leftColorArray = context.getResources()
                    .getIntArray(R.array.uxcolor_preview_left_array);
            int rightMaterialColor = rightColorArray[colorId - 1];
            int leftMaterialColor = leftColorArray[colorId - 1];
            rightMaterialColor = rightMaterialColor == 0
                    ? materialSystemColor : rightMaterialColor;
            leftMaterialColor = leftMaterialColor == 0 ? secondMaterialDrawableColor :
                    leftMaterialColor;
            firstDrawable.setTint(rightMaterialColor);
            secondDrawable.setTint(leftMaterialColor);
        } else {
            // Slots 5 to 14 read one color for both previews at colorId - 5, so slot 8 reads entry
            // 3; the array needs at least ten entries for these indexes.
            int singleColor = context.getResources()
                    .getIntArray(R.array.color_theme_single_array)[colorId - 5];
            firstDrawable.setTint(singleColor == 0 ? materialSystemColor : singleColor);
            secondDrawable.setTint(singleColor == 0 ? secondMaterialDrawableColor : singleColor);
        }
        firstColorView.setBackground(context.getResources().
                getDrawable(R.drawable.uxcolor_preview_first_bg));
        firstColorView.setForeground(firstDrawable);
        secondColorView.setBackground(context.getResources().
                getDrawable(R.drawable.uxcolor_preview_second_bg));
        secondColorView.setForeground(secondDrawable);
        // Runs after the previews are filled and uses the same order value that getOrder reports.
        ViewUtils.applyIconLayout(view, context, getOrder());
        return view;
    }

    @Override
    public String getCategoryKey() {
        return "com.calvofen.settings.category.ia.personalization";
    }

    @Override
    public int getOrder() {
        return 308;
    }

    @Override
    public String getItemTitle(Context context) {
        if (context == null) {
            return null;
        }
        return context.getResources().getString(R.string.color_setting_title);
    }

    @Override
    public String getItemKey() {
        return "page_uxcolor_key";
    }

    @Override
    public Intent createIntent() {
        // setPackage limits resolution of this action to activities in that one package.
        final Intent intent = new Intent("com.coloros.uxdesign.color.ACTION_COLOR_SETTINGS");
        intent.setPackage("com.coloros.uxdesign");
        return intent;
    }

    /**
     * Loads the class by name, requires that it can be instantiated with a no-argument
     * constructor, then invokes getMaterialColor with a null receiver and unboxes the result to a
     * long; any exception, such as a missing class or method or a non-Long result, is logged and 0
     * is returned.
     */
    private long readMaterialColor(Configuration config) {
        long materialColor = 0;
        try {
            Class<?> clazz = Class.forName("com.calvofen.inner.content.res.ConfigurationWrapper");
            if (clazz.newInstance() != null) {
                Method method = clazz.getMethod("getMaterialColor", Configuration.class);
                materialColor = (long)method.invoke(null, config);
            }
        } catch (Exception e) {
            Log.e("UxColorThemeController", "getColorTheme e: " + e.toString());
        }
        return materialColor;
    }
}
