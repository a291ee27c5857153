/*
 * A LinearLayout that can cut its children off from touch input. While blocked, it intercepts
 * every touch event itself and disables each leaf view under its children; unblocking re-enables
 * those leaves.
 */
package com.oplus.uxicon.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;

public class MyLinearLayout extends LinearLayout {
    private boolean childrenTouchable = true; // 是否允许子View处理触摸事件

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置view下所有叶子View是否可用（没有子View的ViewGroup也算叶子）。
     */
    private void setViewTreeEnabled(View view, boolean enabled) {
        // An explicit stack walks the tree depth-first without recursion. ViewGroups that have
        // children are not changed themselves, so only their leaves change state.
        LinkedList<View> stack = new LinkedList<View>();
        stack.push(view);
        while (!stack.isEmpty()) {
            View current = stack.pop();
            if (current instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) current;
                int childCount = viewGroup.getChildCount();
                if (childCount == 0) {
                    current.setEnabled(enabled);
                } else {
                    for (int i = 0; i < childCount; i++) {
                        stack.push(viewGroup.getChildAt(i));
                    }
                }
            } else {
                current.setEnabled(enabled);
            }
        }
    }

    /**
     * 设置子View是否能收到触摸事件。
     */
    public void setChildViewTouchable(boolean enable) {
        childrenTouchable = enable;
        // Only children present now are updated; views added later keep their own enabled state.
        for (int i = 0; i < this.getChildCount(); i++) {
            setViewTreeEnabled(this.getChildAt(i), this.childrenTouchable);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!childrenTouchable) { // 屏蔽所有子view的触屏
            // Returning true sends the gesture to this layout's own onTouchEvent instead of to any
            // child, including children that were never disabled.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
