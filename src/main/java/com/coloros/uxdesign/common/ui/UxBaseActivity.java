package com.coloros.uxdesign.common.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.calvofen.support.util.ColorDarkModeUtil;

import java.util.HashMap;

public class UxBaseActivity extends AppCompatActivity {

    /**
     * Sets the content from a layout resource.
     *
     * UxBaseActivity calls ColorDarkModeUtil before the layout resource
     * is inflated.
     *
     * @param layoutResID The resource ID to be inflated.
     */
    @Override
     public void setContentView(int layoutResID) {
        ColorDarkModeUtil.getInstance().applyDarkMode(this);
        super.setContentView(layoutResID);
    }

    /**
     * Sets the content from a View.
     *
     * UxBaseActivity calls ColorDarkModeUtil before the content is set.
     *
     * @param view The View to be shown.
     */
    @Override
     public void setContentView(View view) {
        ColorDarkModeUtil.getInstance().applyDarkMode(this);
        super.setContentView(view);
    }

    /**
     * Sets the content from a View.
     *
     * UxBaseActivity calls ColorDarkModeUtil before the content is set.
     *
     * @param view The View to be shown.
     * @param params Parameter to laying out the content.
     */
    @Override
     public void setContentView(View view, ViewGroup.LayoutParams params) {
        ColorDarkModeUtil.getInstance().applyDarkMode(this);
        super.setContentView(view, params);
    }

    /**
     * Cache a view. Do this for all views which are used each refresh cycle
     *
     * @param id The id of view which need to hold, and give the quick access.
     * @return View which are held
     */
    public View findCachedView(int id) {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        // An id with no matching view is stored as null, so it is searched again on every call.
        if (view == null) {
            view = findViewById(id);
            // Entries are never removed. Views found before a later setContentView stay in the
            // map.
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Keys are view ids boxed as Integer; values are the Views found for them.
     */
    private HashMap viewCache;
}
