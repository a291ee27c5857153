/*
 * Builds a closed, smoothed rounded-rectangle path in which each rounded corner is a straight edge
 * line followed by three cubic Bézier curves. A single lazily created instance owns one Path that
 * every build resets and returns, so a returned path must be used before any caller's next build.
 * The path starts at the top midpoint and runs clockwise through the four corners, each rounded or
 * sharp by its flag.
 */
package com.dalbetro;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 使用path来绘制平滑圆角矩形
 */
public class RoundRectPathBuilder {

    private static RoundRectPathBuilder instance;

    public static RoundRectPathBuilder getInstance() {
        if (null == instance) {
            instance = new RoundRectPathBuilder();
        }
        return instance;
    }

    private Path path;

    private RoundRectPathBuilder() {
        path = new Path();
    }

    public Path buildRoundRectPath(RectF rect, float radius) {
        return buildRoundRectPath(rect.left, rect.top, rect.right, rect.bottom, radius);
    }

    public Path buildRoundRectPath(float left, float top, float right, float bottom, float radius) {
        return buildRoundRectPath(left, top, right, bottom, radius, true, true, true, true);
    }

    public Path buildRoundRectPath(float left, float top, float right, float bottom, float radius,
                                   boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        if (null != path) {
            path.reset();
        }
        // A negative radius counts as zero, which makes every corner offset zero and reduces the
        // path to the plain rectangle.
        radius = radius < 0 ? 0 : radius;

        float width = right - left;
        float height = bottom - top;
        float widthHalf = width / 2;
        float heightHalf = height / 2;
        // s is the radius as a fraction of the shorter half side; the two phi factors change the
        // corner only above 0.5 and 0.6 respectively, and reach full effect at 0.9.
        double s = (radius / Math.min(widthHalf, heightHalf));
        float phi1 = 1;
        if (s > 0.5f) {
            // phi1 shortens the corner reach s1e by up to 0.13877845 of itself; for a 200 by 100
            // box with radius 30, s = 30 / 50 = 0.6, so phi1 = 1 - 0.25 × 0.13877845 ≈ 0.9653.
            phi1 -= Math.min(1, (radius / Math.min(widthHalf, heightHalf) - 0.5f) / 0.4f) * 0.13877845f;
        }
        float phi2 = 1;
        if (radius / Math.min(widthHalf, heightHalf) > 0.6f) {
            // phi2 lengthens the first control distance s2e by up to 0.042454004 of itself; the
            // example above, at exactly 0.6, keeps phi2 = 1.
            phi2 += Math.min(1, (radius / Math.min(widthHalf, heightHalf) - 0.6f) / 0.3f) * 0.042454004f;
        }

        //从top开始顺时针
        path.moveTo(left + widthHalf, top);

        if (!topRight) {
            path.lineTo(left + width, top);
        } else {
            //连接top和right点方式：直线+贝塞尔曲线

            float step = radius / 100f;
            float s1 = step * 128.19f;
            float s1e = s1 * phi1;
            // The edge line stops s1e short of the corner but never before the edge midpoint; in
            // the example s1e = 0.3 × 128.19 × 0.9653 ≈ 37.12, so the line ends at left + 162.88.
            path.lineTo(Math.max(widthHalf, width - s1e) + left, top);// 1 半径转直线的点

            float s2e = step * 83.62f * phi2;
            float s3 = step * 67.45f;
            float s4 = step * 4.64f;

            float s5 = step * 51.16f;
            float s6 = step * 13.36f;
            // The three curves mirror each other across the corner's diagonal, with the middle one
            // swapping s7 and s8, and the last ends on the right edge at the same clamped distance
            // below the top.
            path.cubicTo(left + width - s2e, top, left + width - s3, top + s4, left + width - s5, top + s6);//贝塞尔曲线过渡

            float s7 = step * 34.86f;
            float s8 = step * 22.07f;
            path.cubicTo(left + width - s7, top + s8, left + width - s8, top + s7, left + width - s6, top + s5);//贝塞尔曲线过渡

            path.cubicTo(left + width - s4, top + s3, left + width, top + s2e, left + width, top + Math.min(heightHalf, s1e));// 2 曲线相切的交点
        }
        if (!bottomRight) {
            path.lineTo(left + width, top + height);
        } else {
            //连接right和bottom点方式：直线+贝塞尔曲线
            float step = radius / 100f;
            float s1 = step * 128.19f;
            float s1e = s1 * phi1;
            path.lineTo(left + width, Math.max(heightHalf, height - s1e) + top);// 1 半径转直线的点

            float s2e = step * 83.62f * phi2;
            float s3 = step * 67.45f;
            float s4 = step * 4.64f;

            float s5 = step * 51.16f;
            float s6 = step * 13.36f;
            path.cubicTo(left + width, top + height - s2e, left + width - s4, top + height - s3, left + width - s6, top + height - s5);

            float s7 = step * 34.86f;
            float s8 = step * 22.07f;
            path.cubicTo(left + width - s8, top + height - s7, left + width - s7, top + height - s8, left + width - s5, top + height - s6);

            path.cubicTo(left + width - s3, top + height - s4, left + width - s2e, top + height, left + Math.max(widthHalf, width - s1e), top + height);
        }
        if (!bottomLeft) {
            path.lineTo(left, top + height);
        } else {
            //连接bottom和left点方式：直线+贝塞尔曲线
            float step = radius / 100f;
            float s1 = step * 128.19f;
            float s1e = s1 * phi1;
            // The other corners reuse the same offsets, mirrored; clamping uses max on the far
            // edges and min on the near ones, so each line end stays between a midpoint and its
            // corner.
            path.lineTo(Math.min(widthHalf, s1e) + left, top + height);// 1 半径转直线的点

            float s2e = step * 83.62f * phi2;
            float s3 = step * 67.45f;
            float s4 = step * 4.64f;

            float s5 = step * 51.16f;
            float s6 = step * 13.36f;
            path.cubicTo(left + s2e, top + height, left + s3, top + height - s4, left + s5, top + height - s6);

            float s7 = step * 34.86f;
            float s8 = step * 22.07f;
            path.cubicTo(left + s7, top + height - s8, left + s8, top + height - s7, left + s6, top + height - s5);

            path.cubicTo(left + s4, top + height - s3, left, top + height - s2e, left, top + Math.max(heightHalf, height - s1e));
        }
        if (!topLeft) {
            path.lineTo(left, top);
        } else {
            //连接left和top点方式：直线+贝塞尔曲线
            float step = radius / 100f;
            float s1 = step * 128.19f;
            float s1e = s1 * phi1;
            path.lineTo(left, Math.min(heightHalf, s1e) + top);// 1 半径转直线的点

            float s2e = step * 83.62f * phi2;
            float s3 = step * 67.45f;
            float s4 = step * 4.64f;

            float s5 = step * 51.16f;
            float s6 = step * 13.36f;
            path.cubicTo(left, top + s2e, left + s4, top + s3, left + s6, top + s5);

            float s7 = step * 34.86f;
            float s8 = step * 22.07f;
            path.cubicTo(left + s8, top + s7, left + s7, top + s8, left + s5, top + s6);

            path.cubicTo(left + s3, top + s4, left + s2e, top, Math.min(widthHalf, s1e) + left, top);
        }
        // Closing adds the final segment from the top-left curve's end back to the top midpoint
        // where the path began.
        path.close();

        return path;
    }

}
