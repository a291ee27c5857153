/*
 * Describes a settings tile that opens the device's app store, and is the base that AppMarketTile
 * reuses for its view, hidden check and category. isHidden and createView both call the
 * overridable createIntent and getOrder, so a subclass changes what is resolved and how the icon
 * is laid out by overriding only those.
 */
package com.dalbetro;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;
import com.coloros.settingstileinjector.controller.ViewIds;
import com.coloros.uxdesign.R;

/**
 * Settings tile that opens the device's app store. It is hidden when no store answers.
 */
public class AppStoreTile extends ItemController {

    /**
     * resolveActivity with flags 0 gives null when no activity matches the intent, so the tile
     * hides; the intent tested is the subclass's, if it overrides createIntent.
     */
    public boolean isHidden(Context context) {
        return context.getPackageManager().resolveActivity(createIntent(), 0) == null;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout to parent and returns parent,
        // so the icon lookup below searches the whole parent.
        View view = View.inflate(context, ViewIds.LayoutIds.top_image_view, parent);
        ImageView imageView = view.findViewById(android.R.id.icon);
        ViewUtils.applyIconLayout(imageView, context, getOrder());
        return view;
    }

    @Override
    public String getItemTitle(Context context) {
        return context.getString(R.string.app_store_title);
    }

    @Override
    public Intent createIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET);
    }

    @Override
    public String getCategoryKey() {
        return CATEGORY_PERSONALIZATION;
    }

    @Override
    public int getOrder() {
        return 90;
    }

    @Override
    public String getItemKey() {
        return "preference_app_store";
    }
}
