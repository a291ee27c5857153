/*
 * Extracts zip archives into a directory, streaming each entry through a 1 KB buffer into a file
 * created on demand. unzip returns a success flag and gives every extracted file read access for
 * all users. unzipWithPermissions first checks an optional MD5 and can rename its targets. It
 * applies caller-given read, write and execute rules to files and their parent directories, and
 * returns a name instead of a flag. Both pass every entry through checkInsideDir before writing
 * it, and the IOException raised for an entry outside the target directory ends extraction through
 * the same catch as any I/O failure.
 */
package com.coloros.uxdesign.common

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

class ZipUtils {
    companion object {

        /**
         * unzip file.
         * @param zipFilePath  absolute path of zip file
         * @param destDir   absolute path of directory where store unzipped file
         * @return successful unzipped or not
         */
        fun unzip(zipFilePath: String, destDir: String): Boolean {
            UxLogger.Companion.logDebug("ZipUtils", "zipFilePath: " + zipFilePath + ", destDir: " + destDir)
            var inZip: ZipInputStream? = null
            var outFile: FileOutputStream? = null
            var success = true
            try {
                // Entries are read in archive order, and read returns -1 at the end of the current
                // entry, not at the end of the archive.
                inZip = ZipInputStream(FileInputStream(zipFilePath))
                var zipEntry: java.util.zip.ZipEntry? = inZip.nextEntry
                while (zipEntry != null) {
                    val szName: String = zipEntry!!.name
                    if (zipEntry!!.isDirectory) {
                        // Directory entry names end with a slash, which is dropped here, so
                        // res/drawable/ becomes res/drawable.
                        val folderName = szName.substring(
                                0, szName.length - 1)
                        val folder = File(destDir + File.separator + folderName)
                        // Checked before mkdirs so that no directory is created outside destDir.
                        checkInsideDir(destDir, folder, szName)
                        val isMake = folder.mkdirs()
                        UxLogger.Companion.logDebug("ZipUtils", "mkdirs folder:" + folder + ", " + isMake)
                    } else {
                        var newFileName: String? = szName
                        // Every occurrence of path in the entry name is replaced, so lib/path.so
                        // is written as lib/patch.so.
                        if (szName.contains("path")) {
                            newFileName = szName.replace("path", "patch")
                        }
                        val file = File(destDir + File.separator + newFileName)
                        checkInsideDir(destDir, file, szName)
                        val parentFile: File? = file.getParentFile()
                        // A file entry can come before its directory entry, so any missing parents
                        // are created here.
                        if (parentFile != null && !parentFile.exists()) {
                            val isMake = parentFile.mkdirs()
                            UxLogger.Companion.logDebug("ZipUtils", "mkdirs parentFile:" + parentFile + ", " + isMake)
                        }
                        var isSuccess: Boolean = file.createNewFile()
                        // Readable by all users, writable by the owner only.
                        grantAllPermissions(file)
                        UxLogger.Companion.logDebug("ZipUtils", "createNewFile:" + file + ", " + isSuccess)
                        // Closes the stream of the previous file entry before opening the next
                        // one; the finally block closes the last stream.
                        IoUtils.Companion.closeQuietly(outFile,"ZipUtils")
                        outFile = FileOutputStream(file)
                        val buffer = ByteArray(1024)
                        var len: Int
                        while (inZip.read(buffer).also { len = it } != -1) {
                            outFile.write(buffer, 0, len)
                            outFile.flush()
                        }
                    }
                    zipEntry = inZip.nextEntry
                }
            } catch (e: IOException) {
                // Files written before the failure stay on disk; only the return value reports the
                // failure.
                success = false;
                UxLogger.Companion.logError("ZipUtils", "unzip failed ex: " + e)
            } finally {
                //close stream
                IoUtils.Companion.closeQuietly(inZip,"ZipUtils")
                IoUtils.Companion.closeQuietly(outFile,"ZipUtils")
            }
            return success
        }

        /**
         * Returns null when the MD5 check fails, when an IOException occurs, or when the archive
         * has no file entries. Otherwise it returns the name of the last file's parent directory
         * when dirPermissions is given, or else the last file's own name.
         */
        fun unzipWithPermissions(zipFileName: String, outPath: String, md5File:String?, nameSuffix:String?, md5:String?,
                                 permission:HashMap<String, FilePermission?>, dirPermissions:HashMap<String, FilePermission?>?
                                ):String? {
            var inZip: ZipInputStream? = null
            var outFile: FileOutputStream? = null
            var fileName:String? = null
            var folderName:String = ""
            var mD5 = md5
            // A null md5 skips the check; the comparison ignores case, so digests that differ only
            // in letter case still match.
            if ((mD5 != null)&&(!mD5!!.equals(Md5Utils.companion.getFileMd5(zipFileName, false, null),true))){
                UxLogger.Companion.logWarning("ZipUtils", "md5 check failed: " + zipFileName)
                return null
            }
            try {
                inZip = ZipInputStream(FileInputStream(zipFileName))
                var zipEntry: java.util.zip.ZipEntry? = inZip.nextEntry
                while (zipEntry != null) {
                    val szName: String = zipEntry!!.name
                    if (zipEntry!!.isDirectory) {
                        val dirName = szName.substring(0, szName.length - 1)
                        val folder = File(outPath + File.separator + dirName)
                        checkInsideDir(outPath, folder, szName)
                        // Unlike unzip, mkdir creates only the last level, so a directory whose
                        // parent does not exist yet fails and is logged; later file entries create
                        // missing parents.
                        val isMake = folder.mkdir()

                        if (!isMake) {
                            UxLogger.Companion.logWarning("ZipUtils", "mkdir failed: " + dirName)
                        }
                    } else {
                        var newFileName: File = File(outPath + File.separator + szName)
                        // With md5File set, every file entry targets the same path, and each later
                        // entry overwrites the earlier one.
                        if (md5File != null) {
                            newFileName = File(outPath + File.separator + md5File)
                        }
                        // With suffix _v2, a/b.txt becomes a/b_v2.txt and a/b becomes a/b_v2; the
                        // suffix goes before the extension.
                        val file = if (nameSuffix != null) File(newFileName.parentFile.path + File.separator + newFileName.nameWithoutExtension + nameSuffix + (if (newFileName.extension.isEmpty()) "" else "." + newFileName.extension)) else newFileName
                        checkInsideDir(outPath, file, szName)
                        // An existing file is not created again; the FileOutputStream opened below
                        // truncates it before writing.
                        if (!file.exists()) {
                            val parentFile = file.getParentFile()
                            if (!parentFile.exists()) {
                                val isMake = parentFile.mkdirs()
                                if (!isMake) {
                                    UxLogger.Companion.logError("ZipUtils", "parentFile mkdir failed: " + szName)
                                }
                            }
                            val createRet: Boolean = file.createNewFile()
                            if(!createRet){
                                UxLogger.Companion.logError("ZipUtils", "createNewFile failed: " + file.getAbsolutePath())
                            }
                        }
                        if(dirPermissions != null){
                            // folderName holds the absolute path of the last directory that was
                            // given permissions, so a run of files in one directory applies them
                            // only once.
                            if(file.getParentFile().getAbsolutePath() != folderName){
                                folderName = applyPermissions(dirPermissions,file.getParentFile())
                                fileName = file.getParentFile().getName()
                            }
                        }else{
                            fileName = file.getName()
                        }

                        outFile = FileOutputStream(file)
                        val buffer = ByteArray(1024)
                        var len: Int
                        while (inZip.read(buffer).also { len = it } != -1) {
                            outFile.write(buffer, 0, len)
                            outFile.flush()
                        }
                        IoUtils.Companion.closeQuietly(outFile,"ZipUtils")
                        // Permissions are set after the content is written. A missing file is
                        // left unchanged.
                        applyPermissions(permission,file);
                    }
                    zipEntry = inZip.nextEntry
                }
            } catch (e: IOException) {
                UxLogger.Companion.logError("ZipUtils", "unzip failed ex: " + e)
                fileName = null
            } finally {
                //close stream
                IoUtils.Companion.closeQuietly(inZip,"ZipUtils")
                IoUtils.Companion.closeQuietly(outFile,"ZipUtils")
            }
            return fileName;
        }

        private fun checkInsideDir(baseDir: String, target: File, entryName: String) {
            // Canonical paths resolve .. and symbolic links; with baseDir /data/out, the entry
            // ../x resolves to /data/x, lacks the /data/out/ prefix and throws.
            val basePath = File(baseDir + File.separator).canonicalPath
            val targetPath = target.canonicalPath
            // The trailing separator in the prefix stops /data/outer from passing as inside
            // /data/out.
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            if (targetPath != basePath && !targetPath.startsWith(prefix)) {
                throw IOException("zip entry outside target dir: " + entryName)
            }
        }

        /**
         * A missing key or null value counts as not allowed and not owner-only, which clears that
         * permission for every user. The absolute path is returned even when the file does not
         * exist.
         */
        private fun applyPermissions(permissions:HashMap<String, FilePermission?>, file: File):String{
            if (file.exists()) {
                var readable = false
                var writable = false
                var executable = false
                readable = permissions["read_permission"]?.isAllowed ?: false
                file.setReadable(readable, permissions["read_permission"]?.isOwnerOnly ?: false)
                writable = permissions["write_permission"]?.isAllowed ?: false
                file.setWritable(writable, permissions["write_permission"]?.isOwnerOnly ?: false)
                executable = permissions["execute_permission"]?.isAllowed ?: false
                file.setExecutable(executable, permissions["execute_permission"]?.isOwnerOnly ?: false)
            }
            return file.absolutePath;
        }

        /**
         * Failures are only logged: a false result from delete is reported, and any Exception,
         * such as a SecurityException, is caught.
         */
        fun deleteCacheFile(path: String){
            try {
                if(!File(path).delete()){
                    UxLogger.Companion.logError("ZipUtils", "clean cache file:"+path+" failed" )
                }
            } catch (ex:Exception) {
                UxLogger.Companion.logError("ZipUtils", "clean cache file failed ex: " + ex )
            }
        }

        fun grantAllPermissions(file: File): Unit {
            if (file.exists()) {
                // Execute is granted to all users only on directories so they can be traversed;
                // for plain files it is cleared for all users.
                file.setExecutable(file.isDirectory, false)
                file.setReadable(true, false)
                file.setWritable(true, true)
            }
        }
    }

    /**
     * Holds one rule for a single permission kind: isAllowed turns it on or off, and isOwnerOnly
     * limits the change to the owner instead of all users.
     */
    class FilePermission(isAllowed: Boolean, isOwnerOnly: Boolean) {
        var isAllowed: Boolean = false
        var isOwnerOnly: Boolean = false

        init {
            this.isAllowed = isAllowed
            this.isOwnerOnly = isOwnerOnly
        }

    }
}
