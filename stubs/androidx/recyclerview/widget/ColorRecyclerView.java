// Stand-in for the vendor list view androidx.recyclerview.widget.ColorRecyclerView (a vendor UI SDK
// class placed in androidx's package, not in the first commit): a plain RecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ColorRecyclerView extends RecyclerView {
    public ColorRecyclerView(Context context) {
        super(context);
    }

    public ColorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float horizontalFlingFriction = android.view.ViewConfiguration.getScrollFriction();

    /** A larger friction stops a horizontal fling sooner: the fling speed is scaled down by it. */
    public void setHorizontalFlingFriction(float friction) {
        horizontalFlingFriction = friction;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        float scale = android.view.ViewConfiguration.getScrollFriction() / horizontalFlingFriction;
        return super.fling((int) (velocityX * scale), velocityY);
    }
}
