/*
 * Static logging helper that writes each message to the Android log when it passes logLevel. When
 * file logging is on, the message also goes to a log4j Logger if it passes fileLogLevel, with the
 * tag and a space put in front of the text. logLevel is decided once, when the class loads, from
 * two system properties.
 */
package com.coloros.commons.log;

import android.os.SystemProperties;
import android.util.Log;

import org.apache.log4j.Logger;

/**
 * 基础日志类
 */
public class LogUtils {

    /**
     * 是否写入日志到文件中
     */
    private static boolean fileLogEnabled;

    /**
     * 100 MiB, that is 104,857,600 bytes; the large limit is twice that.
     */
    public static long sizeLimitSmall = 1024 * 1024 * 100;

    public static long sizeLimitLarge = 1024 * 1024 * 200;


    public static boolean isLogToFile() {
        return fileLogEnabled;
    }

    private static int logLevel = Log.VERBOSE;

    private static int fileLogLevel = Log.INFO;

    private static boolean logEnabled = true;

    private static boolean developMode;

    private static String TAG = "LogUtils";

    private static Logger logger;

    static {
        // If either property equals true, ignoring case, everything from VERBOSE up reaches the
        // Android log. A missing or other value sets WARN, so debug and info calls are dropped and
        // only error calls get through.
        String qeOff = SystemProperties.get("persist.sys.assert.panic");
        String qeOffMtk = SystemProperties.get("persist.sys.assert.enable");
        if ("true".equalsIgnoreCase(qeOff)
                || "true".equalsIgnoreCase(qeOffMtk)) {
            // 开启debug模式
            logLevel = Log.VERBOSE;
            developMode = true;
        } else {
            logLevel = Log.WARN;
            developMode = false;
        }

        Log.i(TAG, "qeOff: [" + qeOff + "], qeOffMtk: [" + qeOffMtk
                + "], isDevolopMode: [" + developMode + "]");
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable tr) {
        // Android log priorities rise from VERBOSE 2 to ERROR 6, so with WARN (5) as the level,
        // DEBUG (3) is skipped.
        if (logLevel <= Log.DEBUG) {
            if (tr == null) {
                Log.d(tag, message);
            } else {
                Log.d(tag, message, tr);
            }
        }
        // With fileLogLevel at its INFO default, debug text is not sent to the file.
        if (isLogToFile() && fileLogLevel <= Log.DEBUG) {
            if (tr == null) {
                logger.debug(tag + " " + message);
            } else {
                logger.debug(tag + " " + message, tr);
            }
        }
    }

    public static void info(String tag, String message) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
        if (isLogToFile() && fileLogLevel <= Log.INFO) {
            logger.info(tag + " " + message);
        }
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            if (tr == null) {
                Log.e(tag, message);
            } else {
                Log.e(tag, message, tr);
            }
        }
        if (isLogToFile() && fileLogLevel <= Log.ERROR) {
            if (tr == null) {
                logger.error(tag + " " + message);
            } else {
                logger.error(tag + " " + message, tr);
            }
        }
    }


}
