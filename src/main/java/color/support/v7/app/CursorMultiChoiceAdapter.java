/*
 * Binds cursor rows to dialog list items: a title column, an optional summary column and, when
 * checkable, a checkbox whose first state comes from an integer column. The constructor resolves
 * column indexes once and scans the cursor to record checked row positions in a set. bindView
 * reads that set and updateCheckState changes it along with the visible checkbox, so later toggles
 * override the column values.
 */
package color.support.v7.app;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.calvofen.support.widget.OppoCheckBox;

import color.support.v7.appcompat.R;

import java.util.HashSet;

class CursorMultiChoiceAdapter extends CursorAdapter {

    private String titleColumn;
    private String summaryColumn;
    private String checkColumn;
    private int layoutId;
    private boolean checkable = false;

    private HashSet<Integer> checkedPositions;
    private int titleColumnIndex;
    private int summaryColumnIndex;
    /**
     * Stays 0 unless the adapter is checkable.
     */
    private int checkColumnIndex = 0;

    public CursorMultiChoiceAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    public CursorMultiChoiceAdapter(Context context, Cursor cursor,
                                    int layoutId, String titleColumn, String summaryColumn) {
        // Not checkable, so no check column is read.
        this(context, cursor, layoutId, titleColumn, null, summaryColumn, false);
    }

    public CursorMultiChoiceAdapter(Context context, Cursor cursor,
                                    int layoutId, String titleColumn, String checkColumn, String summaryColumn, boolean checkable) {
        this(context, cursor);
        this.checkable = checkable;
        this.titleColumn = titleColumn;
        this.summaryColumn = summaryColumn;
        this.checkColumn = checkColumn;
        this.layoutId = layoutId;
        this.checkedPositions = new HashSet<Integer>();

        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The summary
        // index is looked up only when a summary column is named, and bindView reads it only in
        // that case.
        this.titleColumnIndex = cursor.getColumnIndexOrThrow(this.titleColumn);
        if (this.summaryColumn != null) {
            this.summaryColumnIndex = cursor.getColumnIndexOrThrow(this.summaryColumn);
        }
        if (checkable) {
            this.checkColumnIndex = cursor.getColumnIndexOrThrow(this.checkColumn);
            // Only rows whose value is exactly 1 are recorded, by cursor position; values 1, 0, 1
            // give the set {0, 2}, and any other value counts as unchecked.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int checkValue = cursor.getInt(checkColumnIndex);
                    if (checkValue == 1) {
                        this.checkedPositions.add(cursor.getPosition());
                    }
                } while (cursor.moveToNext());
            }
            // The scan leaves the cursor past its last row, so it is moved back to the first row.
            cursor.moveToFirst();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates without attaching; the list attaches the row itself.
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView titleView = view.findViewById(android.R.id.text1);
        TextView summaryView = view.findViewById(R.id.summary_text2);
        // checkbox state 2 marks a checked item
        int state = checkedPositions.contains(cursor.getPosition()) ? 2 : 0;
        // The checkbox is looked up only in checkable mode, so non-checkable layouts need no
        // checkbox.
        if(checkable) {
            OppoCheckBox checkBox = view.findViewById(R.id.checkbox);
            checkBox.setState(state);
        }
        titleView.setText(cursor.getString(titleColumnIndex));
        // The summary is hidden only when no summary column was named; unlike the array adapters,
        // an empty value still leaves the view visible.
        if (summaryColumn == null) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(cursor.getString(summaryColumnIndex));
        }
    }

    /**
     * Maps the position to a child index by subtracting the first visible position; rows above the
     * visible range change neither the checkbox nor the set. State 2 marks the position checked
     * and any other state unchecks it.
     */
    void updateCheckState(int state, int position, ListView listView) {
        int visiblePosition = position - listView.getFirstVisiblePosition();
        if(visiblePosition >= 0) {
            View view = listView.getChildAt(visiblePosition);
            OppoCheckBox targetCheckBox = view.findViewById(R.id.checkbox);
            targetCheckBox.setState(state);
            if(state == 2) {
                checkedPositions.add(position);
            } else {
                checkedPositions.remove(position);
            }
        }
    }
}
