/*
 * Computes the MD5 digest of a file by streaming it through MessageDigest in buffer-sized chunks,
 * then renders the 16-byte result as lowercase hex. Callers go through the shared companion
 * instance. getFileMd5 wraps the path in a File, computeFileMd5 reads and digests it, and one of
 * two hex encoders formats the bytes using the shared hexDigits table. Failures are logged through
 * UxLogger and come back as a null result.
 */
package com.coloros.uxdesign.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import kotlin.jvm.internal.Ref;

public final class Md5Utils {

    /**
     * Lookup table indexed by a 4-bit value from 0 to 15, so each byte becomes two characters,
     * high nibble first.
     */
    final static private char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * hexDigits used in Md5Utils
     */
    static final public char[] getHexDigits() {
        return hexDigits;
    }

    /**
     * Static methods for Md5Utils.
     */
    static final public Md5UtilsCompanion companion = new Md5UtilsCompanion();
    static final public class Md5UtilsCompanion {

        private Md5UtilsCompanion() {
        }

        /**
         * Returns null when the file cannot be opened or read. Passing inBuff lets a caller reuse
         * one read buffer across many files; otherwise an 8192-byte buffer is allocated on each
         * call.
         */
        public final String getFileMd5(String filePath, boolean isRealMd5,
                byte[] inBuff) {
            return computeFileMd5(new File(filePath), isRealMd5, inBuff);
        }

        private final String computeFileMd5(File file, boolean isRealMd5,
                byte[] inBuff) {
            String md5Str = null;
            InputStream inputStream = null;
            byte[] buffer = inBuff != null ? inBuff : new byte[8192];
            try {
                inputStream = new FileInputStream(file);
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                Ref.IntRef read = new Ref.IntRef();
                // read returns -1 at end of stream. Only the bytes actually read are fed to the
                // digest, so a short final chunk does not hash leftover buffer contents from the
                // previous read.
                while ((read.element = inputStream.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, read.element);
                }
                byte[] byteArr = messageDigest.digest();
                // An MD5 digest is 16 bytes, so both encoders produce the same 32-character string
                // here.
                md5Str = isRealMd5 ? toHex16(byteArr) : toHexString(byteArr);
            } catch (Exception e) {
                // Any failure, including a missing file or an unavailable algorithm, leaves md5Str
                // null.
                UxLogger.Companion.logWarning("MD5Utils", "get md5 error: " + e.getMessage(), null);
            } finally {
                // Runs on both success and failure, so the stream is closed either way.
                IoUtils.Companion.closeQuietly(inputStream, "MD5Utils");
            }
            return md5Str;
        }

        /**
         * Convert the first 16 bytes of the input to a lowercase hexadecimal string.
         *
         * @param byteArr byte array
         * @return the converted hexadecimal string
         *
         */
        private final String toHex16(byte[] byteArr) {
            String md5 = null;

            if (byteArr != null && byteArr.length != 0) {
                StringBuilder stringBuilder;
                try {
                    stringBuilder = new StringBuilder();
                    // Fixed at 16 iterations. An input shorter than 16 bytes throws inside the
                    // try, is logged, and the method returns null.
                    for (int i = 0; i < 16; ++i) {
                        byte n = byteArr[i];
                        // n is sign-extended to int before the shift, so the & 15 keeps only the
                        // nibble. For example, byte -85 (0xAB) gives index 10 ('a') here and index
                        // 11 ('b') on the next line.
                        stringBuilder.append(Md5Utils.getHexDigits()[n >>> 4 & 15]);
                        stringBuilder.append(Md5Utils.getHexDigits()[n & 15]);
                    }
                    md5 = stringBuilder.toString();
                } catch (Exception e) {
                    UxLogger.Companion.logWarning("MD5Utils", "encrypt error: " + e.getMessage(), null);
                }

            } else {
                return null;
            }
            return md5;
        }

        /**
         * Convert the input to hexadecimal string and output this string.
         *
         * @param byteArr byte array
         * @return the converted hexadecimal string
         *
         */
        private final String toHexString(byte[] byteArr) {
            if (byteArr != null && byteArr.length != 0) {
                // Two characters per byte, filled left to right through index.
                char[] resultCharArr = new char[byteArr.length * 2];
                int index = 0;

                byte[] bytes = byteArr;
                int length = byteArr.length;

                for (int i = 0; i < length; ++i) {
                    byte n = bytes[i];
                    int pos = index++;
                    resultCharArr[pos] = Md5Utils.getHexDigits()[n >>> 4 & 15];
                    pos = index++;
                    resultCharArr[pos] = Md5Utils.getHexDigits()[n & 15];
                }

                return new String(resultCharArr);
            } else {
                return null;
            }
        }

    }
}
