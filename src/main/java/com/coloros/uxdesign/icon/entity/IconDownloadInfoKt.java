/*
 * Holds SUCCESS, 200, as a static compile-time constant for other code to read.
 */
package com.coloros.uxdesign.icon.entity;

public final class IconDownloadInfoKt {
    public static final int SUCCESS = 200;
}
