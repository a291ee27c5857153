/*
 * Settings tile that previews the launcher's home-screen grid and opens the launcher at its layout
 * page. createView reads the layout setting into mRow and mColumn and builds a LauncherGridAdapter
 * from them. It then posts a sizing step to run after layout, and a re-read one second later that
 * rebuilds the grid only if the setting changed. loadLayoutSettings falls back to 4 and 6 whenever
 * the setting cannot be read. createIntent picks its back action from the package name saved by
 * createView.
 */
package com.coloros.settingstileinjector.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;

/**
 * @hide
 */
public class LauncherLayoutController extends ItemController {

    @Override
    public String getItemTitle(Context aContext) {
        if (aContext == null) {
            return null;
        }

        try {
            Context mContext = aContext.createPackageContext("com.oppo.launcher", 0);
            if (mContext == null) {
                return null;
            }

            // getIdentifier returns 0 for a missing string, so the title is null.
            int resourceId = mContext.getResources().getIdentifier("layout_name",
                    "string", "com.oppo.launcher");
            if (resourceId <= 0) {
                return null;
            }

            return mContext.getResources().getString(resourceId);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ex) {
            Log.e("LauncherLayoutController", "getItemTitle e: " + ex.toString());
            return null;
        }
    }

    @Override
    public View createView(Context aContext, ViewGroup aViewGroup) {
        if (aContext == null) {
            return null;
        }

        mPackageName = aContext.getPackageName();
        if (TextUtils.isEmpty(mPackageName)) {
            Log.e("LauncherLayoutController", "getView: packageName is null");
            return null;
        }

        View item = LayoutInflater.from(aContext).inflate(ViewIds.LayoutIds.item_launcher_layout, aViewGroup);

        View mBlankLinearLayout = item.findViewById(android.R.id.icon);
        // 初始化GridView
        NonScrollGridView mGridView = item.findViewById(ViewIds.TileIds.gridView);
        // Must run before the adapter is built so the adapter gets the current values.
        loadLayoutSettings(aContext);
        LauncherGridAdapter mLauncherGridAdapter = new LauncherGridAdapter(aContext, mRow, mColumn);
        mGridView.setGravity(Gravity.CENTER);
        // The grid's column count is mRow, the same value the adapter stores as its columns and
        // divides the cell width by.
        mGridView.setNumColumns(mRow);
        // A fully transparent selector, so touched cells show no highlight.
        mGridView.setSelector(new ColorDrawable(0));
        LinearLayout mLinearLayout = item.findViewById(ViewIds.TileIds.gridViewRoot);
        // The adapter is set only inside this post, so the grid shows no cells until the container
        // has been laid out and has a size.
        mBlankLinearLayout.post(() -> updateLayoutSize(mBlankLinearLayout, mLinearLayout, mLauncherGridAdapter, mGridView));
        // Re-reads the setting 1000 ms after the sizing post was queued, so a change made in the
        // meantime updates the preview.
        mBlankLinearLayout.postDelayed(() -> refreshGrid(aContext, mLauncherGridAdapter, mGridView), 1000);

        ViewUtils.applyIconLayout(mBlankLinearLayout, aContext, getOrder());

        boolean drakMode = ViewUtils.isNightMode(aContext);
        Log.d("LauncherLayoutController", "drakMode = " + drakMode);
        // Only in night mode, and only when the container has a background.
        if (drakMode) {
            Drawable d = mBlankLinearLayout.getBackground();
            if (d != null) {
                ViewUtils.applyColorScale(d, 0.7f);
            }
        }
        return item;
    }

    private static void updateLayoutSize(View aBlankLinearLayout, LinearLayout aLinearLayout, LauncherGridAdapter aLauncherGridAdapter, NonScrollGridView aGridView) {
        int colorsAiraAppWidth = aBlankLinearLayout.getWidth();
        int colorsAiraAppHeight = aBlankLinearLayout.getHeight();
        ViewGroup.LayoutParams mParams = aLinearLayout.getLayoutParams();
        // For a 200 by 160 container, the grid root becomes 108 by (int) 115.2 = 115 pixels.
        mParams.width = (int) (colorsAiraAppWidth * 0.540f);
        mParams.height = (int) (colorsAiraAppHeight * 0.720f);
        aLinearLayout.setLayoutParams(mParams);

        aLauncherGridAdapter.setItemSize(colorsAiraAppWidth, colorsAiraAppHeight);
        aGridView.setAdapter(aLauncherGridAdapter);
    }

    private void refreshGrid(Context context, LauncherGridAdapter aGridAdapter, NonScrollGridView aGridView) {
        // Snapshot the old values before loadLayoutSettings overwrites the fields.
        int gridView = mRow;
        int numColumns = mColumn;
        loadLayoutSettings(context);
        if (gridView != mRow || numColumns != mColumn) {
            aGridAdapter.setGrid(mRow, mColumn);
            aGridView.setNumColumns(mRow);
            // Setting the adapter again makes the grid rebuild its cells with the new counts.
            aGridView.setAdapter(aGridAdapter);
            Log.d("LauncherLayoutController", "getView: update launcher layout mRow = " + mColumn + ", mColumn = " + mRow);
        }
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.oppo.launcher", "com.oppo.launcher.Launcher");

        if (Build.VERSION.SDK_INT >= 29) {
            intent.putExtra("state", "ToggleBar_layout");

            if (TextUtils.equals(mPackageName, "com.coloros.uxdesign")) {
                intent.putExtra("back_action", "com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL");
            } else {
                intent.putExtra("back_action", "oppo.intent.settings.PERSONALIZATION");
            }
        }

        return intent;
    }

    private void loadLayoutSettings(Context aContext) {
        try {
            // callProvider is given the method name getLayoutSettings; a null bundle falls back to
            // mRow 4 and mColumn 6.
            Bundle bundle = LauncherUtils.callProvider(aContext, "getLayoutSettings", null, null);
            if (bundle == null) {
                Log.e("LauncherLayoutController", "getLauncherLayoutSettings: bundle is null");
                mRow = 4;
                mColumn = 6;
                return;
            }

            String layoutType = bundle.getString("launcher_layout_type");
            Log.d("LauncherLayoutController", "getLauncherLayoutSettings: layoutType = " + layoutType);

            // The first character becomes mRow and the last becomes mColumn: 56 gives 5 and 6, and
            // a one-character value gives the same number for both.
            if (!TextUtils.isEmpty(layoutType) && layoutType.length() >= 1) {
                // A non-digit character makes parseInt throw NumberFormatException, which the
                // catch below turns into the defaults.
                mRow = Integer.parseInt(layoutType.substring(0, 1));
                mColumn = Integer.parseInt(layoutType.substring(layoutType.length() - 1));
            } else {
                Log.e("LauncherLayoutController", "getLauncherLayoutSettings: layoutType is error");
                mRow = 4;
                mColumn = 6;
            }
        } catch (Exception e) {
            Log.e("LauncherLayoutController", "getLauncherLayoutSettings: e = " + e);
            mRow = 4;
            mColumn = 6;
        }
    }

    @Override
    public String getCategoryKey() {
        return "com.calvofen.settings.category.ia.personalization";
    }

    @Override
    public int getOrder() {
        return 75;
    }

    @Override
    public String getItemKey() {
        return "preference_launcher_layout";
    }

    private String mPackageName;
    /**
     * These defaults match the fallbacks in loadLayoutSettings.
     */
    private int mRow = 4;
    private int mColumn = 6;
}
