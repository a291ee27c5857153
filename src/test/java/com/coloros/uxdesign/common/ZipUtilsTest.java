/*
 * Checks the archive helpers against small zips built on the fly inside a TemporaryFolder, so
 * every file they make is removed after each test. The tests cover three things: entries whose
 * path leads out of the target directory are refused, an unzip only runs when the archive's md5
 * matches, and unzipped files get certain permission bits. In the md5 test, entries are written
 * under a temporary suffix that renameTempFiles strips afterwards.
 */
package com.coloros.uxdesign.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes alternating entry names and UTF-8 contents, so zip("a.txt", "x", "b/c.txt", "y")
     * writes two entries; an odd count throws ArrayIndexOutOfBoundsException on the missing
     * content. Names are written exactly as given, which is how the "../" entry in the refusal
     * test gets into the archive.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    /**
     * The permission map for unzipWithPermissions, keyed by the three names it is given; only the
     * write entry has both FilePermission flags set to true.
     */
    private static HashMap<String, ZipUtils.FilePermission> allowAll() {
        HashMap<String, ZipUtils.FilePermission> perms = new HashMap<>();
        perms.put("read_permission", new ZipUtils.FilePermission(true, false));
        perms.put("write_permission", new ZipUtils.FilePermission(true, true));
        perms.put("execute_permission", new ZipUtils.FilePermission(true, false));
        return perms;
    }

    /** An entry that climbs out of the target directory stops both unzips; nothing lands outside. */
    @Test
    public void entryOutsideTargetIsRefused() throws Exception {
        File root = tmp.newFolder("root");
        File dest = new File(root, "out");
        // The first entry is harmless, but the second resolves to root/evil.txt, one level above
        // dest.
        File slip = zip("ok.txt", "fine", "../evil.txt", "bad");

        assertFalse(ZipUtils.Companion.unzip(slip.getPath(), dest.getPath()));
        // unzipWithPermissions signals refusal by returning null, while unzip returns false; the
        // next test shows that null is also its answer to a wrong md5.
        assertNull(ZipUtils.Companion.unzipWithPermissions(slip.getPath(), dest.getPath(), null,
                "_temp", null, allowAll(), null));
        // Both the plain name and the suffixed name are checked, because unzipWithPermissions
        // inserts "_temp" before the extension, as app.png becomes app_temp.png below.
        assertFalse(new File(root, "evil.txt").exists());
        assertFalse(new File(root, "evil_temp.txt").exists());
    }

    /**
     * The icon install path: files unzip under a "_temp" name, only when the archive's md5 matches,
     * and renameTempFiles then gives them their ".png" names.
     */
    @Test
    public void tempSuffixUnzipThenRename() throws Exception {
        File icons = tmp.newFolder("uxicons");
        File pkgZip = zip("com.example/app.png", "icon");
        // The digest of the archive file itself, which is what a successful unzipWithPermissions
        // call is given below.
        String md5 = Md5Utils.companion.getFileMd5(pkgZip.getPath(), false, null);

        // A digest that does not match makes it return null and write nothing, not even the
        // package folder.
        assertNull(ZipUtils.Companion.unzipWithPermissions(pkgZip.getPath(), icons.getPath(), null,
                "_temp", "0123456789abcdef0123456789abcdef", allowAll(), null));
        assertFalse(new File(icons, "com.example").exists());

        // The digest is passed upper-cased, so the comparison must ignore case; on success the
        // call returns the written file's name, with the suffix placed before the extension.
        assertEquals("app_temp.png", ZipUtils.Companion.unzipWithPermissions(pkgZip.getPath(),
                icons.getPath(), null, "_temp", md5.toUpperCase(), allowAll(), null));
        File pkgDir = new File(icons, "com.example");
        assertArrayEquals(new String[]{"app_temp.png"}, pkgDir.list());

        // Renaming drops the suffix in place and keeps the content, which the next assertions read
        // back.
        ColorFileUtils.Companion.renameTempFiles(pkgDir.getPath());
        assertArrayEquals(new String[]{"app.png"}, pkgDir.list());
        assertEquals("icon", new String(Files.readAllBytes(new File(pkgDir, "app.png").toPath()),
                StandardCharsets.UTF_8));
        assertTrue(new File(pkgDir, "app.png").canRead());
    }

    /** A language pack's files are readable by all, but only the owner may change them, and none runs. */
    @Test
    public void unzippedFilesAreWritableByTheOwnerOnly() throws Exception {
        File dest = tmp.newFolder("language");

        assertTrue(ZipUtils.Companion.unzip(zip("res/overlay.apk", "apk").getPath(), dest.getPath()));

        // Needs a file system with POSIX attributes; the entry keeps its res/ folder under dest.
        Set<PosixFilePermission> perms = Files.getPosixFilePermissions(new File(dest, "res/overlay.apk").toPath());
        assertTrue(perms.contains(PosixFilePermission.OTHERS_READ));
        assertFalse(perms.contains(PosixFilePermission.OTHERS_WRITE));
        assertFalse(perms.contains(PosixFilePermission.OTHERS_EXECUTE));
    }
}
