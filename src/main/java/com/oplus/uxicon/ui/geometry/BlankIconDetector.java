/*
 * Decides whether an icon drawable is blank by sampling alpha along its four borders. isBlankIcon
 * renders it through toBitmap, spaces sample points a quarter of the width or height apart on each
 * edge, and at each point reads a three-pixel strip running inward from one pixel off the edge. A
 * point counts when two or three of those pixels have alpha below 220, and six counting points
 * make the icon blank. IconBlankChecker reaches the shared instance under its own class lock.
 */
package com.oplus.uxicon.ui.geometry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

class BlankIconDetector {

    private static volatile BlankIconDetector instance;

    private final float threshold = 0.84f;

    private Drawable defaultDrawable = null;

    private Drawable lastDrawable = null;
    private boolean flagA = false;
    private boolean flagB = false;

    private ArrayList<Integer> alphaIndexesA = new ArrayList<>();
    private ArrayList<Integer> alphaIndexesB = new ArrayList<>();

    private BoundedCache<String, Drawable.ConstantState> drawableCache;

    private BlankIconDetector() {
        drawableCache = BoundedCache.createDefault();
    }

    static BlankIconDetector getInstance() {
        if (instance == null) {
            synchronized (BlankIconDetector.class) {
                if (instance == null) {
                    instance = new BlankIconDetector();
                }
            }
        }
        return instance;
    }

    /*
     * Drawable转换成Bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable gives back the bitmap it holds; anything else is drawn into a new
        // ARGB_8888 bitmap at its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // draw renders into the drawable's bounds, so they are set to the whole bitmap first, and
        // the new bounds stay on the drawable afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }



    boolean isBlankIcon(Drawable drawable) {
        int sum = 0;      //计数器，统计边缘上透明像素较多的采样点数量，达到6即判断为空白图标
        // toBitmap(drawable) 返回一个bitmap，为了一个像素一个像素的读取，需要用到循环
        Bitmap b = toBitmap(drawable);

        int border = 4;   //厚度
        // Spacing is the width divided by step, rounded up: 192 pixels gives 48 and columns 48, 96
        // and 144, while 5 pixels gives 2 and only columns 2 and 4.
        int step = 4;

        // 计算，沿X轴
        int startPx = (int) Math.ceil(b.getWidth() * 1.0f / step);
        int endPx = b.getWidth();

        // 计算，沿Y轴
        int startPy = (int) Math.ceil(b.getHeight() * 1.0f / step);
        int endPy = b.getHeight();
        try {
            // 上边缘
            for (int x = startPx; x < endPx; x += startPx) {
                int key = 0;
                for (int y = 1; y < border; y++)
                {
                    if (Color.alpha(b.getPixel(x, y)) < 220)   //Alpha通道小于220的被认为是透明区域
                    {
                        key += 1;
                    }
                    int cur = key;
                    // True only on the strip's last row, so each sample point adds at most 1, and
                    // only when 2 or 3 of rows 1 to 3 were transparent.
                    if (y == border - 1 && cur > 1) {
                        sum += 1;
                    }

                }
            }
        } catch (IllegalArgumentException ex) {
            // 像素越界时停止计算，按当前计数判断
            return sum >= 6;
        }

        try {
            // 下边缘
            int i = endPy - 2;
            // For a 192-pixel height, rows 190, 189 and 188 are read, mirroring the top strip.
            int j = endPy - border - 1;
            for (int x = startPx; x < endPx; x += startPx) {
                int key = 0;
                for (int y = i; y > j; y--)
                {
                    if (Color.alpha(b.getPixel(x, y)) < 220)   //Alpha通道小于220的被认为是透明区域
                    {
                        key += 1;
                    }
                    int cur = key;
                    if (y == j + 1 && cur > 1) {
                        sum += 1;
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            // 像素越界时停止计算，按当前计数判断
            return sum >= 6;
        }

        try {
            // 左边缘
            int i = startPy;
            int j = border - 1;
            for (int y = i; y < endPy; y += startPy) {
                int key = 0;
                for (int x = 1; x < j + 1; x++) {
                    if (Color.alpha(b.getPixel(x, y)) < 220) {
                        key += 1;
                    }
                    int cur = key;
                    if (x == j && cur > 1) {
                        sum += 1;
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            // 像素越界时停止计算，按当前计数判断
            return sum >= 6;
        }

        try {
            // 右边缘
            int i = endPx - 2;
            // For a 192-pixel width, columns 190, 189 and 188 are read at each sampled row.
            int j = endPx - border - 1;
            for (int y = startPy; y < endPy; y += startPy)
            {
                int key = 0;
                for (int x = i; x > j; x--) {

                    if (Color.alpha(b.getPixel(x, y)) < 220)   //Alpha通道小于220的被认为是透明区域
                    {
                        key += 1;
                    }
                    int cur = key;
                    if (x == j + 1 && cur > 1) {
                        sum += 1;
                    }

                }
            }
        } catch (IllegalArgumentException ex) {
            // 像素越界时停止计算，按当前计数判断
            return sum >= 6;
        }

        // Three samples per edge allow at most 12 points, so half must count; a 5-pixel bitmap has
        // two samples per edge and needs 6 of 8.
        if (sum >= 6) {
            return true;
        } else {
            return false;
        }
    }
}
