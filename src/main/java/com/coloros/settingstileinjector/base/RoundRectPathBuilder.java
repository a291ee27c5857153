/*
 * Builds a closed outline of a rectangle in which each corner is three chained cubic curves, and
 * any corner can be left square. The two shorter overloads take their bounds from a RectF and
 * request all four corners. One Path lives in a lazily created singleton and is reset and refilled
 * on every call, so a returned path stays valid only until the next buildPath call.
 */
package com.coloros.settingstileinjector.base;

import android.graphics.Path;
import android.graphics.RectF;

public class RoundRectPathBuilder {
    private Path path;
    private static RoundRectPathBuilder instance;

    private RoundRectPathBuilder() {
        path = new Path();
    }

    /**
     * Creates the instance on the first call. Every later call returns that same object and
     * therefore the same Path.
     */
    public static RoundRectPathBuilder getInstance() {
        if (instance == null) {
            instance = new RoundRectPathBuilder();
        }
        return instance;
    }

    /**
     * 构造圆角矩形
     * @param rectF 矩形
     */
    public Path buildPath(RectF rectF, float radius) {
        return buildPath(rectF.left, rectF.top, rectF.right, rectF.bottom, radius);
    }

    public Path buildPath(float left, float top, float right, float bottom, float radius) {
        return buildPath(left, top, right, bottom, radius, true, true, true, true);
    }

