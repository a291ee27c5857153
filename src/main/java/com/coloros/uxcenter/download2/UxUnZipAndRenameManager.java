/*
 * Unpacks an archive with ZipUtils, passing "_temp" and a default permission map, then strips that
 * suffix from entries whose base name ends in it. unzipAndRename calls unzipPackage, which calls
 * unzipOnePackage and, only when that returns a path, renameOnePackage on the whole target
 * directory. The archive is deleted after a rename pass that reports success, and also when
 * extraction returns null. Renaming is synchronized on the manager, handles subdirectories before
 * their parent, and holds an exclusive file lock on each entry while renaming it.
 */
package com.coloros.uxcenter.download2;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.content.Context;

import com.coloros.uxcenter.data.download.DownloadDao;
import com.coloros.uxcenter.data.download.DownloadDatabase;
import com.coloros.uxcenter.utils.UxLogger;
import com.coloros.uxdesign.common.ZipUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;

/**
 * 解压和重命名
 */
public final class UxUnZipAndRenameManager {
    public static final Companion Companion = new Companion(null);
    private final DownloadDao database;

    public UxUnZipAndRenameManager(Context context) {
        this.database = DownloadDatabase.Companion.getDatabase(context).getDownloadDao();
    }

    /**
     * Returns true only when extraction yielded a path and the rename pass over unzipDir reported
     * success; path is the archive file and unzipDir the extraction target.
     */
    public final boolean unzipAndRename(String path, String unzipDir, String packageName) {
        return unzipPackage(path, unzipDir, packageName);
    }

    /**
     * Returns the path ZipUtils reports, or null when the archive is missing or extraction fails;
     * both permission arguments get a fresh copy of the same default map.
     */
    private final String unzipOnePackage(File file, String unzipDir, String packageName) {
        if (file.exists()) {
            UxLogger.debug(UxLogger.instance, "UxUnZipAndRenameManager", Thread.currentThread() + ":unzipOnePackage of " + packageName + ")}", false, null, 12, null);
            String unzipPath = ZipUtils.Companion.unzipWithPermissions(file.getAbsolutePath(), unzipDir, null, "_temp", packageName, defaultPermissions(), defaultPermissions());
            if (unzipPath == null) {
                UxLogger uxLogger = UxLogger.instance;
                UxLogger.error(uxLogger, "UxUnZipAndRenameManager", Thread.currentThread() + ":unZip fail:" + file.getAbsolutePath(), false, null, 12, null);
                // A failed extraction removes the archive as well, so it does not remain after
                // this call.
                ZipUtils.Companion.deleteCacheFile(file.getAbsolutePath());
            }
            return unzipPath;
        }
        UxLogger uxLogger = UxLogger.instance;
        UxLogger.error(uxLogger, "UxUnZipAndRenameManager", Thread.currentThread() + ":unZip: path is not exit:" + file.getAbsolutePath(), false, null, 12, null);
        return null;
    }

