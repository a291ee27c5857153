/*
 * Robolectric tests drive ColorAlertDialog.Builder inside a UiTestHost activity and check what the
 * shown dialog displays and how it reports taps. Each test builds a dialog and idles the main
 * looper so posted show and dismiss work runs. It then reads views by framework or library ids and
 * asserts on texts, visibility and check state. Button and plain-item clicks land in the shared
 * clicks list through record, while multi-choice tests collect their own report strings. List
 * tests measure and lay out the ListView by hand so its rows exist as children before getChildAt
 * is called.
 */
package color.support.v7.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvofen.support.UiTestHost;
import com.calvofen.support.widget.OppoCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorAlertDialogTest {
    private UiTestHost activity;
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * Stores only the which argument, so comparing clicks checks which button constant or item
     * position fired, and in what order. JUnit makes a new test instance for each test method, so
     * every test starts with an empty list.
     */
    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    @Before
    public void setUp() {
        // setupActivity takes the activity through create, start and resume, so its theme and
        // overlay are in place before any dialog inflates its layout.
        activity = Robolectric.setupActivity(UiTestHost.class);
    }

    @Test(timeout = 20000)
    public void builderShowsTitleMessageButtonsAndClickReachesListener() {
        ColorAlertDialog dialog = new ColorAlertDialog.Builder(activity)
                .setTitleText("Update")
                .setMessageText("A new pack is ready")
                .setPositiveButtonText("Download", record)
                .setNegativeButtonText("Later", record)
                .createAndShow();
        // Runs the looper's pending messages so the dialog's posted show work is done before any
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Update", ((TextView) dialog.findViewById(color.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("A new pack is ready", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button positive = dialog.findViewById(android.R.id.button1);
        assertEquals("Download", positive.getText().toString());
        assertEquals("Later", ((Button) dialog.findViewById(android.R.id.button2)).getText().toString());
        // No neutral button text was set, so button3 is expected to be hidden with GONE rather
        // than shown empty.
        assertEquals(View.GONE, dialog.findViewById(android.R.id.button3).getVisibility());

        // The click is expected to reach record with BUTTON_POSITIVE and then close the dialog;
        // the idle lets a posted dismissal run before isShowing is checked.
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    /** The appcompat-named int setters (the form other screens call) reach the created dialog. */
    @Test(timeout = 20000)
    public void inheritedResourceSettersReachTheDialog() {
        // Typed as the appcompat AlertDialog so the resource-id setters used are the inherited
        // builder ones; create() does not show the dialog, hence the separate show() call below.
        androidx.appcompat.app.AlertDialog dialog = new ColorAlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(android.R.string.copy)
                .setNegativeButton(android.R.string.cancel, record)
                .setPositiveButton(android.R.string.ok, record)
                .setCancelable(false)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Expected texts are resolved from the activity's resources, so the checks hold whatever
        // strings these platform resources resolve to.
        assertEquals(activity.getString(android.R.string.dialog_alert_title),
                ((TextView) dialog.findViewById(color.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(android.R.string.copy),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((Button) dialog.findViewById(android.R.id.button2)).performClick();
        // Only the recorded click is checked here; whether the dialog closes after the negative
        // button is not asserted in this test.
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    /** Shows a two-item multi-choice list that records each report, laid out so its rows exist. */
    private ListView showMultiChoice(boolean[] checked, List<String> reports) {
        // The listener turns each report into which=isChecked, e.g. a tap that checks item 0 adds
        // "0=true". Measuring with width exactly 1000 and height at most 1000, then laying out,
        // creates the row views that the callers read with getChildAt.
        ColorAlertDialog dialog = new ColorAlertDialog.Builder(activity)
                .setMultiChoiceTextItems(new CharSequence[]{"A", "B"}, checked,
                        (d, which, isChecked) -> reports.add(which + "=" + isChecked))
                .createAndShow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    @Test(timeout = 20000)
    public void multiChoiceTapTogglesTheItemAndReportsIt() {
        // Item 1 starts checked, so its checkbox is expected to show state 2 before any tap; the
        // two taps then check item 0 and uncheck item 1.
        final boolean[] checked = {false, true};
        final List<String> reports = new ArrayList<>();
        ListView list = showMultiChoice(checked, reports);

        assertEquals(2, ((OppoCheckBox) list.getChildAt(1).findViewById(color.support.v7.appcompat.R.id.checkbox)).getState());
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals(List.of("0=true", "1=false"), reports);
        // The caller's array is itself updated by the taps, so checked follows the list: item 0
        // true, item 1 false.
        assertTrue(checked[0]);
        assertFalse(checked[1]);
        // After its tap, item 0's box shows the same state 2 that item 1 showed while it started
        // checked.
        assertEquals(2, ((OppoCheckBox) list.getChildAt(0).findViewById(color.support.v7.appcompat.R.id.checkbox)).getState());
    }

    /** Without a checked-state array the list keeps its own: a second tap unchecks the item. */
    @Test(timeout = 20000)
    public void aMultiChoiceItemTappedTwiceIsUnchecked() {
        final List<String> reports = new ArrayList<>();
        // With a null array the two taps on item 0 go from unchecked to checked and back, giving
        // reports "0=true" then "0=false" and a final box state of 0.
        ListView list = showMultiChoice(null, reports);

        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertEquals(List.of("0=true", "0=false"), reports);
        assertEquals(0, ((OppoCheckBox) list.getChildAt(0).findViewById(color.support.v7.appcompat.R.id.checkbox)).getState());
    }

    @Test(timeout = 20000)
    public void plainItemPickReportsPositionAndCloses() {
        ColorAlertDialog dialog = new ColorAlertDialog.Builder(activity)
                .setAdapterWithListener(new SummaryListAdapter(activity, false, false,
                        new CharSequence[]{"One", "Two"}, null), record)
                .createAndShow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.getListView();
        // No view is passed; the pick is identified by position 1 and id 1, and record stores 1.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), clicks);
        // Unlike the single-choice list below, a plain item pick is expected to close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test(timeout = 20000)
    public void singleChoicePickMovesTheRadioAndStaysOpen() {
        ColorAlertDialog dialog = new ColorAlertDialog.Builder(activity)
                .setSingleChoiceTextItems(new CharSequence[]{"Wi-Fi only", "Any network"}, 0, record)
                .createAndShow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(color.support.v7.appcompat.R.id.radio_button)).isChecked());

        // After the pick, the list is measured and laid out again so the rows rebind and show the
        // radio at its new position.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());

        assertEquals(List.of(1), clicks);
        // The pick reports position 1 through record, but a single-choice list is expected to
        // leave the dialog open.
        assertTrue(dialog.isShowing());
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(color.support.v7.appcompat.R.id.radio_button)).isChecked());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(color.support.v7.appcompat.R.id.radio_button)).isChecked());
    }
}
