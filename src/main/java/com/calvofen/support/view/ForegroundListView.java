/*
 * A ListView that draws its rows as usual and then, on every draw pass, paints a single-space
 * string at the canvas origin using a default Paint.
 */
package com.calvofen.support.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListView;

public class ForegroundListView extends ListView {
    private Paint paint = new Paint();

    public ForegroundListView(Context context) {
        super(context);
    }

    public ForegroundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ForegroundListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the superclass has drawn, so this text lands on top of the list content.
        canvas.drawText(" ", 0, 0, this.paint);
    }
}
