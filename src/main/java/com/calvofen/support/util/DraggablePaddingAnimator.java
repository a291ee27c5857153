/*
 * Animates the bottom padding of a draggable max-height layout, or of the container around a
 * scrollable that holds focus, so content moves when the panel expands or collapses by an offset.
 * updateState is the entry point: it cancels any running animation, measures the layout again if
 * one was interrupted, and records where the focused view ends via computeFocusOffset. It then
 * sets baseHeight, dragDistance and currentOffset and calls startAnimation, which picks the view
 * and duration and hands off to animatePadding. The fields carry over between calls, so one update
 * shapes the next; setIgnoreChange suppresses the collapse animation for a single update.
 */
package com.calvofen.support.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.calvofen.support.widget.ColorMaxHeightDraggableVerticalLinearLayout;

public class DraggablePaddingAnimator {
  private ValueAnimator animator;
  private static final Interpolator DECELERATE_INTERPOLATOR = new PathInterpolator(0f, 0f, 0.15f, 1f);
  private static final Interpolator LINEAR_INTERPOLATOR = new PathInterpolator(0f, 0f, 1f, 1f);
  private boolean ignoreChange = false;
  private boolean expanded = false;
  private int baseHeight = 0;
  private int currentOffset = 0;
  private int dragDistance = 0;
  private int targetHeight = 0;
  private boolean moving = false;
  private View focusedView = null;
  private int focusTop = 0;
  private boolean hasScrollParent = false;
  private View scrollParentChild = null;
  /**
   * -1 means no padding was saved; resetPadding touches the scrollable's parent only when this is
   * 0 or more.
   */
  private int savedPaddingBottom = -1;

