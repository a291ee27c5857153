/*
 * Two static setters that accept a view and a scroll offset but always throw IllegalStateException
 * without touching the view.
 */
package com.calvofen.inner.view;

import android.view.View;

public class ViewWrapper {

    public static void setScrollXForColor(View view, int scrollX) {
        throw new IllegalStateException("MUST keep this class in proguard file ");
    }

    public static void setScrollYForColor(View view, int scrollY) {
        throw new IllegalStateException("MUST keep this class in proguard file ");
    }
}
