/*
 * Keeps its own list of setting items for a RecyclerView and binds each row through a fresh
 * CardDtoViewHelper. setItems replaces the whole list, while refreshItem rebuilds just the type 3
 * item through ItemFactory and updates that one row.
 */
package com.coloros.uxdesign.personal.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.uxdesign.personal.creator.ItemFactory;
import com.coloros.uxdesign.personal.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

public final class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private final List<SettingItem> items = new ArrayList<>();

    public ItemAdapter() {
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share one holder kind.
        return new ItemViewHolder(new CardDtoViewHelper(), parent);
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void setItems(List<SettingItem> items) {
        this.items.clear();
        // A null list leaves the adapter empty.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public final void refreshItem(Context context) {
        SettingItem item = ItemFactory.instance.create(context, 3);
        // If no item can be built, e.g. when the launcher check in ControllerItemCreator fails,
        // the list stays as is.
        if (item == null) {
            return;
        }
        for (int index = 0, size = items.size(); index < size; ++index) {
            SettingItem settingItem = items.get(index);
            if (settingItem.getType() == 3) {
                items.set(index, item);
                notifyItemChanged(index);
                // Only the first type 3 entry is replaced; with none, nothing changes.
                break;
            }
        }
    }
}
