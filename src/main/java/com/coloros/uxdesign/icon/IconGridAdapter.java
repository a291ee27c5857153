/*
 * Supplies the views for a grid of icon previews, drawing each of count app packages in the style
 * set by an IconConfig. initIcons picks the package list once. loadDrawables, updateMask and
 * updateSizes then build three kinds of shared state: per-position foreground and background
 * drawables, one clip path for every cell, and pixel sizes. setConfig reruns those three steps
 * after a style change. getView gives this state to each CustomAdaptiveIconView cell and adjusts
 * the mask or sizes for pack icons and some non-system packages. Drawables come from PNG files
 * whose paths are built from style prefixes and the density bucket, and decoded states are cached
 * by path.
 */
package com.coloros.uxdesign.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.graphics.PathParser;

import com.coloros.uxdesign.R;
import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.icon.cache.MemoryCache;
import com.dalbetro.RoundRectPathBuilder;
import com.oplus.uxicon.common.DensityConverter;
import com.oplus.uxicon.common.IconConfig;
import com.oplus.uxicon.ui.geometry.IconPackFacade;
import com.oplus.uxicon.ui.geometry.IconPackManager;
import com.oplus.uxicon.ui.geometry.IconResPathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.collections.ArraysKt;

public final class IconGridAdapter extends BaseAdapter {
    /**
     * Maps a PNG file path to the ConstantState of its decoded drawable, so repeated loads of one
     * file build new drawables from a shared state instead of decoding the file again.
     */
    private final MemoryCache<String, Drawable.ConstantState> cache = new MemoryCache<>(0, 1, null);
    private Context context;
    /**
     * Number of grid cells; the constructor overwrites this default, and getCount reports it.
     */
    private int count = 16;
    /**
     * This list and bgDrawables are filled in parallel by loadDrawables: entry i of each belongs
     * to pkgNames entry i, and a null marks a layer the current style does not supply for that
     * cell.
     */
    private ArrayList<Drawable> fgDrawables = new ArrayList<>();
    private ArrayList<Drawable> bgDrawables = new ArrayList<>();
    private ArrayList<String> pkgNames = new ArrayList<>();
    /**
     * Filled only by the icon pack branch of loadDrawables; true where the pack supplied the
     * cell's image, which getView uses to swap in a square mask.
     */
    private ArrayList<Boolean> isIconFromPack = new ArrayList<>();
    /**
     * Clip outline shared by every cell and rebuilt by updateMask; it keeps its previous value
     * when no branch there assigns it.
     */
    private Path mask;
    /**
     * 150-pixel square set in initIcons; round-rect masks are built on it, so a radius of 75 is
     * half its side.
     */
    private Rect bounds = new Rect();
    /**
     * This and fgSize are pixel values converted from the config's sizes by updateSizes.
     */
    private int size = 150;
    private int fgSize = 150;
    /**
     * Read from the icon_size_end dimension; getView divides by it to shrink some icons.
     */
    private int endSize = 180;
    private IconConfig iconConfig;
    private String iconPackPath;
    /**
     * Eight system packages; positions from count/2 onward show these, and membership in this list
     * selects several drawable and size branches.
     */
    private final String[] systemPkgNames = new String[]{"com.android.settings", "com.heytap.music",
            "com.oppo.camera", "com.heytap.reader", "com.coloros.calculator", "com.coloros.filemanager",
            "com.coloros.gallery3d", "com.coloros.note"};
    /**
     * This list and the next each hold eight app packages; isForeign decides which one fills the
     * first half of the grid.
     */
    private final String[] cnPkgNames = new String[]{"com.tencent.mobileqq",
            "com.baidu.BaiduMap", "com.sina.weibo", "com.ss.android.article.news",
            "com.jingdong.app.mall", "com.taobao.taobao", "com.eg.android.AlipayGphone", "com.tencent.mm"};
    private final String[] globalPkgNames = new String[]{"com.instagram.android", "com.pinterest",
            "com.facebook.katana", "com.twitter.android", "com.airbnb.android", "com.ebay.mobile",
            "com.microsoft.office.outlook", "com.paypal.android.p2pmobile"};
    /**
     * Checked first, without the cache, for icons loaded with no style flags set.
     */
    private final String uxiconDataDir = "/data/oppo/uxicons/";
    private final String systemThemeDir = "/system/media/theme/default/";
    private final String productThemeDir = "/oppo_product/media/theme/default";
    private final String TAG = "MyGridAdapter";

