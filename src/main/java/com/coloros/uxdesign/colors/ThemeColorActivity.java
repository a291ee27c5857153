/*
 * Shows a theme colour picker made of a horizontal ColorSettingAdapter list, two
 * ColorSettingGridView grids and an apply button. On create it rescales display metrics to a 360
 * dp wide screen, decodes the system material colour into an index (currentColor) and builds the
 * views from it. Grid taps only record a pending index in selectedColor and refresh the adapters.
 * ApplyClickListener later calls applyColorTheme, which encodes the index back and pushes it into
 * the system configuration. selectedColor is saved under "color_setting" when the activity is
 * recreated.
 */
package com.coloros.uxdesign.colors;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.ColorRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.support.v7.widget.Toolbar;

import com.calvofen.support.util.ColorThemeUtil;
import com.calvofen.support.widget.ColorButton;
import com.coloros.commons.log.LogUtils;
import com.coloros.uxdesign.R;
import com.coloros.uxdesign.colors.view.ColorSettingGridView;
import com.coloros.uxdesign.common.StatusBarUtils;
import com.coloros.uxdesign.common.ui.UxBaseActivity;
import com.coloros.uxdesign.personal.util.StatusBarHelper;
import com.heytap.compat.config.ConfigurationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThemeColorActivity extends UxBaseActivity {
    /**
     * Has no members; the static Companion field holds its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Lets the font-scale callback registered in adaptDensity update the private
     * baseScaledDensity.
     */
    public static final void setBaseScaledDensity(ThemeColorActivity themeColorActivity, float f) {
        themeColorActivity.baseScaledDensity = f;
    }

    /**
     * Called by both grid listeners; forwards to the private applyColorSelection.
     */
    public static final void selectColor(ThemeColorActivity themeColorActivity, int i) {
        themeColorActivity.applyColorSelection(i);
    }

    /**
     * Called by ApplyClickListener's 20 ms task with the bundle it received in initView.
     */
    public static final void applyTheme(ThemeColorActivity themeColorActivity, Bundle bundle) {
        themeColorActivity.applyColorTheme(bundle);
    }

    /**
     * Maps each view id to the view found by findCachedViewById; it is created on first use.
     */
    private HashMap viewCache;
    /**
     * Original display density; 0 means adaptDensity has not captured it yet in this instance.
     */
    private float baseDensity;
    /**
     * Original scaledDensity; the callback replaces it whenever a configuration change reports a
     * positive fontScale.
     */
    private float baseScaledDensity;
    /**
     * Registered on the Application, which outlives this activity, so onDestroy unregisters it and
     * clears the field.
     */
    private ComponentCallbacks densityCallbacks;
    private ColorSettingAdapter recyclerAdapter;
    private ColorSettingGridAdapter classAdapter;
    private ColorSettingGridAdapter colorAdapter;
    /**
     * Index in effect when the screen opened, -1 until restoreConfig sets it; applyColorTheme does
     * nothing while the choice equals it.
     */
    private int currentColor = -1;
    /**
     * Fifteen entries, 1 at currentColor and 0 elsewhere, filled once in initView and shared by
     * both grid adapters.
     */
    private final List<Integer> selectionFlags = new ArrayList();
    /**
     * Pending choice from the grids, saved in onSaveInstanceState and read by applyColorTheme.
     */
    private int selectedColor;
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle bundle) {
        // adaptDensity runs before setContentView so the layout inflates with the rescaled
        // metrics. restoreConfig must run before initView, because initView builds selectionFlags
        // and the list's selected theme from currentColor.
        super.onCreate(bundle);
        StatusBarHelper.INSTANCE.applyImmersiveStatusBar(this);
        adaptDensity();
        getWindow().setBackgroundDrawableResource(R.color.color_setting_background);
        setContentView(R.layout.activity_color_setting);
        restoreConfig(bundle);
        initView(bundle);
    }

    /**
     * Overwrites the application's and this activity's display metrics so that the screen width
     * equals 360 dp, and keeps the original ratio between font scale and density.
     */
    private void adaptDensity() {
        Application application = getApplication();
        Resources resources = application.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Only the first call captures the originals and registers the callback, so later calls
        // neither read back already rescaled values nor register a second callback.
        if (this.baseDensity == 0.0f) {
            this.baseDensity = displayMetrics.density;
            this.baseScaledDensity = displayMetrics.scaledDensity;
            this.densityCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    if (configuration != null && configuration.fontScale > 0.0f) {
                        ThemeColorActivity themeColorActivity = ThemeColorActivity.this;
                        Application application = themeColorActivity.getApplication();
                        Resources resources = application.getResources();
                        ThemeColorActivity.setBaseScaledDensity(themeColorActivity, resources.getDisplayMetrics().scaledDensity);
                    }
                }

                @Override
                public void onLowMemory() {
                }
            };
            getApplication().registerComponentCallbacks(this.densityCallbacks);
        }
        // Scale the metrics so that the screen width is 360dp.
        float density = ((float) displayMetrics.widthPixels) / 360.0f;
        // Example: with an original density of 3.0 and scaledDensity of 3.3 (font scale 1.1), a
        // 1080 px width gives 3.0 and 3.3, while a 1000 px width gives about 2.78 and 3.06.
        float scaledDensity = (this.baseScaledDensity / this.baseDensity) * density;
        // The dpi follows the density. 1080 px gives density 3.0 and 480 dpi, while 1000 px gives
        // density of about 2.78 and 444 dpi.
        int densityDpi = (int) (160 * density);
        // Both the application-level and the activity-level metrics get the same values, so
        // lookups through either context agree.
        displayMetrics.density = density;
        displayMetrics.scaledDensity = scaledDensity;
        displayMetrics.densityDpi = densityDpi;
        Resources activityResources = getResources();
        DisplayMetrics activityMetrics = activityResources.getDisplayMetrics();
        activityMetrics.density = density;
        activityMetrics.scaledDensity = scaledDensity;
        activityMetrics.densityDpi = densityDpi;
    }

    @Override
    protected void onDestroy() {
        if (this.densityCallbacks != null) {
            getApplication().unregisterComponentCallbacks(this.densityCallbacks);
            this.densityCallbacks = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pending choice, not the applied one; restoreConfig keeps a saved value only
        // when it equals the system colour's index.
        outState.putInt("color_setting", this.selectedColor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId = item != null ? Integer.valueOf(item.getItemId()) : null;
        if (itemId != null) {
            int id = itemId.intValue();
            if (id == android.R.id.home) {
                finish();
            }
        }
        // The super call runs for every item, including a null one.
        return super.onOptionsItemSelected(item);
    }

    private void initView(Bundle bundle) {
        Toolbar color_setting_toolbar = (Toolbar) findCachedViewById(R.id.color_setting_toolbar);
        setSupportActionBar(color_setting_toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        Context context = this;
        int statusBarHeight = StatusBarUtils.companion.getStatusBarHeight(context);
        Toolbar color_setting_toolbar2 = (Toolbar) findCachedViewById(R.id.color_setting_toolbar);
        // The top padding equals the status bar height, and the toolbar's height grows by the same
        // amount, so its content keeps the toolbar_color_height size below the status bar.
        color_setting_toolbar2.setPadding(0, statusBarHeight, 0, 0);
        Toolbar color_setting_toolbar3 = (Toolbar) findCachedViewById(R.id.color_setting_toolbar);
        ViewGroup.LayoutParams layoutParams = color_setting_toolbar3.getLayoutParams();
        Toolbar color_setting_toolbar4 = (Toolbar) findCachedViewById(R.id.color_setting_toolbar);
        Resources resources = color_setting_toolbar4.getResources();
        layoutParams.height = statusBarHeight + resources.getDimensionPixelSize(R.dimen.toolbar_color_height);
        FrameLayout color_setting_frame = (FrameLayout) findCachedViewById(R.id.color_setting_frame);
        int dimensionPixelOffset = color_setting_frame.getResources().getDimensionPixelOffset(R.dimen.toolbar_color_height);
        FrameLayout color_setting_frame2 = (FrameLayout) findCachedViewById(R.id.color_setting_frame);
        // The frame is padded by status bar height plus toolbar height so its content starts below
        // the toolbar; for example 80 px plus 168 px gives 248 px.
        color_setting_frame2.setPadding(0, statusBarHeight + dimensionPixelOffset, 0, 0);
        // Assumes fifteen colours; if currentColor falls outside 0..14, no entry is 1.
        for (int i = 0; i < 15; i++) {
            if (i == this.currentColor) {
                this.selectionFlags.add(Integer.valueOf(1));
            } else {
                this.selectionFlags.add(Integer.valueOf(0));
            }
        }
        // The horizontal list's fling friction is 1.25 times the platform default, so flings slow
        // down sooner.
        float scrollFriction = 1.25f * ViewConfiguration.getScrollFriction();
        ColorRecyclerView colorRecyclerView = (ColorRecyclerView) findCachedViewById(R.id.color_setting_recycle);
        colorRecyclerView.setHorizontalFlingFriction(scrollFriction);
        this.recyclerAdapter = new ColorSettingAdapter(context);
        ColorSettingAdapter colorSettingAdapter = this.recyclerAdapter;
        if (colorSettingAdapter != null) {
            colorSettingAdapter.setSelectedTheme(this.currentColor);
        }
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setLayoutManager(linearLayoutManager);
        colorRecyclerView.setAdapter(this.recyclerAdapter);
        ColorSettingGridView colorSettingGridView = (ColorSettingGridView) findCachedViewById(R.id.color_setting_select_class);
        // Both grid adapters get the same selectionFlags list and a listener that does the same
        // thing; only the constructor's second argument, 1 here and 0 below, differs.
        this.classAdapter = new ColorSettingGridAdapter(context, 1, this.selectionFlags);
        ColorSettingGridAdapter colorSettingGridAdapter = this.classAdapter;
        if (colorSettingGridAdapter != null) {
            colorSettingGridAdapter.setListener(new ColorSettingGridAdapter.OnColorSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    ThemeColorActivity.selectColor(ThemeColorActivity.this, i);
                }
            });
        }
        colorSettingGridView.setAdapter(this.classAdapter);
        ColorSettingGridView colorSettingGridView2 = (ColorSettingGridView) findCachedViewById(R.id.color_setting_select_color);
        this.colorAdapter = new ColorSettingGridAdapter(context, 0, this.selectionFlags);
        ColorSettingGridAdapter colorSettingGridAdapter2 = this.colorAdapter;
        if (colorSettingGridAdapter2 != null) {
            colorSettingGridAdapter2.setListener(new ColorSettingGridAdapter.OnColorSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    ThemeColorActivity.selectColor(ThemeColorActivity.this, i);
                }
            });
        }
        colorSettingGridView2.setAdapter(this.colorAdapter);
        ColorButton colorButton = (ColorButton) findCachedViewById(R.id.color_setting_apply);
        Resources resources2 = colorButton.getResources();
        colorButton.setText(resources2.getText(R.string.apply));
        // The bundle is onCreate's saved state, so it is null on a fresh start, and
        // applyColorTheme then skips writing to it.
        colorButton.setOnClickListener(new ApplyClickListener(this, colorButton, bundle));
    }

    /**
     * Resets the button label from being_applied back to apply, passes the index to the list,
     * refreshes both grids and records the choice; selectionFlags and the system configuration are
     * left as they are.
     */
    private void applyColorSelection(int i) {
        ColorButton colorButton = (ColorButton) findCachedViewById(R.id.color_setting_apply);
        Resources resources = colorButton.getResources();
        colorButton.setText(resources.getText(R.string.apply));
        ColorSettingAdapter colorSettingAdapter = this.recyclerAdapter;
        if (colorSettingAdapter != null) {
            colorSettingAdapter.setSelectedTheme(i);
        }
        ColorSettingGridAdapter colorSettingGridAdapter = this.classAdapter;
        if (colorSettingGridAdapter != null) {
            colorSettingGridAdapter.notifyDataSetChanged();
        }
        colorSettingGridAdapter = this.colorAdapter;
        if (colorSettingGridAdapter != null) {
            colorSettingGridAdapter.notifyDataSetChanged();
        }
        this.selectedColor = i;
    }

    private void restoreConfig(Bundle bundle) {
        Configuration configuration = ConfigurationHelper.getConfiguration();
        long materialColor = ColorThemeUtil.getInstance().getMaterialColor(configuration);
        if (bundle != null) {
            this.currentColor = bundle.getInt("color_setting", -1);
        }
        // The system value wins unless the saved index equals the system colour's index.
        int systemIndex = ((int) materialColor & 0x10000) == 0x10000 ? ((int) materialColor & 0xffff) + 5 : (int) materialColor & 0xffff;
        // Either way currentColor ends equal to systemIndex; this branch only decides whether it
        // is recomputed from materialColor.
        if (this.currentColor == -1 || this.currentColor != systemIndex) {
            this.currentColor = (int) materialColor;
            // Values flagged with 0x10000 are indexed after the first five colors.
            if ((this.currentColor & 0x10000) == 0x10000) {
                this.currentColor = (this.currentColor & 0xffff) + 5;
            } else {
                this.currentColor &= 0xffff;
            }
        }
        // selectedColor starts equal to currentColor, so pressing apply without a new choice
        // changes nothing.
        this.selectedColor = this.currentColor;
        LogUtils.info("ThemeColorActivity", "restoreConfig end: " + this.currentColor + ", " + materialColor);
    }

    private void applyColorTheme(Bundle bundle) {
        // No work is done when the choice equals the colour in effect at start.
        if (this.selectedColor == this.currentColor) {
            return;
        }
        if (bundle != null) {
            // Writes the choice into the saved-state bundle held by ApplyClickListener, when there
            // is one.
            bundle.putInt("color_setting", this.selectedColor);
        }
        Configuration configuration = ConfigurationHelper.getConfiguration();
        // Inverse of the decoding in restoreConfig: indexes 0..4 are written as they are, and 5
        // and above become (index - 5) with bit 0x10000 set, so 8 becomes 0x10003.
        if (this.selectedColor < 5) {
            ColorSettingUtil.setColorTheme(configuration, (long) this.selectedColor);
        } else {
            ColorSettingUtil.setColorTheme(configuration, (long) ((this.selectedColor - 5) | 0x10000));
        }
        // setColorTheme only edits this Configuration object; updateConfiguration pushes it out.
        // This call runs even when the reflective write failed and was only logged.
        ConfigurationHelper.updateConfiguration(configuration);
    }

    /**
     * Looks each id up once and caches the view. A null from findViewById is stored too, but it
     * reads back as a miss, so that id is looked up again on the next call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
