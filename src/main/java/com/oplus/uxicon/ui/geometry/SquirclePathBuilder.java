/*
 * Builds a Path outlining a rectangle whose chosen corners are smooth squircle-style curves, each
 * made of three cubic Bézier segments, and whose other corners are sharp. One lazily created
 * instance owns one Path that every build call resets and refills, so each call returns the same
 * object and overwrites its previous outline. The outline starts at the middle of the top edge and
 * runs clockwise, corner by corner, before closing.
 */
package com.oplus.uxicon.ui.geometry;

import android.graphics.Path;

public class SquirclePathBuilder {
    private static SquirclePathBuilder instance = null;
    /**
     * Shared by all calls; copy a result before building another shape.
     */
    private Path path = new Path();

    private SquirclePathBuilder() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SquirclePathBuilder getInstance() {
        if (instance == null) {
            instance = new SquirclePathBuilder();
        }
        return instance;
    }

    public Path createPath(float left, float top, float right, float bottom, float radius) {
        return buildSquirclePath(left, top, right, bottom, radius, true, true, true, true);
    }

    public Path buildSquirclePath(float left, float top, float right, float bottom,
                                  float radius, boolean hasTopLeft, boolean hasTopRight,
                                  boolean hasBottomLeft, boolean hasBottomRight) {
        // Clears the previous outline, including one a caller may still hold.
        path.reset();
        // A negative radius becomes zero, which collapses every offset so enabled corners come out
        // as sharp points.
        if (radius < 0) {
            radius = 0;
        }
        float width = right - left;
        float height = bottom - top;
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        float squircleX = 1.0f;
        float squircleY = 1.0f;
        float scaleK = 0.13877845f;
        float scaleK1 = 0.042454004f;
        // The larger the radius relative to the half side, the shorter the corner run and the longer the handles
        double radiusRatio = radius / Math.min(halfWidth, halfHeight);
        // Example: radius 40 on a 100x100 box gives a ratio of 0.8, so squircleX = 1 - min(1, 0.3
        // / 0.4) * scaleK ≈ 0.896; ratios up to 0.5 leave it at 1.
        if (radiusRatio > 0.5) {
            squircleX = 1.0f - Math.min(1.0f, (radius / Math.min(halfWidth, halfHeight) - 0.5f) / 0.4f) * scaleK;
        }
        // The same ratio 0.8 gives squircleY = 1 + min(1, 0.2 / 0.3) * scaleK1 ≈ 1.028; the factor
        // stops growing at a ratio of 0.9.
        if (radius / Math.min(halfWidth, halfHeight) > 0.6f) {
            squircleY = 1.0f + Math.min(1.0f, (radius / Math.min(halfWidth, halfHeight) - 0.6f) / 0.3f) * scaleK1;
        }
        // Control point offsets of each corner, in units of radius / 100
        float inflectionDistance = radius / 100;
        float cornerLength = inflectionDistance * 128.19f * squircleX;
        float handleLength = inflectionDistance * 83.62f * squircleY;
        float controlAlong = inflectionDistance * 67.45f;
        float controlAcross = inflectionDistance * 4.64f;
        float arcAlong = inflectionDistance * 51.16f;
        float arcAcross = inflectionDistance * 13.36f;
        float arcControlAlong = inflectionDistance * 34.86f;
        float arcControlAcross = inflectionDistance * 22.07f;
        float rightEdge = left + width;
        float bottomEdge = top + height;

        path.moveTo(left + halfWidth, top);
        if (!hasTopRight) {
            path.lineTo(rightEdge, top);
        } else {
            // Clamped so the curve never starts before the edge midpoint: width 100 and
            // cornerLength 60 give max(50, 40) = 50.
            path.lineTo(Math.max(halfWidth, width - cornerLength) + left, top);
            // The three cubics mirror each other across the corner's diagonal, with the middle one
            // swapping the along and across offsets, so the curve leaves tangent to the top edge
            // and arrives tangent to the right edge.
            path.cubicTo(rightEdge - handleLength, top,
                    rightEdge - controlAlong, top + controlAcross,
                    rightEdge - arcAlong, top + arcAcross);
            path.cubicTo(rightEdge - arcControlAlong, top + arcControlAcross,
                    rightEdge - arcControlAcross, top + arcControlAlong,
                    rightEdge - arcAcross, top + arcAlong);
            path.cubicTo(rightEdge - controlAcross, top + controlAlong,
                    rightEdge, top + handleLength,
                    rightEdge, top + Math.min(halfHeight, cornerLength));
        }

        // Each later corner repeats these three segments with the offsets reflected toward its own
        // two edges.
        if (!hasBottomRight) {
            path.lineTo(rightEdge, bottomEdge);
        } else {
            path.lineTo(rightEdge, Math.max(halfHeight, height - cornerLength) + top);
            path.cubicTo(rightEdge, bottomEdge - handleLength,
                    rightEdge - controlAcross, bottomEdge - controlAlong,
                    rightEdge - arcAcross, bottomEdge - arcAlong);
            path.cubicTo(rightEdge - arcControlAcross, bottomEdge - arcControlAlong,
                    rightEdge - arcControlAlong, bottomEdge - arcControlAcross,
                    rightEdge - arcAlong, bottomEdge - arcAcross);
            path.cubicTo(rightEdge - controlAlong, bottomEdge - controlAcross,
                    rightEdge - handleLength, bottomEdge,
                    left + Math.max(halfWidth, width - cornerLength), bottomEdge);
        }
        if (!hasBottomLeft) {
            path.lineTo(left, bottomEdge);
        } else {
            path.lineTo(Math.min(halfWidth, cornerLength) + left, bottomEdge);
            path.cubicTo(left + handleLength, bottomEdge,
                    left + controlAlong, bottomEdge - controlAcross,
                    left + arcAlong, bottomEdge - arcAcross);
            path.cubicTo(left + arcControlAlong, bottomEdge - arcControlAcross,
                    left + arcControlAcross, bottomEdge - arcControlAlong,
                    left + arcAcross, bottomEdge - arcAlong);
            path.cubicTo(left + controlAcross, bottomEdge - controlAlong,
                    left, bottomEdge - handleLength,
                    left, top + Math.max(halfHeight, height - cornerLength));
        }
        // A disabled corner is one straight line to the exact rectangle corner; close() then joins
        // back to the start point.
        if (!hasTopLeft) {
            path.lineTo(left, top);
        } else {
            path.lineTo(left, Math.min(halfHeight, cornerLength) + top);
            path.cubicTo(left, top + handleLength,
                    left + controlAcross, top + controlAlong,
                    left + arcAcross, top + arcAlong);
            path.cubicTo(left + arcControlAcross, top + arcControlAlong,
                    left + arcControlAlong, top + arcControlAcross,
                    left + arcAlong, top + arcAcross);
            path.cubicTo(left + controlAlong, top + controlAcross,
                    left + handleLength, top,
                    Math.min(halfWidth, cornerLength) + left, top);
        }
        path.close();
        return path;
    }
}
