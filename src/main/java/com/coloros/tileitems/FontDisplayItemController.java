/*
 * Supplies the font and display item in the personalization category. Its title is a string that
 * the Settings app holds, looked up by name. Its view is an inflated layout whose text shows a
 * sample string with the current typeface name below it. Tapping it opens the Settings font and
 * display screen with a font support extra. FontScaleUtils then recomputes the text size so the
 * user's font scale counts only up to the level 2 cap.
 */
package com.coloros.tileitems;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coloros.settingstileinjector.resources.ResourceIds.FontLayoutIds;
import com.coloros.settingstileinjector.resources.ResourceIds.FontStringIds;
import com.coloros.settingstileinjector.resources.ResourceIds.FontViewIds;
import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;

public class FontDisplayItemController extends ItemController {

    @Override
    public String getCategoryKey() {
      return "com.calvofen.settings.category.ia.personalization";
    }

    @Override
    public String getItemKey() {
        return "preference_font_display";
    }

    @Override
    public String getItemTitle(Context context) {

        Resources res = context.getResources();
        // getIdentifier returns 0 when the name is not found, and getString then throws
        // Resources.NotFoundException.
        final int resId = res.getIdentifier("font_and_display", "string", "com.android.settings");

        Log.d("FontDisplayItemController", "getItemTitle, resId = " + resId);

        return res.getString(resId);
    }

    @Override
    public View createView(Context context, ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(FontLayoutIds.item_font_display, root);
        TextView footNode = itemView.findViewById(FontViewIds.font_text);
        ViewUtils.applyIconLayout(footNode, context, getOrder());

        // System setting holding the chosen typeface name; when it is null or empty the default
        // font label is shown instead.
        String typefaceName = Settings.System.getString(context.getContentResolver(),
                "current_typeface_name");
        Log.d("FontDisplayItemController", "Current typeface name, " + typefaceName);

        CharSequence appearanceString = context.getString(FontStringIds.font_and_display_example);
        SpannableStringBuilder builder = new SpannableStringBuilder(appearanceString);
        builder.append("\n")
                .append(TextUtils.isEmpty(typefaceName) ?
                        context.getString(FontStringIds.default_font_text) : typefaceName);
        // Enlarges the first two characters to 35 dip (true means dip units); they belong to the
        // sample string when it has at least two characters.
        builder.setSpan(new AbsoluteSizeSpan(35, true), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        footNode.setText(builder);

        // Level 2 caps the scale at 1.1: with a user scale of 1.45, a 29 px size becomes 29 / 1.45
        // * 1.1 = 22 px.
        FontScaleUtils.applyFontScale(footNode, 2);

        return itemView;
    }

    @Override
    public int getOrder() {
        return 310;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent("oppo.intent.settings.FONT_AND_DISPLAY");
        intent.setPackage("com.android.settings");
        intent.putExtra("extra_support_font", 1);

        return intent;
    }
}
