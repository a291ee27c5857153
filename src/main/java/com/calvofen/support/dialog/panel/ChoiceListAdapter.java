/*
 * RecyclerView adapter for single- or multi-choice lists. Each row shows a title, an optional
 * summary, and either a radio button or a custom check box, depending on multiChoice. Single
 * choice is tracked in checkedPosition and multiple choice in checkedSet, which is seeded from
 * checkStates. bindItem draws each row from that state and, if a listener was set, installs a
 * click handler. The handler updates the state and reports the position and a state code to the
 * listener.
 */
package com.calvofen.support.dialog.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvofen.support.widget.OppoCheckBox;

import java.util.HashSet;

import color.support.v7.appcompat.R;

class ChoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CharSequence[] items;
    /**
     * -1 means no row is checked, since no position matches it.
     */
    private int checkedPosition = -1;
    private boolean multiChoice;
    private CharSequence[] summaries;
    /**
     * Positions of checked rows in multi-choice mode.
     */
    private HashSet<Integer> checkedSet;
    private int itemLayoutRes;
    private Context context;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChoiceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, int state);
    }

    public ChoiceListAdapter(Context context, int itemLayoutRes, CharSequence[] items,
                             CharSequence[] summaries, int checkPosition) {
        // Single-choice form: no check states and multiChoice false.
        this(context, itemLayoutRes, items, summaries, checkPosition, null, false);
    }

    public ChoiceListAdapter(Context context, int itemLayoutRes, CharSequence[] items,
                             CharSequence[] summaries, int checkPosition, boolean checkStates[], boolean multiChoice) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.items = items;
        this.summaries = summaries;
        this.multiChoice = multiChoice;
        this.checkedSet = new HashSet<Integer>();
        // Stored even in multi-choice mode, where bindItem ignores it.
        this.checkedPosition = checkPosition;
        if (checkStates != null) {
            initCheckedSet(checkStates);
        }
    }

    public CharSequence getSummary(int position) {
        // summaries may be shorter than items; a position past its end yields null, which hides
        // the summary row.
        if (summaries != null && position < summaries.length) {
            return summaries[position];
        }
        return null;
    }

    public CharSequence getItem(int position) {
        if (items != null && position < items.length) {
            return items[position];
        }
        return null;
    }


    class ChoiceViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView summaryText;
        OppoCheckBox checkBox;
        RadioButton radioButton;
        View container;


        /**
         * Only one of checkBox and radioButton is looked up, chosen by multiChoice; bindItem uses
         * the same flag, so the other stays null.
         */
        public ChoiceViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(android.R.id.text1);
            summaryText = itemView.findViewById(R.id.summary_text2);
            if (multiChoice) {
                checkBox = itemView.findViewById(R.id.checkbox);
            } else {
                radioButton = itemView.findViewById(R.id.radio_button);
            }
            // Every row gets the list selector background regardless of what the item layout sets.
            itemView.setBackground(context.getDrawable(R.drawable.oppo_list_selector_background));
            container = itemView;
        }

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private void initCheckedSet(boolean[] checkStates) {
        // Index i in checkStates is taken as row position i; e.g. {false, true, true} checks rows
        // 1 and 2.
        for (int i = 0; i < checkStates.length; i++) {
            if (checkStates[i]) {
                this.checkedSet.add(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null items array gives an empty list.
        return items == null ? 0 : items.length;
    }

    public ChoiceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View contentView = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
        ChoiceViewHolder holder = new ChoiceViewHolder(contentView);
        return holder;
    }

    public void bindItem(final ChoiceViewHolder holder, final int position) {
        // 复选框状态：2 为选中，0 为未选中
        if (multiChoice) {
            int state = checkedSet.contains(position) ? 2 : 0;
            holder.checkBox.setState(state);
        } else {
            holder.radioButton.setChecked(checkedPosition == position);
        }
        CharSequence title = getItem(position);
        CharSequence summary = getSummary(position);
        holder.titleText.setText(title);
        // With a null or empty summary, the summary is hidden and the title is centred vertically
        // in the row.
        if (TextUtils.isEmpty(summary)) {
            holder.summaryText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.titleText.setLayoutParams(lp);
        } else {
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(summary);
            // A recycled row may still carry the centring of a row without a summary.
            ((RelativeLayout.LayoutParams) holder.titleText.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
        }

        // The listener is read at bind time, so rows bound before setListener get no click handler
        // until rebound.
        if (listener != null) {
            // A new handler per bind captures this holder and the position it was bound at.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // State codes: in multi-choice, 2 is checked and 0 unchecked; in single
                    // choice, 1 means newly checked and 0 otherwise.
                    int state = 0;
                    if (ChoiceListAdapter.this.multiChoice) {
                        // Toggles from the box's shown state; e.g. a row showing 2 is removed from
                        // the set and then reported as 0.
                        if (holder.checkBox.getState() != 2) {
                            ChoiceListAdapter.this.checkedSet.add(position);
                        } else {
                            ChoiceListAdapter.this.checkedSet.remove(position);
                        }
                        state = ChoiceListAdapter.this.checkedSet.contains(position) ? 2 : 0;
                        holder.checkBox.setState(state);
                    } else {
                        // Clicking the row that is already checked changes nothing and reports
                        // state 0.
                        if (position == ChoiceListAdapter.this.checkedPosition) {
                            listener.onItemClick(view, position, state);
                            return;
                        }
                        // bindItem checks only checkedPosition's row, so this row is normally
                        // unchecked: newState is true and state is 1.
                        boolean newState = !holder.radioButton.isChecked();
                        state = newState ? 1 : 0;
                        holder.radioButton.setChecked(newState);
                        // notifyItemChanged receives the old checkedPosition, so this call must come before the
                        // field is overwritten.
                        ChoiceListAdapter.this.notifyItemChanged(ChoiceListAdapter.this.checkedPosition);
                        // The old row has already been scheduled for redraw, so its radio button
                        // is cleared on rebind.
                        ChoiceListAdapter.this.checkedPosition = position;
                    }
                    // Reports after the state change, so the listener sees the updated set or
                    // position.
                    ChoiceListAdapter.this.listener.onItemClick(view, position, state);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever rows shift.
        return position;
    }
}
