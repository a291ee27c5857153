/*
 * Renders a rounded card whose row view is a RecyclerView. It lists a header line followed by
 * recommended items, each with its own click callback. The constructor reads the card radius,
 * color and header title, falling back to resources, and builds one background drawable that every
 * bind reuses. On the first bind for a RecyclerView, the view is configured and given a new
 * adapter. Later binds hand the current item list and header to the existing adapter, which copies
 * them and refreshes everything.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetro.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import color.support.v7.appcompat.R;

public class ColorRecommendedPreference extends Preference {

    /**
     * Called when a non-header row is tapped. The header row never has a click listener.
     */
    public interface ItemClickListener {
        void onClick(View view);
    }

    private RoundRectDrawable background;
    private float cardRadius;
    private int cardColor;
    private String headerTitle;

    /**
     * One row of the card. A null listener makes a tap on that row do nothing.
     */
    public static class RecommendedItem {
        private String title;
        private ItemClickListener listener;

        public RecommendedItem(String title) {
            this.title = title;
        }
    }

    private List<RecommendedItem> items;

    private static class RecommendedViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public RecommendedViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be a TextView, because of this cast.
            textView = (TextView) itemView;
        }
    }

    private static class RecommendedAdapter extends RecyclerView.Adapter<RecommendedViewHolder> {

        /**
         * The adapter keeps its own list, so later changes to the caller's list show only after
         * the next updateItems call.
         */
        private List<RecommendedItem> items = new ArrayList<>();
        private Context context;

        public RecommendedAdapter(Context context, List<RecommendedItem> list, String headerTitle) {
            this.context = context;
            updateItems(list, headerTitle);
        }

        /**
         * The header is inserted at index 0 ahead of the given items. ["A","B"] becomes [header,
         * A, B], a count of 3. A null list leaves the adapter empty, with no header either.
         */
        public void updateItems(List<RecommendedItem> list, String headerTitle) {
            items.clear();
            if (list != null) {
                items.addAll(list);
                items.add(0, new RecommendedItem(headerTitle));
            }
            // A full data-set change rebinds every visible row.
            notifyDataSetChanged();
        }

        @Override
        public RecommendedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is used only for position 0 and inflates the header layout. All other
            // rows use the common layout.
            if (viewType == 0) {
                return new RecommendedViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_recommended_head_textview, parent, false));
            }
            return new RecommendedViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_recommended_common_textview, parent, false));
        }

        @Override
        public void onBindViewHolder(RecommendedViewHolder viewHolder, int position) {
            final RecommendedItem item = items.get(position);
            TextView item_view = viewHolder.textView;
            item_view.setText(item.title);
            // Only non-header rows get the ripple background and click handler. Headers have their
            // own view type, so their holders are never reused for item rows.
            if (position > 0) {
                item_view.setBackground(context.getDrawable(R.drawable.recommended_text_ripple_bg));
                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is captured at bind time. A tap invokes the listener of the
                        // item bound to that row, and is ignored when that listener is null.
                        if (item.listener != null) {
                            item.listener.onClick(v);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header, so it gets its own type and layout.
            return position == 0 ? 0 : 1;
        }
    }


    public ColorRecommendedPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorRecommendedPreferenceStyle);
    }

    public ColorRecommendedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorRecommendedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The preference row uses this layout, and onBindViewHolder casts its root view to a
        // RecyclerView.
        setLayoutResource(R.layout.color_recommended_preference_layout);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorRecommendedPreference,
                defStyleAttr, defStyleRes);
        // When the attribute is absent, the radius comes from the dimension resource. The color
        // below falls back to a color resource the same way.
        cardRadius = a.getDimension(R.styleable.ColorRecommendedPreference_recommendedCardBgRadius,
                getContext().getResources().getDimension(R.dimen.recommended_preference_list_card_radius));
        cardColor = a.getColor(R.styleable.ColorRecommendedPreference_recommendedCardBgColor,
                getContext().getResources().getColor(R.color.bottom_recommended_recycler_view_bg));
        // The drawable is built once here and is set as the background on every bind.
        background = new RoundRectDrawable(cardColor, cardRadius);
        headerTitle = a.getString(R
                .styleable.ColorRecommendedPreference_recommendedHeaderTitle);
        // When no header title is given in XML, the string resource supplies it.
        if (headerTitle == null) {
            headerTitle = getContext().getResources().getString(R.string.bottom_recommended_header_title);
        }
        a.recycle();
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The whole row view is the RecyclerView, as set up by the layout chosen in the
        // constructor.
        final RecyclerView recyclerView = (RecyclerView) holder.itemView;
        recyclerView.setBackground(background);
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A RecyclerView with no adapter is configured once. Later binds of the same view only
        // update the data.
        if (adapter == null) {
            recyclerView.setHasFixedSize(true);
            // Nested scrolling is off, and the list uses a vertical linear layout manager.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new RecommendedAdapter(getContext(), items, headerTitle));
        } else {
            ((RecommendedAdapter) adapter).updateItems(items, headerTitle);
        }
    }
}
