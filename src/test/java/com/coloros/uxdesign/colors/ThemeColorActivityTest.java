/*
 * Drives the theme colour picker through its two grids, one for single colours and one for colour
 * classes. The cell helper builds a cell straight from a grid's adapter. The tests check that
 * apply pushes the chosen colour into the configuration and finishes the activity. They also check
 * that a reopened or restored activity marks the colour the configuration holds, not a pending
 * index from saved state. Finally, the adapters must rebind recycled cells to their new position
 * instead of keeping the old colour or label.
 */
package com.coloros.uxdesign.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvofen.inner.content.res.ConfigurationWrapper;
import com.coloros.uxdesign.R;
import com.heytap.compat.config.ConfigurationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorActivityTest {

    /**
     * Passing a null convertView makes the adapter build a fresh cell, independent of which cells
     * the grid has laid out.
     */
    private static View cell(ThemeColorActivity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void applyPushesTheChosenColourAndItIsSelectedOnReopen() {
        ThemeColorActivity activity = Robolectric.buildActivity(ThemeColorActivity.class).setup().get();

        // the third single colour is colour index 7, pushed as single colour 2 (flag 0x10000)
        cell(activity, R.id.color_setting_select_color, 2).findViewById(R.id.color_setting_single_color_iv).performClick();
        activity.findViewById(R.id.color_setting_apply).performClick();
        // Advancing the looper clock by 100 ms runs the work apply posts, including delayed work
        // due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // 0x10002 is the single-colour flag 0x10000 plus single colour 2.
        assertEquals(0x10002L, (long) ConfigurationWrapper.getMaterialColor(ConfigurationHelper.getConfiguration()));
        assertTrue(activity.isFinishing());
        // A new instance has to take its selection from the configuration, since it shares no
        // state with the finished one.
        ThemeColorActivity reopened = Robolectric.buildActivity(ThemeColorActivity.class).setup().get();
        assertEquals(View.VISIBLE, cell(reopened, R.id.color_setting_select_color, 2)
                .findViewById(R.id.color_setting_single_frame).getVisibility());
        // With a single colour chosen, the first class cell shows no selection frame.
        assertEquals(View.GONE, cell(reopened, R.id.color_setting_select_class, 0)
                .findViewById(R.id.color_setting_class_frame).getVisibility());
    }

    @Test
    public void aSavedPendingIndexDoesNotReplaceTheSystemColour() {
        // the system uses single colour 3 (index 8); class colour 3 was picked but not applied
        Configuration system = ConfigurationHelper.getConfiguration();
        // 0x10003 is the single-colour flag plus single colour 3.
        ConfigurationWrapper.setMaterialColor(system, 0x10003L);
        ConfigurationHelper.updateConfiguration(system);
        Bundle saved = new Bundle();
        // Under the "color_setting" key, saved state holds pending index 3, which was picked but
        // never applied.
        saved.putInt("color_setting", 3);

        ThemeColorActivity activity = Robolectric.buildActivity(ThemeColorActivity.class).setup(saved).get();

        assertEquals(View.VISIBLE, cell(activity, R.id.color_setting_select_color, 3)
                .findViewById(R.id.color_setting_single_frame).getVisibility());
        // The pending class index is not shown as selected; the system's colour wins.
        assertEquals(View.GONE, cell(activity, R.id.color_setting_select_class, 3)
                .findViewById(R.id.color_setting_class_frame).getVisibility());
    }

    @Test
    public void aReusedCellShowsTheColourOfItsNewPosition() {
        ThemeColorActivity activity = Robolectric.buildActivity(ThemeColorActivity.class).setup().get();
        GridView colours = activity.findViewById(R.id.color_setting_select_color);

        // Position 0's cell is handed in as convertView for position 3, so the adapter must rebind
        // it rather than build a new one.
        ImageView reused = colours.getAdapter().getView(3, cell(activity, R.id.color_setting_select_color, 0), colours)
                .findViewById(R.id.color_setting_single_color_iv);
        ImageView fresh = cell(activity, R.id.color_setting_select_color, 3).findViewById(R.id.color_setting_single_color_iv);
        // The content description and the drawable colour must both match a freshly built cell at
        // the same position.
        assertEquals(fresh.getContentDescription(), reused.getContentDescription());
        assertEquals(((GradientDrawable) fresh.getDrawable()).getColor().getDefaultColor(),
                ((GradientDrawable) reused.getDrawable()).getColor().getDefaultColor());
        // the class grid reuses its cells the same way: the label is the new class's
        GridView classes = activity.findViewById(R.id.color_setting_select_class);
        TextView label = classes.getAdapter().getView(2, cell(activity, R.id.color_setting_select_class, 0), classes)
                .findViewById(R.id.color_setting_class_tv);
        // Position 2 of the class grid must carry the color_setting_class_heat label, not the
        // label of position 0 that the cell was built for.
        assertEquals(activity.getString(R.string.color_setting_class_heat), label.getText().toString());
    }
}
