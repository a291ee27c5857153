/*
 * Provides the launcher-layout entry of the same personalization category. It is built like the
 * icon style entry but with its own layout, title string, state extra and order 75. Its preview
 * adds a foreground image: in night mode the preview's background drawable is color-scaled by 0.7
 * and shown there.
 */
package com.coloros.uxdesign.personal.launcherview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;
import com.coloros.uxdesign.R;

public class LauncherLayoutController extends ItemController {

    @Override
    public View createView(Context context, ViewGroup parent) {
        if (context == null) {
            return null;
        }
        // A non-null parent makes inflate attach the layout and return parent, so both lookups
        // below search the whole parent.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_launcher_layout, parent);
        View preview = itemView.findViewById(android.R.id.icon);
        ImageView foreGround =
                (ImageView) itemView.findViewById(R.id.gridViewForeground);
        int orderNumber = getOrder();
        ViewUtils.applyIconLayout(preview, context, orderNumber);
        boolean drakMode = ViewUtils.isNightMode(context);
        android.util.Log.d(
                "LauncherLayoutController","drakMode = "  + drakMode);
        // Outside night mode the foreground is left as inflated. When the background is null,
        // setImageDrawable receives null and the foreground shows no image.
        if (drakMode) {
            Drawable drawable = null;
            drawable = preview.getBackground();
            if (drawable != null) {
                ViewUtils.applyColorScale(drawable, 0.7f);
            }
            foreGround.setImageDrawable(drawable);
        }
        return itemView;
    }

    @Override
    public String getItemTitle(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Context otherContext = context.createPackageContext("com.oppo.launcher", 0);
            if (otherContext == null) {
                return null;
            }
            Resources resources = otherContext.getResources();
            // The string is read by name from the launcher package's resources. A missing package
            // or string, or an id of 0, gives null.
            int id = resources.getIdentifier("layout_name", "string", "com.oppo.launcher");
            if (id > 0) {
                return resources.getString(id);
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            android.util.Log.e(
                    "LauncherLayoutController","getItemTitle e: "  + e.toString());
        }
        return null;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.oppo.launcher", "com.oppo.launcher.Launcher");
        // The ToggleBar_layout state and back_action extras are added only from API level 29.
        if (Build.VERSION.SDK_INT >= 29) {
            intent.putExtra("state", "ToggleBar_layout");
            intent.putExtra("back_action", "com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL");
        }
        return intent;
    }

    @Override
    public String getCategoryKey() {
        return "com.calvofen.settings.category.ia.personalization";
    }

    @Override
    public int getOrder() {
        // 75 sits just above the icon style entry's 70 under the same category key.
        return 75;
    }

    @Override
    public String getItemKey() {
        return "preference_launcher_layout";
    }
}
