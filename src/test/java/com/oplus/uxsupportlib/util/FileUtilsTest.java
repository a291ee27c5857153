/*
 * Checks that FileUtils.companion.deleteRecursively, given a folder path as a string, removes a
 * folder holding a file at its top level and another file two subfolders down.
 */
package com.oplus.uxsupportlib.util;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteRecursivelyRemovesNestedTree() throws Exception {
        File root = tmp.newFolder("root");
        File deep = new File(root, "a/b");
        deep.mkdirs();
        Files.write(new File(deep, "f.txt").toPath(), new byte[]{1, 2});
        Files.write(new File(root, "g.txt").toPath(), new byte[]{3});

        FileUtils.companion.deleteRecursively(root.getPath());

        // The folder itself must be gone, not only what it held.
        assertFalse(root.exists());
    }
}
