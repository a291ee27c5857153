/*
 * Supplies a grid with columnCount times rowCount identical cells inflated from one item layout,
 * and no cell depends on its position or carries data. Each new cell and its icon are sized from
 * the size passed to setScreenSize, so that call must come before the grid asks for views.
 */
package com.coloros.uxdesign.personal.launcherview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.coloros.uxdesign.R;

public class LauncherGridAdapter extends BaseAdapter {

    private int columnCount;
    private int rowCount;
    private Context context;

    private int screenWidth;
    private int screenHeight;

    public LauncherGridAdapter(Context context, int column, int rom) {
        this.context = context;
        columnCount = column;
        rowCount = rom;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public int getCount() {
        return columnCount * rowCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated views are sized here, so a recycled view keeps the size it got
        // first.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);

            // Cells share 38.7% of the width and 58% of the height. For example, width 1000,
            // height 2000, 4 columns and rowCount 6 give cells of 387/4 = 96 by 1160/6 = 193
            // pixels, with a 50 by 100 icon. A zero count makes getCount 0, so this division is
            // never reached.
            int width =  (int)(screenWidth * 0.387f);
            int height = (int)(screenHeight * 0.58f);
            View icon = convertView.findViewById(R.id.item);
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = (int)(screenWidth * 0.05f);
            lp.height = (int)(screenHeight * 0.05f);
            icon.setLayoutParams(lp);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width / columnCount,
                    height / rowCount));
        }
        return convertView;
    }
}