    /**
     * @param isLeftTopCorner      左上角是否需要圆角
     * @param isRightTopCorner     右上角是否需要圆角
     * @param isLeftBottomCorner   左下角是否需要圆角
     * @param isRightBottomCorner  右下角是否需要圆角
     */
    public Path buildPath(float left, float top, float right, float bottom, float radius,
                          boolean isLeftTopCorner, boolean isRightTopCorner,
                          boolean isLeftBottomCorner, boolean isRightBottomCorner) {
        // Clears the previous call's segments, because the same Path object is returned each time.
        if (path != null) {
            path.reset();
        }
        // A negative radius becomes zero, which makes radiusRate zero, so every corner control
        // point falls on the corner itself and the corners come out square.
        if (radius < 0) {
            radius = 0;
        }
        float width = right - left;
        float height = bottom - top;
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // Ratio of the radius to half the shorter side. Example: radius 50 on a 100 by 100 box
        // gives 50 / 50 = 1.
        float cornerRadiusRatio = radius / Math.min(halfWidth, halfHeight);
        float widthScale = 1.0f;
        float heightScale = 1.0f;
        // Above 0.5 the scale falls linearly until the ratio reaches 0.9. At ratio 1 the min caps
        // the factor at 1, so widthScale = 1 - 0.13877845, about 0.861.
        if (cornerRadiusRatio > 0.5f) {
            widthScale = 1 - (0.13877845f * Math.min(1.0f, (cornerRadiusRatio - 0.5f)/0.4f));
        }
        // Above 0.6 the scale rises linearly until the ratio reaches 0.9. At ratio 1, heightScale
        // = 1 + 0.042454004, about 1.042.
        if (cornerRadiusRatio > 0.6f) {
            heightScale = 1 + (0.042454004f * Math.min(1.0f, (cornerRadiusRatio - 0.6f)/0.3f));
        }

        path.moveTo(left + halfWidth, top);
        // Every curve offset below is a fixed coordinate multiplied by radius / 100. A radius of
        // 100 uses the offsets as written, and a radius of 50 halves them.
        float radiusRate = radius / 100;
        // Length of edge that each corner takes. With radius 50 and ratio 1 it is 128.19 * 0.5 *
        // 0.861, about 55.2.
        float cornerSizeRadius = 128.19f * radiusRate * widthScale;
        // End of the top straight line, never left of the midpoint where the path starts, so a
        // large radius cannot make that line run backwards.
        float topRadiusSize = Math.max(halfWidth, width - cornerSizeRadius);
        float rightSize = left + width;
        // x1 to x7 are control and end x positions measured inward from the right edge. The left
        // corners use the same offsets measured from left.
        float x1 = rightSize - 83.62f * radiusRate * heightScale;
        float x2 = rightSize - 67.45f * radiusRate;
        float x3 = rightSize - 34.86f * radiusRate;
        float x4 = rightSize - 51.16f * radiusRate;
        float x5 = rightSize - 22.07f * radiusRate;
        float x6 = rightSize - 13.36f * radiusRate;
        float x7 = rightSize - 4.64f * radiusRate;
        if (isRightTopCorner) {
            // The corner reaches down at most half the height, so it cannot pass the point where
            // the right edge line toward the bottom corner begins.
            float rightTopSize = Math.min(halfHeight, cornerSizeRadius);
            path.lineTo(left + topRadiusSize, top);
            // Three cubic segments form the corner, each starting where the previous one ended.
            // The offsets are swapped between x and y from one end to the other, so the corner
            // mirrors about its diagonal apart from the scale factors.
            path.cubicTo(x1, top, x2, top + 4.64f * radiusRate, x4, top + 13.36f * radiusRate);
            path.cubicTo(x3, top + 22.07f * radiusRate, x5, top + 34.86f * radiusRate, x6, top + 51.16f * radiusRate);
            path.cubicTo(x7, top + 67.45f * radiusRate, rightSize, top + 83.62f * radiusRate * heightScale, rightSize, top + rightTopSize);
        } else {
            // A square corner is a straight line to the corner point, and the next side starts
            // from there.
            path.lineTo(rightSize, top);
        }

        // Vertical counterpart of topRadiusSize: the right edge line stops no higher than the
        // vertical midpoint.
        float bottomRadiusSize = Math.max(halfHeight, height - cornerSizeRadius);
        float bottomSize = top + height;
        float y1 = bottomSize - 83.62f * radiusRate * heightScale;
        float y2 = bottomSize - 67.45f * radiusRate;
        float y3 = bottomSize - 34.86f * radiusRate;
        float y4 = bottomSize - 51.16f * radiusRate;
        float y5 = bottomSize - 22.07f * radiusRate;
        float y6 = bottomSize - 13.36f * radiusRate;
        float y7 = bottomSize - 4.64f * radiusRate;
        if (isRightBottomCorner) {
            path.lineTo(rightSize, top + bottomRadiusSize);
            path.cubicTo(rightSize, y1, x7, y2, x6, y4);
            path.cubicTo(x5, y3, x3, y5, x4, y6);
            // Ends on the bottom edge at the same inset from the right that the top-right corner
            // used.
            path.cubicTo(x2, y7, x1, bottomSize, left + topRadiusSize, bottomSize);
        } else {
            path.lineTo(rightSize, bottomSize);
        }

        if (isLeftBottomCorner) {
            float leftBottomSize = Math.min(halfWidth, cornerSizeRadius);
            path.lineTo(left + leftBottomSize, bottomSize);
            path.cubicTo(left + 83.62f * radiusRate * heightScale, bottomSize, left + 67.45f * radiusRate, y7, left + 51.16f * radiusRate, y6);
            path.cubicTo(left + 34.86f * radiusRate, y5, left + 22.07f * radiusRate, y3, left + 13.36f * radiusRate, y4);
            path.cubicTo(left + 4.64f * radiusRate, y2, left, y1, left, top + bottomRadiusSize);
        } else {
            path.lineTo(left, bottomSize);
        }
        if (isLeftTopCorner) {
            float leftTopSize = Math.min(halfWidth, cornerSizeRadius);
            // Starts the corner no lower than half the height, matching the limit used by the
            // right side.
            path.lineTo(left, top + Math.min(halfHeight, cornerSizeRadius));
            path.cubicTo(left, top + 83.62f * radiusRate * heightScale, left + 4.64f * radiusRate, top + 67.45f * radiusRate, left + 13.36f * radiusRate, top + 51.16f * radiusRate);
            path.cubicTo(left + 22.07f * radiusRate, top + 34.86f * radiusRate, left + 34.86f * radiusRate, top + 22.07f * radiusRate, left + 51.16f * radiusRate, top + 13.36f * radiusRate);
            path.cubicTo(left + 67.45f * radiusRate, top + 4.64f * radiusRate, left + 83.62f * radiusRate * heightScale, top, left + leftTopSize, top);
        } else {
            path.lineTo(left, top);
        }
        // Closing joins the last corner back to the top midpoint where the outline started.
        path.close();
        return path;
    }
}
