package com.oplus.uxicon.ui.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.PathParser;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.support.dialog.panel.ColorPanelDialog;
import com.calvofen.support.widget.ColorSwitch;
import com.calvofen.support.widget.seekbar.ColorSectionSeekBar;
import com.calvofen.support.widget.seekbar.ColorSeekBar;
import com.oplus.uxicon.common.DensityConverter;
import com.oplus.uxicon.common.IconConfig;
import com.oplus.uxicon.common.IconThemeCatalog;
import com.oplus.uxicon.ui.ResIds;
import com.oplus.uxicon.ui.callback.IconLoadListener;
import com.oplus.uxicon.ui.callback.IconSelectListener;
import com.oplus.uxicon.ui.callback.PermissionListener;
import com.oplus.uxicon.ui.geometry.DialogType;
import com.oplus.uxicon.ui.geometry.IconPackFacade;
import com.oplus.uxicon.ui.geometry.IconPackManager;
import com.oplus.uxicon.ui.geometry.IconPreferences;
import com.oplus.uxicon.ui.geometry.PermissionDialogHelper;
import com.oplus.uxicon.ui.geometry.SquirclePathBuilder;
import com.oplus.uxicon.ui.geometry.ThemeStoreLauncher;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the click listener for the shape views, the change listener for the three continuous
 * seek bars, the receiver of permission-dialog results and the theme adapter's selection listener,
 * so most of its logic runs from those callbacks.
 */
public class UxInteractView extends LinearLayout implements View.OnClickListener, ColorSeekBar.OnSeekBarChangeListener, PermissionListener, IconSelectListener {
    private LinearLayout rootView;
    private final int visibleThemeCount = 5;
    /**
     * These three lists are read together by position: entries 0 to 3 are the built-in themes
     * (default, material, pebble, custom) and entries from 4 on are icon-pack apps keyed by
     * package name.
     */
    private ArrayList<Drawable> themeIcons = new ArrayList();
    private ArrayList<String> themeLabels = new ArrayList();
    private ArrayList<String> themeKeys = new ArrayList();
    private RecyclerView themeList;
    private ThemeAdapter themeAdapter;
    /**
     * Stays true until the first refreshViews finishes; while true, listeners are bound once, the
     * radius and foreground bars are always positioned, and updateResetVisibility forces both
     * views into a known state.
     */
    private boolean firstBind = true;
    private RelativeLayout artLayout;
    private ColorSwitch artSwitch;
    private ColorSeekBar radiusSeekBar;
    private ColorSeekBar foregroundSizeSeekBar;
    private ColorSeekBar iconSizeSeekBar;
    private ColorSectionSeekBar nameSizeSeekBar;
    private UxCustomAdaptiveIconView customSquareView;
    private ImageView octagonShapeView;
    private ImageView leafShapeView;
    private ImageView stickerShapeView;
    private ImageView selectedShapeView;
    private TextView tvRadius;
    private TextView tvForeground;
    private TextView tvIconSize;
    private TextView tvNameSize;
    private TextView radiusResetView;
    private TextView foregroundResetView;
    private TextView iconSizeResetView;
    private IconConfig iconConfig;
    private IconLoadListener iconConfigChangeListener;
    /**
     * While true, seek bar, art switch and name-size changes skip onIconLoaded, so code that
     * changes several values at once reports them with a single call at the end.
     */
    private boolean updatingConfig = false;
    /**
     * Set to false by setIconConfig when needShowSettings is false; the next onSelected then runs
     * even for the current position, makes the scroll layout's children touchable again and sets
     * this back to true.
     */
    private boolean panelReady = true;
    /**
     * Position of the active theme in the theme lists; 3 is the custom theme, the only one that
     * shows the shape, radius and foreground controls.
     */
    private int themeIndex = 0;
    /**
     * Theme position remembered while the permission dialog is open; onResultChanged only finishes
     * a theme switch when this is 3.
     */
    private int pendingThemeIndex = 0;
    /**
     * Section of the name-size bar, 0 to 5, turned into a label by updateFontSizeText and passed
     * to every onIconLoaded call.
     */
    private int thumbIndex = 2;
    /**
     * Pixel bounds of the three continuous bars, filled by loadDimens; progress is mapped linearly
     * between each start and end pair.
     */
    private int radiusStart = 0;
    private int radiusEnd = 0;
    private int foregroundStart = 0;
    private int foregroundEnd = 0;
    private int iconSizeStart = 0;
    private int iconSizeEnd = 0;
    /**
     * Progress values treated as the default of each bar; when a bar sits exactly here its size
     * label is shown, and otherwise its reset view is shown.
     */
    private int radiusDefault = 48;
    private int foregroundDefault = 100;
    private int iconSizeDefault = 50;
    /**
     * Theme count at or below which the theme list cannot scroll sideways; with only the four
     * built-in themes, scrolling is off.
     */
    private int nestedScrollLimit = 4;
    /**
     * Highest position of a built-in theme; onSelected maps positions 0 to 3 to built-in theme ids
     * and anything above to an icon pack, and setIconConfig scrolls the list only past this
     * position.
     */
    private int scrollThreshold = 3;
    /**
     * Package name of the selected icon pack, or null while a built-in theme is active.
     */
    private String selectedThemeKey = null;
    private ColorPanelDialog permissionDialog = null;
    /**
     * Keeps a second permission dialog from opening while one is already up; both result callbacks
     * clear it.
     */
    private boolean permissionDialogShown = false;
    /**
     * True means the bar's progress equals its default, so updateResetVisibility shows the size
     * label and hides the reset view; false shows the reset view.
     */
    private boolean radiusResetShown;
    private boolean foregroundResetShown;
    private boolean iconSizeResetShown;

