/*
 * Registers a placeholder item in the personalization category with an empty title, no view and a
 * bare intent, at order 26.
 */
package com.coloros.tileitems;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.coloros.settingstileinjector.base.ItemController;

public class EmptyItemController extends ItemController {

    @Override
    public String getCategoryKey() {
        return "com.calvofen.settings.category.ia.personalization";
    }

    @Override
    public String getItemKey() {
      return "empty_item";
    }

    @Override
    public String getItemTitle(Context context) {
        return "";
    }

    @Override
    public View createView(Context context, ViewGroup root) {
        return null;
    }

    @Override
    public int getOrder() {
        return 26;
    }

    @Override
    public Intent createIntent() {
        // The Intent has no action, component or package, so it names nothing to launch.
        return new Intent();
    }
}
