/*
 * Binds parallel lists of drawables and labels into recycler rows, each an UxSelectableView with a
 * TextView, and tracks a single selection. A click reports the position to the IconSelectListener,
 * unselects the previously clicked icon, dims its label, then highlights the new row. selectItem
 * instead records a position and rebinds every row, and bindItem reapplies the highlight to the
 * row that matches it. lastIcon and lastLabel are shared between the click handler and binding so
 * the next click knows which holder to unselect.
 */
package com.oplus.uxicon.ui.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.uxicon.ui.ResIds;
import com.oplus.uxicon.ui.callback.IconSelectListener;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Drawable> drawables = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private IconSelectListener listener;
    /**
     * -1 means nothing is selected; both clicks and selectItem set it.
     */
    private int selectedPosition = -1;
    private UxSelectableView lastIcon;
    private TextView lastLabel;

    private int firstMargin = 63;
    private int standardGap = 62;
    private int smallGap = 42;
    private int shortListLimit = 4;

    ThemeAdapter(Context context, ArrayList<Drawable> drawables, ArrayList<String> labels) {
        this.context = context;
        this.drawables = drawables;
        this.labels = labels;

        // These resource dimensions, in pixels, always replace the field initialisers above.
        this.firstMargin = this.context.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_recycler_first_element_margin);
        this.standardGap = this.context.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_recycler_standard_item_gap);
        this.smallGap = this.context.getResources().getDimensionPixelSize(ResIds.DimenIds.ux_recycler_small_item_gap);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        UxSelectableView icon;
        TextView label;

        ThemeViewHolder(View v) {
            super(v);
            this.icon = v.findViewById(ResIds.ViewIds.iv_theme);
            this.label = v.findViewById(ResIds.ViewIds.tv_theme);
        }
    }

    public ThemeViewHolder createItemView(ViewGroup parent, int viewType) {
        // The parent's context replaces the constructor's; the click handler later uses it to look
        // up label colours.
        this.context = parent.getContext();
        View v = LayoutInflater.from(this.context).inflate(ResIds.LayoutIds.ux_item_recycler, parent, false);
        return new ThemeAdapter.ThemeViewHolder(v);
    }

    public void bindItem(final ThemeViewHolder holder, final int position) {
        // Keeps RecyclerView from reusing this holder for other positions.
        holder.setIsRecyclable(false);
        holder.itemView.setTag(position);
        Drawable d = this.drawables.get(position);
        holder.icon.setDrawable(d);
        holder.label.setText(this.labels.get(position));

        // The tag equals position, so this test matches the first item.
        if ((int) holder.itemView.getTag() == 0) {
            holder.itemView.setPaddingRelative(firstMargin, 0,0 ,0);
        } else {
            // Lists of at most shortListLimit items use standardGap at the start. Longer lists use
            // smallGap, and their last item also gets firstMargin at its end; for example, 6 items
            // put (smallGap, 0, firstMargin, 0) on position 5.
            if (getItemCount() <= shortListLimit) holder.itemView.setPaddingRelative(standardGap, 0,0 ,0);
            else {
                if (position == getItemCount()-1) holder.itemView.setPaddingRelative(smallGap, 0, firstMargin,0);
                else holder.itemView.setPaddingRelative(smallGap, 0,0,0);
            }
        }

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener hears the position before any visual change, so setListener
                        // must be called before the first click.
                        listener.onSelected(position);
                        if (lastIcon != null) {
                            lastIcon.setSelected(false);
                            lastIcon.invalidate();
                        }

                        lastIcon = holder.icon;
                        lastIcon.setSelected(true);
                        lastIcon.invalidate();
                        if (lastLabel != null) {
                            // The previous label returns to the dimmed colour resource, while the
                            // new one gets the full text colour below.
                            lastLabel.setTextColor(context.getColor(ResIds.ColorIds.ux_text_black_alpha_50));
                        }
                        lastLabel = holder.label;
                        lastLabel.setTextColor(context.getColor(ResIds.ColorIds.ux_txt_black));
                        // Recorded so that a later rebind, such as after selectItem, restores the
                        // highlight on this row.
                        selectedPosition = position;

                    }
                }
        );

        // restore the selected state when the selected item is bound again
        if (selectedPosition != -1 && selectedPosition == position) {
            // Restoring also replaces lastIcon and lastLabel, so the next click unselects this
            // holder.
            lastIcon = holder.icon;
            lastIcon.setSelected(true);
            lastIcon.invalidate();
            lastLabel = holder.label;
            lastLabel.setTextColor(context.getColor(ResIds.ColorIds.ux_txt_black));
        }
    }

    @Override
    public int getItemCount() {
        // use the smallest list
        return Math.min(drawables.size(), labels.size());
    }

    void setListener(IconSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call the listener; it only records the position and rebinds so bindItem highlights
     * that row.
     */
    void selectItem(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView always returns a ThemeViewHolder.
        bindItem((ThemeViewHolder) holder, position);
    }
}
