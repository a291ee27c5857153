/*
 * Shows a bottom-sheet panel that slides up from below while a dark scrim fades in behind it, and
 * slides or fades both out before really dismissing. onCreate sets up the behavior, window and
 * sheet background. onAttachedToWindow installs the insets handling, window flags, a one-shot
 * pre-draw listener that starts the show animation, orientation callbacks and the pull-up
 * callback; onDetachedFromWindow removes them again. setContentView records the sheet container
 * that every animation translates, and the fields sheetTranslation and touchOutsideAlpha keep the
 * last animated values so the next animation starts where the previous one stopped. Pulling the
 * sheet upward grows its bottom padding, and a spring pulls it back on release.
 */
package com.calvofen.support.dialog.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import color.support.v7.resources.R;
import com.calvofen.support.util.DisplayUtils;
import com.calvofen.support.util.DraggablePaddingAnimator;
import com.calvofen.support.util.NavigationBarUtils;
import com.calvofen.support.util.PanelUtils;
import com.calvofen.support.util.ColorDarkModeUtil;
import com.calvofen.support.widget.ColorMaxHeightDraggableVerticalLinearLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

public class ColorPanelDialog extends BottomSheetDialog {
    /**
     * Path control points (0,0) and (0.15,1) give a fast start that eases into the end; the
     * dismiss curve's (0,0) and (1,1) give a straight, linear progression.
     */
    private static final Interpolator showInterpolator = new PathInterpolator(0.0f, 0.0f, 0.15f, 1.0f);
    private static final Interpolator dismissInterpolator = new PathInterpolator(0.0f, 0.0f, 1.0f, 1.0f);
    /**
     * Created on first use in animateHideSheetFast, with the same curve as showInterpolator.
     */
    private Interpolator fastHideInterpolator;
    /**
     * True while a hide animation runs; dismissWithAnimation then skips animating and dismisses at
     * once.
     */
    private boolean hiding;
    private int screenHeight = 0;
    /**
     * Maximum panel height, refreshed before each animation and on orientation change; it is also
     * the divisor in the duration formulas of animateSheet.
     */
    private int sheetHeight = 0;
    private DraggablePaddingAnimator insetHelper;
    private boolean animateNavBarColor;
    private int navBarColor;
    /**
     * When true, setContentView uses the given view without the draggable wrapper, and onCreate
     * removes the sheet background.
     */
    private boolean hasCustomContainer = false;
    private View contentView;
    private ColorMaxHeightDraggableVerticalLinearLayout draggableLayout;
    private View touchOutsideView;
    private View.OnTouchListener touchOutsideListener;
    private boolean isPortrait;
    private boolean enablePullUp = true;
    /**
     * Last integer spring value already applied, so each spring update moves the container only by
     * the difference.
     */
    private int pullOffset = 0;
    private Spring dismissSpring;
    private Spring pullSpring;
    private BottomSheetBehavior behavior;
    private int peekHeight = 0;
    private boolean skipCollapsed = true;
    private boolean startCollapsed = false;
    private ViewGroup sheetContainer;
    private AnimatorSet sheetAnimator;
    /**
     * Last translationY written by the sheet animator; a hide animation starts from here.
     */
    private float sheetTranslation = 0.0f;
    /**
     * Current scrim alpha; each scrim animator starts from it, so reversing a fade midway does not
     * jump.
     */
    private float touchOutsideAlpha = 0.0f;
    /**
     * Set when a running sheet animation is ended early, so the jump-to-end update leaves
     * sheetTranslation unchanged.
     */
    private boolean skipTranslationUpdate = false;
    private boolean configChanged = false;
    private boolean sheetCallbackAdded = false;
    /**
     * Keyboard height above the navigation bar, taken from window insets; subtracted from the hide
     * target in animateSheet.
     */
    private int bottomInset = 0;
    private WeakReference<Activity> activityRef;
    private View.OnApplyWindowInsetsListener insetsListener = null;
    /**
     * Runs on the first draw after attach. It removes itself first so it fires only once, and
     * returns false to cancel that draw pass, so the sheet is not drawn at its final spot for a
     * frame before the animation moves it.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            removePreDrawListener();

            // From API R on, the insets listener is installed here, at first draw; on older
            // versions onAttachedToWindow installs it.
            if (!isFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installInsetsListener(getWindow());
            }

            ColorPanelDialog.this.animateSheet(true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // A behavior left hidden is moved to expanded so it matches the sheet the
                    // animation brings in.
                    if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                        ((ColorBottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Pins the container at the recorded translation, which is 0 after a show that
                    // ran to its end.
                    if (sheetContainer != null) {
                        sheetContainer.setTranslationY(sheetTranslation);
                    }
                }
            });
            return false;
        }
    };
    private View sheetView;
    /**
     * Reacts only to a portrait/landscape flip; any other configuration change returns at the
     * first check.
     */
    private ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            boolean isPort = PanelUtils.isPortrait(newConfig);
            if (isPortrait == isPort) {
                return;
            }
            isPortrait = isPort;
            configChanged = true;

