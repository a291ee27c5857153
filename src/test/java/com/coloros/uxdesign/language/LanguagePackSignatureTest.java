/*
 * Builds a language folder holding one overlay file made of plain text and one file that is not an
 * overlay. It then runs the pack detail check on the temporary root and expects only the overlay
 * to be deleted.
 */
package com.coloros.uxdesign.language;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.coloros.uxdesign.language.utils.LanguageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LanguagePackSignatureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void checkDetailDeletesAPackNotSignedWithTheNamedKey() throws Exception {
        File dir = tmp.newFolder("fr_FR");
        File unsigned = new File(dir, "overlay.apk");
        // Text bytes carry no APK signature at all, so this file cannot match the key the check
        // requires.
        Files.write(unsigned.toPath(), "an overlay without the key's signature".getBytes());
        File other = new File(dir, "readme.txt");
        Files.write(other.toPath(), "not a pack".getBytes());

        // The root is passed, not the fr_FR folder, so the check must look inside the per-language
        // folders itself.
        LanguageUtils.INSTANCE.checkLanguagePackDetail(LanguageTestSupport.context(), tmp.getRoot().getPath());

        assertFalse(unsigned.exists());
        assertTrue(other.exists());
    }
}
