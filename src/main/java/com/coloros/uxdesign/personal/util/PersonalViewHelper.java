/*
 * Shared UI helpers for the personalization screens: a touch listener that scales a view while
 * pressed and fires the click only after its release animation, one-pixel rounded image borders,
 * night-mode and status-bar-height queries, and a dialog offering to open a store listing. Press
 * feedback links ClickFeedbackListener, ZoomAnimator and the static touchedView, which every
 * listener writes on ACTION_DOWN and reads when its release animation ends. Helpers without a
 * Context argument read resources from the MyApplication instance.
 */
package com.coloros.uxdesign.personal.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import color.support.v7.app.ColorAlertDialog;

import com.coloros.uxdesign.MyApplication;
import com.coloros.uxdesign.R;
import com.coloros.commons.log.LogUtils;

import java.lang.ref.WeakReference;

public final class PersonalViewHelper {

    /**
     * Last view that received ACTION_DOWN in any ClickFeedbackListener; held weakly so the
     * listener does not keep a discarded view alive.
     */
    private static WeakReference<View> touchedView;
    public static final PersonalViewHelper INSTANCE = new PersonalViewHelper();
    private static final String TAG = PersonalViewHelper.class.getSimpleName();

    private PersonalViewHelper() {
    }

    /**
     * Replaces the view's normal click: clickTarget is clicked only when the release animation
     * ends, the gesture was neither cancelled nor moved too far, and no other view was pressed
     * meanwhile.
     */
    static final class ClickFeedbackListener implements View.OnTouchListener {
        final View animTarget;
        final View clickTarget;

        ClickFeedbackListener(View animtarget, View clicktarget) {
            super();
            this.animTarget = animtarget;
            this.clickTarget = clicktarget;
        }

        private long downTime;
        private float downX;
        private float downY;
        /**
         * Set when a release animation ends; it makes finishPress ignore further UP, CANCEL or
         * MOVE events until the next ACTION_DOWN clears it.
         */
        private boolean finalClickCancel;
        private ZoomAnimator pressAnimator;
        private boolean clickPossible;

        static final long ANIM_DURATION = 200;

        /**
         * Raw screen distance in pixels, on either axis, beyond which a MOVE cancels the click.
         */
        static final int RAW_OFFSET = 100;

        public final boolean onTouch(View v, MotionEvent event) {
            if (pressAnimator == null) {
                pressAnimator = new ZoomAnimator(animTarget);
            }
            float curX = event.getRawX();
            float curY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    pressAnimator.resetScale();
                    touchedView = new WeakReference<View>(v);
                    downX = event.getRawX();
                    downY = curY;
                    clickPossible = true;
                    finalClickCancel = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clickPossible = false;
                    finishPress(v);
                    break;
                case MotionEvent.ACTION_UP:
                    finishPress(v);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving too far from the down point cancels the click
                    if (Math.abs(downX - curX) > RAW_OFFSET ||
                            Math.abs(downY - curY) > RAW_OFFSET) {
                        clickPossible = false;
                        finishPress(v);
                    }
                    break;
            }
            // Returning true keeps the rest of the gesture coming here and stops the view's own
            // touch and click handling.
            return true;
        }

