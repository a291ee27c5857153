/*
 * Lets the user preview and set the stroke thickness of vector icons, either with a seek bar or by
 * turning on an adaptive mode. onCreate first overrides the page's display density with the
 * configuration density. It then scales the stroke limits to the device's stable density, loads
 * the stored config plus an editable one, and wires up the views. The seek bar, reset icon and
 * adaptive switch all edit the shared vectorConfig and redraw the seven preview icons through
 * updateStrokeWidth, while systemVectorConfig stays as the loaded baseline. ApplyClickListener
 * compares the two and saves on apply, and finish and the back key restore the original density.
 */
package com.coloros.uxdesign.vectoricon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import color.support.v7.widget.Toolbar;

import com.calvofen.support.util.ColorDarkModeUtil;
import com.calvofen.support.widget.ColorButton;
import com.calvofen.support.widget.ColorSwitch;
import com.calvofen.support.widget.seekbar.ColorAbsorbSeekBar;
import com.coloros.uxdesign.AppIds;
import com.coloros.uxdesign.R;
import com.coloros.uxdesign.common.StatusBarUtils;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.personal.util.StatusBarHelper;
import com.coloros.uxdesign.vectoricon.model.VectorIconConfig;
import com.coloros.uxdesign.vectoricon.helper.VectorConfigHelper;
import com.coloros.uxdesign.vectoricon.view.CustomVectorView;

import java.util.HashMap;
import java.util.Objects;

/**
 * 图标描边粗细设置
 */
public final class VectorIconActivity extends AppCompatActivity {

    public static final Companion COMPANION = new Companion();
    private HashMap viewCache;

    /**
     * These bounds and the default are unscaled stroke units. scaleStrokeValues rescales them and
     * sets seekBarMax to five seek steps per stroke unit, and it leaves these starting numbers
     * unchanged only when the stable density is 480 dpi.
     */
    private int seekBarMax = 11;
    private int strokeStart = 1;
    private int strokeEnd = 12;
    private int defaultStroke = 8;

    /**
     * vectorConfig is the config the page edits. systemVectorConfig is the loaded stored config it
     * is compared against when refreshing the button or applying.
     */
    private VectorIconConfig vectorConfig;
    private VectorIconConfig systemVectorConfig;

    private CustomVectorView[] vectorViews;
    /**
     * Index-aligned with vectorViews as built in setupViews: the path string at position i is
     * drawn into view i.
     */
    private final Integer[] pathIds = new Integer[]{
        R.string.vector_back_path_data,
        R.string.vector_add_path_data,
        R.string.vector_more_path_data,
        R.string.vector_share_path_data,
        R.string.vector_copy_path_data,
        R.string.vector_delete_path_data,
        R.string.vector_more_path_data
    };

    /**
     * 预览页原有的屏幕密度，退出页面时恢复
     */
    private float previousDensity;
    /**
     * If this or previousDensity is zero or less, finish and onKeyDown restore nothing.
     */
    private int previousDensityDpi;

    /**
     * Static accessors that ApplyClickListener and the anonymous listeners use to reach the
     * activity's configs.
     */
    public static final VectorIconConfig getVectorConfig(VectorIconActivity activity) {
        return activity.vectorConfig;
    }

