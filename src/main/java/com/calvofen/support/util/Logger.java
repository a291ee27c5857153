/*
 * Forwards info-level messages to Android's Log with the given tag.
 */
package com.calvofen.support.util;

import android.util.Log;

public class Logger {
  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }
}