    /**
     * Returns false at the first failed rename or on any exception, which is logged. The flag
     * covers only this directory's own entries, because the results of the recursive calls are
     * discarded. Recursive calls re-enter the monitor this thread already holds, which Java
     * allows.
     */
    private final synchronized boolean renameOnePackage(String dir) {
        try {
            FileLock fileLock = null;
            FileChannel fileChannel = null;
            // Starts true, so a directory with no temp entries counts as success.
            boolean renamed = true;
            try {
                UxLogger.info(UxLogger.instance, "UxUnZipAndRenameManager", Thread.currentThread() + ":RenameOnePackage dir: " + dir, false, null, 12, null);
                File file = new File(dir);
                File[] children = file.listFiles();
                if (children != null) {
                    int childCount = children.length;
                    // Children are processed before this level, so entries inside a directory
                    // named like "x_temp" are renamed before that directory is.
                    for (int i = 0; i < childCount; i++) {
                        File child = children[i];
                        if (child.isDirectory()) {
                            String absolutePath = child.getAbsolutePath();
                            renameOnePackage(absolutePath);
                        }
                    }
                }
                // Listed after the recursion, so this level is scanned only once its
                // subdirectories have been processed.
                File[] tempFiles = file.listFiles(TempFileFilter.INSTANCE);
                int tempCount = tempFiles.length;
                for (int i = 0; i < tempCount; i++) {
                    File item = tempFiles[i];
                    // "rw" mode is required because an exclusive tryLock needs a channel open for
                    // writing.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(item, "rw");
                    randomAccessFile.seek(0);
                    fileChannel = randomAccessFile.getChannel();
                    // Requests an exclusive lock over the range 0 to Long.MAX_VALUE; tryLock
                    // returns null instead of blocking when another program holds an overlapping
                    // lock.
                    fileLock = fileChannel.tryLock(0, Long.MAX_VALUE, false);
                    // Wait until no other process holds the file
                    while (fileLock == null) {
                        // Polls once a second with no limit; an interrupt raises
                        // InterruptedException, which the catch below turns into a false result.
                        Thread.sleep(1000);
                        fileLock = fileChannel.tryLock(0, Long.MAX_VALUE, false);
                    }
                    // Drops the last "_temp".length() = 5 characters of FilesKt.getNameWithoutExtension(item), then
                    // appends "." and FilesKt.getExtension(item) when there is one. For example, a 12-character
                    // value keeps its first 7.
                    String newName = FilesKt.getNameWithoutExtension(item).subSequence(0, FilesKt.getNameWithoutExtension(item).length() - "_temp".length()).toString() + (FilesKt.getExtension(item).isEmpty() ? "" : "." + FilesKt.getExtension(item));
                    File parentFile = item.getParentFile();
                    // For example, item "icon_temp.png" gives newName "icon.png", placed in the
                    // same parent directory as the original.
                    File renamedFile = new File(parentFile.getPath() + File.separator + newName);
                    // renameTo signals failure by returning false, not by throwing; the lock and
                    // channel are freed before the early return.
                    renamed = item.renameTo(renamedFile);
                    if (!renamed) {
                        fileLock.release();
                        fileChannel.close();
                        return false;
                    }
                    // Uses renamedFile because item still names the old path after renameTo.
                    applyPermissions(defaultPermissions(), renamedFile);
                    fileLock.release();
                    if (fileChannel != null) {
                        fileChannel.close();
                    }
                }
            } catch (Exception e) {
                UxLogger uxLogger = UxLogger.instance;
                UxLogger.error(uxLogger, "UxUnZipAndRenameManager", Thread.currentThread() + ":rename error:" + e.getMessage(), false, null, 12, null);
                renamed = false;
                if (fileLock != null) {
                    fileLock.release();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
            }
            return renamed;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * With a missing archive the result is false and nothing is renamed or deleted; the archive is
     * deleted only after a rename pass that returns true.
     */
    private final boolean unzipPackage(String path, String unzipDir, String packageName) {
        boolean unzipped = false;
        if (unzipOnePackage(new File(path), unzipDir, packageName) != null) {
            unzipped = renameOnePackage(unzipDir);
            if (unzipped) {
                ZipUtils.Companion.deleteCacheFile(path);
            }
        }
        return unzipped;
    }

    /**
     * Passes each entry's isOwnerOnly() as the first argument and isAllowed() as the second
     * argument of setReadable, setWritable and setExecutable; a missing key gives false for both.
     * A missing file is left untouched, and its absolute path is returned in either case.
     */
    private final String applyPermissions(HashMap<String, ZipUtils.FilePermission> permissions, File file) {
        if (file.exists()) {
            ZipUtils.FilePermission readPermission = permissions.get("read_permission");
            boolean executable = false;
            file.setReadable(readPermission != null ? readPermission.isOwnerOnly() : false, permissions.get("read_permission") != null ? permissions.get("read_permission").isAllowed() : false);
            ZipUtils.FilePermission writePermission = permissions.get("write_permission");
            file.setWritable(writePermission != null ? writePermission.isOwnerOnly() : false, permissions.get("write_permission") != null ? permissions.get("write_permission").isAllowed() : false);
            ZipUtils.FilePermission executePermission = permissions.get("execute_permission");
            if (executePermission != null) {
                executable = executePermission.isOwnerOnly();
            }
            file.setExecutable(executable, permissions.get("execute_permission") != null ? permissions.get("execute_permission").isAllowed() : false);
        }
        String absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    /**
     * Builds a new map on each call under the keys that applyPermissions looks up; read and
     * execute get the same FilePermission arguments, and write differs only in the second.
     */
    private final HashMap<String, ZipUtils.FilePermission> defaultPermissions() {
        HashMap<String, ZipUtils.FilePermission> hashMap = new HashMap<>(3);
        hashMap.put("read_permission", new ZipUtils.FilePermission(true, false));
        hashMap.put("write_permission", new ZipUtils.FilePermission(true, true));
        hashMap.put("execute_permission", new ZipUtils.FilePermission(true, false));
        return hashMap;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable propagates as is and no
        // RuntimeException is ever returned; callers write "throw rethrow(...)" only so the
        // compiler sees the method end.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
