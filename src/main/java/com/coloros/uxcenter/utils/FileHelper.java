/*
 * Builds paths under a parent directory and checks a file's length against an expected size,
 * through one shared instance.
 */
package com.coloros.uxcenter.utils;

import java.io.File;
import java.io.IOException;

public final class FileHelper {
    public static final FileHelper instance = new FileHelper();

    private FileHelper() {
    }

    public String buildZipPath(String parentDir, String name) {
        String fileName;
        // A null name falls back to the current epoch millis, so parent "/d" gives
        // "/d/<millis>.zip", while name "b" gives "/d/b.zip".
        if (name == null) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        else {
            fileName = name;
        }

        return new File(parentDir, fileName + ".zip").getAbsolutePath();
    }

    public String resolveCanonicalPath(String parentDir, String name) {
        // A null name returns parentDir as given, not canonicalized; an IOException below leaves
        // the result null.
        if (name == null) {
            return parentDir;
        }

        String ret = null;
        try {
            ret = new File(parentDir, name).getCanonicalPath();
        } catch (IOException ignored) {
        }
        return ret;
    }

    public boolean isSizeValid(File file, long size) {
        // -1 and 0 pass without reading the file; any other size must equal file.length(), so 1024
        // against a 1000-byte file fails.
        return (size == -1L || size == 0L || size == file.length());
    }
}
