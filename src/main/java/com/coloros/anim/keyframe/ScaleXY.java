/*
 * Mutable pair of horizontal and vertical scale factors, defaulting to 1 by 1 and printed as, for
 * example, 2.0x3.0.
 */
package com.coloros.anim.keyframe;

public class ScaleXY {

    private float scaleX;
    private float scaleY;

    public ScaleXY(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
    }

    public ScaleXY() {
        this(1f, 1f);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }


    public void setScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * 判断缩放比例是否相等
     *
     * @param sx 待比较的x轴缩放比例
     * @param sy 待比较的y轴缩放比例
     */
    public boolean isEqualTo(float sx, float sy) {
        // Exact float comparison with no tolerance, so values reached by different arithmetic may
        // compare unequal.
        return scaleX == sx && scaleY == sy;
    }

    @Override
    public String toString() {
        return getScaleX() + "x" + getScaleY();
    }
}
