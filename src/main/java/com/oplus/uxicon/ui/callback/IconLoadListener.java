package com.oplus.uxicon.ui.callback;

import com.oplus.uxicon.common.IconConfig;

/**
 * Receives the changed icon config together with the font-size thumb index and the icon pack key.
 */
public interface IconLoadListener {
    void onIconLoaded(IconConfig iconItem, int position, String animationType);
}