        private void finishPress(View touched) {
            if (finalClickCancel) {
                return;
            }
            pressAnimator.stopZoomIn();
            // Delay the release animation so the press animation lasts at least ANIM_DURATION
            long remaining = System.currentTimeMillis() - downTime;
            if (remaining < 0) {
                remaining = 0;
            } else if (remaining < ANIM_DURATION) {
                remaining = ANIM_DURATION - remaining;
            } else {
                remaining = ANIM_DURATION;
            }
            pressAnimator.zoomOut(remaining, new ZoomAnimator.AnimationCallback() {
                @Override
                public void onEnd() {
                    finalClickCancel = true;
                    LogUtils.debug(TAG, "onAnimEnd finalClickCancel:" + clickPossible);
                    // The release must come from the view that last saw ACTION_DOWN across all
                    // listeners, so pressing another view before this animation ends drops this
                    // click.
                    if (clickPossible && touchedView != null && touchedView.get() != null &&
                            touched.equals(touchedView.get())) {
                        clickTarget.performClick();
                    }
                }

                @Override
                public void onStart() {}
            });
        }
    }

    /**
     * The listener constructor takes animTarget first, the reverse of this method; a null
     * clickTarget is ignored.
     */
    public final void bindPressFeedback(View clickTarget, View animTarget) {
        if (clickTarget != null)
            clickTarget.setOnTouchListener(new ClickFeedbackListener(animTarget, clickTarget));
    }

    /**
     * cornerRadius needs at least four entries, read as top-left, top-right, bottom-left,
     * bottom-right; each is doubled into the x and y pair GradientDrawable expects in top-left,
     * top-right, bottom-right, bottom-left order. Example: {4, 8, 12, 16} gives
     * 4,4,8,8,16,16,12,12.
     */
    public final void setRoundedBorder(ImageView imageView, float[] cornerRadius) {
        if (cornerRadius != null && imageView != null) {
            final GradientDrawable imageViewBg = new GradientDrawable();
            imageViewBg.setCornerRadii(new float[]{
                    cornerRadius[0], cornerRadius[0], cornerRadius[1], cornerRadius[1],
                    cornerRadius[3], cornerRadius[3], cornerRadius[2], cornerRadius[2]});
            imageViewBg.setStroke(1, MyApplication.Companion.getInstance().getResources().getColor(R.color.image_bg_line));
            // From API 23 the border is a foreground over the image; before that it becomes the
            // background, with 1 px padding so the 1 px stroke stays visible around the image.
            if (Build.VERSION.SDK_INT >= 23) {
                imageView.setForeground(imageViewBg);
            } else {
                imageView.setPadding(1, 1, 1, 1);
                imageView.setBackground(imageViewBg);
            }
            if (Build.VERSION.SDK_INT >= 29) {
                imageView.setForceDarkAllowed(false);
            }
        }
    }

    /**
     * Undoes setRoundedBorder with the same API split, also resetting the padding added before API
     * 23.
     */
    public final void clearRoundedBorder(ImageView imageView) {
        if (imageView != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                imageView.setForeground(null);
            } else {
                imageView.setPadding(0, 0, 0, 0);
                imageView.setBackground(null);
            }
        }
    }

    /**
     * Reads the application's configuration, not an activity's.
     */
    public final boolean isNightMode() {
        Resources resources = MyApplication.Companion.getInstance().getResources();
        return Configuration.UI_MODE_NIGHT_YES == (resources.getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK);
    }

    public final int getStatusBarHeight(Context context) {
        int result = 0;
        // The system dimension is found by name; if it is absent the identifier is 0 and the
        // height reported is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public final void showDownloadDialog(Context context) {
        ColorAlertDialog.Builder builder = new ColorAlertDialog.Builder(context,
                R.style.DialogTheme);
        final Context context1 = context;
        builder.setTitleRes(R.string.download_oplus_lab)
                .setNegativeButtonRes(R.string.think_again, DismissClickListener.INSTANCE)
                .setPositiveButtonRes(R.string.goto_download, new DownloadClickListener(context1));
        builder.createAndShow();
    }

    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    static final class DismissClickListener implements DialogInterface.OnClickListener {

        public static final DismissClickListener INSTANCE = new DismissClickListener();

        private DismissClickListener() {
        }

        public final void onClick(DialogInterface dialog, int i) {
            dialog.dismiss();
        }
    }

    static final class DownloadClickListener implements DialogInterface.OnClickListener {

        final Context context;

        DownloadClickListener(Context c) {
            super();
            this.context = c;
        }

        /**
         * The early return skips dismiss, so the dialog stays open when no activity can handle the
         * market link.
         */
        public final void onClick(DialogInterface dialog, int i) {
            Intent intent = new Intent();
            final Uri uri = Uri.parse("market://details?id=com.heytap.lab");
            intent.setData(uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.debug(TAG, "no activity for market link: " + e);
                return;
            }
            dialog.dismiss();
        }
    }
}
