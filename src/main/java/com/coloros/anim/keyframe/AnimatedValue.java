/*
 * Holds one value of type T and serves it as the result of interpolation: interpolateValue hands
 * its frame and progress arguments to a private Keyframes helper, then passes whatever that
 * returns to getValue, which a subclass can override.
 */
package com.coloros.anim.keyframe;

import com.coloros.anim.animation.evaluator.KeyframeEvaluator;

/**
 * 对动画值操作,包括插值计算和获取
 */
public class AnimatedValue<T> {

    private final Keyframes<T> keyframes = new Keyframes<T>();

    /**
     * 初始动画值
     */
    protected T value = null;

    private KeyframeEvaluator<?, ?> animation;

    public AnimatedValue() {
    }

    public AnimatedValue(T value) {
        this.value = value;
    }

    /**
     * 获取动画值
     *
     * @param keyframes 动画关键帧
     */
    public T getValue(Keyframes<T> keyframes) {
        // The base version ignores its argument and returns the stored value, which is null when
        // the no-argument constructor was used.
        return value;
    }

    /**
     * 插值计算
     *
     * @param startKeyFrame        动画初始关键帧帧
     * @param endKeyFrame          动画结束关键帧帧
     * @param startKeyValue        动画初始关键值
     * @param endKeyValue          动画结束关键值
     */
    public final T interpolateValue(float startKeyFrame, float endKeyFrame, T startKeyValue, T endKeyValue
            , float linearKeyframeProgress, float interpolatedKeyframeProgress, float movePercent) {
        return getValue(keyframes.interpolate(startKeyFrame, endKeyFrame, startKeyValue, endKeyValue
                , linearKeyframeProgress, interpolatedKeyframeProgress, movePercent));
    }

    public final void setAnimation(KeyframeEvaluator<?, ?> animation) {
        this.animation = animation;
    }
}
