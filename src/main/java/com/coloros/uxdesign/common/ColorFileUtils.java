/*
 * File helpers for a directory of temp files chosen by TempFileFilter, which accepts names
 * containing "_temp" before the extension. renameTempFiles gives each such file a .png name in the
 * same directory and sets its permissions. removeTempFiles deletes them and logs whether every
 * deletion worked. copyFile streams one file into another. Results are reported through
 * UxLogger.logInfo rather than returned or thrown, and copyFile closes its streams with IoUtils.
 */
package com.coloros.uxdesign.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ColorFileUtils {
    /**
     * Single shared instance through which the helpers are called.
     */
    public static final ColorFileUtilsCompanion Companion = new ColorFileUtilsCompanion();

    public static final class ColorFileUtilsCompanion {

        private ColorFileUtilsCompanion() {
        }

        /**
         * dirPath must name an existing directory. File.listFiles returns null for other paths,
         * and reading its length below would then throw. Matching files are renamed in place to
         * .png names.
         */
        public final void renameTempFiles(String dirPath) {
            File file = new File(dirPath);
            if (file.exists()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(Thread.currentThread());
                stringBuilder.append(":Rename temp files in ");
                stringBuilder.append(dirPath);
                stringBuilder.append(".");
                UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder.toString(), null);
                File[] listFiles = file.listFiles(TempFileFilter.INSTANCE);
                int length = listFiles.length;
                for (int i = 0; i < length; i++) {
                    File tempFile = listFiles[i];
                    // Drop the trailing "_temp" and give the file a ".png" name.
                    CharSequence subSequence = kotlin.io.FilesKt.getNameWithoutExtension(tempFile).subSequence(0, kotlin.io.FilesKt.getNameWithoutExtension(tempFile).length() - 5);
                    // Example: icon_temp.jpg in /data/x has the base name icon_temp, which loses
                    // its last five characters and becomes /data/x/icon.png. Because the filter
                    // only needs "_temp" somewhere in the name, a_tempfile.png becomes a_tem.png,
                    // and a file named just _temp becomes .png.
                    File pngFile = new File(file.getAbsolutePath() + '/' + subSequence + ".png");
                    // The rename result is only logged, so setFilePermissions runs on the target
                    // either way; it does nothing if the target does not exist.
                    renameFile(tempFile, pngFile);
                    setFilePermissions(pngFile);
                }
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Thread.currentThread());
            stringBuilder.append(":Rename temp files in ");
            stringBuilder.append(dirPath);
            stringBuilder.append(" does not.exists.");
            UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder.toString(), null);
        }

        /**
         * Makes the file executable and readable by everyone (ownerOnly false) and writable by its
         * owner only (ownerOnly true); the boolean results are ignored.
         */
        private final void setFilePermissions(File file) {
            if (file.exists()) {
                file.setExecutable(true, false);
                file.setReadable(true, false);
                file.setWritable(true, true);
            }
        }

        /**
         * Renames with File.renameTo and logs success, failure or a missing source; nothing is
         * returned, so callers cannot tell which case happened.
         */
        private final void renameFile(File source, File target) {
            if (source.exists()) {
                StringBuilder stringBuilder = new StringBuilder();
                if (source.renameTo(target)) {
                    stringBuilder.append(Thread.currentThread());
                    stringBuilder.append(":renameFile ");
                    stringBuilder.append(source.getAbsolutePath());
                    stringBuilder.append(" to ");
                    stringBuilder.append(target.getAbsolutePath());
                    stringBuilder.append(" successful");
                    UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder.toString(), null);
                    return;
                }
                stringBuilder.append(Thread.currentThread());
                stringBuilder.append(":renameFile ");
                stringBuilder.append(source.getAbsolutePath());
                stringBuilder.append(" to ");
                stringBuilder.append(target.getAbsolutePath());
                stringBuilder.append(" error");
                UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder.toString(), null);
                return;
            }
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(Thread.currentThread());
            stringBuilder2.append(":renameFile ");
            stringBuilder2.append(source.getAbsolutePath());
            stringBuilder2.append(" doesn't exist.");
            UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder2.toString(), null);
        }

        /**
         * Same precondition as renameTempFiles: an existing dirPath must be a directory, because
         * listFiles returns null otherwise.
         */
        public final void removeTempFiles(String dirPath) {
            File file = new File(dirPath);
            if (!file.exists()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(Thread.currentThread());
                stringBuilder.append(":removeTempFilesInDirectory ");
                stringBuilder.append(dirPath);
                stringBuilder.append(" does not.exists.");
                UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder.toString(), null);
                return;
            }
            File[] listFiles = file.listFiles(TempFileFilter.INSTANCE);
            // Starts true and is ANDed with each delete result, so it ends false if any deletion
            // failed and stays true when nothing matched. Because &= does not short-circuit, every
            // file is still tried after a failure.
            boolean delete = true;
            int length = listFiles.length;
            for (int i = 0; i < length; i++) {
                delete &= listFiles[i].delete();
            }
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(Thread.currentThread());
            stringBuilder2.append(":Remove temp files in ");
            stringBuilder2.append(dirPath);
            stringBuilder2.append(" ");
            stringBuilder2.append(delete);
            stringBuilder2.append('.');
            UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder2.toString(), null);
        }

        /**
         * Copies in 5120-byte chunks and creates or truncates targetFile. A missing source does
         * nothing and logs nothing, and an IOException is logged, not rethrown.
         */
        public final void copyFile(File sourceFile, File targetFile) {
            if (sourceFile.exists()) {
                FileInputStream fileInputStream = null;
                BufferedInputStream bufferedInputStream = null;
                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    fileInputStream = new FileInputStream(sourceFile);
                    bufferedInputStream = new BufferedInputStream(fileInputStream);
                    fileOutputStream = new FileOutputStream(targetFile);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    byte[] buffer = new byte[5120];
                    int count;
                    // read returns -1 at end of stream, and a chunk may be shorter than the
                    // buffer, so only count bytes are written.
                    while ((count = bufferedInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, count);
                    }
                    // Pushes out the buffered bytes before the success message is logged.
                    bufferedOutputStream.flush();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("copyFile ");
                    stringBuilder.append(sourceFile.getAbsolutePath());
                    stringBuilder.append(" to ");
                    stringBuilder.append(targetFile.getAbsolutePath());
                    stringBuilder.append(" successful.");
                    UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder.toString(), null);
                } catch (IOException e) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("copyFile ");
                    stringBuilder2.append(sourceFile.getAbsolutePath());
                    stringBuilder2.append(" to ");
                    stringBuilder2.append(targetFile.getAbsolutePath());
                    stringBuilder2.append(" error : ");
                    stringBuilder2.append(e.getMessage());
                    UxLogger.Companion.logInfo("ColorFileUtils", stringBuilder2.toString(), null);
                } finally {
                    // Each stream is closed on its own and null is allowed, so cleanup works
                    // whichever constructor threw. The buffered wrappers are closed before the
                    // streams they wrap.
                    IoUtils.Companion.closeQuietly(bufferedInputStream, "ColorFileUtils");
                    IoUtils.Companion.closeQuietly(fileInputStream, "ColorFileUtils");
                    IoUtils.Companion.closeQuietly(bufferedOutputStream, "ColorFileUtils");
                    IoUtils.Companion.closeQuietly(fileOutputStream, "ColorFileUtils");
                }
            }
        }
    }
}
