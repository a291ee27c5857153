/*
 * Describes one animation segment from startFrame to endFrame, with its start and end values and
 * an optional interpolator. Frame positions are turned into fractions of the composition's total
 * frames, computed on first use and then cached. containsProgress tests a progress value against
 * that half-open range. The typed getters cast and cache the values for keyframes that hold Float
 * or Integer.
 */
package com.coloros.anim.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.coloros.anim.LottieAnimationController;

public class Keyframe<T> {

    private final LottieAnimationController composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final float startFrame;

    public Float endFrame;

    /**
     * Float.MIN_VALUE marks a progress that has not been computed yet.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public PointF startControlPoint = null;
    public PointF endControlPoint = null;

    // This is set if there is only one value in the keyframe
    public Keyframe(T value) {
        // There is no composition, so progress always spans 0 to 1, and the null interpolator
        // makes isHold return true.
        composition = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }


    public Keyframe(LottieAnimationController composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;

    }

    /**
     * 获取动画开始关键帧所在帧位置的进度,
     * 取值为(0~1.0)
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // With a composition starting at frame 10 and lasting 100 frames, startFrame 35 gives
            // (35 - 10) / 100 = 0.25.
            startProgress = (startFrame - composition.getStartFrame())
                    / composition.getDurationFrames();
        }
        return startProgress;
    }

    /**
     * 获取动画结束关键帧所在帧位置的进度
     * 取值为(0~1.0)
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // A null endFrame means the segment runs to the end, so the progress is 1.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Continuing the example, endFrame 60 adds (60 - 35) / 100 = 0.25 to the start
                // progress, giving 0.5.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    public boolean isHold() {
        return interpolator == null;
    }


    /**
     * 检查当前进度对应的帧是否在动画开始和结束之间
     *
     * @param movePercent
     * @return true: movePercent在动画开始关键帧帧和结束关键帧之间
     * false:movePercent不在动画开始关键帧帧和结束关键帧之间
     */
    public boolean containsProgress(float movePercent) {
        // The end is excluded, so with the range 0.25 to 0.5 a progress of exactly 0.5 is not
        // contained.
        return movePercent >= getStartProgress() && movePercent < getEndProgress();
    }


    /**
     * The sentinel means not yet cached; the cast needs a non-null Float startValue and throws
     * otherwise.
     */
    private float cachedStartFloat = -3987645.8f;
    private float cachedEndFloat = -3987645.8f;

    public float getStartFloat() {
        if (cachedStartFloat == -3987645.8f) {
            cachedStartFloat = (Float) startValue;
        }
        return cachedStartFloat;
    }

    public float getEndFloat() {
        if (cachedEndFloat == -3987645.8f) {
            cachedEndFloat = (Float) endValue;
        }
        return cachedEndFloat;
    }

    private int cachedStartInt = 784923401;
    private int cachedEndInt = 784923401;

    public int getStartInt() {
        if (cachedStartInt == 784923401) {
            cachedStartInt = (Integer) startValue;
        }
        return cachedStartInt;
    }

    public int getEndInt() {
        if (cachedEndInt == 784923401) {
            cachedEndInt = (Integer) endValue;
        }
        return cachedEndInt;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }

}
