/*
 * Exposes the items drawn inside one host view as virtual accessibility nodes through
 * ExploreByTouchHelper. Every query the helper receives (hit testing, the item list, node and
 * event text, clicks) is forwarded to an ItemProvider. setProvider must install the provider
 * before the framework calls in, because the field starts null. Items are identified by their
 * index, from 0 to getItemCount()-1, and that index serves directly as the virtual view id.
 */
package com.calvofen.support.accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.List;

public class ItemAccessibilityHelper extends ExploreByTouchHelper {

    /**
     * Reused for every node instead of allocating a new Rect. When the index is out of range,
     * getItemBounds leaves it untouched, so it keeps the bounds written for the previous node.
     */
    private final Rect tempRect = new Rect();
    private View hostView = null;
    private ItemProvider provider = null;


    public ItemAccessibilityHelper(View host) {
        super(host);
        hostView = host;
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        // The provider signals "no item under this point" with a negative index, which is mapped
        // to the helper's INVALID_ID.
        int at = provider.getItemAt(x, y);
        if (at >= 0) {
            return at;
        }
        return INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        // Every index is reported as visible, with no check against the host's scrolled or clipped
        // area.
        for (int i = 0; i < provider.getItemCount(); i++) {
            virtualViewIds.add(i);
        }
    }

    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        event.setContentDescription(provider.getItemDescription(virtualViewId));
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        getItemBounds(virtualViewId, tempRect);
        node.setContentDescription(provider.getItemDescription(virtualViewId));
        node.setBoundsInParent(tempRect);
        if(provider.getTitle() != null) {
        	node.setClassName(provider.getTitle());
        }
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        // Ids start at 0, so a provider returning a negative selected or checked index marks no
        // node.
        if (virtualViewId == provider.getSelectedIndex()) {
            node.setSelected(true);
        }
        // Only the checked node is made checkable and not long-clickable; the other nodes keep the
        // node defaults.
        if(virtualViewId == provider.getCheckedIndex()) {
            node.setCheckable(true);
            node.setChecked(true);
            node.setLongClickable(false);
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // Only ACTION_CLICK is handled, and it is always forwarded with check set to false before
        // reporting success. Any other action returns false, so the helper treats it as unhandled.
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_CLICK:
                provider.performItemAction(virtualViewId, AccessibilityNodeInfoCompat.ACTION_CLICK,
                        false);
                return true;
        }
        return false;
    }

    /**
     * Guards the provider against ids outside 0..getItemCount()-1.
     */
    private void getItemBounds(int index, Rect outRect) {
        if (index < 0 || index >= provider.getItemCount()) {
            return;
        }
        provider.getItemBounds(index, outRect);
    }

    public void setProvider(ItemProvider provider) {
        this.provider = provider;
    }

    /**
     * Supplies every piece of item data the helper reads; indexes passed in run from 0 to
     * getItemCount()-1.
     */
    public interface ItemProvider {

        int getItemCount();

        int getSelectedIndex();
        
        int getCheckedIndex();

        CharSequence getItemDescription(int index);

        void performItemAction(int index, int action, boolean check);

        void getItemBounds(int index, Rect outBounds);

        int getItemAt(float x, float y);
        
    	CharSequence getTitle();
    	
    }
}
