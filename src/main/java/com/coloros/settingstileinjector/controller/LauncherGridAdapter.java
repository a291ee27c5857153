/*
 * Adapter for the launcher-layout preview grid that returns columns times rows blank cells, each
 * sized from the container size given to setItemSize. Cells carry no data, so getItem returns null
 * and every id is 0.
 */
package com.coloros.settingstileinjector.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * @hide
 */
public class LauncherGridAdapter extends BaseAdapter {

    private Context context;
    private int itemWidth;
    private int itemHeight;

    private int columns;
    private int rows;

    public LauncherGridAdapter(Context context, int rows, int column) {
        this.context = context;
        this.columns = rows;
        this.rows = column;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setGrid(int rows, int columns) {
        this.columns = rows;
        this.rows = columns;
    }

    @Override
    public int getCount() {
        // For 4 and 6 this is 24 cells.
        return columns * rows;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Sizing happens only when a cell is first inflated; a recycled view is returned
            // unchanged.
            view = LayoutInflater.from(context).inflate(ViewIds.LayoutIds.item, null);

            int width = (int) (itemWidth * 0.387f);
            int height = (int) (itemHeight * 0.580f);

            View item = view.findViewById(ViewIds.TileIds.item);
            ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
            layoutParams.width = (int) (itemWidth * 0.05f);
            layoutParams.height = (int) (itemHeight * 0.05f);
            item.setLayoutParams(layoutParams);

            // For a 200 by 160 container with 4 columns and 6 rows, each cell is (int) 77.4 = 77 /
            // 4 = 19 wide and (int) 92.8 = 92 / 6 = 15 high, using integer division.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(width / columns, height / rows);
            view.setLayoutParams(param);
        }
        return view;
    }

}
