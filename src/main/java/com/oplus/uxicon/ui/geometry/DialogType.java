/*
 * Outcome tags for PermissionListener: TYPE_PERMISSION after agreement, TYPE_WARNING after decline
 * or dismissal.
 */
package com.oplus.uxicon.ui.geometry;

public enum DialogType {
    TYPE_PERMISSION,
    TYPE_WARNING
}
