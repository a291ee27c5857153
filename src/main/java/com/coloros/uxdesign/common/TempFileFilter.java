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
        return a.l.g.c(a.e.b_2.b(file), "_temp", false, 2, null);
    }
}
