/*
 * Deletes a file or a whole directory tree, emptying each directory depth-first before removing
 * it. Each failure is reported through UxLog rather than thrown, so callers get no success signal.
 */
package com.oplus.uxsupportlib.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;

public final class FileUtils {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        public final void deleteRecursively(String srcDir) {
            File srcFile = new File(srcDir);
            // A missing path is only logged, and nothing is deleted.
            if (!srcFile.exists()) {
                UxLog.companion.log("OplusFileUtils", "remove file failed due to " + srcDir + " does not exists", (Exception) null);
            } else if (srcFile.isDirectory()) {
                File[] fileList = srcFile.listFiles();
                // A null or empty listing skips the loop, but the directory itself is still
                // deleted below.
                if (fileList != null && fileList.length != 0) {
                    File[] items = fileList;
                    int count = fileList.length;

                    for (int index = 0; index < count; ++index) {
                        File item = items[index];
                        Companion self = this;
                        String separator = File.separator;
                        // Each child path is rebuilt from srcDir and the child's name, so "a/b"
                        // and "c" give "a/b/c", and the same method deletes it.
                        self.deleteRecursively(srcDir + separator + item.getName());
                    }
                }

                // Runs after the children are gone, because File.delete fails on a directory that
                // still has entries.
                if (!srcFile.delete()) {
                    UxLog.companion.log("OplusFileUtils", "remove file " + srcDir + " failed", (Exception) null);
                }
            } else if (!srcFile.delete()) {
                UxLog.companion.log("OplusFileUtils", "remove file " + srcDir + " failed", (Exception) null);
            }

        }

        private Companion() {
        }

        /**
         * The marker argument is ignored; this just delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
