/*
 * Dialog outcome callback: onResultChanged adds an agree flag, while onResult carries only the
 * type.
 */
package com.oplus.uxicon.ui.callback;

import com.oplus.uxicon.ui.geometry.DialogType;

public interface PermissionListener {
    void onResultChanged(boolean isAgree, DialogType triggerType);

    void onResult(DialogType triggerType);
}
