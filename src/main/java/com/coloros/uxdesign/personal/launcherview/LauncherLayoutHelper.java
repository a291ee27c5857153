/*
 * Fills a launcher-layout preview with a grid sized to the column and rom counts stored in system
 * settings. While the grid is built, a cached image of an earlier preview is shown on top of it.
 * The grid is sized in a posted task once the preview can report its size. 350 ms later the
 * overlay is hidden and a fresh capture of the preview replaces the cache entry.
 */
package com.coloros.uxdesign.personal.launcherview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.coloros.commons.log.LogUtils;
import com.coloros.uxdesign.MyApplication;
import com.coloros.uxdesign.R;
import com.coloros.uxdesign.personal.imageloader.ImageCache;
import com.coloros.uxdesign.personal.util.BitmapUtils;

public class LauncherLayoutHelper {

    private static final String TAG = "LauncherLayoutHelper";
    private static final String LAUNCH_COLUMN = "layout_cellcount_x";
    private static final String LAUNCH_ROM = "layout_cellcount_y";
    /**
     * Read from the application's resources when the class is initialized, so the MyApplication
     * instance must exist before first use. These values apply when the settings keys are absent.
     */
    private static final int defaultColumnCount =
            MyApplication.Companion.getInstance().getResources()
                    .getInteger(R.integer.default_launcher_layout_column);
    private static final int defaultRowCount =
            MyApplication.Companion.getInstance().getResources()
                    .getInteger(R.integer.default_launcher_layout_rom);

    public static void bindViewData(View view) {
        LinearLayout icon = view.findViewById(R.id.gridViewRoot);
        View preview = view.findViewById(android.R.id.icon);
        ImageView foreGround = view.findViewById(R.id.gridViewForeground);

        final String key = ImageCache.getInstance().buildKey("view", 4);
        if (ImageCache.getInstance().contains(key)) {
            LogUtils.debug(TAG, "bindViewData: has cache");
            foreGround.setVisibility(View.VISIBLE);
            Drawable drawable = ImageCache.getInstance().get(key);
            foreGround.setImageDrawable(drawable);
        }
        MyGridView grid = view.findViewById(R.id.gridView);
        int column = Settings.System.getInt(
                view.getContext().getContentResolver(), LAUNCH_COLUMN, defaultColumnCount);
        int rom = Settings.System.getInt(
                view.getContext().getContentResolver(), LAUNCH_ROM, defaultRowCount);
        LauncherGridAdapter adapter = new LauncherGridAdapter(view.getContext(), column, rom);
        grid.setGravity(Gravity.CENTER);
        grid.setNumColumns(column);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        LogUtils.debug(TAG, "bindViewData column is " + column + " rom is " + rom);
        view.post(() -> setupGrid(preview, icon, adapter, grid));

        // Runs after the setupGrid task posted above. The capture taken then is what the next bind
        // shows from the cache.
        view.postDelayed(() -> hideForeground(foreGround, key, preview), 350L);
    }

    private static void setupGrid(View preview, LinearLayout root, LauncherGridAdapter adapter,
            MyGridView grid) {
        LogUtils.debug(TAG, "bindViewData set grid");
        // Both are zero until the preview has been laid out, which leaves the root and every cell
        // zero-sized. The root takes 54% by 72% of the preview, so 1000 by 800 gives 540 by 576,
        // while the adapter gets the full preview size for its own ratios.
        int width = preview.getWidth();
        int height = preview.getHeight();
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        lp.width = (int)(width * 0.54f);
        lp.height = (int)(height * 0.72f);
        LogUtils.debug(TAG, "bindViewData: set grid width is " + width + " height is " + height);
        root.setLayoutParams(lp);
        adapter.setScreenSize(width, height);
        grid.setAdapter(adapter);
    }

    private static void hideForeground(ImageView foreGround, String key, View preview) {
        LogUtils.debug(TAG, "bindViewData hide foreground ");
        foreGround.setVisibility(View.GONE);
        ImageCache.getInstance().put(key, BitmapUtils.INSTANCE.captureView(preview));
    }
}
