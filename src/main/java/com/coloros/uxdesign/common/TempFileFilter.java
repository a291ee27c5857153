package com.coloros.uxdesign.common;

import java.io.File;
import java.io.FileFilter;

/**
 * Used by both renameTempFiles and removeTempFiles, so renaming and removal pick the same files.
 */
final class TempFileFilter implements FileFilter {
    public static final TempFileFilter INSTANCE = new TempFileFilter();

    private TempFileFilter() {
    }

    @Override
    public final boolean accept(File file) {
        return kotlin.text.StringsKt.contains(kotlin.io.FilesKt.getNameWithoutExtension(file), "_temp", false);
    }
}
