/*
 * Checks several widgets in a Robolectric activity that is created fresh before each test. It
 * covers a popup list window's rows at an anchor, a coordinator behaviour that fades a header
 * divider as nested-scroll content moves under it, and a red dot's measured height in each mode.
 * It also covers the loading view's arc centre when its box is not square, and an absorb seek bar
 * that pulls key-driven progress onto a snap value. Each test builds its views in code or inflates
 * a library layout, then reads results through public getters, one private field read by
 * reflection, and listener callbacks.
 */
package com.calvofen.support.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.calvofen.support.UiTestHost;
import com.calvofen.support.view.StatementBehavior;
import com.calvofen.support.widget.popupwindow.ColorPopupListWindow;
import com.calvofen.support.widget.popupwindow.PopupListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import color.support.v7.appcompat.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Recreated by setUp before every test, so no test sees another test's views.
     */
    private UiTestHost activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UiTestHost.class);
    }

    @Test(timeout = 20000)
    public void popupListShowsItsItemsAtTheAnchor() {
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, 100, 100);
        activity.setContentView(root);
        // Idling runs the content view's posted layout, so the anchor is attached and laid out
        // before the popup is shown at it.
        shadowOf(Looper.getMainLooper()).idle();

        ColorPopupListWindow popup = new ColorPopupListWindow(activity);
        popup.setItems(Arrays.asList(
                new PopupListItem(null, "Share", false, false, -1, true),
                new PopupListItem(null, "Delete", true, true, 3, true)));
        popup.showAtAnchor(anchor);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isShowing());
        ListAdapter adapter = popup.getListView().getAdapter();
        assertEquals(2, adapter.getCount());
        // The row is taken straight from the adapter with no convertView, so the check does not
        // depend on which rows the popup's list has laid out.
        View row = adapter.getView(1, null, popup.getListView());
        assertEquals("Delete", ((TextView) row.findViewById(R.id.popup_list_window_item_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox).getVisibility());
    }

    /** A behaviour made in code sets itself up on the first nested scroll and fades the divider in. */
    @Test(timeout = 20000)
    public void statementBehaviorMadeInCodeFadesTheDividerAsContentScrollsUnder() {
        // The header sits at y 300 with height 100, so its bottom is at 400, exactly where the
        // scroll view starts. Content of 5000 inside a 1000-high scroller can move up by as much
        // as 4000.
        CoordinatorLayout root = new CoordinatorLayout(activity);
        FrameLayout header = new FrameLayout(activity);
        View divider = new View(activity);
        divider.setId(R.id.divider_line);
        header.addView(divider, FrameLayout.LayoutParams.MATCH_PARENT, 2);
        CoordinatorLayout.LayoutParams headerParams = new CoordinatorLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100);
        headerParams.topMargin = 300;
        headerParams.setBehavior(new StatementBehavior());
        root.addView(header, headerParams);
        NestedScrollView scroll = new NestedScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(5000);
        scroll.addView(content);
        CoordinatorLayout.LayoutParams scrollParams = new CoordinatorLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1000);
        scrollParams.topMargin = 400;
        root.addView(scroll, scrollParams);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // The start call opens the nested scroll that the coordinator hands to the header's
        // behaviour; the scrollTo calls then move content under the header.
        scroll.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        scroll.scrollTo(0, 100);
        // At offset 100 the divider is still fully transparent, and at 1000 it is fully opaque.
        // Only these two ends are fixed, not the curve between them.
        assertEquals(0f, divider.getAlpha(), 0.01f);
        scroll.scrollTo(0, 1000);
        assertEquals(1f, divider.getAlpha(), 0.01f);
    }

    /** The badge's height follows its mode: a dot is the dot's diameter, a number the badge height. */
    @Test(timeout = 20000)
    public void redDotHeightFollowsItsMode() {
        // Inflated from the popup row layout, so the dot carries that layout's attributes; with a
        // null parent, no parent layout params are applied.
        View row = LayoutInflater.from(activity).inflate(R.layout.color_popup_list_window_item, null);
        ColorHintRedDot dot = row.findViewById(R.id.red_dot);
        float density = activity.getResources().getDisplayMetrics().density;

        dot.setPointMode(1);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the dot reports its own preferred
        // size.
        dot.measure(0, 0);
        // Sizes are in dp and rounded after scaling: at density 1.5, 6 dp gives 9 px and 16 dp
        // gives 24 px.
        assertEquals(Math.round(6 * density), dot.getMeasuredHeight());

        dot.setPointMode(2);
        dot.setPointNumber(5);
        dot.measure(0, 0);
        assertEquals(Math.round(16 * density), dot.getMeasuredHeight());
    }

    /** A loading view taller than wide draws its ring round its own centre, not at (cx, cx). */
    @Test(timeout = 20000)
    public void loadingViewDrawsRoundItsCentre() throws Exception {
        ColorLoadingView view = new ColorLoadingView(activity);
        // Even an unspecified measure must give a positive width, so the view has an intrinsic
        // size.
        view.measure(0, 0);
        assertTrue(view.getMeasuredWidth() > 0);
        // Laying out at 60 by 100 makes the box taller than it is wide. Drawing then fills
        // arcBounds, which is read by reflection below.
        view.layout(0, 0, 60, 100);
        view.draw(new Canvas(Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888)));

        Field f = ColorLoadingView.class.getDeclaredField("arcBounds");
        f.setAccessible(true);
        RectF arc = (RectF) f.get(view);
        // The centre is half of each side: 60 / 2 = 30 across and 100 / 2 = 50 down. An arc placed
        // at (cx, cx) would give 30, 30 instead.
        assertEquals(30f, arc.centerX(), 0.01f);
        assertEquals(50f, arc.centerY(), 0.01f);
    }

    /** A user move that lands within the ratio of the snap point is pulled onto it; others stay. */
    @Test(timeout = 20000)
    public void absorbSeekBarSnapsUserMovesNearTheAbsorbPoint() {
        com.calvofen.support.widget.seekbar.ColorAbsorbSeekBar bar =
                new com.calvofen.support.widget.seekbar.ColorAbsorbSeekBar(activity, null);
        final java.util.List<Integer> reported = new java.util.ArrayList<>();
        // With max 100 and a key step of 5, the first right key moves progress from 55 to 60. The
        // second would give 65, but the bar reports 64, which is the absorb value 0.64 times max
        // 100. 65 lies 1 from 64 and is pulled onto it, while 60, 4 away, is left where it is.
        bar.setMax(100);
        bar.setKeyProgressIncrement(5);
        bar.setProgress(55);
        bar.setAbsorbValues(0.64f);
        bar.setAbsorbRatio(0.013f);
        bar.setOnSeekBarChangeListener(new com.calvofen.support.widget.seekbar.ColorAbsorbSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(com.calvofen.support.widget.seekbar.ColorAbsorbSeekBar seekBar, int progress, boolean fromUser) {
                reported.add(progress);
            }

            @Override
            public void onStartTrackingTouch(com.calvofen.support.widget.seekbar.ColorAbsorbSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(com.calvofen.support.widget.seekbar.ColorAbsorbSeekBar seekBar) {
            }
        });

        android.view.KeyEvent right = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
        // Calling onKeyDown directly skips focus and key dispatch.
        bar.onKeyDown(right.getKeyCode(), right);
        assertEquals(60, bar.getProgress());
        bar.onKeyDown(right.getKeyCode(), right);
        assertEquals(64, bar.getProgress());
        // The listener sees only the final values, 60 and then 64, and never the unsnapped 65.
        assertEquals(java.util.List.of(60, 64), reported);
    }
}
