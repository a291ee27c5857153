/*
 * Accepts only files and directories whose name, with its last extension removed, ends in "_temp",
 * case-sensitively; for example "a_temp.png" passes and "a.png" does not.
 */
package com.coloros.uxcenter.download2;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import java.io.File;
import java.io.FileFilter;

final class TempFileFilter implements FileFilter {
    public static final TempFileFilter INSTANCE = new TempFileFilter();

    TempFileFilter() {
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return StringsKt.endsWith(FilesKt.getNameWithoutExtension(file), "_temp", false);
    }
}