    public static final VectorIconConfig getSystemVectorConfig(VectorIconActivity activity) {
        return activity.systemVectorConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorDarkModeUtil.getInstance().applyDarkMode((Context) this);
        StatusBarHelper.INSTANCE.applyImmersiveStatusBar(this);
        getWindow().setBackgroundDrawableResource(R.color.color_setting_background);

        // Must run before setContentView, so the inflated layout uses the overridden density
        // metrics.
        restoreDensity(savedInstanceState);
        setContentView(R.layout.activity_vector_icon);

        // Runs before initVectorConfig, because that method falls back to the scaled
        // defaultStroke. It also runs before setupViews, which needs vectorConfig and the seek bar
        // range.
        scaleStrokeValues();
        initVectorConfig(savedInstanceState);

        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // initVectorConfig and restoreDensity read these keys back on recreation. This keeps
        // unsaved edits and the density captured before the override.
        outState.putInt("vector_seek_bar_value", vectorConfig.getStroke());

        outState.putInt("is_vector_adaptive", vectorConfig.getAdaptive());

        outState.putFloat("previous_density", previousDensity);
        outState.putInt("previous_density_dpi", previousDensityDpi);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item yields null here, so the home check is skipped.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回时恢复原有的屏幕密度
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Does the same restore as finish, before the back key is passed on.
            if (previousDensity > 0 && previousDensityDpi > 0) {
                Resources res = getResources();
                res.getDisplayMetrics().density = previousDensity;
                res = getResources();
                res.getDisplayMetrics().densityDpi = previousDensityDpi;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void restoreDensity(Bundle savedInstanceState) {
        Resources res = getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();

        // On recreation the saved values are used, since the live metrics may already carry the
        // override applied by the earlier instance.
        if (savedInstanceState != null) {
            previousDensity = savedInstanceState.getFloat("previous_density");
            previousDensityDpi = savedInstanceState.getInt("previous_density_dpi");
        } else {
            previousDensity = displayMetrics.density;
            previousDensityDpi = displayMetrics.densityDpi;
        }

        // 该页面密度改为当前配置中的密度
        res = getResources();
        Configuration config = res.getConfiguration();
        int currentDensityDpi = config.densityDpi;
        displayMetrics.densityDpi = currentDensityDpi;
        // Density is dpi over the 160 dpi baseline; for example, a configuration densityDpi of 480
        // gives 3.0.
        displayMetrics.density = (float) currentDensityDpi * 1.0f / 160.0f;
    }

    /**
     * 图标样式初始化
     */
    private void initVectorConfig(Bundle savedInstanceState) {
        systemVectorConfig = VectorConfigHelper.Companion.load(this);

        // Saved state takes priority, so a recreation keeps unsaved edits. Otherwise the page
        // edits a copy() of the stored config rather than the stored object itself.
        vectorConfig = savedInstanceState != null
            ? new VectorIconConfig(savedInstanceState.getInt("vector_seek_bar_value"), savedInstanceState.getInt("is_vector_adaptive"))
            : (systemVectorConfig != null ? systemVectorConfig.copy() : null);

        // In manual mode, a stroke of zero is replaced by the scaled defaultStroke.
        if (vectorConfig.getAdaptive() == 0) {
            if (vectorConfig.getStroke() == 0) {
                vectorConfig.setStroke(defaultStroke);
            }
        }

        UxLogger.Companion.logDebug("VectorSettingActivity",
            "build vector config system: " + (systemVectorConfig != null ? systemVectorConfig.toString() : null) + ", app: " + (vectorConfig != null ? vectorConfig.toString() : null), null);
    }

    private void scaleStrokeValues() {
        // Scale is the stable device density over 480, with +0.5 for rounding. At 320 dpi the
        // scale is 0.667: defaultStroke 8 becomes 5, strokeStart stays 1, strokeEnd 12 becomes 8,
        // so seekBarMax is (8 - 1) * 5 = 35. At 480 dpi the values stay 8, 1, 12 and 55.
        float scale = (float) DisplayMetrics.DENSITY_DEVICE_STABLE * 1.0f / 480;
        defaultStroke = (int) ((float) defaultStroke * scale + 0.5f);
        strokeStart = (int) ((float) strokeStart * scale + 0.5f);
        strokeEnd = (int) ((float) strokeEnd * scale + 0.5f);
        seekBarMax = (strokeEnd - strokeStart) * 5;
        UxLogger.Companion.logDebug("VectorSettingActivity", "defaultStroke = " + defaultStroke + ", mStrokeStart = " + strokeStart + ", mSeekBarMax = "
            + seekBarMax, null);
    }

    private void setupViews() {
        setSupportActionBar((Toolbar) (findCachedView(AppIds.ViewIds.vector_setting_toolbar)));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar is padded down by the status bar height and made taller by the same amount,
        // so its content clears the immersive status bar set in onCreate.
        int statusBarHeight = StatusBarUtils.companion.getStatusBarHeight(this);
        Toolbar vectorSettingToolbar = (Toolbar) (findCachedView(AppIds.ViewIds.vector_setting_toolbar));
        vectorSettingToolbar.setPadding(0, statusBarHeight, 0, 0);
        vectorSettingToolbar.getLayoutParams().height = vectorSettingToolbar.getResources().getDimensionPixelSize(R.dimen.toolbar_color_height) + statusBarHeight;

        // Adaptive switch
        ColorSwitch cs = (ColorSwitch) (findCachedView(AppIds.ViewIds.vector_icon_adaptive_switch));
        cs.setChecked(vectorConfig.getAdaptive() == 1);
        // The switch itself ignores touches. The surrounding vector_switch_layout row toggles it,
        // so each tap is handled once.
        cs.setClickable(false);
        cs.setFocusable(false);

        refreshApplyButtonText();

        ColorButton vectorApply = (ColorButton) (findCachedView(AppIds.ViewIds.vector_apply));
        vectorApply.setOnClickListener(new ApplyClickListener(vectorApply, this));

        RelativeLayout vectorSwitchLayout = (RelativeLayout) (findCachedView(AppIds.ViewIds.vector_switch_layout));
        vectorSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ColorSwitch cs = (ColorSwitch) (findCachedView(AppIds.ViewIds.vector_icon_adaptive_switch));
                cs.setTactileFeedbackEnabled(true);
                cs.toggle();
                applyAdaptiveMode(cs.isChecked());
                refreshApplyButtonText();
            }
        });

