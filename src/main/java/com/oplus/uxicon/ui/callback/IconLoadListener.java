package com.oplus.uxicon.ui.callback;

import com.oplus.uxicon.data.IconItem;

/**
 * Receives a loaded icon together with its list position and animation type.
 */
public interface IconLoadListener {
    void onIconLoaded(IconItem iconItem, int position, String animationType);
}