            // The keyboard and its padding are cleared before the width and height change, so an
            // inset measured in the old orientation is not kept.
            hideKeyboard();

            if (insetHelper != null) {
                insetHelper.resetPadding(draggableLayout);
            }

            updateSheetWidth(isPortrait);

            sheetHeight = PanelUtils.getPanelMaxHeight(ColorPanelDialog.this.getContext(), newConfig);
            // Only a full-height sheet gets an explicit height; other sheets keep their measured
            // height.
            if (fullHeight && sheetView != null) {
                ViewGroup.LayoutParams params = sheetView.getLayoutParams();
                params.height = sheetHeight;
                sheetView.setLayoutParams(params);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };
    /**
     * Upper cap on pull-up padding, read from a dimension in onAttachedToWindow.
     */
    private int maxPullUpOffset;
    private boolean fullHeight;
    /**
     * Current extra bottom padding from pulling up; computeHeight returns it to the behavior.
     */
    private int bottomPadding;
    /**
     * Same view as sheetContainer, assigned in setContentView.
     */
    private View paddedView;
    private InputMethodManager inputMethodManager;
    // Stretches the sheet's bottom padding while it is pulled up and springs it back on release.
    private PanelCallback pullListener = new PanelCallback() {
        @Override
        public int computeHeight(int dy, int currentHeight) {
            // A new drag while the pull-back spring still moves stops the spring and keeps the
            // current padding for this step.
            if (pullSpring != null && pullSpring.getVelocity() != 0) {
                pullSpring.destroy();
                pullSpring = null;
                return bottomPadding;
            }

            // Room between the sheet and the screen height; a sheet already as tall as the screen
            // gets no pull-up.
            int maxOffset = screenHeight - paddedView.getHeight();
            if (maxOffset <= 0) {
                return bottomPadding;
            }

            // Upward drags (negative dy) add a fifth of their distance to the padding. With
            // padding 0 and dy -100, this gives 19 (19.99 cut to int). The result is then clamped to
            // 0..min(maxPullUpOffset, maxOffset).
            int delta = (int) (paddedView.getPaddingBottom() - dy * 0.19999999f);
            delta = MathUtils.clamp(delta, 0, Math.min(maxPullUpOffset, maxOffset));
            if (bottomPadding != delta) {
                bottomPadding = delta;
                paddedView.setPadding(0, 0, 0, bottomPadding);
            }
            return bottomPadding;
        }

        // The two bottomPadding terms cancel, so the spring target is bottom minus the container's
        // top: with bottom 1200 and top 400 the container travels 800.
        @Override
        public void onPanelHide(int bottom) {
            int offset = bottom - bottomPadding;
            int top = sheetContainer.getTop() - offset;

            startPullBack(bottomPadding - top);
        }

        @Override
        public void onPanelShow() {
            // Clears any pull-up padding once the panel shows again.
            if (paddedView != null) {
                paddedView.setPadding(0, 0, 0, 0);
            }
        }
    };

