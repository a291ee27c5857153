/*
 * Wraps a row view made by a CardDtoViewHelper and hands binding to that same helper.
 */
package com.coloros.uxdesign.personal.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.uxdesign.personal.item.SettingItem;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private CardDtoViewHelper creator;

    public ItemViewHolder(CardDtoViewHelper creator, ViewGroup parent) {
        // The helper builds the row view that is passed to the base holder.
        super(creator.createView(parent));
        this.creator = creator;
    }

    public void bind(SettingItem body, int index, int count) {
        creator.bind(body, index, count);
    }
}
