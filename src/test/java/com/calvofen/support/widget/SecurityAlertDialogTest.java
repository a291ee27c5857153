/*
 * Builds the security alert dialog with a title, both button texts, the checkbox and the statement
 * all shown, then checks its content and callbacks. The statement must carry exactly one link
 * span, covering the privacy string. Pressing the allow button must report through the listener
 * and then dismiss the dialog.
 */
package com.calvofen.support.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvofen.support.UiTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import color.support.v7.appcompat.R;

@RunWith(RobolectricTestRunner.class)
public class SecurityAlertDialogTest {

    @Test(timeout = 20000)
    public void buttonsAndCheckboxReportWhichAndCheckedState() {
        UiTestHost activity = Robolectric.setupActivity(UiTestHost.class);
        final List<String> calls = new ArrayList<>();
        SecurityAlertDialog.Builder builder = new SecurityAlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setAllowText(android.R.string.ok)
                .setRejectText(android.R.string.cancel)
                .setCheckBoxVisible(true)
                .setStatementVisible(true)
                .setListener((which, checked) -> calls.add(which + ":" + checked));
        builder.create();
        Dialog dialog = builder.getDialog();
        dialog.show();
        // Idling the main looper lets the show finish and runs posted layout work before any views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView statement = dialog.findViewById(R.id.color_security_alertdialog_statement);
        // The statement text must be Spanned for this cast, and a single LinkSpan is expected
        // across its whole length.
        LinkSpan[] links = ((Spanned) statement.getText()).getSpans(0, statement.length(), LinkSpan.class);
        assertEquals(1, links.length);
        assertEquals(activity.getString(R.string.color_security_alertdailog_privacy),
                statement.getText().subSequence(((Spanned) statement.getText()).getSpanStart(links[0]),
                        ((Spanned) statement.getText()).getSpanEnd(links[0])).toString());

        ((CheckBox) dialog.findViewById(R.id.color_security_alertdailog_checkbox)).setChecked(true);
        Button allow = dialog.findViewById(android.R.id.button1);
        assertEquals(activity.getString(android.R.string.ok), allow.getText().toString());
        allow.performClick();

        // Two calls are expected, in this order: ticking the checkbox reports which as 0 with
        // true, and the click reports BUTTON_POSITIVE with the checkbox still ticked.
        assertEquals(List.of("0:true", DialogInterface.BUTTON_POSITIVE + ":true"), calls);
        assertFalse(dialog.isShowing());
    }
}
