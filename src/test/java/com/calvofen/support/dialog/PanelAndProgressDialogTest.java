/*
 * Robolectric tests check ProgressDialog, MessageDialog and ColorPanelDialog inside a UiTestHost
 * activity. The progress test reads the spinner and title under the body view, then taps the frame
 * around parentPanel to see the canceled-on-touch-outside flag decide whether the dialog stays.
 * The panel tests give content as a view or as a layout id, show, idle the main looper and
 * dismiss, including a dismissal before anything was laid out.
 */
package com.calvofen.support.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvofen.support.UiTestHost;
import com.calvofen.support.dialog.core.MessageDialog;
import com.calvofen.support.dialog.core.ProgressDialog;
import com.calvofen.support.dialog.panel.ColorBottomSheetBehavior;
import com.calvofen.support.dialog.panel.ColorPanelDialog;
import com.calvofen.support.widget.ColorLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import color.support.v7.appcompat.R;

@RunWith(RobolectricTestRunner.class)
public class PanelAndProgressDialogTest {
    private UiTestHost activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UiTestHost.class);
    }

    @Test(timeout = 20000)
    public void progressDialogShowsSpinnerWithTitleAndOutsideTapFollowsTheFlag() {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("Switching");
        dialog.setCancelable(false);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        View body = dialog.findViewById(R.id.body);
        assertNotNull(body);
        assertTrue(body.findViewById(R.id.progress) instanceof ColorLoadingView);
        assertEquals("Switching", ((TextView) body.findViewById(R.id.alertTitle)).getText().toString());

        // The parent of parentPanel stands for the area outside the dialog; a click on it is
        // expected to close the dialog only while canceled-on-touch-outside is true, even though
        // setCancelable(false) was called first.
        View frame = (View) dialog.findViewById(R.id.parentPanel).getParent();
        dialog.setCanceledOnTouchOutside(false);
        frame.performClick();
        assertTrue(dialog.isShowing());
        dialog.setCanceledOnTouchOutside(true);
        frame.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test(timeout = 20000)
    public void messageDialogShowsItsMessage() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage("Before show");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Before show", message.getText().toString());
        // A message set after show is expected to change the same TextView that is already on
        // screen.
        dialog.setMessage("After show");
        assertEquals("After show", message.getText().toString());
    }

    @Test(timeout = 20000)
    public void panelOpensWithItsContentAndDismisses() {
        ColorPanelDialog dialog = new ColorPanelDialog(activity, com.coloros.uxdesign.R.style.DefaultBottomSheetDialog);
        TextView content = new TextView(activity);
        content.setText("Statement");
        dialog.setContentView(content);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // getBehavior is expected to return the library's ColorBottomSheetBehavior, and the
        // design_bottom_sheet view to carry a background.
        assertTrue(dialog.getBehavior() instanceof ColorBottomSheetBehavior);
        assertEquals(content, dialog.getContentView());
        View sheet = dialog.findViewById(R.id.design_bottom_sheet);
        assertTrue(sheet.getBackground() != null);

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Content given as a layout id: the panel opens with it and dismisses. */
    @Test(timeout = 20000)
    public void panelWithLayoutIdContentOpensAndDismisses() {
        ColorPanelDialog dialog = new ColorPanelDialog(activity, com.coloros.uxdesign.R.style.DefaultBottomSheetDialog);
        // select_dialog_listview comes from this layout, so finding it shows the layout id was
        // inflated into the panel.
        dialog.setContentView(R.layout.color_list_bottom_sheet_dialog_layout);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.select_dialog_listview));

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Dismissed before anything was laid out (content height 0): the dialog still goes away. */
    @Test(timeout = 20000)
    public void panelDismissesWhenItsContentWasNeverMeasured() {
        ColorPanelDialog dialog = new ColorPanelDialog(activity, com.coloros.uxdesign.R.style.DefaultBottomSheetDialog);
        dialog.setContentView(new View(activity));
        // show and dismiss run with no idle between them, so nothing has been laid out and the
        // content's height is still 0 when dismissal starts.
        dialog.show();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
