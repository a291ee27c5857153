package com.coloros.uxdesign.common;

import java.io.File;
import java.io.FileFilter;

/**
 * Uses the same test as TempFileFilterAlt. Renaming and removal only pick the same files while
 * both stay identical.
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
