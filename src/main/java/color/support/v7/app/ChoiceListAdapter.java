/*
 * Backs a dialog's choice list from parallel arrays of titles and optional summaries, giving each
 * row a checkbox in multi-choice mode or a radio button otherwise. Checked rows are kept as a set
 * of positions, filled from a boolean array at construction. getView reads that set each time it
 * binds a row, and updateCheckState changes it together with the visible checkbox, so checked
 * state outlasts row recycling.
 */
package color.support.v7.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvofen.support.widget.OppoCheckBox;

import color.support.v7.appcompat.R;

import java.util.HashSet;

class ChoiceListAdapter extends BaseAdapter {
    private Context context;
    private CharSequence[] items;
    private CharSequence[] summaries;
    /**
     * Positions checked in multi-choice mode; getView takes each row's checkbox state from this
     * set, not from the recycled view.
     */
    private HashSet<Integer> checkedPositions;
    private int layoutResId;
    private boolean multiChoice = false;

    public ChoiceListAdapter(Context context, int layoutId, CharSequence[] items, CharSequence[] summaries) {
        // Passes no checked array and single-choice mode, so the checked set starts empty.
        this(context, layoutId, items, summaries, null, false);
    }

    public ChoiceListAdapter(Context context, int layoutId, CharSequence[] items, CharSequence[] summaries, boolean[] checkedItems, boolean multiChoice) {
        this.context = context;
        this.layoutResId = layoutId;
        this.items = items;
        this.summaries = summaries;
        this.multiChoice = multiChoice;
        this.checkedPositions = new HashSet<>();
        if(checkedItems != null) {
            initChecked(checkedItems);
        }
    }

    /**
     * Summaries may be shorter than items; a missing entry returns null and getView hides the
     * summary view, so 3 items with 2 summaries leave row 2 with a title only.
     */
    public CharSequence getSummary(int position) {
        if(summaries == null) {
            return null;
        }
        if(position >= summaries.length) {
            return null;
        }
        return summaries[position];
    }

    /**
     * Entry i marks position i; false entries and positions past the array's end stay unchecked.
     */
    private void initChecked(boolean[] checked) {
        for(int i = 0; i < checked.length; i++) {
            if(checked[i]) {
                checkedPositions.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        // A null items array gives an empty list rather than an error.
        return this.items == null ? 0 : this.items.length;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public CharSequence getItemText(int position) {
        // Unlike getSummary there is no bounds check, so position must be below getCount.
        return this.items == null ? null : this.items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        // A new row is inflated without attaching to the parent, its sub-views are looked up once
        // and cached in a holder stored as the view's tag; a recycled row reuses that holder. Only
        // the control for the current mode is looked up, so the other holder field stays null.
        if(convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder.titleView = v.findViewById(android.R.id.text1);
            holder.summaryView = v.findViewById(R.id.summary_text2);
            if (multiChoice) {
                holder.checkBox = v.findViewById(R.id.checkbox);
            } else {
                holder.radioButton = v.findViewById(R.id.radio_button);
            }
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        // State is set again on every bind because a recycled row may still show another
        // position's check state.
        if (multiChoice) {
            // checkbox state 2 marks a checked item
            int state = checkedPositions.contains(position) ? 2 : 0;
            holder.checkBox.setState(state);
        }

        CharSequence title = getItemText(position);
        CharSequence summary = getSummary(position);
        holder.titleView.setText(title);
        // A null or empty summary collapses its view with GONE so the title has the row to itself.
        if (TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(View.GONE);
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(summary);
        }

        return v;
    }

    /**
     * Maps the adapter position to a child index by subtracting the first visible position, e.g.
     * position 7 with first visible 5 gives child 2. When the row lies above the visible range
     * nothing changes, not even the set. State 2 adds the position; any other state removes it.
     */
    void updateCheckState(int state, int position, ListView listView) {
        int visiblePosition = position - listView.getFirstVisiblePosition();
        if(visiblePosition >= 0) {
            View view = listView.getChildAt(visiblePosition);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.checkBox.setState(state);
            if(state == 2) {
                checkedPositions.add(position);
            } else {
                checkedPositions.remove(position);
            }
        }
    }

    /**
     * Caches a row's sub-views; only one of checkBox and radioButton is filled, depending on the
     * adapter's mode.
     */
    static class ViewHolder {
        TextView summaryView;
        TextView titleView;
        OppoCheckBox checkBox;
        RadioButton radioButton;
    }
}