    public UxInteractView(Context context) {
        this(context, (AttributeSet)null);
    }

    public UxInteractView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: built-in themes must be added before icon packs so that they keep
     * positions 0 to 3, and both must be in place before findViews, because the adapter and the
     * scroll limit check read themeIcons.
     */
    public UxInteractView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.rootView = (LinearLayout)LayoutInflater.from(context).inflate(ResIds.LayoutIds.ux_layout_interact_panel, this);
        this.initThemes();
        this.loadIconPackThemes();
        this.findViews();
        this.loadDimens();
    }

    /**
     * Adds four drawables and four keys, but builds labels as the default string, then the catalog
     * names from index 1 on, then the custom string. With three catalog names that gives four
     * labels; if the catalog returns null, only the default and custom labels are added.
     */
    private void initThemes() {
        this.themeIcons.add(this.getContext().getDrawable(ResIds.DrawableIds.ux_theme_default));
        this.themeIcons.add(this.getContext().getDrawable(ResIds.DrawableIds.ux_theme_material));
        this.themeIcons.add(this.getContext().getDrawable(ResIds.DrawableIds.ux_theme_pebble));
        this.themeIcons.add(this.getContext().getDrawable(ResIds.DrawableIds.ux_theme_custom));
        this.themeKeys.add("default_theme");
        this.themeKeys.add("material_theme");
        this.themeKeys.add("pebble_theme");
        this.themeKeys.add("custom_theme");
        String[] themeNames = IconThemeCatalog.getThemeNames(this.getResources());
        this.themeLabels.add(this.getResources().getString(ResIds.StringIds.theme_default));
        if (themeNames != null) {
            // The catalog's first name is skipped because the default label comes from its own
            // string resource just above.
            this.themeLabels.addAll(Arrays.asList(themeNames).subList(1, themeNames.length));
        }

        this.themeLabels.add(this.getResources().getString(ResIds.StringIds.theme_custom));
    }

    /**
     * Appends one icon, label and package-name key for each icon-pack app. Any exception is logged
     * and ends the loop, and the entries already added stay in the lists.
     */
    private void loadIconPackThemes() {
        try {
            ArrayList<ApplicationInfo> iconList = IconPackFacade.getIconPackApps(this.getContext());
            PackageManager pm = this.getContext().getPackageManager();
            if (iconList.size() > 0) {
                for(int i = 0; i < iconList.size(); ++i) {
                    ApplicationInfo armApp = iconList.get(i);
                    // Prefers the icon returned by IconPackFacade for the package and falls back
                    // to the app's own launcher icon when that is null.
                    Drawable armIcon = IconPackFacade.loadAppIcon(armApp.packageName, pm);
                    if (armIcon != null) {
                        this.themeIcons.add(armIcon);
                    } else {
                        this.themeIcons.add(armApp.loadIcon(pm));
                    }

                    this.themeLabels.add(armApp.loadLabel(pm).toString());
                    this.themeKeys.add(armApp.packageName);
                }
            }
        } catch (Exception e) {
            Log.e("InteractView", "init icon pack theme error: " + e.toString());
        }

    }

    private void findViews() {
        this.themeList = this.rootView.findViewById(ResIds.ViewIds.recycler_theme);
        // Nested scrolling is turned off when every theme fits; this check runs once, so themes
        // added later would not turn it back on.
        if (this.themeIcons.size() <= this.nestedScrollLimit) {
            this.themeList.setNestedScrollingEnabled(false);
        }

        // Scrolling is disabled while all themes fit on screen.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return UxInteractView.this.themeIcons.size() <= UxInteractView.this.nestedScrollLimit ? false : super.canScrollHorizontally();
            }
        };
        this.themeList.setLayoutManager(layoutManager);
        // The adapter is given these same list objects, so its positions match themeKeys and the
        // indexes used in onSelected.
        this.themeAdapter = new ThemeAdapter(this.getContext(), this.themeIcons, this.themeLabels);
        this.themeAdapter.setListener(this);
        this.themeList.setAdapter(this.themeAdapter);
        this.artLayout = this.rootView.findViewById(ResIds.ViewIds.art_layout);
        this.artSwitch = this.rootView.findViewById(ResIds.ViewIds.art_switch);
        this.radiusSeekBar = this.rootView.findViewById(ResIds.ViewIds.radius_seek_bar);
        this.foregroundSizeSeekBar = this.rootView.findViewById(ResIds.ViewIds.foreground_size_seek_bar);
        this.iconSizeSeekBar = this.rootView.findViewById(ResIds.ViewIds.icon_size_seek_bar);
        this.nameSizeSeekBar = this.rootView.findViewById(ResIds.ViewIds.name_size_seek_bar);
        this.customSquareView = this.rootView.findViewById(ResIds.ViewIds.shape_custom_square);
        this.octagonShapeView = this.rootView.findViewById(ResIds.ViewIds.shape_designed_octagon);
        this.leafShapeView = this.rootView.findViewById(ResIds.ViewIds.shape_designed_leaf);
        this.stickerShapeView = this.rootView.findViewById(ResIds.ViewIds.shape_designed_sticker);
        this.tvRadius = this.rootView.findViewById(ResIds.ViewIds.tv_radius);
        this.tvForeground = this.rootView.findViewById(ResIds.ViewIds.tv_foreground);
        this.tvIconSize = this.rootView.findViewById(ResIds.ViewIds.tv_icon_size);
        this.tvNameSize = this.rootView.findViewById(ResIds.ViewIds.tv_name_size);
        this.radiusResetView = this.rootView.findViewById(ResIds.ViewIds.icon_radius_reset);
        this.foregroundResetView = this.rootView.findViewById(ResIds.ViewIds.fg_size_reset);
        this.iconSizeResetView = this.rootView.findViewById(ResIds.ViewIds.icon_size_reset);
    }

    private void loadDimens() {
        this.radiusStart = this.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_icon_radius_start);
        // Fixed at 75 rather than read from resources, matching the threshold at which the radius
        // mask becomes a full circle in onProgressChanged and updateSeekBars.
        this.radiusEnd = 75;
        this.foregroundStart = this.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_foreground_size_start);
        this.foregroundEnd = this.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_foreground_size_end);
        this.iconSizeStart = this.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_icon_size_start);
        this.iconSizeEnd = this.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_icon_size_end);
    }

    @Override
    public void onClick(View view) {
        if (view != this.selectedShapeView) {
            if (!this.updatingConfig) {
                this.updatingConfig = true;
            }

            // selectedShapeView is first set by refreshSelectedShape inside the first
            // refreshViews, the same call that attaches this listener, so it is in place before
            // any shape click can arrive.
            this.selectedShapeView.setSelected(false);
            this.handleShapeClick(view);
            this.refreshSelectedShape();
            // Runs with updatingConfig true, so the seek bar repositioning done here does not
            // report separately; the radius panel shows only when the new shape is the custom
            // square.
            this.refreshViews();
            this.updatingConfig = false;
            this.iconConfigChangeListener.onIconLoaded(this.iconConfig, this.thumbIndex, this.selectedThemeKey);
        }

    }

    @Override
    public void onResultChanged(boolean allow, DialogType dialogType) {
        this.permissionDialog = null;
        this.permissionDialogShown = false;
        // Toggling runs the switch's change listener, which updates art mode; on the custom-theme
        // path updatingConfig is still true from onSelected, so that change is reported only by
        // the onIconLoaded call below.
        this.artSwitch.toggle();
        if (this.pendingThemeIndex == 3) {
            // Saves preferences under the key of the theme being left, before themeIndex moves to
            // 3.
            this.saveThemePreferences();
            this.selectedThemeKey = null;
            this.iconConfig.setThemeType(IconPackManager.getInstance(this.getContext()).getLastIconId());
            this.themeIndex = this.pendingThemeIndex;
            this.loadThemePreferences();
            this.iconConfigChangeListener.onIconLoaded(this.iconConfig, this.thumbIndex, this.selectedThemeKey);
            this.refreshViews();
            this.updatingConfig = false;
        }

    }

    @Override
    public void onResult(DialogType dialogType) {
        this.permissionDialog = null;
        this.permissionDialogShown = false;
        this.updatingConfig = false;
        this.themeAdapter.selectItem(this.themeIndex);
    }

    /**
     * Shape codes are 0 custom square, 1 octagon, 2 leaf and 3 sticker, matching the cases in
     * refreshSelectedShape; any other view leaves the shape type as it is.
     */
    private void handleShapeClick(View view) {
        if (view == this.customSquareView) {
            this.iconConfig.setShapeType(0);
        }

        if (view == this.octagonShapeView) {
            this.iconConfig.setShapeType(1);
        }

        if (view == this.leafShapeView) {
            this.iconConfig.setShapeType(2);
        }

        if (view == this.stickerShapeView) {
            this.iconConfig.setShapeType(3);
        }

    }

    /**
     * A shape type outside 0 to 3 keeps the previous selectedShapeView. The custom square is
     * invalidated because its mask may have changed before this call.
     */
    private void refreshSelectedShape() {
        switch(this.iconConfig.getShapeType()) {
            case 0:
                this.selectedShapeView = this.customSquareView;
                this.customSquareView.invalidate();
                break;
            case 1:
                this.selectedShapeView = this.octagonShapeView;
                break;
            case 2:
                this.selectedShapeView = this.leafShapeView;
                break;
            case 3:
                this.selectedShapeView = this.stickerShapeView;
        }

        this.selectedShapeView.setSelected(true);
    }

    private String getPreferenceThemeKey() {
        return this.themeKeys.get(this.themeIndex);
    }

    /**
     * Stores values under the key of the current theme, so it must run before themeIndex changes.
     * Icon size is saved for every theme; foreground size only for the custom theme, and radius
     * only when that theme uses the custom square shape.
     */
    private void saveThemePreferences() {
        String preferenceThemeKey = this.getPreferenceThemeKey();
        if (this.themeIndex == 3) {
            if (this.iconConfig.getShapeType() == 0) {
                IconPreferences.getInstance(this.getContext()).setRadius(preferenceThemeKey, this.iconConfig.getRadius());
            }

            IconPreferences.getInstance(this.getContext()).setForegroundSize(preferenceThemeKey, this.iconConfig.getForegroundSize());
        }

        IconPreferences.getInstance(this.getContext()).setIconSize(preferenceThemeKey, this.iconConfig.getIconSize());
    }

    /**
     * Loads values for the theme now in themeIndex. The custom theme restores its stored radius
     * and foreground size; themes 0 and 2 set foreground 6000 and theme 1 sets 4800; icon-pack
     * themes keep the current foreground size. Icon size is always read from preferences.
     */
    private void loadThemePreferences() {
        String preferenceThemeKey = this.getPreferenceThemeKey();
        if (this.themeIndex == 3) {
            this.iconConfig.setRadius(IconPreferences.getInstance(this.getContext()).getRadius(preferenceThemeKey));
            this.iconConfig.setForegroundSize(IconPreferences.getInstance(this.getContext()).getForegroundSize(preferenceThemeKey));
        } else if (this.themeIndex != 2 && this.themeIndex != 0) {
            if (this.themeIndex == 1) {
                this.iconConfig.setForegroundSize(4800);
            }
        } else {
            this.iconConfig.setForegroundSize(6000);
        }

        this.iconConfig.setIconSize(IconPreferences.getInstance(this.getContext()).getIconSize(preferenceThemeKey));
    }

    /**
     * A null config is ignored. The panel then works on config.copy() rather than the caller's
     * object, and it resolves themeIndex from the theme type and key before the first refreshViews
     * binds the listeners.
     */
    public void setIconConfig(IconConfig config, String themeKey, int thumbIndex, boolean needShowSettings) {
        if (config != null) {
            this.thumbIndex = thumbIndex;
            // When needShowSettings is true the theme-setting layout is hidden; otherwise the
            // panel starts locked and the theme-store view opens the theme store through
            // ThemeStoreLauncher.
            if (needShowSettings) {
                this.rootView.findViewById(ResIds.ViewIds.layout_theme_setting).setVisibility(View.GONE);
            } else {
                this.panelReady = false;
                this.rootView.findViewById(ResIds.ViewIds.tv_theme_store).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeStoreLauncher.startActivityInThemeStore(UxInteractView.this.getContext(), "com.nearme.themespace.SET_THEME");
                    }
                });
            }

            this.iconConfig = config.copy();
            // Theme type 5 is what onSelected sets for icon packs, so the key is looked up in
            // themeKeys. A key that is not in the list falls back to IconPackManager's getTypeNone
            // index and theme type 2, and a null or empty key falls back to theme type 2 and its
            // index.
            if (this.iconConfig.getThemeType() == 5) {
                if (themeKey != null && !themeKey.equals("")) {
                    this.themeIndex = this.themeKeys.indexOf(themeKey);
                    this.selectedThemeKey = themeKey;
                    if (this.themeIndex < 0) {
                        this.themeIndex = IconPackManager.getInstance(this.getContext()).getTypeNone();
                        this.iconConfig.setThemeType(2);
                    }
                } else {
                    this.iconConfig.setThemeType(2);
                    this.themeIndex = IconPackManager.getInstance(this.getContext()).indexOfIcon(this.iconConfig.getThemeType());
                    this.selectedThemeKey = null;
                }
            } else {
                this.themeIndex = IconPackManager.getInstance(this.getContext()).indexOfIcon(this.iconConfig.getThemeType());
                this.selectedThemeKey = null;
            }

            if (needShowSettings) {
                this.themeAdapter.selectItem(this.themeIndex);
            }

            // Art mode already on without the permission flag sets both preference flags, so later
            // taps on the art row toggle the switch directly instead of opening the dialog.
            if (this.iconConfig.getArtMode() == 1 && !IconPreferences.getInstance(this.getContext()).getFlag("key_has_permission")) {
                IconPreferences.getInstance(this.getContext()).setFlag("key_not_alert", true);
                IconPreferences.getInstance(this.getContext()).setFlag("key_has_permission", true);
            }

            // Scrolls only when the selection is an icon pack past the first four positions and
            // the list is in use.
            if (this.themeIndex > this.scrollThreshold && needShowSettings) {
                this.themeList.scrollToPosition(this.themeIndex);
            }

            if (!needShowSettings) {
                // In locked mode the index is overwritten after it has been resolved, and the
                // scroll layout's children are made untouchable below until the first onSelected
                // unlocks them.
                this.themeIndex = IconPackManager.getInstance(this.getContext()).getTypeNone();
            }

            this.refreshViews();
            if (!needShowSettings) {
                ((MyLinearLayout)this.rootView.findViewById(ResIds.ViewIds.scroll_layout)).setChildViewTouchable(false);
            }

        }
    }

    public void setNameSizePanelVisible(boolean visible) {
        if (!visible) {
            this.rootView.findViewById(ResIds.ViewIds.name_size_panel).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(ResIds.ViewIds.name_size_panel).setVisibility(View.VISIBLE);
        }

    }

    // Consumes all touches so they don't reach views behind the panel.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Returns the dialog opened by the art row or the custom theme while it is pending, or null
     * once either result callback has run.
     */
    public ColorPanelDialog getPermissionDialog() {
        return this.permissionDialog;
    }

    public void setIconConfigChangeListener(IconLoadListener listener) {
        this.iconConfigChangeListener = listener;
    }

    @Override
    public void onProgressChanged(ColorSeekBar colorSegmentBar, int progress, boolean fromUser) {
        if (colorSegmentBar == this.radiusSeekBar) {
            int seekValue = (int)((float)this.radiusStart + (float)(this.radiusEnd - this.radiusStart) * (float)progress * 1.0F / (float)colorSegmentBar.getMax() + 0.5D);
            this.iconConfig.setRadius(seekValue);
            // At 75 or more the mask is the circle path from resources; below that it is a
            // squircle in a 150 by 150 box with the computed radius.
            if (seekValue >= 75) {
                this.customSquareView.setMask(PathParser.createPathFromPathData(this.getResources().getString(ResIds.StringIds.ux_icon_mask_circle)));
            } else {
                this.customSquareView.setMask(new Path(SquirclePathBuilder.getInstance().createPath(0.0F, 0.0F, 150.0F, 150.0F, seekValue)));
            }
            // The flag is cleared only on the first change away from the default, so the reset
            // view is shown once rather than on every progress step.
            if (radiusResetShown) {
                radiusResetShown = false;
                this.updateResetVisibility(tvRadius, radiusResetView, radiusResetShown);
            }
        }

        if (colorSegmentBar == this.foregroundSizeSeekBar) {
            int seekValue = (int)((float)this.foregroundStart + (float)(this.foregroundEnd - this.foregroundStart) * (float)progress * 1.0F / (float)colorSegmentBar.getMax() + 0.5D);
            // DensityConverter.toStoredValue converts the pixel value for storage, and
            // updateSeekBars reverses it with toPixelValue before positioning the bar.
            this.iconConfig.setForegroundSize(DensityConverter.toStoredValue(this.getResources().getDisplayMetrics().density, seekValue));
            if (foregroundResetShown) {
                foregroundResetShown = false;
                this.updateResetVisibility(tvForeground, foregroundResetView, foregroundResetShown);
            }
        }

        if (colorSegmentBar == this.iconSizeSeekBar) {
            int seekValue = (int)((float)this.iconSizeStart + (float)(this.iconSizeEnd - this.iconSizeStart) * (float)progress * 1.0F / (float)colorSegmentBar.getMax() + 0.5D);
            this.iconConfig.setIconSize(DensityConverter.toStoredValue(this.getResources().getDisplayMetrics().density, seekValue));
            if (iconSizeResetShown) {
                iconSizeResetShown = false;
                this.updateResetVisibility(tvIconSize, iconSizeResetView, iconSizeResetShown);
            }
        }

        if (!this.updatingConfig) {
            this.iconConfigChangeListener.onIconLoaded(this.iconConfig, this.thumbIndex, this.selectedThemeKey);
        }

    }

    @Override
    public void onStartTrackingTouch(ColorSeekBar colorSegmentBar) {
        if (colorSegmentBar == this.radiusSeekBar && this.radiusSeekBar.getProgress() == this.radiusDefault) {
            this.updateResetVisibility(tvRadius, radiusResetView, false);
        } else if (colorSegmentBar == this.foregroundSizeSeekBar && this.foregroundSizeSeekBar.getProgress() == this.foregroundDefault) {
            this.updateResetVisibility(tvForeground, foregroundResetView, false);
        } else if (colorSegmentBar == this.iconSizeSeekBar && this.iconSizeSeekBar.getProgress() == this.iconSizeDefault) {
            this.updateResetVisibility(tvIconSize, iconSizeResetView, false);
        }

    }

    @Override
    public void onStopTrackingTouch(ColorSeekBar colorSegmentBar) {
        if (colorSegmentBar == this.radiusSeekBar && this.radiusSeekBar.getProgress() == this.radiusDefault) {
            radiusResetShown = true;
            this.updateResetVisibility(tvRadius, radiusResetView, radiusResetShown);
        } else if (colorSegmentBar == this.foregroundSizeSeekBar && this.foregroundSizeSeekBar.getProgress() == this.foregroundDefault) {
            foregroundResetShown = true;
            this.updateResetVisibility(tvForeground, foregroundResetView, foregroundResetShown);
        } else if (colorSegmentBar == this.iconSizeSeekBar && this.iconSizeSeekBar.getProgress() == this.iconSizeDefault) {
            iconSizeResetShown = true;
            this.updateResetVisibility(tvIconSize, iconSizeResetView, iconSizeResetShown);
        }

    }

    // Maps a value in [begin, end] onto the seek bar's range, clamped to [0, max].
    private void setSeekBarProgress(int begin, int end, int value, ColorSeekBar seekBar) {
        // Example: begin 100, end 200, value 150 and max 100 give (150 - 100) / 100 * 100 = 50.
        // The fraction is truncated rather than rounded, and values outside the range end up at 0
        // or max.
        int progress = (int)(((float)value * 1.0F - (float)begin) / (end - begin) * seekBar.getMax());
        if (progress < 0) {
            progress = 0;
        }

        seekBar.setProgress(progress > seekBar.getMax() ? seekBar.getMax() : progress);
        // The listener is attached only on the first bind, after the first setProgress, so the
        // initial positioning does not run onProgressChanged.
        if (this.firstBind) {
            seekBar.setOnSeekBarChangeListener(this);
        }

    }

    /**
     * The switch itself is not clickable, so every tap goes through the art row; the row toggles
     * it directly when art mode is already on or permission was already granted, and otherwise
     * opens the permission dialog once, whose result toggles the switch in onResultChanged.
     */
    private void bindArtSwitch() {
        this.artSwitch.setChecked(this.iconConfig.getArtMode() == 1);
        this.artSwitch.setClickable(false);
        this.artSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UxInteractView.this.iconConfig.setArtMode(1);
                } else {
                    UxInteractView.this.iconConfig.setArtMode(0);
                }

                if (!UxInteractView.this.updatingConfig) {
                    UxInteractView.this.iconConfigChangeListener.onIconLoaded(UxInteractView.this.iconConfig, UxInteractView.this.thumbIndex, UxInteractView.this.selectedThemeKey);
                }

            }
        });
        this.artLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UxInteractView.this.artSwitch.isChecked() || IconPreferences.getInstance(UxInteractView.this.getContext()).getFlag("key_has_permission")) {
                    UxInteractView.this.artSwitch.setTactileFeedbackEnabled(true);
                    UxInteractView.this.artSwitch.toggle();
                } else {
                    // Records the current theme; because that is not 3 on this path,
                    // onResultChanged only toggles the switch and does not switch themes.
                    UxInteractView.this.pendingThemeIndex = UxInteractView.this.themeIndex;
                    if (!UxInteractView.this.permissionDialogShown) {
                        UxInteractView.this.permissionDialog = PermissionDialogHelper.showArtPermissionDialog(UxInteractView.this.getContext(), UxInteractView.this);
                        UxInteractView.this.permissionDialogShown = true;
                    }
                }

            }
        });
    }

    @Override
    public void onSelected(int pos) {
        if (this.themeIndex != pos || !this.panelReady) {
            if (!this.panelReady) {
                ((MyLinearLayout)this.rootView.findViewById(ResIds.ViewIds.scroll_layout)).setChildViewTouchable(true);
                this.panelReady = true;
            }

            // Held true across the whole switch; on the dialog path it stays true until onResult
            // or onResultChanged clears it.
            this.updatingConfig = true;
            if (pos == 3 && !IconPreferences.getInstance(this.getContext()).getFlag("key_has_permission")) {
                this.pendingThemeIndex = pos;
                if (!this.permissionDialogShown) {
                    this.permissionDialog = PermissionDialogHelper.showArtPermissionDialog(this.getContext(), this);
                    this.permissionDialogShown = true;
                }

            } else {
                // When pos equals IconPackManager's icon count and art mode is off, the switch is
                // turned on before the switch; with updatingConfig true, that change reaches the
                // listener only through the onIconLoaded call below.
                if (pos == IconPackManager.getInstance(this.getContext()).getIconCount() && !this.artSwitch.isChecked()) {
                    this.artSwitch.toggle();
                }

                // Runs before themeIndex changes, so the values are saved under the key of the
                // theme being left.
                this.saveThemePreferences();
                if (pos >= 0 && pos <= this.scrollThreshold) {
                    this.selectedThemeKey = null;
                    this.iconConfig.setThemeType(IconPackManager.getInstance(this.getContext()).getIconIdAt(pos));
                } else {
                    this.selectedThemeKey = this.themeKeys.get(pos);
                    this.iconConfig.setThemeType(5);
                }

                this.themeIndex = pos;
                this.loadThemePreferences();
                this.iconConfigChangeListener.onIconLoaded(this.iconConfig, this.thumbIndex, this.selectedThemeKey);
                this.refreshViews();
                this.updatingConfig = false;
            }
        }

    }

    /**
     * The first call applies the custom theme's stored radius to the custom square and attaches
     * all listeners; every call then updates shape selection, panel visibility and the seek bars.
     * firstBind is cleared last so updateSeekBars and updateResetVisibility still see it as true
     * on the first pass.
     */
    private void refreshViews() {
        if (this.firstBind) {
            int radius = IconPreferences.getInstance(this.getContext()).getRadius(this.themeKeys.get(3));
            this.customSquareView.setMask(SquirclePathBuilder.getInstance().createPath(0.0F, 0.0F, 150.0F, 150.0F, radius));
            this.bindListeners();
        }

        this.refreshSelectedShape();
        this.updateArtVisibility();
        this.updateSeekBars();
        if (this.firstBind) {
            this.firstBind = false;
        }

    }

    /**
     * Records the chosen name-size section, updates its label, and reports the change unless a
     * batch update is running.
     */
    private void onFontSizeSelected(int fontSizeThumbIndex) {
        this.thumbIndex = fontSizeThumbIndex;
        this.updateFontSizeText(this.thumbIndex);
        if (!this.updatingConfig) {
            this.iconConfigChangeListener.onIconLoaded(this.iconConfig, this.thumbIndex, this.selectedThemeKey);
        }

    }

    /**
     * Sections 0 to 5 each get their own label string; any other index leaves the text unchanged.
     */
    private void updateFontSizeText(int fontSizeThumbIndex) {
        switch(fontSizeThumbIndex) {
            case 0:
                this.tvNameSize.setText(ResIds.StringIds.font_size_hide);
                break;
            case 1:
                this.tvNameSize.setText(ResIds.StringIds.ux_font_size_small);
                break;
            case 2:
                this.tvNameSize.setText(ResIds.StringIds.font_size_default);
                break;
            case 3:
                this.tvNameSize.setText(ResIds.StringIds.ux_font_size_middle);
                break;
            case 4:
                this.tvNameSize.setText(ResIds.StringIds.font_size_big);
                break;
            case 5:
                this.tvNameSize.setText(ResIds.StringIds.font_size_large);
        }

    }

    /**
     * Runs once, from the first refreshViews; the three reset views share one click handler that
     * tells them apart by identity.
     */
    private void bindListeners() {
        this.bindArtSwitch();
        this.customSquareView.setOnClickListener(this);
        this.octagonShapeView.setOnClickListener(this);
        this.leafShapeView.setOnClickListener(this);
        this.stickerShapeView.setOnClickListener(this);
        this.nameSizeSeekBar.setNumber(5);
        this.nameSizeSeekBar.setThumbIndex(this.thumbIndex);
        this.setTextViewGuideListener(radiusResetView);
        this.setTextViewGuideListener(foregroundResetView);
        this.setTextViewGuideListener(iconSizeResetView);
        this.nameSizeSeekBar.setOnSectionSeekBarChangeListener(new ColorSectionSeekBar.OnSectionSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorSectionSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(ColorSectionSeekBar seekBar) {
            }

            @Override
            public void onThumbIndexChanged(ColorSectionSeekBar seekBar, int progress) {
                UxInteractView.this.onFontSizeSelected(progress);
            }
        });
    }

    /**
     * Built-in themes show the art row; the custom theme disables the art switch and shows the
     * shape and foreground panels, with the radius panel only for the custom square. Other
     * built-in themes hide those panels, and icon packs also hide the art row. A negative index
     * leaves all visibility unchanged.
     */
    private void updateArtVisibility() {
        if (this.themeIndex >= 0 && this.themeIndex <= 3) {
            this.rootView.findViewById(ResIds.ViewIds.art_layout).setVisibility(View.VISIBLE);
            if (this.themeIndex == 3) {
                this.artSwitch.setEnabled(false);
                this.artLayout.setClickable(false);
                this.rootView.findViewById(ResIds.ViewIds.layout_custom_shape).setVisibility(View.VISIBLE);
                this.rootView.findViewById(ResIds.ViewIds.foreground_size_panel).setVisibility(View.VISIBLE);
                if (this.iconConfig.getShapeType() == 0) {
                    this.rootView.findViewById(ResIds.ViewIds.radius_panel).setVisibility(View.VISIBLE);
                } else {
                    this.rootView.findViewById(ResIds.ViewIds.radius_panel).setVisibility(View.GONE);
                }
            } else {
                this.artSwitch.setEnabled(true);
                this.artLayout.setClickable(true);
                this.rootView.findViewById(ResIds.ViewIds.layout_custom_shape).setVisibility(View.GONE);
                this.rootView.findViewById(ResIds.ViewIds.foreground_size_panel).setVisibility(View.GONE);
                this.rootView.findViewById(ResIds.ViewIds.radius_panel).setVisibility(View.GONE);
            }
        } else if (this.themeIndex > 3) {
            this.rootView.findViewById(ResIds.ViewIds.art_layout).setVisibility(View.GONE);
            this.rootView.findViewById(ResIds.ViewIds.layout_custom_shape).setVisibility(View.GONE);
            this.rootView.findViewById(ResIds.ViewIds.radius_panel).setVisibility(View.GONE);
            this.rootView.findViewById(ResIds.ViewIds.foreground_size_panel).setVisibility(View.GONE);
        }

    }

    private void updateSeekBars() {
        // Radius and foreground bars are repositioned only on the first bind or when the theme
        // type equals IconPackManager's getLastIconId(), the id onResultChanged sets for the
        // custom theme. Icon size and name size are refreshed every time, and each reset flag is
        // recomputed from whether the bar now sits at its default.
        if (this.firstBind || this.iconConfig.getThemeType() == IconPackManager.getInstance(this.getContext()).getLastIconId()) {
            this.setSeekBarProgress(this.radiusStart, this.radiusEnd, this.iconConfig.getRadius(), this.radiusSeekBar);
            this.radiusResetShown = this.radiusSeekBar.getProgress() == radiusDefault;
            this.updateResetVisibility(tvRadius, radiusResetView, radiusResetShown);
            if (this.iconConfig.getRadius() >= 75) {
                this.customSquareView.setMask(PathParser.createPathFromPathData(this.getResources().getString(ResIds.StringIds.ux_icon_mask_circle)));
            } else {
                this.customSquareView.setMask(new Path(SquirclePathBuilder.getInstance().createPath(0.0F, 0.0F, 150.0F, 150.0F, this.iconConfig.getRadius())));
            }

            int foregroundSize = DensityConverter.toPixelValue(this.getResources().getDisplayMetrics().density, this.iconConfig.getForegroundSize());
            this.setSeekBarProgress(this.foregroundStart, this.foregroundEnd, foregroundSize, this.foregroundSizeSeekBar);
            this.foregroundResetShown = this.foregroundSizeSeekBar.getProgress() == foregroundDefault;
            this.updateResetVisibility(tvForeground, foregroundResetView, foregroundResetShown);
        }

        int iconSize = DensityConverter.toPixelValue(this.getResources().getDisplayMetrics().density, this.iconConfig.getIconSize());
        this.setSeekBarProgress(this.iconSizeStart, this.iconSizeEnd, iconSize, this.iconSizeSeekBar);
        this.iconSizeResetShown = this.iconSizeSeekBar.getProgress() == iconSizeDefault;
        this.updateResetVisibility(tvIconSize, iconSizeResetView, iconSizeResetShown);
        this.nameSizeSeekBar.setThumbIndex(this.thumbIndex);
        this.updateFontSizeText(this.thumbIndex);
    }

    // Shows either the size label or its reset button, never both.
    private void updateResetVisibility(TextView size, TextView reset, boolean showReset) {
        // Views change only when the current state differs from the one asked for; on the first
        // bind both views are set regardless, so the initial state never depends on the layout's
        // defaults.
        if (showReset) {
            if (size.getVisibility() == View.GONE || this.firstBind) {
                reset.setVisibility(View.GONE);
                size.setVisibility(View.VISIBLE);
            }
        } else if (size.getVisibility() == View.VISIBLE || this.firstBind) {
            size.setVisibility(View.GONE);
            reset.setVisibility(View.VISIBLE);
        }

    }

    private void setTextViewGuideListener(TextView view) {
        // Clicking a reset view moves its bar to the default progress, marks it as default and
        // brings back the size label; clicking when the bar is already at its default does
        // nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == UxInteractView.this.radiusResetView && UxInteractView.this.radiusSeekBar.getProgress() != UxInteractView.this.radiusDefault) {
                    UxInteractView.this.radiusSeekBar.setProgress(UxInteractView.this.radiusDefault);
                    UxInteractView.this.radiusResetShown = true;
                    UxInteractView.this.updateResetVisibility(UxInteractView.this.tvRadius, UxInteractView.this.radiusResetView, UxInteractView.this.radiusResetShown);
                } else if (v == UxInteractView.this.foregroundResetView && UxInteractView.this.foregroundSizeSeekBar.getProgress() != UxInteractView.this.foregroundDefault) {
                    UxInteractView.this.foregroundSizeSeekBar.setProgress(UxInteractView.this.foregroundDefault);
                    UxInteractView.this.foregroundResetShown = true;
                    UxInteractView.this.updateResetVisibility(UxInteractView.this.tvForeground, UxInteractView.this.foregroundResetView, UxInteractView.this.foregroundResetShown);
                } else if (v == UxInteractView.this.iconSizeResetView && UxInteractView.this.iconSizeSeekBar.getProgress() != UxInteractView.this.iconSizeDefault) {
                    UxInteractView.this.iconSizeSeekBar.setProgress(UxInteractView.this.iconSizeDefault);
                    UxInteractView.this.iconSizeResetShown = true;
                    UxInteractView.this.updateResetVisibility(UxInteractView.this.tvIconSize, UxInteractView.this.iconSizeResetView, UxInteractView.this.iconSizeResetShown);
                }

            }
        });
    }
}