    /**
     * Stores the arguments and builds all per-cell state through initIcons before the adapter is
     * handed to a grid.
     */
    public IconGridAdapter(Context context, int count, IconConfig iconConfig, String iconPackPath) {
        this.context = context;
        this.iconConfig = iconConfig.copy();
        this.count = count;
        this.iconPackPath = iconPackPath;
        // Icon pack style without a pack path falls back to style 2
        if (this.iconConfig.getThemeType() == 5) {
            String packPath = this.iconPackPath;
            if (packPath == null || packPath.length() == 0) {
                this.iconConfig.setThemeType(2);
            }
        }
        initIcons();
    }

    /**
     * pkgNames must be complete before loadDrawables runs, since that method reads it by position
     * for every cell.
     */
    private final void initIcons() {
        Rect rect = this.bounds;
        float side = (float) 150;
        rect.set(0, 0, (int) side, (int) side);
        this.endSize = this.context.getResources().getDimensionPixelSize(R.dimen.icon_size_end);
        int countCnPkgName = this.cnPkgNames.length;
        int itemCount = this.count;
        // The first count/2 positions take regional names by i, and the rest take system names at
        // i minus 8, the regional list length. With count 16, positions 0–7 are regional and 8–15
        // map to system entries 0–7; counts other than 0 or 16 index outside one of the arrays.
        for (int i = 0; i < itemCount; i++) {
            if (i < this.count / 2) {
                if (this.iconConfig.isForeign()) {
                    this.pkgNames.add(this.globalPkgNames[i]);
                } else {
                    this.pkgNames.add(this.cnPkgNames[i]);
                }
            } else {
                this.pkgNames.add(this.systemPkgNames[i - countCnPkgName]);
            }
        }
        loadDrawables(this.iconConfig);
        updateMask(this.iconConfig);
        updateSizes(this.iconConfig);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = view;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_grid_view, parent, false);
        }
        CustomAdaptiveIconView caiv_icon = convertView.findViewById(R.id.caiv_icon);
        caiv_icon.setMask(this.mask);
        caiv_icon.setDrawables(this.fgDrawables.get(position), this.bgDrawables.get(position));
        caiv_icon.setIconSize(this.size);
        caiv_icon.setForegroundScale(this.fgSize);
        // A cell whose drawable came from the icon pack gets a zero-radius round rect over bounds,
        // the full 150 square, instead of the style mask.
        if (this.iconConfig.getThemeType() == 5) {
            if (this.isIconFromPack.get(position).booleanValue()) {
                caiv_icon.setMask(RoundRectPathBuilder.getInstance().buildRoundRectPath(new RectF(this.bounds), 0.0f));
            }
        }
        // Non-system packages in the default style with art mode 0 shrink by fgSize/endSize, and
        // their foreground grows by a quarter. For example, size 150, fgSize 150 and endSize 180
        // give an icon size of 150*150/180 = 125 and a foreground scale of 187 after the int cast.
        if (!ArraysKt.contains(this.systemPkgNames, this.pkgNames.get(position))) {
            int style = this.iconConfig.getThemeType();
            if (style == IconPackManager.getInstance(this.context).getDefaultIconId()) {
                if (this.iconConfig.getArtMode() == 0) {
                    caiv_icon.setIconSize((this.fgSize * this.size) / this.endSize);
                    caiv_icon.setForegroundScale((int) (((float) this.fgSize) * 1.25f));
                }
            }
        }
        caiv_icon.refreshIcon();
        return convertView;
    }

    /**
     * Does not apply the constructor's fallback from style 5 to style 2 when the pack path is
     * empty. It assigns iconConfig before loadDrawables, which reads the art mode from that field.
     * The grid shows the new state only after refresh calls notifyDataSetChanged.
     */
    public final void setConfig(IconConfig iconConfig, String iconPackPath) {
        this.iconConfig = iconConfig;
        this.iconPackPath = iconPackPath;
        updateMask(this.iconConfig);
        loadDrawables(this.iconConfig);
        updateSizes(this.iconConfig);
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Converts the config's icon and foreground sizes using the display density, giving the pixel
     * values getView passes to each cell.
     */
    private final void updateSizes(IconConfig config) {
        Resources resources = this.context.getResources();
        this.size = DensityConverter.toPixelValue(resources.getDisplayMetrics().density, config.getIconSize());
        Resources resources2 = this.context.getResources();
        this.fgSize = DensityConverter.toPixelValue(resources2.getDisplayMetrics().density, config.getForegroundSize());
    }

    /**
     * Picks one clip path for the style; a null config, a shape type outside 0–3 or null path data
     * keeps the previous mask.
     */
    private final void updateMask(IconConfig config) {
        if (config != null) {
            // Icon pack style uses the path data stored at the pack manager's none entry.
            if (config.getThemeType() == 5) {
                int none = IconPackManager.getInstance(this.context).getTypeNone();
                this.mask = PathParser.createPathFromPathData(IconPackManager.getInstance(this.context).getIconName(none));
                return;
            }
            int style = config.getThemeType();
            if (style == IconPackManager.getInstance(this.context).getTypeDefault()) {
                int shape = config.getShapeType();
                if (shape == 0) {
                    // Radius 75 on the 150-pixel bounds would form a circle, so the circle path
                    // resource is used; any other radius builds a round rect from bounds.
                    if (config.getRadius() == 75) {
                        this.mask = PathParser.createPathFromPathData(this.context.getResources().getString(R.string.icon_mask_circle));
                        return;
                    }
                    this.mask = RoundRectPathBuilder.getInstance().buildRoundRectPath(new RectF(this.bounds), config.getRadius());
                } else if (shape == 1) {
                    this.mask = PathParser.createPathFromPathData(this.context.getString(R.string.icon_mask_octagon));
                } else if (shape == 2) {
                    this.mask = PathParser.createPathFromPathData(this.context.getString(R.string.icon_mask_leaf));
                } else if (shape == 3) {
                    this.mask = PathParser.createPathFromPathData(this.context.getString(R.string.icon_mask_sticker));
                }
            } else {
                // For other styles, a type found by indexOfIcon uses its stored path data, except
                // entry 1, which gets a round rect of radius 8 on bounds. Otherwise the path comes
                // from the description at the matching foreground index.
                int index = IconPackManager.getInstance(this.context).indexOfIcon(config.getThemeType());
                if (index >= 0) {
                    String pathData = IconPackManager.getInstance(this.context).getIconName(index);
                    if (pathData != null) {
                        this.mask = index == 1 ? RoundRectPathBuilder.getInstance().buildRoundRectPath(new RectF(this.bounds), 8.0f) : PathParser.createPathFromPathData(pathData);
                    }
                } else {
                    int indexOfForegroundInXml = IconPackManager.getInstance(this.context).indexOfForeground(config.getThemeType());
                    this.mask = PathParser.createPathFromPathData(IconPackManager.getInstance(this.context).getIconDescription(indexOfForegroundInXml));
                }
            }
        }
    }

    /**
     * Rebuilds both lists from scratch, adding exactly one foreground and one background entry per
     * position so their indices match pkgNames. The file source and flags depend on theme type,
     * art mode and whether the package is a system one.
     */
    private final void loadDrawables(IconConfig config) {
        this.fgDrawables.clear();
        this.bgDrawables.clear();
        // Style 5 takes icons from the icon pack when a pack path is set
        if (config.getThemeType() == 5) {
            String packPath = this.iconPackPath;
            boolean isEmpty = packPath == null || packPath.length() == 0;
            if (!isEmpty) {
                // Reset only here, so it matches the drawable lists only after this branch has
                // run.
                this.isIconFromPack.clear();
                int itemCount = this.count;
                for (int i = 0; i < itemCount; i++) {
                    String pkgName = this.pkgNames.get(i);
                    Drawable loadIconPackDrawable = IconPackFacade.loadIconPackDrawable(this.iconPackPath, this.context, pkgName);
                    // A pack image fills the background slot alone; otherwise the title and
                    // subtitle images become the two layers, loaded with the rect-style flag.
                    if (loadIconPackDrawable != null) {
                        this.fgDrawables.add(null);
                        this.bgDrawables.add(loadIconPackDrawable);
                        this.isIconFromPack.add(true);
                    } else {
                        String titlePrefix = IconPackManager.getInstance(this.context).getTitle();
                        Resources fgRes = this.context.getResources();
                        Drawable fgDrawable = loadDrawable(pkgName, titlePrefix, fgRes, false, true, false);
                        String bgPrefix = IconPackManager.getInstance(this.context).getSubtitle();
                        Resources bgRes = this.context.getResources();
                        Drawable bgDrawable = loadDrawable(pkgName, bgPrefix, bgRes, false, true, false);
                        this.fgDrawables.add(fgDrawable);
                        this.bgDrawables.add(bgDrawable);
                        this.isIconFromPack.add(false);
                    }
                }
                return;
            }
        }
        // A valid position that is neither the last id nor the none type takes the per-package
        // loop below. Those two fall through to the next loop, and an invalid position goes to the
        // special-style loop.
        int posInCommonStyle = IconPackManager.getInstance(this.context).indexOfIcon(config.getThemeType());
        if (IconPackManager.getInstance(this.context).isValidIndex(posInCommonStyle)) {
            if (posInCommonStyle != IconPackManager.getInstance(this.context).getLastIconId()) {
                if (posInCommonStyle != IconPackManager.getInstance(this.context).getTypeNone()) {
                    int itemCount = this.count;
                    for (int i = 0; i < itemCount; i++) {
                        // In this loop, system packages use this style's title image alone as
                        // background, with the rect-style flag.
                        if (ArraysKt.contains(this.systemPkgNames, this.pkgNames.get(i))) {
                            String pkgName = this.pkgNames.get(i);
                            String posInCommonStylePrefix = IconPackManager.getInstance(this.context).getTitleAt(posInCommonStyle);
                            Resources res = this.context.getResources();
                            this.fgDrawables.add(null);
                            this.bgDrawables.add(loadDrawable(pkgName, posInCommonStylePrefix, res, false, true, false));
                        } else {
                            // Art mode 1 with the common type loads one combined image; other
                            // styles split into a title foreground and a subtitle background. With
                            // no flags set, both try the uxicon data directory before the theme
                            // path.
                            if (this.iconConfig.getArtMode() == 1) {
                                if (posInCommonStyle == IconPackManager.getInstance(this.context).getTypeCommon()) {
                                    String pkgName = this.pkgNames.get(i);
                                    String posInCommonStylePrefix2 = IconPackManager.getInstance(this.context).getTitleAt(posInCommonStyle);
                                    Resources res2 = this.context.getResources();
                                    Drawable commonDrawable = loadDrawable(pkgName, posInCommonStylePrefix2, res2, false, false, false);
                                    this.fgDrawables.add(null);
                                    this.bgDrawables.add(commonDrawable);
                                } else {
                                    String fgPkgName = this.pkgNames.get(i);
                                    String fgPrefix = IconPackManager.getInstance(this.context).getTitle();
                                    Resources fgRes2 = this.context.getResources();
                                    Drawable fgDrawable = loadDrawable(fgPkgName, fgPrefix, fgRes2, false, false, false);
                                    String bgPkgName = this.pkgNames.get(i);
                                    String bgPrefix2 = IconPackManager.getInstance(this.context).getSubtitle();
                                    Resources bgRes2 = this.context.getResources();
                                    Drawable bgDrawable = loadDrawable(bgPkgName, bgPrefix2, bgRes2, false, false, false);
                                    this.fgDrawables.add(fgDrawable);
                                    this.bgDrawables.add(bgDrawable);
                                }
                            } else {
                                // Any other art mode shows the art-off image as the only
                                // background layer.
                                String pkgName = this.pkgNames.get(i);
                                String artOffKey = IconPackManager.getInstance(this.context).getArtOffKey();
                                Resources res3 = this.context.getResources();
                                Drawable artOffDrawable = loadDrawable(pkgName, artOffKey, res3, false, false, true);
                                this.fgDrawables.add(null);
                                this.bgDrawables.add(artOffDrawable);
                            }
                        }
                    }
                    return;
                }
            }
            int itemCount = this.count;
            for (int i = 0; i < itemCount; i++) {
                // Non-system packages in art mode 0 get the art-off image; every other cell gets
                // title and subtitle layers loaded with rect style.
                if (this.iconConfig.getArtMode() == 0 && !ArraysKt.contains(this.systemPkgNames, this.pkgNames.get(i))) {
                    String pkgName = this.pkgNames.get(i);
                    String artOffKey2 = IconPackManager.getInstance(this.context).getArtOffKey();
                    Resources res4 = this.context.getResources();
                    Drawable artOffDrawable = loadDrawable(pkgName, artOffKey2, res4, false, false, true);
                    this.fgDrawables.add(null);
                    this.bgDrawables.add(artOffDrawable);
                } else {
                    String fgPkgName = this.pkgNames.get(i);
                    String fgPrefix2 = IconPackManager.getInstance(this.context).getTitle();
                    Resources fgRes3 = this.context.getResources();

                    Drawable fgDrawable = loadDrawable(fgPkgName, fgPrefix2, fgRes3, false, true, false);
                    String bgPkgName = this.pkgNames.get(i);
                    String bgPrefix3 = IconPackManager.getInstance(this.context).getSubtitle();
                    Resources bgRes3 = this.context.getResources();
                    Drawable bgDrawable = loadDrawable(bgPkgName, bgPrefix3, bgRes3, false, true, false);
                    this.fgDrawables.add(fgDrawable);
                    this.bgDrawables.add(bgDrawable);
                }
            }
            return;
        }
        // Theme types not found by indexOfIcon resolve through their foreground index and its
        // alias prefix.
        int posInSpecialStyle = IconPackManager.getInstance(this.context).indexOfForeground(config.getThemeType());
        int itemCount = this.count;
        for (int i = 0; i < itemCount; i++) {
            // Drawables go in the foreground slot with a null background.
            String pkgName = this.pkgNames.get(i);
            String posInSpecialStylePrefix = IconPackManager.getInstance(this.context).getIconAlias(posInSpecialStyle);
            Resources res5 = this.context.getResources();
            // Setting special and rect style together selects the default theme path instead of
            // the density bucket path.
            Drawable specialDrawable = loadDrawable(pkgName, posInSpecialStylePrefix, res5, true, true, false);
            this.fgDrawables.add(specialDrawable);
            this.bgDrawables.add(null);
        }
    }

    /**
     * Builds a path of the form base/pkgName/prefix.png. With any flag set it loads through the
     * cache: special plus rectStyle uses the default theme path, and every other flagged
     * combination uses iconPath plus the stable density bucket. With no flags it first decodes the
     * uxicon data directory copy and falls back to the cached bucket path only when that gives
     * null.
     */
    private final Drawable loadDrawable(String pkgName, String prefix, Resources resources, boolean special, boolean rectStyle, boolean artClose) {
        String path;
        // DENSITY_DEVICE_STABLE keeps the bucket fixed even when the display size setting changes
        // the current density.
        String dpiBucket = IconResPathUtils.getDpiBucket(DisplayMetrics.DENSITY_DEVICE_STABLE);
        if (special || artClose || rectStyle) {
            if (special && rectStyle) {
                path = IconResPathUtils.defaultThemePath + pkgName + "/" + prefix + ".png";
            } else {
                path = IconResPathUtils.iconPath + dpiBucket + "/" + pkgName + "/" + prefix + ".png";
            }
            return loadCachedDrawable(path, resources);
        }

        // Icons under the uxicon data directory take precedence over the theme ones
        Drawable decodedDrawable = decodeDrawable(this.uxiconDataDir + pkgName + "/" + prefix + ".png", resources);
        return decodedDrawable != null ? decodedDrawable : loadCachedDrawable(IconResPathUtils.iconPath + dpiBucket + "/" + pkgName + "/" + prefix + ".png", resources);
    }


    /**
     * A missing file evicts its entry and returns null, so a deleted icon is not served from the
     * cache. On a miss the file is decoded and its ConstantState stored; on a hit newDrawable
     * gives each caller its own Drawable instance built on that state. A null result is logged as
     * an error.
     */
    private final Drawable loadCachedDrawable(String path, Resources resources) {
        if (!new File(path).exists()) {
            this.cache.remove(path);
            return null;
        }
        Drawable drawable;
        Drawable.ConstantState state = this.cache.get(path);
        if (state == null) {
            drawable = decodeDrawable(path, resources);
            this.cache.put(path, drawable != null ? drawable.getConstantState() : null);
        } else {
            drawable = state.newDrawable();
        }
        if (drawable == null) {
            UxLogger.Companion.logError("IconFragment", "Get drawable from " + path + " error.");
        }
        return drawable;
    }

    /**
     * Returns null when the file cannot be opened or read; try-with-resources closes the stream on
     * both paths. The path also serves as the source name passed to createFromResourceStream.
     */
    private final Drawable decodeDrawable(String path, Resources resources) {
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            return Drawable.createFromResourceStream(resources, null, fileInputStream, path);
        } catch (IOException e) {
            return null;
        }
    }
}
