/*
 * Describes one entry of an injected personalization settings tile through the ItemController
 * overrides. createView inflates a preview, getItemTitle reads the title from another package's
 * resources, and createIntent opens that package's launcher activity. The getOrder value is also
 * passed to ViewUtils.applyIconLayout when the preview is built.
 */
package com.coloros.uxdesign.personal.launcherview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.coloros.commons.log.LogUtils;
import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;
import com.coloros.uxdesign.R;

public class LauncherIconStyleController extends ItemController {

    @Override
    public View createView(Context context, ViewGroup parent) {
        if (context == null) {
            return null;
        }
        // With a non-null parent, inflate attaches the layout and returns parent itself, so the
        // icon lookup searches the whole parent.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_icon_style, parent);
        View preview = itemView.findViewById(android.R.id.icon);
        int orderNumber = getOrder();
        ViewUtils.applyIconLayout(preview, context, orderNumber);
        return itemView;
    }

    @Override
    public String getItemTitle(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The title comes from the launcher package's own string resources. A missing package,
            // a missing string (id 0) or a failed lookup all give null.
            Context otherContext = context.createPackageContext("com.oppo.launcher", 0);
            if (otherContext == null) {
                return null;
            }
            Resources resources = otherContext.getResources();
            int id = resources.getIdentifier("tog_title_icon_style", "string", "com.oppo.launcher");
            if (id > 0) {
                return resources.getString(id);
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            LogUtils.error("LauncherIconStyleController", "getItemTitle e: " + e.toString());
        }
        return null;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.oppo.launcher", "com.oppo.launcher.Launcher");
        // The intent carries the state and back_action extras only on API level 29 and later,
        // while earlier releases just open the activity.
        if (Build.VERSION.SDK_INT >= 29) {
            intent.putExtra("state", "ToggleBar_icon");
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
        return 70;
    }

    @Override
    public String getItemKey() {
        return "preference_icon_style";
    }
}