  public void updateState(ColorMaxHeightDraggableVerticalLinearLayout layout, boolean expanded, int offset) {
    // Nothing happens unless the expanded flag or the offset actually changed, so repeated calls
    // with the same values do nothing.
    if (layout != null && (this.expanded != expanded || currentOffset != offset)) {
      boolean isRunning = cancelAnimation();
      // When an animation was cut short, the layout is measured again (exact width, height capped
      // at the max) so the measured heights read below are current.
      if (isRunning) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(layout.getMaxHeight(), View.MeasureSpec.AT_MOST));
      }
      computeFocusOffset(layout);
      if (expanded) {
        // Moving from one nonzero offset to another: if already expanded, the base excludes the
        // new offset and only the difference is animated, e.g. 100 to 160 gives dragDistance 60;
        // otherwise the whole new offset is animated.
        if (currentOffset != 0 && currentOffset != offset) {
          moving = true;
          if (this.expanded) {
            baseHeight = layout.getMeasuredHeight() - offset;
            dragDistance = offset - currentOffset;
          } else {
            baseHeight = layout.getMeasuredHeight();
            dragDistance = offset;
          }
          currentOffset = offset;
          startAnimation(layout,true);
        } else {
          // Expanding from offset 0, or to the same offset: the target is the measured height plus
          // the offset, and the full offset is animated.
          moving = false;
          baseHeight = layout.getMeasuredHeight();
          currentOffset = offset;
          targetHeight = baseHeight + currentOffset;
          dragDistance = currentOffset;
          startAnimation(layout, true);
        }
      } else {
        // Collapsing animates the full new offset unless setIgnoreChange(true) was called
        // beforehand; an offset of 0 makes startAnimation return at once.
        if (!ignoreChange) {
          moving = false;
          currentOffset = offset;
          dragDistance = currentOffset;
          startAnimation(layout,false);
        }
      }
      // The ignore flag lasts for this one update only.
      ignoreChange = false;
      this.expanded = expanded;
    }
  }

  /**
   * Finds the focused descendant and adds its measured height to its top and to the top of every
   * ancestor up to and including the layout, which gives the bottom of the focused view; the
   * outermost scrollable on the way becomes scrollParentChild. With no focus, the previous focus
   * values are kept.
   */
  private void computeFocusOffset(ViewGroup layout) {
    if(layout == null) {
      return;
    }
    View focused = layout.findFocus();
    focusedView = focused;
    if (focused != null) {
      focusTop = 0;
      hasScrollParent = false;
      scrollParentChild = null;
      if (isScrollable(focused)) {
        hasScrollParent = true;
        scrollParentChild = focused;
      }
      // includes height of focused view
      int childTop = focused.getTop();
      focusTop = measureViewHeight(focused) + childTop;
      View parent = (View) focused.getParent();

      // The walk ends at the layout's parent, so the layout's own top is included: a focused view
      // of height 40 at top 10, inside a child at 100, in a layout at 0 gives focusTop 150.
      while (parent != null && parent != layout.getParent()) {
        if (isScrollable(parent)) {
          hasScrollParent = true;
          scrollParentChild = parent;
        }
        childTop = parent.getTop();
        focusTop += childTop;
        parent = (View) parent.getParent();
      }
    }
  }

  private void startAnimation(ColorMaxHeightDraggableVerticalLinearLayout layout, Boolean expand) {
    if(layout == null || dragDistance == 0) {
      return;
    }
    // The sign is negative only when collapsing by the full offset (currentOffset equals
    // dragDistance), so padding shrinks back; in every other case it grows.
    int top = currentOffset == dragDistance && !expand ? -1 : 1;
    int maxHeight = layout.getMaxHeight();
    // expanded still holds the previous state here, because updateState changes it only after this
    // call; the result is the space below the focused view.
    int availableHeight = baseHeight - focusTop - (expanded ? currentOffset : 0);
    // should adjust child scroll if exists
    if (hasScrollParent && maxHeight != 0) {
      // duration grows with the distance relative to the max height
      float duration = expand
          ? Math.abs(top * dragDistance * (300 - 180f) / maxHeight) + 300
          : Math.abs(top * dragDistance * (250 - 200f) / maxHeight) + 200;

      // With a scrollable ancestor, the padding is applied to that scrollable's parent and its
      // bottom padding is saved first for resetPadding; otherwise it is applied to the layout.
      View target = layout;
      if (scrollParentChild != null) {
        target = (View) scrollParentChild.getParent();
        savedPaddingBottom = target.getPaddingBottom();
      } else {
        savedPaddingBottom = -1;
      }
      animatePadding(target, top * dragDistance, (long) duration);
    } else if (expanded == expand || availableHeight < currentOffset) {
      // Without a scrollable, the layout is padded only when the expanded state is unchanged or
      // the offset exceeds the space below focus; expanding by 600 with max height 1200 takes
      // 600*120/1200+300 = 360 ms, and a zero max height falls back to 300 or 200 ms.
      float duration = expand
          ? (maxHeight == 0 ? 300 : Math.abs(top * dragDistance * (300 - 180f) / maxHeight) + 300)
          : (maxHeight == 0 ? 200 : Math.abs(top * dragDistance * (250 - 200f) / maxHeight) + 200);
      animatePadding(layout, top * dragDistance, (long) duration);
    }
  }

  /**
   * Animates only the bottom padding, from its current value (clamped to 0) by distance, and never
   * goes below 0; the other sides stay fixed, growth decelerates and shrinking is linear.
   */
  private void animatePadding(View v, int distance, long duration) {
    if (distance == 0 || v == null) {
      return;
    }
    int start = v.getPaddingLeft();
    int end = v.getPaddingRight();
    int top = v.getPaddingTop();
    int from = Math.max(0, v.getPaddingBottom());
    int to = Math.max(0, from + distance);

    animator = ValueAnimator.ofInt(from, to);
    animator.setDuration(duration);
    if (from < to) {
      animator.setInterpolator(DECELERATE_INTERPOLATOR);
    } else {
      animator.setInterpolator(LINEAR_INTERPOLATOR);
    }
    // ValueAnimator also calls onAnimationEnd on cancel, so cancelAnimation leaves the final
    // padding in place, even if updates were skipped while the view was detached.
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        v.setPadding(start, top, end, to);
      }
    });
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (v != null && v.isAttachedToWindow()) {
          int value = (Integer) animation.getAnimatedValue();
          v.setPadding(start, top, end, value);
        }
      }
    });
    animator.start();
  }

  /**
   * GONE views count as 0; an unmeasured view is measured at its current width with unbounded
   * height.
   */
  private int measureViewHeight(View view) {
    if (view == null || view.getVisibility() == View.GONE) {
      return 0;
    }
    int height = view.getMeasuredHeight();
    if (height == 0) {
      view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      height = view.getMeasuredHeight();
    }

    return height;
  }

  /**
   * Counts framework scroll and list views and any androidx ScrollingView implementation.
   */
  private boolean isScrollable(View v) {
    return v instanceof ScrollView || v instanceof AbsListView || v instanceof ScrollingView;
  }

  public void setIgnoreChange(boolean value) {
    ignoreChange = value;
  }

  private View getScrollParentView() {
    if (scrollParentChild != null) {
      return (View) scrollParentChild.getParent();
    }
    return null;
  }

  /**
   * Zeroes all four paddings: on the scrollable's parent when a scrollable was found and its
   * padding saved, otherwise on the layout.
   */
  public void resetPadding(ColorMaxHeightDraggableVerticalLinearLayout layout) {
    if (hasScrollParent) {
      View parent = getScrollParentView();
      // only when a bottom padding was saved before animating
      if (parent != null && savedPaddingBottom >= 0) {
        parent.setPadding(0, 0, 0, 0);
      }
    } else {
      if (layout != null) {
        layout.setPadding(0, 0, 0, 0);
      }
    }
  }

  /**
   * Returns whether an animation was really running; the animator is dropped either way, so later
   * calls return false until a new one starts.
   */
  public boolean cancelAnimation() {
    if (animator != null) {
      boolean isRunning = animator.isRunning();
      if (isRunning) {
        animator.cancel();
      }
      animator = null;
      return isRunning;
    }
    return false;
  }
}