    /**
     * The Activity is held only weakly, so the dialog does not keep it alive; it is read for the
     * full-screen, light-status-bar and screen-height checks.
     */
    public ColorPanelDialog(Context context, int theme) {
        super(context, theme);

        if (context instanceof Activity) {
            activityRef = new WeakReference<>(((Activity) context));
        }

        if (getWindow() != null) {
            getWindow().setNavigationBarColor(context.getResources().getColor(R.color.color_panel_navigation_bar_color));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Peek height and skip-collapsed are applied before the state, so the chosen state uses
        // them; other behavior types get none of this.
        behavior = getBehavior();
        if (behavior instanceof ColorBottomSheetBehavior) {
            ((ColorBottomSheetBehavior) behavior).applyPeekHeight(peekHeight);
            ((ColorBottomSheetBehavior) behavior).setSkipCollapsedState(skipCollapsed);

            if (startCollapsed) {
                ((ColorBottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                ((ColorBottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        Window window = getWindow();
        if (window != null) {
            // No window dim, because the scrim is drawn by touchOutsideView and its alpha is
            // animated instead.
            window.setDimAmount(0.0f);
            if (hasCustomContainer) {
                window.findViewById(R.id.design_bottom_sheet).setBackground(null);
            } else {
                window.findViewById(R.id.design_bottom_sheet).setBackground
                        (getContext().getDrawable(R.drawable.color_panel_bg_without_shadow));
            }
            // The window fills the screen at the bottom, so the scrim covers everything and the
            // sheet can start translated below its resting place.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
        }

        isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        sheetView = findViewById(R.id.design_bottom_sheet);
        // In landscape the sheet wraps its content, whose width createContainer fixes from a
        // dimension.
        if (sheetView != null && !isPortrait) {
            ViewGroup.LayoutParams params = sheetView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            sheetView.setLayoutParams(params);
        }

        if (fullHeight) {
            resetDraggable();
        }

        touchOutsideView = findViewById(R.id.touch_outside);
        if (touchOutsideView != null) {
            // Black at alpha 153 of 255 (60%); the view's own alpha, animated between 0 and 0.6,
            // is applied on top.
            touchOutsideView.setBackgroundColor(Color.argb(153, 0, 0, 0));
            if (touchOutsideListener != null) {
                touchOutsideView.setOnTouchListener(touchOutsideListener);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Created anew on each attach because onDetachedFromWindow sets it to null.
        insetHelper = new DraggablePaddingAnimator();

        if (!isFullScreen() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            installInsetsListener(getWindow());
        }

        Window window = getWindow();
        if (window != null) {
            // Keeps the low four bits of the current mode (mask 0x0F) and adds adjust-resize, so
            // the window resizes when the keyboard opens.
            window.setSoftInputMode(window.getAttributes().softInputMode & 0x0F |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            applyWindowFlags();
        }

        if (touchOutsideView != null) {
            // Paired with removePreDrawListener inside the listener itself; this is what starts
            // the show animation.
            touchOutsideView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        if (insetHelper != null) {
            insetHelper.setIgnoreChange(true);
        }

        // Unregistered in onDetachedFromWindow; each attach registers once.
        getContext().registerComponentCallbacks(configCallbacks);

        if (activityRef != null && activityRef.get() != null) {
            // Prefers the Activity for screen height and falls back to the dialog context when it
            // is gone.
            screenHeight = PanelUtils.getScreenHeight(activityRef.get(), null);
        } else {
            screenHeight = PanelUtils.getScreenHeight(getContext(), null);
        }

        maxPullUpOffset = (int) getContext().getResources().getDimension(R.dimen.color_panel_pull_up_max_offset);

        // Pull-up handling is wired only when enabled and the behavior is a
        // ColorBottomSheetBehavior; detach clears it again.
        if (enablePullUp && behavior instanceof ColorBottomSheetBehavior) {
            ((ColorBottomSheetBehavior) behavior).setPanelCallback(pullListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (insetHelper != null) {
            insetHelper.cancelAnimation();
            insetHelper = null;
        }

        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setOnApplyWindowInsetsListener(null);
            insetsListener = null;
        }

        // end() rather than cancel(), so the animator jumps to its final values and its end
        // listeners run.
        cancelAnimator(sheetAnimator);

        if (configCallbacks != null) {
            getContext().unregisterComponentCallbacks(configCallbacks);
        }

        if (behavior instanceof ColorBottomSheetBehavior) {
            ((ColorBottomSheetBehavior) behavior).setPanelCallback((PanelCallback) null);
        }

        super.onDetachedFromWindow();
    }

    /**
     * Keyboard height is the bottom system inset minus the navigation bar height, which counts
     * only when the bar shows, in portrait, and outside full screen. With an inset of 900 and a
     * bar of 120, bottomInset becomes 780 and the helper is told the keyboard is shown. When the
     * value drops to zero or below after being nonzero, the helper gets the old height with false,
     * and bottomInset resets.
     */
    private void installInsetsListener(Window window) {
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        insetsListener = new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                int navBarHeight = (NavigationBarUtils.isNavigationBarShowing(getContext())) &&
                        (DisplayUtils.isPortrait(getContext())) ? NavigationBarUtils.getNavigationBarHeight(getContext()) : 0;

                int len = insets.getSystemWindowInsetBottom() - (isFullScreen() ? 0 : navBarHeight);
                if (len > 0) {
                    bottomInset = len;
                    if (insetHelper != null) {
                        insetHelper.updateState(draggableLayout, true, bottomInset);
                    }
                } else if (bottomInset != 0) {
                    if (insetHelper != null) {
                        insetHelper.updateState(draggableLayout, false, bottomInset);
                    }
                    bottomInset = 0;
                }

                // Setting a listener replaces the decor view's default insets handling, so it is
                // called here explicitly.
                view.onApplyWindowInsets(insets);
                return insets;
            }
        };

        decorView.setOnApplyWindowInsetsListener(insetsListener);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * In both branches the sheet container is the new view's parent, read after
     * super.setContentView has placed the view inside the sheet. With a custom container and a
     * null view, sheetContainer and paddedView keep their earlier values.
     */
    @Override
    public void setContentView(View view) {
        if (!hasCustomContainer) {
            draggableLayout = createContainer();
            contentView = view;
            draggableLayout.addView(contentView);
            super.setContentView(draggableLayout);
            sheetContainer = (ViewGroup) draggableLayout.getParent();
        } else if (view != null) {
            contentView = view;
            super.setContentView(contentView);
            sheetContainer = (ViewGroup) contentView.getParent();
        }

        paddedView = sheetContainer;
    }

    /**
     * Portrait: full width, content height. Landscape: a fixed width from a dimension, centered
     * horizontally.
     */
    private ColorMaxHeightDraggableVerticalLinearLayout createContainer() {
        ColorMaxHeightDraggableVerticalLinearLayout container = new ColorMaxHeightDraggableVerticalLinearLayout(getContext());

        FrameLayout.LayoutParams layoutParams;
        if (DisplayUtils.isPortrait(getContext())) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            int width = (int) getContext().getResources().getDimension(R.dimen.color_panel_landscape_width);
            layoutParams = new FrameLayout.LayoutParams(
                    width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }

        container.setLayoutParams(layoutParams);

        return container;
    }

    /**
     * A dismiss spring that is still moving is destroyed before the hide starts.
     */
    @Override
    public void dismiss() {
        cancelDismissSpring();
        dismissWithAnimation(true);
    }

    public void setAnimateNavBarColor(boolean animateNavBarColor) {
        this.animateNavBarColor = animateNavBarColor;
    }

    public void setNavBarColor(int navBarColor) {
        this.navBarColor = navBarColor;
    }

    /**
     * A sheet already hidden by the behavior is off screen, so only the scrim fades. A visible
     * sheet slides out. Not showing, no animation wanted, or a hide already running all dismiss at
     * once.
     */
    public void dismissWithAnimation(boolean animate) {
        if (isShowing() && animate && !hiding) {
            if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                animateHideSheetFast();
            } else {
                animateHideSheet();
            }
        } else {
            dismissImmediately();
        }
    }

    private void dismissImmediately() {
        super.dismiss();
    }

    /**
     * After the slide, it optionally animates the navigation bar to navBarColor and dismisses only
     * when that ends; with no color animator it dismisses right away.
     */
    private void animateHideSheet() {
        hideKeyboard();

        animateSheet(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before any navigation bar animation, so a dismiss call during it closes
                // the dialog at once.
                hiding = false;
                if (animateNavBarColor) {
                    ValueAnimator va = createNavBarAnimator(navBarColor);
                    if (va != null) {
                        va.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                dismissImmediately();
                            }
                        });
                        va.start();
                    } else {
                        dismissImmediately();
                    }
                } else {
                    dismissImmediately();
                }
            }
        });
    }

    /**
     * A 200 ms fade of the scrim, played together with the navigation bar color change when one is
     * needed, then dismiss; hiding stays true while it runs.
     */
    private void animateHideSheetFast() {
        hideKeyboard();

        ValueAnimator navBarAnim = null;
        if (animateNavBarColor) {
            navBarAnim = createNavBarAnimator(navBarColor);
        }

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);
        if (fastHideInterpolator == null) {
            fastHideInterpolator = new PathInterpolator(0.0f, 0.0f, 0.15f, 1.0f);
        }
        animatorSet.setInterpolator(fastHideInterpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hiding = true;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hiding = false;
                super.onAnimationCancel(animation);
            }

            public void onAnimationEnd(Animator animation) {
                hiding = false;
                dismissImmediately();
            }
        });

        if (navBarAnim == null) {
            animatorSet.playTogether(new Animator[]{createTouchOutsideAnimator(false)});
        } else {
            animatorSet.playTogether(new Animator[]{createTouchOutsideAnimator(false), navBarAnim});
        }

        animatorSet.start();
    }

    /**
     * Translates the sheet container from below its resting place up to 0 on show, or back down on
     * hide, in step with the scrim fade. A running animation is ended first; skipTranslationUpdate
     * keeps that final jump from overwriting sheetTranslation.
     */
    private void animateSheet(boolean show, Animator.AnimatorListener listener) {
        if (sheetAnimator != null && sheetAnimator.isRunning()) {
            skipTranslationUpdate = true;
            sheetAnimator.end();
        }

        sheetHeight = PanelUtils.getPanelMaxHeight(getContext(), null);
        // A full-height sheet travels the maximum height. Otherwise it travels the content height,
        // capped at that maximum. Zero height or no container means no animation; the listener
        // still gets its end, so a dismiss is not lost.
        int contentHeight = fullHeight ? sheetHeight : Math.min(contentView != null ? contentView.getMeasuredHeight() : 0, sheetHeight);
        if (sheetContainer == null || contentHeight <= 0) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        // A show starts at the content height, or at the peek height when starting collapsed; a
        // hide starts from the last recorded translation.
        int startValue = contentHeight;
        if (show) {
            if (startCollapsed) {
                startValue = peekHeight;
            }
        } else {
            startValue = (int) sheetTranslation;
        }

        // A show ends at 0. A hide ends at the container height, or at the peek height when the
        // sheet started and still is collapsed.
        int endValue = show ? 0 : (startCollapsed && behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) ?
                peekHeight : sheetContainer.getHeight();

        sheetAnimator = new AnimatorSet();
        if (show) {
            final float alphaDuration = 300.0f;
            // 300 ms plus up to 120 ms scaled by distance: travelling the full sheetHeight gives
            // 420 ms.
            float duration = alphaDuration + Math.abs((startValue - endValue) * 120f / sheetHeight);
            sheetAnimator.setDuration((long) duration);
            sheetAnimator.setInterpolator(showInterpolator);
        } else {
            // The hide ends higher by the keyboard inset. With sheetHeight 1000, start 0 and end
            // 800, duration is 200 + 40 = 240 ms.
            endValue -= bottomInset;
            final float alphaDuration = 200.0f;
            float duration = alphaDuration + Math.abs((startValue - endValue) * 50f / sheetHeight);
            sheetAnimator.setDuration((long) duration);
            sheetAnimator.setInterpolator(dismissInterpolator);
        }
        if (listener != null) {
            sheetAnimator.addListener(listener);
        }

        sheetAnimator.playTogether(
                createSheetAnimator(startValue, endValue),
                createTouchOutsideAnimator(show)
        );
        sheetAnimator.start();
        // Set after start(), so it describes the animation just launched.
        hiding = !show;
    }

    /**
     * skipTranslationUpdate is used by the first update after it is set, the one from end(), and
     * is then cleared.
     */
    private ValueAnimator createSheetAnimator(int startValue, int endValue) {
        ValueAnimator va = ValueAnimator.ofFloat(startValue, endValue);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (sheetContainer != null) {
                    float translationY = (Float) animation.getAnimatedValue();
                    sheetContainer.setTranslationY(translationY);
                    if (!skipTranslationUpdate) {
                        sheetTranslation = translationY;
                    }
                    skipTranslationUpdate = false;
                }
            }
        });
        return va;
    }

    /**
     * Looks up the scrim again if it was not found earlier; fades from the current alpha to 0.6 on
     * show or 0 on hide.
     */
    private ValueAnimator createTouchOutsideAnimator(boolean show) {
        if (touchOutsideView == null) {
            touchOutsideView = findViewById(R.id.touch_outside);
        }
        ValueAnimator va = ValueAnimator.ofFloat(touchOutsideAlpha, show ? 0.6f : 0.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                if (touchOutsideView != null) {
                    touchOutsideAlpha = alpha;
                    touchOutsideView.setAlpha(touchOutsideAlpha);
                }
            }
        });
        return va;
    }

    /**
     * Returns null when no navigation bar shows, there is no window, or the bar already has the
     * target color.
     */
    private ValueAnimator createNavBarAnimator(int navBarColor) {
        if (!NavigationBarUtils.isNavigationBarShowing(getContext())) {
            return null;
        }

        if (getWindow() == null) {
            return null;
        }

        Window window = getWindow();
        int oldBarColor = window.getNavigationBarColor();
        // A target with zero alpha is given alpha 1 and keeps its RGB, so 0x00FFFFFF becomes
        // 0x01FFFFFF.
        if (Color.alpha(navBarColor) == 0) {
            navBarColor = Color.argb(1, Color.red(navBarColor), Color.green(navBarColor),
                    Color.blue(navBarColor));
        }

        if (oldBarColor != navBarColor) {
            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    oldBarColor, navBarColor);
            anim.setDuration(200L);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    window.setNavigationBarColor((int) animation.getAnimatedValue());
                }
            });

            return anim;
        }

        return null;
    }

    /**
     * Only a spring with nonzero velocity is destroyed; a spring at rest stays.
     */
    private void cancelDismissSpring() {
        if (dismissSpring != null && dismissSpring.getVelocity() != 0) {
            dismissSpring.destroy();
            dismissSpring = null;
        }
    }

    private void resetDraggable() {
        if (draggableLayout != null) {
            draggableLayout.reset();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag ensures the callback is added once, even if the dialog starts several times.
        if (behavior instanceof ColorBottomSheetBehavior && !sheetCallbackAdded) {
            sheetCallbackAdded = true;
            ((ColorBottomSheetBehavior) behavior).addBottomSheetCallback(new ColorBottomSheetBehavior.ColorBottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Since the state is now hidden, dismissWithAnimation takes the scrim-only
                        // fast path.
                        ColorPanelDialog.this.dismiss();
                    }

                    // A fling toward hidden closes the keyboard while the sheet is still settling.
                    if (newState == BottomSheetBehavior.STATE_SETTLING &&
                            ((ColorBottomSheetBehavior) behavior).isFlungToHidden()) {
                        hideKeyboard();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });
        }
    }

    /**
     * Uses the sheet's window token; does nothing before onCreate has found the input service.
     */
    private void hideKeyboard() {
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(sheetView.getWindowToken(), 0);
        }
    }

    /**
     * Lets content draw under a transparent status bar. Fit-system-windows is on only for a
     * full-screen Activity without a light status bar. Night mode clears the light-status-bar flag
     * and the extra bit that the pre-M day branch sets.
     */
    private void applyWindowFlags() {
        Window window = getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int visibility = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                setFitSystemWindows(isFullScreen() && !isLightStatusBar());

                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                if (ColorDarkModeUtil.isNightMode(getContext())) {
                    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    visibility &= ~(1 << 4);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                } else {
                    visibility |= (1 << 4);
                }
                decorView.setSystemUiVisibility(visibility);
            }
        }
    }

    /**
     * False when no Activity was given or it has been collected.
     */
    private boolean isLightStatusBar() {
        return activityRef != null && activityRef.get() != null && PanelUtils.isActivityLightStatusBar(activityRef.get());
    }

    private boolean isFullScreen() {
        return activityRef != null && activityRef.get() != null && PanelUtils.isActivityFullScreen(activityRef.get());
    }

    /**
     * Applies the setting to the CoordinatorLayout parent and to its FrameLayout parent; the casts
     * rely on that hierarchy.
     */
    private void setFitSystemWindows(boolean fitSystemWindows) {
        if (sheetContainer != null) {
            CoordinatorLayout co = (CoordinatorLayout) sheetContainer.getParent();
            if (co != null) {
                co.setFitsSystemWindows(fitSystemWindows);

                FrameLayout fl = (FrameLayout) co.getParent();
                if (fl != null) {
                    fl.setFitsSystemWindows(fitSystemWindows);
                }
            }
        }
    }

    /**
     * Ends rather than cancels, so end listeners run; an animator that is not running is left
     * alone.
     */
    private void cancelAnimator(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    private void removePreDrawListener() {
        if (touchOutsideView != null) {
            touchOutsideView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Sets the same width on the sheet container and the draggable layout: full width, or the
     * landscape dimension. It returns early when either view is null, as before setContentView or
     * with a custom container.
     */
    private void updateSheetWidth(boolean fullWidth) {
        if (draggableLayout == null || sheetContainer == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) draggableLayout.getLayoutParams();
        CoordinatorLayout.LayoutParams parentParams = (CoordinatorLayout.LayoutParams) sheetContainer.getLayoutParams();

        if (params == null || parentParams == null) {
            return;
        }

        int width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT :
                (int) getContext().getResources().getDimension(
                        R.dimen.color_panel_landscape_width);
        parentParams.width = width;
        params.width = width;

        sheetContainer.setLayoutParams(parentParams);
        draggableLayout.setLayoutParams(params);
    }

    /**
     * Springs from 0 to offset; each update shifts the container by the change since the last
     * value. Values 0, 10, 25 move it by 10, then 15. At rest the padding is cleared and the
     * behavior is set to expanded.
     */
    private void startPullBack(int offset) {
        pullSpring = SpringSystem.create().createSpring();
        pullSpring.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(6, 42));

        pullOffset = 0;
        pullSpring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if (pullSpring == null || sheetContainer == null) {
                    return;
                }
                // An update that finds the spring resting with zero velocity destroys it instead
                // of moving the container.
                if (spring.isAtRest() && spring.getVelocity() == 0) {
                    pullSpring.destroy();
                } else {
                    int curOffset = (int) spring.getCurrentValue();
                    sheetContainer.offsetTopAndBottom(curOffset - pullOffset);
                    pullOffset = curOffset;
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                if (behavior instanceof ColorBottomSheetBehavior && paddedView != null) {
                    bottomPadding = 0;
                    paddedView.setPadding(0, 0, 0, 0);
                    ((ColorBottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSpringActivate(Spring spring) {
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }
        });
        pullSpring.setEndValue(offset);
    }
}
