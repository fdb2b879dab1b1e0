/*
 * Computes a file's MD5 as a 32-digit lowercase hex string, reading the file in 8 KB chunks.
 */
package com.mivaro.sastatistics.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

final class FileHelper {

    /** Hex MD5 of the file's content; "" when it cannot be read. */
    static String getMd5Name(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at the end of the file.
            for (int n; (n = in.read(buf)) > 0; ) {
                md5.update(buf, 0, n);
            }
            // %032x restores leading zeros that BigInteger drops, so a digest starting with a zero
            // byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            Logger.logError("getMd5Name ", e);
            return "";
        }
    }
}
