/*
 * Scales a view on both axes with paired ObjectAnimators, using one AnimatorSet for zoom-in and
 * another for the scale path that zoomOut uses. Update listeners copy the animated values into
 * currentScaleX and currentScaleY, so a new animation can start wherever the last one stopped;
 * zoomOut returns from there to 1.0. Starting either set cancels the other if it is running, so
 * only one drives the view at a time. The optional callback is attached to the X animator only.
 */
package com.coloros.uxdesign.personal.util;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.coloros.commons.log.LogUtils;

public class ZoomAnimator {
    private static final String TAG = "b";
    protected View view;
    /**
     * Cached view size, where 0 means not yet measured; see ensureBaseSize.
     */
    protected int baseHeight;
    protected int baseWidth;
    /**
     * Last scale values, written by the update listeners or set directly by zoomIn. zoomOut and
     * zoomIn's fallback branch start from them. Both start at 0, so a zoomOut before any zoomIn
     * animates from 0 to 1.
     */
    protected float currentScaleX;
    protected float currentScaleY;
    protected AnimatorSet zoomInSet;
    protected AnimatorSet zoomOutSet;

    public interface AnimationCallback {
        void onEnd();

        void onStart();
    }

    public ZoomAnimator(View view) {
        this.view = view;
    }

    public void animateScale(float startScaleX, float startScaleY, float endScaleX, float endScaleY, AnimationCallback animationCallback, long duration) {
        startScaleAnimation(startScaleX, startScaleY, endScaleX, endScaleY, duration, animationCallback);
    }

    private void startScaleAnimation(float startScaleX, float startScaleY, float endScaleX, float endScaleY, long duration, final AnimationCallback animationCallback) {
        this.zoomOutSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.view, "scaleX", new float[]{startScaleX, endScaleX});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.view, "scaleY", new float[]{startScaleY, endScaleY});
        // Any negative duration becomes 200 ms; zero is kept, so the set jumps straight to its end
        // values.
        if (duration < 0) {
            duration = 200;
        }

        this.zoomOutSet.setDuration(duration);
        this.zoomOutSet.setInterpolator(createInterpolator(false));
        this.zoomOutSet.playTogether(animatorX, animatorY);
        animatorX.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ZoomAnimator.this.currentScaleX = ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        animatorY.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ZoomAnimator.this.currentScaleY = ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        // The callback rides on the X animator alone, and both animators share the set's duration,
        // so they finish together. Animator calls onAnimationEnd after a cancel as well, so onEnd
        // also fires when zoomIn interrupts this set.
        if (animationCallback != null) {
            animatorX.addListener(new AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    animationCallback.onStart();
                }

                public void onAnimationEnd(Animator animation) {
                    animationCallback.onEnd();
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Stops a running zoom-in first so the two sets never drive scaleX and scaleY at the same
        // time.
        if (!(this.zoomInSet == null || !this.zoomInSet.isRunning())) {
            this.zoomInSet.cancel();
        }
        this.zoomOutSet.start();
    }

    public void zoomOut(long duration, AnimationCallback animationCallback) {
        LogUtils.debug(TAG, "startZoomOutAnim time:" + duration);
        animateScale(this.currentScaleX, this.currentScaleY, 1.0f, 1.0f, animationCallback, duration);
    }

    public void zoomIn(float startScaleX, float startScaleY, float endScaleX, float endScaleY, final AnimationCallback animationCallback) {
        this.zoomInSet = new AnimatorSet();
        // Resets the tracked scale to 1 whenever the base size had to be read: the first call, and
        // every call while the view still reports a zero width or height.
        if (ensureBaseSize()) {
            this.currentScaleX = 1.0f;
            this.currentScaleY = 1.0f;
        }
        // When all four values are non-negative, they are used exactly as given. If any one is
        // negative, all four are discarded and the animation runs from the tracked scale to
        // sqrt(0.9), about 0.949, on both axes.
        if (startScaleX >= 0.0f && startScaleY >= 0.0f && endScaleX >= 0.0f && endScaleY >= 0.0f) {
            this.currentScaleX = startScaleX;
            this.currentScaleY = startScaleY;
        } else {
            startScaleX = this.currentScaleX;
            startScaleY = this.currentScaleY;
            endScaleX = (float) Math.sqrt(0.8999999761581421d);
            endScaleY = (float) Math.sqrt(0.8999999761581421d);
        }
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.view, "scaleX", new float[]{startScaleX, endScaleX});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.view, "scaleY", new float[]{startScaleY, endScaleY});
        // Zoom-in duration is fixed at 200 ms, unlike the caller-set duration of the other path.
        this.zoomInSet.setDuration(200);
        this.zoomInSet.setInterpolator(createInterpolator(true));
        this.zoomInSet.playTogether(animatorX, animatorY);
        animatorX.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ZoomAnimator.this.currentScaleX = ((Float) animation.getAnimatedValue()).floatValue();
                LogUtils.debug(ZoomAnimator.TAG, "onAnimationUpdate mCurrentScaleX:" + ZoomAnimator.this.currentScaleX);
            }
        });
        animatorY.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ZoomAnimator.this.currentScaleY = ((Float) animation.getAnimatedValue()).floatValue();
                LogUtils.debug(ZoomAnimator.TAG, "onAnimationUpdate mCurrentScaleY:" + ZoomAnimator.this.currentScaleY);
            }
        });
        if (animationCallback != null) {
            animatorX.addListener(new AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    if (animationCallback != null) {
                        animationCallback.onStart();
                    }
                }

                public void onAnimationEnd(Animator animation) {
                    if (animationCallback != null) {
                        animationCallback.onEnd();
                    }
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        if (!(this.zoomOutSet == null || !this.zoomOutSet.isRunning())) {
            this.zoomOutSet.cancel();
        }
        this.zoomInSet.start();
    }

    /**
     * Passes -1 for all four values, so zoomIn takes its fallback branch: from the tracked scale
     * to about 0.949, with no callback.
     */
    public void resetScale() {
        zoomIn(-1.0f, -1.0f, -1.0f, -1.0f, null);
    }

    public void stopZoomIn() {
        if (this.zoomInSet != null && this.zoomInSet.isRunning()) {
            LogUtils.debug(TAG, "stopZoomInAnim cancel");
            this.zoomInSet.cancel();
        }
    }

    /**
     * Returns true when it had to read the size and false once both sides are non-zero. A view not
     * yet laid out reports 0, so the read repeats on later calls.
     */
    protected boolean ensureBaseSize() {
        if (this.baseWidth != 0 && this.baseHeight != 0) {
            return false;
        }
        this.baseHeight = this.view.getHeight();
        this.baseWidth = this.view.getWidth();
        return true;
    }

    protected PathInterpolator createInterpolator(boolean zoomOut) {
        return new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
    }
}
