/*
 * Shows a popup list next to an anchor view, sized to its measured rows and faded and scaled in
 * and out. showAtAnchor picks the adapter and collects the anchor, root and visible display
 * rectangles in screen coordinates. It then runs computeWindowOffset, measureContent and
 * computePosition in that order, because each step uses what the one before it stored. The window
 * appears only if computePosition reports that it fits. A layout listener on the anchor's root
 * view closes the window at once when that root's bounds change, while dismiss fades the content
 * out and closes the window when the fade ends.
 */
package com.calvofen.support.widget.popupwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import color.support.v7.appcompat.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPopupListWindow extends PopupWindow implements View.OnLayoutChangeListener{

    private Context context;
    private View anchorView;
    private Rect displayFrame;
    private Rect anchorRect;
    private Rect rootRect;
    /**
     * Top-left position handed to showAtLocation, in the anchor window's coordinates; written by
     * computePosition and read by computePivot.
     */
    private Point popupOffset = new Point();
    private int[] rootLocationOnScreen = new int[2];
    /**
     * Root view's screen position minus its in-window position; subtracting it turns the screen
     * coordinates used for layout into window coordinates.
     */
    private int[] windowOffset = new int[2];
    /**
     * Amounts in left, top, right, bottom order by which the anchor rectangle is grown before the
     * popup is placed around it.
     */
    private int[] anchorMargins = new int[4];
    /**
     * Both flags are written by computePosition, and the window is shown only when both are true.
     */
    private boolean fitsWidth;
    private boolean hasSpace;

    /**
     * With the default false, the space below the anchor is tried first.
     */
    private boolean preferUpward; // 当上方和下方空间都足够的时候，优先显示在上方

    private List<PopupListItem> items;
    /**
     * Built by setItems; customAdapter wins over it whenever both are set, and currentAdapter is
     * the one chosen at show time and measured.
     */
    private BaseAdapter defaultAdapter;
    private BaseAdapter customAdapter;
    private BaseAdapter currentAdapter;
    /**
     * Never shown; it is only the parent passed to getView while measuring, so inflated rows get
     * the AbsListView layout params that measureContent casts to.
     */
    private ListView parentListView;
    private ListView contentListView;
    private ViewGroup contentLayout;

    /**
     * Scale pivots as fractions of the popup's width and height, set by computePivot just before
     * the show animation.
     */
    private float pivotX;
    private float pivotY;

    private int fadeDuration;
    private int scaleDuration;
    private Interpolator fadeInterpolator;
    private Interpolator scaleInterpolator;

    /**
     * True from the start of the fade-out until the window is closed, so dismiss calls made during
     * the fade are ignored.
     */
    private boolean dismissing;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * 背景框预留出来的空间，用于计算可用宽度和高度
     */
    private Rect backgroundPadding;

    /**
     * 内容部分的最小宽度
     */
    private int minWidth;

    /**
     * 构造函数，初始化显示参数配置
     *
     * @param context Context
     */
    public ColorPopupListWindow(Context context) {
        super(context);

        this.context = context;
        this.items = new ArrayList<PopupListItem>();
        // Scale and fade share one duration resource and, a few lines below, one interpolator.
        this.scaleDuration = context.getResources().getInteger(
                R.integer.oppo_animation_time_move_veryfast);
        this.fadeDuration = context.getResources().getInteger(
                R.integer.oppo_animation_time_move_veryfast);
        this.fadeInterpolator = AnimationUtils.loadInterpolator(context,
                R.interpolator.oppo_curve_opacity_inout);
        this.scaleInterpolator = this.fadeInterpolator;
        this.minWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.color_popup_list_window_min_width);
        this.parentListView = new ListView(context);
        this.parentListView.setDivider(null);
        this.parentListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.contentLayout = createContentView(context);
        // A transparent window background, so only the content layout's own background and its
        // padding are visible.
        setBackgroundDrawable(new ColorDrawable(0));  // 透明色
        setClippingEnabled(false);
        // On API 24 and above the window's enter and exit transitions are cleared, so only the
        // view animations started by this class play.
        if (Build.VERSION.SDK_INT > 23) {
            setExitTransition(null);
            setEnterTransition(null);
        }
    }

    /**
     * 加载内容布局，读取背景框的padding并设置背景
     *
     * @param context Context
     * @return ViewGroup
     */
    private ViewGroup createContentView(Context context) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.color_popup_list_window_layout, null);
        // The list view inside the inflated layout; showAtAnchor attaches the chosen adapter and
        // click listener to it.
        contentListView = layout.findViewById(R.id.color_popup_list_view);

        Drawable background = context.getResources().getDrawable(R.drawable.color_popup_list_window_bg);
        backgroundPadding = new Rect();
        // The background's padding is stored so measureContent can add it to the list size and
        // getAvailableWidth can subtract it.
        background.getPadding(backgroundPadding);
        layout.setBackground(background);
        return layout;
    }

    /**
     * 显示popupWindow，以传入的view位锚点，如果View是Button，必须直接传入按钮否则无法正确显示位置
     *
     * @param anchorView
     *            目前popUpWindow的锚点View
     */
    public void showAtAnchor(View anchorView) {

        // Does nothing without an anchor or an adapter, or while the window is already showing.
        if(anchorView == null || (defaultAdapter == null && customAdapter == null)) {
            return;
        }

        if (isShowing()) {
            return;
        }

        this.anchorView = anchorView;
        // 当anchorView所在的window发生layout变化的时候，触发dismiss
        this.anchorView.getRootView().removeOnLayoutChangeListener(this);
        this.anchorView.getRootView().addOnLayoutChangeListener(this);
        if(customAdapter == null) { //如果未设置自定义的adapter，则使用默认的adapter
            currentAdapter = defaultAdapter;
        }else {
            currentAdapter = customAdapter;
        }

        contentListView.setAdapter(currentAdapter);
        // A null listener leaves any earlier one on the list view in place.
        if(itemClickListener != null) {
            contentListView.setOnItemClickListener(itemClickListener);
        }

        displayFrame = new Rect();   // 显示frame
        anchorRect = new Rect(); // 锚点View所在的frame
        rootRect = new Rect(); // 所在的rootView的frame

        // The anchor and root rectangles come back in root-view coordinates, so both are shifted
        // by the root's screen position; for example, with the root at screen (0, 72), an anchor
        // top of 100 becomes 172.
        this.anchorView.getWindowVisibleDisplayFrame(displayFrame);
        this.anchorView.getGlobalVisibleRect(anchorRect);
        this.anchorView.getRootView().getGlobalVisibleRect(rootRect);

        anchorRect.left -= anchorMargins[0];
        anchorRect.top -= anchorMargins[1];
        anchorRect.right += anchorMargins[2];
        anchorRect.bottom += anchorMargins[3];

        // 转换到屏幕坐标，并将displayFrame限制在rootView的范围内
        this.anchorView.getRootView().getLocationOnScreen(rootLocationOnScreen);
        anchorRect.offset(rootLocationOnScreen[0], rootLocationOnScreen[1]);
        rootRect.offset(rootLocationOnScreen[0], rootLocationOnScreen[1]);
        // The display frame is clipped to the root view, so the popup is positioned only within
        // the anchor's own window area.
        displayFrame.left = Math.max(displayFrame.left, rootRect.left);
        displayFrame.top = Math.max(displayFrame.top, rootRect.top);
        displayFrame.right = Math.min(displayFrame.right, rootRect.right);
        displayFrame.bottom = Math.min(displayFrame.bottom, rootRect.bottom);

        computeWindowOffset();
        measureContent();
        computePosition();

        // When the popup cannot be placed, the layout listener is removed again, so a window that
        // was never shown holds no listener.
        if (hasSpace && fitsWidth) {
            setContentView(contentLayout);
            computePivot();
            startShowAnimation();

            // Gravity 0 means no gravity, so the offset is taken as the window's top-left corner.
            showAtLocation(this.anchorView, 0, popupOffset.x, popupOffset.y);
        } else {
            this.anchorView.getRootView().removeOnLayoutChangeListener(this);
        }
    }

    /**
     * The same scratch array is reused, so the screen position must be copied out before
     * getLocationInWindow overwrites it; a root at (0, 200) on screen and (0, 0) in its window
     * gives an offset of (0, 200).
     */
    private void computeWindowOffset() {
        anchorView.getRootView().getLocationOnScreen(rootLocationOnScreen);
        int screenX = rootLocationOnScreen[0];
        int screenY = rootLocationOnScreen[1];
        anchorView.getRootView().getLocationInWindow(rootLocationOnScreen);
        int windowX = rootLocationOnScreen[0];
        int windowY = rootLocationOnScreen[1];
        windowOffset[0] = screenX - windowX;
        windowOffset[1] = screenY - windowY;
    }

    /**
     * 计算contentListView的高度和宽度，重新设置popupWindow的尺寸
     */
    public void measureContent() {
        // Needs the adapter and display frame that showAtAnchor sets. Each row is inflated fresh
        // with a null convertView, measured no wider than the available width, and its height is
        // added to a running total.
        ListAdapter adapter = currentAdapter;
        // 将显示内容的宽度设为父容器看到的最大宽度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getAvailableWidth(), View.MeasureSpec.AT_MOST);
        // 将显示内容的高度设为0,逐个item添加
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int listWidth = 0;
        int listHeight = 0;

        for(int i = 0; i < count; ++i) {
            View child = adapter.getView(i, null, this.parentListView);
            AbsListView.LayoutParams temp = (AbsListView.LayoutParams) child.getLayoutParams();
            // A row with a fixed layout height is measured at exactly that height; a wrap_content
            // row may take as much height as it needs.
            if(temp.height != AbsListView.LayoutParams.WRAP_CONTENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(temp.height, View.MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            child.measure(widthMeasureSpec, heightMeasureSpec); // 计算子View的宽高
            int width = child.getMeasuredWidth();
            int itemHeight = child.getMeasuredHeight();
            if (width > listWidth) {
                listWidth = width;
            }
            listHeight += itemHeight;
        }

        // Example: rows measuring 180 and 240 wide with minWidth 200 give 240, and background
        // padding of 16 on each side makes the window 272 wide. An empty adapter gives minWidth
        // plus padding and a height of padding only.
        listWidth = Math.max(listWidth, minWidth);

        // 加上背景框的padding之后为popupWindow的实际尺寸
        setWidth(listWidth + backgroundPadding.left + backgroundPadding.right);
        setHeight(listHeight + backgroundPadding.top + backgroundPadding.bottom);
    }

    /**
     * 获取内容的总宽度
     *
     * @return int
     */
    private int getAvailableWidth() {
        // The display frame's width minus the background's horizontal padding, which is the widest
        // a row may measure.
        int leftPadding = this.displayFrame.right - this.displayFrame.left;
        return leftPadding - this.backgroundPadding.left - this.backgroundPadding.right;
    }

    /**
     * 计算popUpWindow要展示的位置
     */
    private void computePosition() {
        // Both flags are reset on every call; an early return leaves popupOffset unchanged.
        fitsWidth = true;
        hasSpace = true; // 是否能完全显示

        if(this.displayFrame.right - this.displayFrame.left < getWidth()) {
            fitsWidth = false;
            return;
        }
        // 以anchor为中心居中，否则以屏幕右侧为中心居中显示
        int x = Math.min(anchorRect.centerX() - getWidth() / 2,
                this.displayFrame.right - getWidth());
        x = Math.max(this.displayFrame.left, x) - windowOffset[0];

        int spaceAbove = anchorRect.top - this.displayFrame.top;
        int spaceBelow = this.displayFrame.bottom - anchorRect.bottom;
        boolean hasEnoughSpaceAbove = spaceAbove >= getHeight();
        boolean hasEnoughSpaceBelow = spaceBelow >= getHeight();

        int posAbove;
        int posBelow;

        posAbove = anchorRect.top - getHeight();
        posBelow = anchorRect.bottom;
        // When the anchor touches or passes both the top and the bottom of the frame, the popup is
        // not shown.
        if (spaceBelow <= 0 && spaceAbove <= 0) {  // 与屏幕之间无可用距离，则不显示窗口
            hasSpace = false;
            return;
        }

        // The preferred side is used if the full height fits there, otherwise the other side;
        // posBelow ends up holding the chosen top edge.
        if (preferUpward ? hasEnoughSpaceAbove : hasEnoughSpaceBelow) { // 上下空间满足一个的话就显示上方/下方
            posBelow = preferUpward ? posAbove : posBelow;
        } else if (preferUpward ? hasEnoughSpaceBelow : hasEnoughSpaceAbove) {
            posBelow = preferUpward ? posBelow : posAbove;
        } else {
            // If neither side fits, the window shrinks to the larger gap; with 300 above, 200
            // below and a height of 500, the top becomes the frame top and the height 300, so the
            // bottom meets the anchor's top.
            if (spaceAbove > spaceBelow) {
                posBelow = this.displayFrame.top;
                setHeight(spaceAbove);
            } else {
                posBelow = anchorRect.bottom;
                setHeight(spaceBelow);
            }
        }

        // Both coordinates are now in window space, as showAtLocation expects.
        popupOffset.set(x, posBelow - windowOffset[1]);
    }

    /**
     * 根据弹框相对于锚点显示的位置设置缩放中心
     */
    private void computePivot() {
        // The anchor's centre, measured from the popup's left edge as a fraction of the width and
        // capped at 1; a centre 200 px in on a 400-wide popup gives 0.5.
        if(anchorRect.centerX() - windowOffset[0] - popupOffset.x >= this.getWidth()) {
            this.pivotX = 1.0F;
        } else {
            this.pivotX = (anchorRect.centerX() - windowOffset[0] - popupOffset.x) / (float) this.getWidth();
        }

        // Popup placed at or below the anchor's top grows downward from its top edge (0); one
        // placed above grows upward from its bottom edge (1).
        if(popupOffset.y >= this.anchorRect.top - windowOffset[1]) {
            this.pivotY = 0.0F;
        } else {
            this.pivotY = 1.0F;
        }

    }

    /**
     * 开始动画显示
     */
    private void startShowAnimation() {
        // The pivots are fractions of the content size. The content grows from 90% while fading in.
        Animation scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F,
                Animation.RELATIVE_TO_SELF, this.pivotX, Animation.RELATIVE_TO_SELF, this.pivotY);
        Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        scaleAnimation.setDuration(this.scaleDuration);
        scaleAnimation.setInterpolator(this.scaleInterpolator);
        alphaAnimation.setDuration(this.fadeDuration);
        alphaAnimation.setInterpolator(this.fadeInterpolator);
        // false lets the scale and fade each keep their own interpolator instead of sharing the
        // set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The animation runs on the content layout rather than the window, so the window itself
        // appears at full size at once.
        contentLayout.startAnimation(animationSet);
    }

    /**
     * 开始动画隐藏
     */
    private void startDismissAnimation() {
        Animation alphaExit = new AlphaAnimation(1.0F, 0.0F);
        alphaExit.setDuration(this.fadeDuration);
        alphaExit.setInterpolator(this.fadeInterpolator);
        // The listener closes the window when the fade ends and guards against repeated dismiss
        // calls while it runs.
        alphaExit.setAnimationListener(this.animationListener);
        contentLayout.startAnimation(alphaExit);
    }

    /**
     * 动画监听
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Set at start rather than when dismiss is called, so dismiss calls arriving before
            // the fade begins each start a new fade.
            dismissing = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            finishDismiss();
            dismissing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect layoutRect = new Rect(left, top, right, bottom);
        Rect oldLayoutRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);

        // Any change to the root's bounds closes the window at once, without a fade, since the
        // stored rectangles no longer match the layout.
        if (isShowing() && !layoutRect.equals(oldLayoutRect)) {
            finishDismiss();
        }
    }


    private void finishDismiss() {
        // Calls PopupWindow's own dismiss, skipping the overridden fade. The listener is then
        // removed and the content view cleared, so contentLayout can be set again on the next
        // show.
        super.dismiss();
        dismissing = false;
        anchorView.getRootView().removeOnLayoutChangeListener(this);
        setContentView(null);
    }

    @Override
    public void dismiss() {
        // Only starts the fade; the window is closed in onAnimationEnd.
        if(!dismissing) {
            startDismissAnimation();
        }
    }

    /**
     * 设置列表项，并以此生成默认的adapter
     *
     * @param itemList
     *            列表项，为null时忽略
     */
    public void setItems(List<PopupListItem> itemList) {
        // A null list is ignored and the previous items and adapter stay. The list is kept by
        // reference, not copied.
        if (itemList != null) {
            this.items = itemList;
            defaultAdapter = new PopupListAdapter(context, items);
        }
    }

    /**
     * Takes effect at the next showAtAnchor, and only when non-null.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ListView getListView() {
        return contentListView;
    }

    /**
     * 设置是否可DismissOutside
     *
     * @param enable
     *            是否可获取焦点并响应窗口外的点击
     */
    public void setFocusableAndOutsideTouch(boolean enable) {

        // Disabling leaves the touchable setting as it was.
        if (enable) {
            setTouchable(true);
            setFocusable(true);
            // 设置窗口外是否可点击
            setOutsideTouchable(true);
        } else {
            setFocusable(false);
            setOutsideTouchable(false);
        }

        // Applies the new flags to a window that is already showing.
        update(); // 刷新窗口状态
    }
}
