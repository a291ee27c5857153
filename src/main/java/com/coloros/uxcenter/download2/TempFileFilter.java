package com.coloros.uxcenter.download2;

import java.io.File;
import java.io.FileFilter;

final class TempFileFilter implements FileFilter {
    public static final TempFileFilter INSTANCE = new TempFileFilter();

    TempFileFilter() {
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        // Decides which entries renameOnePackage renames and strips five characters from.
        return a.l.g.c(a.e.b_2.b(file), "_temp", false, 2, null);
    }
}
