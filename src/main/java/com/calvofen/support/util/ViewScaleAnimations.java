/*
 * Builds press-feedback animations: a 200 ms shrink to 90% and a 340 ms grow to full size, both
 * pivoting on the view's center and using one shared ease-out curve. The view-based versions hold
 * their end scale after finishing, while scaleDownAnimator gives only a 1.0 to 0.9 value stream
 * for callers to apply.
 */
package com.calvofen.support.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

public class ViewScaleAnimations {
  private static final PathInterpolator DECELERATE_INTERPOLATOR = new PathInterpolator(0.40f, 0f, 0.2f, 1f);

  public static ScaleAnimation scaleDownAnimation(final View animationView) {
    // A null view throws; the pivot is taken from the size now, so a view not yet laid out pivots
    // at its top-left corner.
    if (animationView == null) {
      throw new IllegalArgumentException("The given view is empty. Please provide a valid view.");
    }

    final ScaleAnimation scaleDown = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
        animationView.getWidth() / 2f, animationView.getHeight() / 2f);
    scaleDown.setDuration(200);
    scaleDown.setFillAfter(true);
    scaleDown.setInterpolator(DECELERATE_INTERPOLATOR);

    return scaleDown;
  }

  public static ValueAnimator scaleDownAnimator() {
    final ValueAnimator scaleDown = ValueAnimator.ofFloat(1.0f, 0.9f);
    scaleDown.setDuration(200);
    scaleDown.setInterpolator(DECELERATE_INTERPOLATOR);
    return scaleDown;
  }

  public static ScaleAnimation scaleUpAnimation(final View animationView, float fromDegree) {
    if (animationView == null) {
      throw new IllegalArgumentException("The given view is empty. Please provide a valid view.");
    }

    // fromDegree is the start scale on both axes, e.g. 0.9 to resume where the scale-down ended.
    final ScaleAnimation scaleUp = new ScaleAnimation(fromDegree, 1.0f, fromDegree, 1.0f,
        animationView.getWidth() / 2f, animationView.getHeight() / 2f);
    scaleUp.setDuration(340);
    scaleUp.setFillAfter(true);
    scaleUp.setInterpolator(DECELERATE_INTERPOLATOR);
    return scaleUp;
  }

}