        // vector_seek_bar_tip 提示文本
        TextView textView = (TextView) (findCachedView(AppIds.ViewIds.vector_seek_bar_tip));
        // The tip text shows and reset hides when adaptive is on or the stroke equals the default;
        // reset is offered only for a manual, non-default stroke.
        if (vectorConfig.getAdaptive() == 1) {
            textView.setVisibility(View.VISIBLE);
            ImageView ivReset = (ImageView) findCachedView(AppIds.ViewIds.iv_reset);
            ivReset.setVisibility(View.GONE);
        } else {
            if (vectorConfig.getStroke() == defaultStroke) {
                textView.setVisibility(View.VISIBLE);
                ImageView ivReset = (ImageView) findCachedView(AppIds.ViewIds.iv_reset);
                ivReset.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                ImageView ivReset = (ImageView) findCachedView(AppIds.ViewIds.iv_reset);
                ivReset.setVisibility(View.VISIBLE);
            }
        }

        findCachedView(AppIds.ViewIds.iv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                VectorIconConfig vectorIconConfig = getVectorConfig(VectorIconActivity.this);
                // Reset does nothing at the default stroke. Otherwise it sets the default, then
                // updates the preview, the seek bar position and the tip/reset visibility to
                // match.
                if (vectorIconConfig.getStroke() != defaultStroke) {
                    VectorIconConfig vectorIconConfig2 = getVectorConfig(VectorIconActivity.this);
                    vectorIconConfig2.setStroke(defaultStroke);

                    VectorIconActivity vectorIconActivity = VectorIconActivity.this;
                    VectorIconConfig vectorIconConfig3 = getVectorConfig(VectorIconActivity.this);
                    vectorIconActivity.updateStrokeWidth(vectorIconConfig3.getStroke());

                    ColorAbsorbSeekBar vectorIconAbsorbBar = (ColorAbsorbSeekBar) (findCachedView(AppIds.ViewIds.vector_icon_absorb_bar));
                    int stroke = getVectorConfig(VectorIconActivity.this).getStroke();
                    vectorIconAbsorbBar.setProgress((stroke - strokeStart) * 5);
                    TextView vectorSeekBarTip = (TextView) (findCachedView(AppIds.ViewIds.vector_seek_bar_tip));
                    vectorSeekBarTip.setVisibility(View.VISIBLE);
                    ImageView ivReset = (ImageView) (findCachedView(AppIds.ViewIds.iv_reset));
                    ivReset.setVisibility(View.GONE);
                }
            }
        });

        vectorViews = new CustomVectorView[]{(CustomVectorView) (findCachedView(AppIds.ViewIds.vector_arrow)), (CustomVectorView) (findCachedView(AppIds.ViewIds.vector_add)),
            (CustomVectorView) (findCachedView(AppIds.ViewIds.vector_more)), (CustomVectorView) (findCachedView(AppIds.ViewIds.vector_share)),
            (CustomVectorView) (findCachedView(AppIds.ViewIds.vector_copy)), (CustomVectorView) (findCachedView(AppIds.ViewIds.vector_delete)),
            (CustomVectorView) (findCachedView(AppIds.ViewIds.vector_bottom_more))};

        CustomVectorView[] customVectorViewArr = vectorViews;
        int length = customVectorViewArr.length;
        // Only the first view gets true as the second setPathData argument. Each preview is drawn
        // at half the config stroke; for example, stroke 8 gives width 4.0.
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                CustomVectorView customVectorView = vectorViews[i];
                String string = getString(pathIds[i]);
                customVectorView.setPathData(string, true);
            } else {
                CustomVectorView customVectorView2 = vectorViews[i];
                String string2 = getString(pathIds[i]);
                customVectorView2.setPathData(string2, false);
            }
            CustomVectorView customVectorView3 = vectorViews[i];
            customVectorView3.setStrokeWidth(((float) vectorConfig.getStroke()) / 2.0f);
            vectorViews[i].invalidate();
        }


        ColorAbsorbSeekBar vectorIconAbsorbBar = (ColorAbsorbSeekBar) (findCachedView(AppIds.ViewIds.vector_icon_absorb_bar));
        vectorIconAbsorbBar.setMax(seekBarMax);
        // Progress is five steps per stroke unit above strokeStart; with strokeStart 1, a stroke
        // of 8 sits at progress 35.
        vectorIconAbsorbBar.setProgress((vectorConfig.getStroke() - strokeStart) * 5);
        vectorIconAbsorbBar.setAbsorbValues(0.64f);
        vectorIconAbsorbBar.setAbsorbRatio(0.012999999f);
        // The bar stays locked while adaptive is on, matching applyAdaptiveMode.
        if (vectorConfig.getAdaptive() == 1) {
            vectorIconAbsorbBar.setEnabled(false);
        }

        vectorIconAbsorbBar.setOnSeekBarChangeListener(new ColorAbsorbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorAbsorbSeekBar seekBar) {
                // Starting a drag at the default stroke shows the reset icon right away, since any
                // move leaves the default.
                if (Objects.equals(seekBar, findCachedView(AppIds.ViewIds.vector_icon_absorb_bar))) {
                    VectorIconConfig vectorIconConfig = getVectorConfig(VectorIconActivity.this);
                    if (vectorIconConfig.getStroke() == defaultStroke) {
                        updateResetVisibility(false);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(ColorAbsorbSeekBar seekBar) {
                VectorIconConfig vectorIconConfig = getVectorConfig(VectorIconActivity.this);
                // When the drag ends, the tip/reset state is set from the final stroke.
                updateResetVisibility(vectorIconConfig.getStroke() == defaultStroke);
                refreshApplyButtonText();
            }

            @Override
            public void onProgressChanged(ColorAbsorbSeekBar seekBar, int progress, boolean fromUser) {
                if (Objects.equals(seekBar, findCachedView(AppIds.ViewIds.vector_icon_absorb_bar))) {
                    VectorIconConfig vectorIconConfig = getVectorConfig(VectorIconActivity.this);
                    // Integer division maps progress back to a stroke. For example, progress 23
                    // with strokeStart 1 gives 23 / 5 + 1 = 5, so five progress values share one
                    // stroke.
                    vectorIconConfig.setStroke(progress / 5 + strokeStart);

                    VectorIconActivity vectorIconActivity = VectorIconActivity.this;
                    VectorIconConfig vectorIconConfig2 = getVectorConfig(VectorIconActivity.this);
                    vectorIconActivity.updateStrokeWidth(vectorIconConfig2.getStroke());
                }
            }
        });

    }

    private void refreshApplyButtonText() {
        if (vectorConfig.isDifferent(systemVectorConfig)) {
            ColorButton vectorApply = (ColorButton) (findCachedView(AppIds.ViewIds.vector_apply));
            String string = getString(R.string.apply);
            vectorApply.setText(string);
        } else {
            ColorButton vectorApply = (ColorButton) (findCachedView(AppIds.ViewIds.vector_apply));
            String string = getString(R.string.apply);
            vectorApply.setText(string);
        }
    }

    /**
     * 更新reset的显示状态
     */
    private void updateResetVisibility(boolean textVisible) {
        // True shows the tip text and hides reset, false does the reverse, so exactly one of the
        // two is visible.
        if (textVisible) {
            TextView vectorSeekBarTip = (TextView) (findCachedView(AppIds.ViewIds.vector_seek_bar_tip));
            vectorSeekBarTip.setVisibility(View.VISIBLE);
            ImageView ivReset = (ImageView) (findCachedView(AppIds.ViewIds.iv_reset));
            ivReset.setVisibility(View.GONE);
            return;
        }
        ImageView ivReset = (ImageView) (findCachedView(AppIds.ViewIds.iv_reset));
        ivReset.setVisibility(View.VISIBLE);
        TextView vectorSeekBarTip = (TextView) (findCachedView(AppIds.ViewIds.vector_seek_bar_tip));
        vectorSeekBarTip.setVisibility(View.GONE);
    }

    /**
     * 更新描边粗细
     *
     * @param stroke the stroke
     */
    private void updateStrokeWidth(int stroke) {
        // Width is half the stroke value, as in setupViews, and each view is invalidated so it
        // redraws.
        for (CustomVectorView customVectorView : VectorIconActivity.this.vectorViews) {
            float strokeWidth = ((float) stroke) * 1.0f / 2;
            customVectorView.setStrokeWidth(strokeWidth);
            customVectorView.invalidate();
        }
    }

    /**
     * Called after the switch has toggled, with its new checked state.
     */
    private void applyAdaptiveMode(boolean isAdaptive) {
        SharedPreferences preferences = getSharedPreferences("vector_preference", MODE_PRIVATE);
        // Turning adaptive on stores the manual stroke in the private vector_preference store, so
        // turning it off can restore it. A missing entry falls back to defaultStroke.
        if (isAdaptive) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("vector_seek_bar_value", vectorConfig.getStroke())
                .apply();
            // The adaptive stroke comes from the stored config if it was already adaptive, or else
            // from VectorConfigHelper's weight.
            if (systemVectorConfig.getAdaptive() == 1) {
                vectorConfig.setStroke(systemVectorConfig.getStroke());
            } else {
                vectorConfig.setStroke(VectorConfigHelper.Companion.getWeight());
            }
            ColorAbsorbSeekBar vectorIconAbsorbBar = (ColorAbsorbSeekBar) (findCachedView(AppIds.ViewIds.vector_icon_absorb_bar));
            vectorIconAbsorbBar.setEnabled(false);
            vectorConfig.setAdaptive(1);
        } else {
            vectorConfig.setAdaptive(0);
            vectorConfig.setStroke(preferences.getInt("vector_seek_bar_value", defaultStroke));
            ColorAbsorbSeekBar vectorIconAbsorbBar = (ColorAbsorbSeekBar) (findCachedView(AppIds.ViewIds.vector_icon_absorb_bar));
            vectorIconAbsorbBar.setEnabled(true);
        }

        // The preview and seek bar follow the new stroke even while the bar is disabled.
        updateStrokeWidth(vectorConfig.getStroke());

        ColorAbsorbSeekBar vectorIconAbsorbBar = (ColorAbsorbSeekBar) (findCachedView(AppIds.ViewIds.vector_icon_absorb_bar));
        vectorIconAbsorbBar.setProgress((vectorConfig.getStroke() - strokeStart) * 5);

        // Adaptive mode always shows the tip; manual mode shows reset only when the stroke is away
        // from the default.
        if (isAdaptive) {
            updateResetVisibility(true);
            return;
        }
        boolean atDefaultStroke;
        if (vectorConfig.getStroke() == defaultStroke) {
            atDefaultStroke = true;
        } else {
            atDefaultStroke = false;
        }
        updateResetVisibility(atDefaultStroke);
    }

    @Override
    public void finish() {
        // Restores the density captured in restoreDensity; values of zero or less mean none was
        // captured.
        if (previousDensity > 0 && previousDensityDpi > 0) {
            Resources res = getResources();
            res.getDisplayMetrics().density = previousDensity;
            res = getResources();
            res.getDisplayMetrics().densityDpi = previousDensityDpi;
        }
        super.finish();
    }

    // 缓存 findViewById 的结果
    public View findCachedView(int i) {
        // The map is created on first use and keyed by view id. A null lookup result is stored,
        // but since get then returns null, later calls search again.
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        Object view = viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return (View) view;
    }

    /**
     * Has no members. Its private constructor leaves creation to the enclosing class, which
     * creates COMPANION.
     */
    public static final class Companion {
        private Companion() {
        }
    }


}
