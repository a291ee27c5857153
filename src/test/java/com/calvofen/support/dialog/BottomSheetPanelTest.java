/*
 * Robolectric tests build BottomSheetPanel panels through BottomSheetBuilder and check single- and
 * multi-choice lists, the toolbar title and save menu, and reuse of one builder. The show helper
 * calls createPanel, shows the dialog from getDialog, idles the main looper and lays out the
 * RecyclerView found by select_dialog_listview so its item views exist. Taps go through
 * performClick on those item views and are logged as strings in the shared calls list, which each
 * test compares in order.
 */
package com.calvofen.support.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.support.UiTestHost;
import com.calvofen.support.dialog.panel.BottomSheetPanel;
import com.calvofen.support.widget.OppoCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import color.support.v7.appcompat.R;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetPanelTest {
    private UiTestHost activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UiTestHost.class);
    }

    /**
     * Runs createPanel, then getDialog, then show; the layout with width exactly 1000 and height
     * up to 2000 creates the item views that the tests read by index.
     */
    private RecyclerView show(BottomSheetPanel.BottomSheetBuilder builder) {
        builder.createPanel();
        Dialog dialog = builder.getDialog();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.select_dialog_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    @Test(timeout = 20000)
    public void singleChoiceListShowsTitleItemsAndReportsTheTap() {
        RecyclerView list = show(new BottomSheetPanel.BottomSheetBuilder(activity)
                .setTitle("Font size")
                .setSingleChoiceItems(new CharSequence[]{"Small", "Large"}, 0,
                        (d, which) -> calls.add("pick " + which)));

        // The toolbar is reached through builderToolbar from the list's parent and is expected to
        // carry the title set on the builder.
        assertEquals("Font size", ((androidx.appcompat.widget.Toolbar) builderToolbar(list)).getTitle().toString());
        View second = list.getChildAt(1);
        assertEquals("Large", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.radio_button)).isChecked());

        // Tapping row 1 is expected to report "pick 1" and move the checked radio to that row.
        second.performClick();
        assertEquals(List.of("pick 1"), calls);
        assertTrue(((RadioButton) second.findViewById(R.id.radio_button)).isChecked());
    }

    @Test(timeout = 20000)
    public void multiChoiceTapTogglesAndTheMenuReportsSave() {
        // Item 0 starts checked and item 1 unchecked; the two taps flip both, so the reports are
        // "0=false" then "1=true" and the box states become 0 and 2.
        final boolean[] checked = {true, false};
        BottomSheetPanel.BottomSheetBuilder builder = new BottomSheetPanel.BottomSheetBuilder(activity)
                .setTitle("Packs")
                .setMultiChoiceItems(new CharSequence[]{"A", "B"}, checked,
                        (d, which, isChecked) -> calls.add(which + "=" + isChecked))
                .setActionListener(new BottomSheetPanel.PanelActionListener() {
                    @Override
                    public void onSave() {
                        calls.add("save");
                    }

                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }
                });
        RecyclerView list = show(builder);

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(0, ((OppoCheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).getState());
        assertEquals(2, ((OppoCheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).getState());

        androidx.appcompat.widget.Toolbar toolbar = builderToolbar(list);
        // Triggering menu_save on the toolbar menu is expected to call onSave, which adds "save"
        // after the two item reports; onCancel is not reached here.
        toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
        assertEquals(List.of("0=false", "1=true", "save"), calls);
    }

    /** A builder used again makes a second, working panel with its own copy of the list. */
    @Test(timeout = 20000)
    public void aSecondCreatePanelBuildsAnotherPanel() {
        BottomSheetPanel.BottomSheetBuilder builder = new BottomSheetPanel.BottomSheetBuilder(activity)
                .setTitle("Font size")
                .setSingleChoiceItems(new CharSequence[]{"Small", "Large"}, 0,
                        (d, which) -> calls.add("pick " + which));
        // The first panel's tap on row 0 adds "pick 0"; dismissing and idling closes that panel
        // before the same builder is shown again.
        show(builder).getChildAt(0).performClick();
        Dialog first = builder.getDialog();
        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = show(builder);
        // createPanel on the reused builder is expected to make a new dialog, distinct from the
        // first, that shows and still reports taps to the same listener.
        assertNotSame(first, builder.getDialog());
        assertTrue(builder.getDialog().isShowing());
        list.getChildAt(1).performClick();
        assertEquals(List.of("pick 0", "pick 1"), calls);
    }

    /**
     * Looks the toolbar up in the list's parent view, so it is expected to sit beside
     * select_dialog_listview under one parent.
     */
    private static androidx.appcompat.widget.Toolbar builderToolbar(View list) {
        return ((View) list.getParent()).findViewById(R.id.toolbar);
    }
}
