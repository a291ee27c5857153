/*
 * Drives the fade and side inset of a divider line inside a ColorAppBarLayout from the on-screen
 * position of the content scrolling beneath it. onStartNestedScroll filters for vertical scrolls.
 * The first time, it caches the app bar height, the divider and the thresholds, then hooks a
 * scroll listener on the target. Every later scroll event goes to updateDivider, which maps the y
 * of the target's first visible child to the divider's alpha and its left and right margins. The
 * behavior only observes nested scrolls and never consumes them.
 */
package com.coloros.uxdesign.personal.ui

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.ColorRecyclerView
import androidx.recyclerview.widget.RecyclerView
import color.support.design.widget.ColorAppBarLayout
import com.coloros.uxdesign.R
import kotlin.math.abs

class SecondToolbarBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<ColorAppBarLayout>(context, attrs), AbsListView.OnScrollListener {

    private val resources: Resources = context.resources

    /**
     * 用于获取可见 item 在屏幕上的位置
     */
    private val location = IntArray(2)

    /**
     * RecyclerView 滑动监听，复用同一个实例
     */
    private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateDivider()
        }
    }

    /**
     * 滑动的目标视图
     */
    private var scrollTarget: View? = null

    /**
     * 屏幕上第一个可见的 item
     */
    private var visibleChild: View? = null

    /** 分割线  */
    private var dividerLine: View? = null

    /** 分割线布局参数  */
    private var dividerLayoutParams: ColorAppBarLayout.LayoutParams? = null

    /** 分割线透明度变化的滑动范围 */
    private var alphaRangeOffset = 0

    /** 公共边距  */
    private var commonMargin = 0

    /** 可见 item 在屏幕上的 y 坐标  */
    private var locationY = 0

    /** 参与计算的滑动距离  */
    private var lastScrollOffset = 0

    /** 计算后当前滑动多少  */
    private var scrollOffset = 0

    /** 分割线绘制的左右边距改变 */
    private var dividerWidthChangeOffset = 0

    /** Appbar 高度  */
    private var appBarHeight = 0

    /** 分割线透明度变化开始 y */
    private var alphaStartY = 0

    /** 分割线边距变化开始 y */
    private var widthChangeStartY = 0

    /** 需要设置宽度的 y 坐标  */
    private var widthEndY = 0

    /** 分割线的透明度  */
    private var dividerAlpha = 0f

    /** 分割线的改变比例  */
    private var widthChangeRatio = 0f

    init {
        resources.apply {
            commonMargin = getDimensionPixelOffset(R.dimen.common_margin)
            alphaRangeOffset = getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset)
            dividerWidthChangeOffset =
                getDimensionPixelOffset(R.dimen.divider_width_change_offset)
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: ColorAppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // 只处理竖直方向的滑动，且目标视图上方的空间不超过 AppBar 高度时才处理
        if (axes and View.SCROLL_AXIS_VERTICAL == 0) {
            return false
        }
        // Skips layouts where the content leaves more room above it than the app bar takes; for
        // example, coordinator 1000, content 700 and app bar 200 give 300 > 200, so nothing is
        // tracked.
        if (coordinatorLayout.height - directTargetChild.height > child.height) {
            return false
        }

        // 首次处理时记录 AppBar 高度、滑动目标与分割线，并计算各变化范围
        if (appBarHeight <= 0) {
            appBarHeight = child.measuredHeight
            // 目标滑动视图
            scrollTarget = target
            // 分割线及其布局参数
            dividerLine = child.findViewById(R.id.divider_line)
            dividerLayoutParams = dividerLine?.layoutParams as ColorAppBarLayout.LayoutParams?

            alphaStartY = appBarHeight - alphaRangeOffset
            widthEndY = appBarHeight -
                resources.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset)
            widthChangeStartY = widthEndY - dividerWidthChangeOffset
        }
        // 注册滑动监听，滑动时刷新分割线
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This setter replaces any earlier listener. The pre-M branch below re-registers one
            // shared RecyclerView listener on every nested scroll start.
            target.setOnScrollChangeListener { _, _, _, _, _ ->
                updateDivider()
            }
        } else {
            // Before M, only AbsListView and ColorRecyclerView targets get a listener, so other
            // targets leave the divider unchanged.
            if (target is AbsListView) {
                target.setOnScrollListener(this)
            } else if (target is ColorRecyclerView) {
                target.removeOnScrollListener(recyclerScrollListener)
                target.addOnScrollListener(recyclerScrollListener)
            }
        }
        // 返回 false，不接收该嵌套滑动
        return false
    }

    override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        updateDivider()
    }

    override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {}

    private fun updateDivider() {
        //为简化代码，这我们取其中的第一个Item当作可见Item的代表
        // 根据具体的目标视图来找到第一个可见的 Item
        visibleChild = scrollTarget
        //如果目标视图是 ViewGroup 则获取首个可见的 item
        if (scrollTarget is ViewGroup) {
            val scrollTargetGroup = scrollTarget as ViewGroup
            if (scrollTargetGroup.childCount > 0) {
                for (index in 0 until scrollTargetGroup.childCount) {
                    if (scrollTargetGroup.getChildAt(index).visibility == View.VISIBLE) {
                        visibleChild = scrollTargetGroup.getChildAt(index)
                        break
                    }
                }
            }
        }
        visibleChild?.getLocationOnScreen(location)

        // 获取当前滑动的 y 坐标，根据透明度消失范围来计算新的透明度
        locationY = location[1]
        // The offset is clamped to 0..alphaRangeOffset; with height 200 and range 50, y 250 gives
        // 0, y 180 gives 20 and y 100 gives 50.
        scrollOffset = when {
            locationY < alphaStartY -> alphaRangeOffset // 滑动超过 alpha 范围
            locationY > appBarHeight -> 0 // 尚未进入 Alpha 变化区域
            else -> appBarHeight - locationY // 计算滑动改变 Alpha 值
        }

        lastScrollOffset = scrollOffset

        // At or above alphaStartY the divider is fully opaque; below it, alpha is the offset over
        // the range, so y 180 gives 20 / 50 = 0.4.
        if (locationY > alphaStartY) {
            // 处于可以滑动改变 Alpha 区域时，计算并应用新的透明度
            dividerAlpha = abs(lastScrollOffset).toFloat() / alphaRangeOffset
            dividerLine?.alpha = dividerAlpha
        } else {
            dividerLine?.alpha = 1F
        }

        // 根据 y 坐标以及 Appbar 高度算新的 Margin 的大小
        scrollOffset = when {
            locationY < widthChangeStartY -> dividerWidthChangeOffset // 已滑过边距改变范围，边距最小
            locationY > widthEndY -> 0 // 尚未进入边距改变范围，边距最大
            else -> widthEndY - locationY // 计算滑动边距改变
        }

        lastScrollOffset = scrollOffset

        // 根据新的边距大小，计算新的边距值
        widthChangeRatio = abs(lastScrollOffset).toFloat() / dividerWidthChangeOffset
        dividerLayoutParams?.let {
            it.setMargins(((1 - widthChangeRatio) * commonMargin).toInt(),
                    it.topMargin,
                    ((1 - widthChangeRatio) * commonMargin).toInt(), it.bottomMargin)
        }

        // The parameters are edited in place, so assigning them back is what makes the divider lay
        // out again.
        dividerLine?.layoutParams = dividerLayoutParams
    }
}
