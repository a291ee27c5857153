/*
 * Robolectric tests bind library preferences to rows inflated from their own layouts, then check
 * the bound views. The context layers the appcompat light theme and then
 * ColorPreferenceThemeOverlay onto the application, with no activity involved. rowFor wraps an
 * inflated row in a PreferenceViewHolder through createInstanceForTests, so onBindViewHolder can
 * be called directly without a RecyclerView. The input preference test instead attaches its
 * preference to a PreferenceManager screen so it can read values from SharedPreferences.
 */
package com.calvofen.support.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import color.support.v7.appcompat.R;

@RunWith(RobolectricTestRunner.class)
public class ColorPreferenceRowTest {
    private final Context context = new ContextThemeWrapper(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light),
            R.style.ColorPreferenceThemeOverlay);

    /**
     * Inflates with a null parent, so the row is not attached to any list; createInstanceForTests
     * builds the holder around it.
     */
    private PreferenceViewHolder rowFor(int layout) {
        View row = LayoutInflater.from(context).inflate(layout, null);
        return PreferenceViewHolder.createInstanceForTests(row);
    }

    @Test
    public void rowBindsTitleAndAssignmentAndHidesAnEmptyOne() {
        ColorPreference preference = new ColorPreference(context);
        preference.setTitle("Chinese");
        preference.setAssignment("Updating");
        assertEquals(R.layout.color_preference, preference.getLayoutResource());

        PreferenceViewHolder holder = rowFor(preference.getLayoutResource());
        preference.onBindViewHolder(holder);
        TextView assignment = (TextView) holder.findViewById(R.id.assignment);
        assertEquals("Chinese", ((TextView) holder.findViewById(android.R.id.title)).getText().toString());
        assertEquals("Updating", assignment.getText().toString());
        assertEquals(View.VISIBLE, assignment.getVisibility());

        // Binding again after the assignment is set to "" is expected to hide the assignment view
        // with GONE.
        preference.setAssignment("");
        preference.onBindViewHolder(holder);
        assertEquals(View.GONE, assignment.getVisibility());
    }

    /** With no content attribute the XML default is applied and stored; new content is stored too. */
    @Test
    public void inputPreferenceStoresItsDefaultAndNewContent() {
        ColorInputPreference preference = new ColorInputPreference(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "nickname")
                .addAttribute(android.R.attr.defaultValue, "Guest").build());
        // Adding the preference to a screen from this manager attaches it, and the default "Guest"
        // is expected under key nickname in the manager's SharedPreferences right away.
        PreferenceManager manager = new PreferenceManager(context);
        manager.createPreferenceScreen(context).addPreference(preference);
        SharedPreferences stored = manager.getSharedPreferences();
        assertEquals("Guest", stored.getString("nickname", null));

        // setContent is expected to write through to the same SharedPreferences under the same
        // key.
        preference.setContent("Alice");
        assertEquals("Alice", stored.getString("nickname", null));
    }

    @Test
    public void listPreferenceRowShowsItsAssignment() {
        ColorListPreference preference = new ColorListPreference(context);
        preference.setAssignment("Checking");
        PreferenceViewHolder holder = rowFor(preference.getLayoutResource());
        preference.onBindViewHolder(holder);
        assertEquals("Checking", ((TextView) holder.findViewById(R.id.assignment)).getText().toString());
    }

    @Test
    public void firstCategoryHidesItsDividerAndPadsInstead() {
        ColorPreferenceCategory first = new ColorPreferenceCategory(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isFirstCategory, "true").build());
        // Both categories are bound to this one holder in turn, so the second bind has to restore
        // the divider to VISIBLE and the root's top padding to 0 after the first bind changed
        // them.
        ColorPreferenceCategory other = new ColorPreferenceCategory(context, null);
        PreferenceViewHolder holder = rowFor(R.layout.color_preference_category);

        first.onBindViewHolder(holder);
        assertEquals(View.GONE, holder.findViewById(R.id.oppo_category_top_divider).getVisibility());
        // A first category is expected to hide its top divider and use the
        // support_preference_category_padding_top dimension as the root's top padding instead.
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.support_preference_category_padding_top),
                holder.findViewById(R.id.oppo_category_root).getPaddingTop());

        other.onBindViewHolder(holder);
        assertEquals(View.VISIBLE, holder.findViewById(R.id.oppo_category_top_divider).getVisibility());
        assertEquals(0, holder.findViewById(R.id.oppo_category_root).getPaddingTop());
    }

    @Test
    public void jumpRowShowsItsStatusesArrowAndClickStyle() {
        // Only status1 is given, so status text 2 is expected to stay GONE; with colorClickStyle
        // set to 1 the color_preference view is expected to be not clickable.
        ColorJumpPreference preference = new ColorJumpPreference(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.color_jump_status1, "On")
                .addAttribute(R.attr.color_jump_mark, "@drawable/color_panel_bg_without_shadow")
                .addAttribute(R.attr.colorClickStyle, "1").build());
        PreferenceViewHolder holder = rowFor(preference.getLayoutResource());
        preference.onBindViewHolder(holder);

        assertEquals("On", ((TextView) holder.findViewById(R.id.color_statusText1)).getText().toString());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.color_statusText1).getVisibility());
        assertEquals(View.GONE, holder.findViewById(R.id.color_statusText2).getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.color_preference_widget_jump).getVisibility());
        assertEquals(false, holder.findViewById(R.id.color_preference).isClickable());
    }

    @Test
    public void headMarkRowShowsTheCheckedStateAtTheHeadOnly() {
        // With colorMarkStyle set to 1 and the preference checked, the head mark is expected to be
        // visible and checked while the tail mark is GONE.
        ColorMarkPreference preference = new ColorMarkPreference(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.colorMarkStyle, "1").build());
        preference.setChecked(true);
        PreferenceViewHolder holder = rowFor(preference.getLayoutResource());
        preference.onBindViewHolder(holder);

        android.widget.CheckBox head = (android.widget.CheckBox) holder.findViewById(R.id.color_head_mark);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(true, head.isChecked());
        assertEquals(View.GONE, holder.findViewById(R.id.color_tail_mark).getVisibility());
    }
}
