/*
 * Feeds a dialog list with title rows and optional summaries, inflating one summary-item layout
 * per row. getView fills the texts, then applyItemPadding adds a dimension-sized offset above the
 * first row and below the last. The header and footer flags decide whether the first row gets its
 * top offset.
 */
package color.support.v7.app;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import color.support.v7.appcompat.R;

public class SummaryListAdapter extends BaseAdapter {
    private Context context;
    private CharSequence[] titles;
    private CharSequence[] summaries;
    /**
     * Header and footer flags affect only the padding applied to each row.
     */
    private boolean hasHeader;
    private boolean hasFooter;
    /**
     * One layout, shared by every instance and every row.
     */
    private static final int layoutId = R.layout.color_alert_dialog_summary_item;

    public SummaryListAdapter(Context context, boolean hasHeader, boolean hasFooter, CharSequence[] titles, CharSequence[] summaries) {
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
        this.context = context;
        this.titles = titles;
        this.summaries = summaries;
    }

    @Override
    public int getCount() {
        // A null titles array gives an empty list.
        return this.titles == null ? 0 : this.titles.length;
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    public CharSequence getTitle(int position) {
        // No bounds check, so position must be below getCount.
        return this.titles == null ? null : this.titles[position];
    }

    /**
     * Summaries may be shorter than titles; missing entries return null and the summary view is
     * hidden.
     */
    public CharSequence getSummary(int position) {
        if(this.summaries == null) {
            return null;
        }
        if(position >= this.summaries.length) {
            return null;
        }
        return this.summaries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions, which stay fixed while the arrays are unchanged.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView titleView;
        TextView summaryView;
        // A fresh row is inflated on every call and convertView is ignored, so the padding offset
        // is always added to the layout's own padding, not to an earlier bind's.
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        titleView = v.findViewById(android.R.id.text1);
        summaryView = v.findViewById(R.id.summary_text2);
        CharSequence title = getTitle(position);
        CharSequence summary = getSummary(position);
        titleView.setText(title);
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }

        applyItemPadding(position, v);

        return v;
    }
    // Adds an extra offset at the outer edges of the list
    private void applyItemPadding(int position, View view) {
        Resources res = context.getResources();
        int offset = res.getDimensionPixelSize(R.dimen.alert_dialog_item_padding_offset);
        int oldTop = view.getPaddingTop();
        int oldLeft = view.getPaddingLeft();
        int oldBottom = view.getPaddingBottom();
        int oldRight = view.getPaddingRight();
        int adapterCount = getCount();
        // With 3 rows, no header or footer and an 8px offset: row 0 gets 8px more top padding and
        // minimum height, row 1 is unchanged, row 2 gets 8px more bottom padding and minimum
        // height. With a header or footer, row 0 gets nothing extra.
        if (adapterCount > 1) {
            // The last row gets its bottom offset whatever the header and footer flags are.
            if (position == adapterCount - 1) {
                view.setPadding(oldLeft, oldTop, oldRight, oldBottom + offset);
                view.setMinimumHeight(view.getMinimumHeight() + offset);
            } else if (!hasHeader && !hasFooter) {
                if (position == 0) {
                    view.setPadding(oldLeft, oldTop + offset, oldRight, oldBottom);
                    view.setMinimumHeight(view.getMinimumHeight() + offset);
                } else {
                    view.setPadding(oldLeft, oldTop, oldRight, oldBottom);
                }
            }
        } else if (adapterCount == 1) {
            if (!hasHeader && !hasFooter) {
                view.setPadding(oldLeft, oldTop + offset, oldRight, oldBottom + offset);
                view.setMinimumHeight(view.getMinimumHeight() + 2 * offset);
            } else {
                view.setPadding(oldLeft, oldTop, oldRight, oldBottom + offset);
                view.setMinimumHeight(view.getMinimumHeight() + offset);
            }
        }
    }
}
