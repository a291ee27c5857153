package com.coloros.uxdesign.common;

import java.io.File;
import java.io.FileFilter;

/**
 * Used by removeTempFiles. Keep its test identical to TempFileFilter, which renameTempFiles uses.
 */
final class TempFileFilterAlt implements FileFilter {
    public static final TempFileFilterAlt INSTANCE = new TempFileFilterAlt();

    private TempFileFilterAlt() {
    }

    @Override
    public final boolean accept(File file) {
        return kotlin.text.StringsKt.contains(kotlin.io.FilesKt.getNameWithoutExtension(file), "_temp", false);
    }
}
