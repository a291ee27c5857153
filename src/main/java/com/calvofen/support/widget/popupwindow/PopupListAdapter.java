/*
 * Turns PopupListItem objects into popup rows, reading every size, color and text size from
 * resources once in the constructor. getView inflates or reuses a row, sets its padding and
 * minimum height by position so the extra list padding appears only above the first row and below
 * the last, then binds the red dot, icon, title and check box in that order. The title's margins
 * depend on whether an icon is shown and whether a red dot or check box follows it. Check boxes
 * get an accessibility delegate that overwrites their class name in the node info.
 */
package com.calvofen.support.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.TextStyles;
import com.calvofen.support.widget.ColorHintRedDot;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {

    /**
     * Extra padding added above the first row and below the last, on top of each row's own
     * vertical padding.
     */
    private int verticalPadding;
    private int itemPaddingVertical;
    private int itemMinHeight;
    /**
     * Minimum row width applied only to rows whose item is checkable.
     */
    private int checkboxMinWidth;
    private int titleMarginNoIcon;
    private int titleMarginStart;
    private int titleMarginEnd;
    private ColorStateList textColor;
    private float textSize;

    private List<PopupListItem> items;
    private Context context;
    private View.AccessibilityDelegate accessibilityDelegate;

    /**
     * Font scale captured once, so a later configuration change is not reflected until a new
     * adapter is built.
     */
    private float fontScale;

    public PopupListAdapter(Context context, List<PopupListItem> items) {

        this.context = context;
        this.items = items;

        Resources resources = context.getResources();
        this.verticalPadding = resources.
                getDimensionPixelSize(R.dimen.color_popup_list_padding_vertical);
        this.itemPaddingVertical = resources.
                getDimensionPixelSize(R.dimen.color_popup_list_window_item_padding_top_and_bottom);
        this.itemMinHeight = resources.
                getDimensionPixelSize(R.dimen.color_popup_list_window_item_min_height);
        this.checkboxMinWidth = resources.
                getDimensionPixelOffset(R.dimen.color_popup_list_window_content_min_width_with_checkbox);
        this.titleMarginNoIcon = context.getResources()
                .getDimensionPixelSize(R.dimen.color_popup_list_window_item_title_margin_with_no_icon);
        this.titleMarginStart = context.getResources()
                .getDimensionPixelSize(R.dimen.color_popup_list_window_item_title_margin_left);
        this.titleMarginEnd = context.getResources()
                .getDimensionPixelSize(R.dimen.color_popup_list_window_item_title_margin_right);
        this.textColor = context.getResources()
                .getColorStateList(R.color.color_popup_list_window_text_color_selector);
        this.textSize = context.getResources()
                .getDimensionPixelSize(R.dimen.color_popup_list_window_item_title_text_size);
        this.fontScale = context.getResources().getConfiguration().fontScale;
        // 清空无障碍节点的类名
        this.accessibilityDelegate = new View.AccessibilityDelegate(){
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("");
            }
        };
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept as its tag, so a recycled row skips
        // the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.color_popup_list_window_item, parent,false);
            viewHolder.icon = convertView.findViewById(R.id.popup_list_window_item_icon);
            viewHolder.title = convertView.findViewById(R.id.popup_list_window_item_title);
            viewHolder.content = convertView.findViewById(R.id.content);
            viewHolder.redDot = convertView.findViewById(R.id.red_dot);
            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
            if (viewHolder.checkBox != null) {
                viewHolder.checkBox.setAccessibilityDelegate(accessibilityDelegate);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example with itemMinHeight 48, verticalPadding 8 and itemPaddingVertical 12: a single
        // row gets a minimum of 64 and 20 padding on both sides, a first row 56 with 20 on top and
        // 12 below, a last row the reverse, and a middle row 48 with 12 on both sides.
        if (getCount() == 1) {
            convertView.setMinimumHeight(itemMinHeight + verticalPadding * 2);
            convertView.setPadding(0,
                    itemPaddingVertical + verticalPadding,
                    0,
                    itemPaddingVertical + verticalPadding);
        }
        else if (position == 0) {
            convertView.setMinimumHeight(itemMinHeight + verticalPadding);
            convertView.setPadding(0,
                    itemPaddingVertical + verticalPadding,
                    0,
                    itemPaddingVertical);
        } else if (position == getCount() - 1) {
            convertView.setMinimumHeight(itemMinHeight + verticalPadding);
            convertView.setPadding(0,
                    itemPaddingVertical,
                    0,
                    itemPaddingVertical + verticalPadding);
        } else {
            convertView.setMinimumHeight(this.itemMinHeight);
            convertView.setPadding(0,
                    itemPaddingVertical,
                    0,
                    itemPaddingVertical);
        }
        boolean isEnabled = items.get(position).isEnabled();
        convertView.setEnabled(isEnabled);
        bindRedDot(items.get(position), viewHolder.redDot);
        bindIcon(viewHolder.icon, viewHolder.title, items.get(position), isEnabled);
        bindTitle(viewHolder.title, items.get(position), isEnabled);
        // The row layout's root must be a LinearLayout for this cast.
        bindCheckBox((LinearLayout) convertView, viewHolder.checkBox, items.get(position), isEnabled);
        return convertView;
    }

    private void bindIcon(ImageView icon, TextView title, PopupListItem popupListItem, boolean isEnabled) {
        final LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) title.getLayoutParams();
        // An item counts as having no icon only when its resource id is 0 and its drawable is
        // null.
        if (popupListItem.getIconResId() == 0 && popupListItem.getIcon() == null) {
            icon.setVisibility(View.GONE);
            titleLp.setMarginStart(titleMarginNoIcon);
            // When a red dot or check box follows the title, the end margin is dropped so that
            // element sits next to the text.
            if (popupListItem.getPointNumber() != -1 || popupListItem.isCheckable())
                titleLp.setMarginEnd(0);
            else
                titleLp.setMarginEnd(titleMarginNoIcon);
        }else{
            icon.setVisibility(View.VISIBLE);
            titleLp.setMarginStart(titleMarginStart);
            if (popupListItem.getPointNumber() != -1 || popupListItem.isCheckable())
                titleLp.setMarginEnd(0);
            else
                titleLp.setMarginEnd(titleMarginEnd);
            icon.setEnabled(isEnabled);
            // A drawable on the item takes precedence over its resource id.
            icon.setImageDrawable(popupListItem.getIcon() == null ?
                    context.getResources().getDrawable(popupListItem.getIconResId()) : popupListItem.getIcon());
        }
        // Set again so margin changes also take effect on a recycled row.
        title.setLayoutParams(titleLp);
    }

    private void bindTitle(TextView title, PopupListItem popupListItem, boolean isEnabled) {
        title.setEnabled(isEnabled);
        title.setText(popupListItem.getTitle());
        title.setTextColor(this.textColor);
        // The pixel size is passed through TextStyles.scaleTextSize with the captured font scale
        // and applied in pixels, so the system's own text scaling is not added on top.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextStyles.scaleTextSize(textSize, fontScale, 5));
    }

    private void bindCheckBox(LinearLayout linearLayout, CheckBox checkBox,
                                  PopupListItem popupListItem, boolean isEnabled) {
        if (popupListItem.isCheckable()) {
            // The width is reset only if it still equals the check box width, so a recycled row
            // loses the width it got from a checkable item.
            if (linearLayout.getMinimumWidth() != this.checkboxMinWidth) {
                linearLayout.setMinimumWidth(this.checkboxMinWidth);
            }
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(popupListItem.isChecked());
            checkBox.setEnabled(isEnabled);
        } else {
            if (linearLayout.getMinimumWidth() == this.checkboxMinWidth) {
                linearLayout.setMinimumWidth(0);
            }
            checkBox.setVisibility(View.GONE);
        }
    }

    private void bindRedDot(PopupListItem popupListItem, ColorHintRedDot redDot) {
        redDot.setPointNumber(popupListItem.getPointNumber());
        // Badge number -1 selects mode 0 and leaves visibility as it was; 0 selects mode 1 and any
        // other number mode 2, both made visible.
        switch (popupListItem.getPointNumber()) {
            case -1:
                redDot.setPointMode(0);
                break;
            case 0:
                redDot.setPointMode(1);
                redDot.setVisibility(View.VISIBLE);
                break;
            default:
                redDot.setPointMode(2);
                redDot.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Per-row cache of child views, stored as the row's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout content;
        CheckBox checkBox;
        ColorHintRedDot redDot;
    }
}
