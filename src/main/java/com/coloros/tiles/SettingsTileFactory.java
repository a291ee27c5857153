/*
 * Builds the list of settings tiles to show, in insertion order, adding each tile only when its
 * condition holds. The font and display tile is always present, so the list has at least one entry
 * and at most eight.
 */
package com.coloros.tiles;

import android.content.Context;

import com.dalbetro.AppMarketTile;
import com.dalbetro.AppStoreTile;
import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.controller.IconStyleController;
import com.coloros.settingstileinjector.controller.LauncherLayoutController;
import com.coloros.settingstileinjector.controller.LauncherUtils;
import com.coloros.settingstileinjector.controller.WallpaperItemController;
import com.coloros.tileitems.EmptyItemController;
import com.coloros.tileitems.FingerprintItemController;
import com.coloros.tileitems.FontDisplayItemController;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
public class SettingsTileFactory {

    /**
     * 创建需要展示的条目列表
     *
     * @param aContext 上下文
     */
    public static List<ItemController> createTiles(Context aContext) {
        List<ItemController> allItems = new ArrayList<>();

        // 显示Tile : 指纹
        if (FingerprintItemController.isOpticalFingerprint(aContext)) {
            allItems.add(new FingerprintItemController());
        }

        // 显示Tile : 字体和屏幕显示
        allItems.add(new FontDisplayItemController());

        // 显示Tile : 背景和锁屏
        if ("com.android.settings".equals(aContext.getPackageName())) {
            // Wallpaper and the empty tile appear only when the host is the settings package;
            // calling equals on the literal also handles a null package name.
            allItems.add(new WallpaperItemController());
            allItems.add(new EmptyItemController());
        }

        // 显示Tile : 应用商店
        AppStoreTile appStoreTile = new AppStoreTile();
        // Both tiles are constructed even when hidden; each is checked on its own, store before
        // market.
        AppMarketTile appMarketTile = new AppMarketTile();
        if (!appStoreTile.isHidden(aContext)) {
            allItems.add(appStoreTile);
        }

        // 显示Tile : 应用市场
        if (!appMarketTile.isHidden(aContext)) {
            allItems.add(appMarketTile);
        }

        //显示Tile: 桌面图标和布局
        if (LauncherUtils.isOppoHomeNow(aContext)) {
            // Reached only when the first LauncherUtils check passes; the layout tile also needs
            // this second check to fail, while the icon tile does not.
            if (!LauncherUtils.isLaunchersImpleMode(aContext)) {
                allItems.add(new LauncherLayoutController());
            }
            allItems.add(new IconStyleController());
        }

        return allItems;
    }

}
