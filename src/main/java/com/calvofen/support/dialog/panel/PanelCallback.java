/*
 * Reports panel show and hide, and computes a height from the window size.
 */
package com.calvofen.support.dialog.panel;

public interface PanelCallback {

    void onPanelShow();

    void onPanelHide(int delay);

    int computeHeight(int windowWidth, int windowHeight);
}
