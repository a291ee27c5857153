/*
 * Callback that reports a selected position as a plain int index.
 */
package com.oplus.uxicon.ui.callback;

public interface IconSelectListener {
    void onSelected(int position);
}
