/*
 * Encodes a byte array as standard Base64 text with '=' padding: each three input bytes become
 * four six-bit indexes into the alphabet table, and a one- or two-byte tail is padded.
 */
package com.mivaro.sastatistics.encoding;

/**
 * Base64 encoder
 */

public final class Base64Encoder {

    public static String encode(byte[] bytes) {

        final String BaseStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        final byte[] charArray = BaseStr.getBytes();
        int i;

        StringBuffer stringBuffer = new StringBuffer();
        // Stops at the last multiple of three, so 7 bytes run i = 0 and 3 and leave index 6 for
        // the tail; empty input skips the loop and the tail and returns an empty string.
        for (i = 0; i < bytes.length - bytes.length % 3; i += 3) {

            // Masks after each shift drop sign-extended bits, since Java bytes are signed.
            stringBuffer.append((char) charArray[bytes[i] >> 2 & 0x3f]);
            stringBuffer.append((char) charArray[((bytes[i] & 3) << 4) + (bytes[i + 1] >> 4 & 0xf)]);
            stringBuffer.append((char) charArray[((bytes[i + 1] & 0xf) << 2) + (bytes[i + 2] >> 6 & 3)]);
            stringBuffer.append((char) charArray[bytes[i + 2] & 0x3f]);

        }

        if (bytes.length % 3 != 0) {
            // Two leftover bytes give three characters and one '='; one byte gives two characters
            // and '=='.
            if (bytes.length % 3 == 2) {

                stringBuffer.append((char) charArray[bytes[i] >> 2 & 0x3f]);
                stringBuffer.append((char) charArray[((bytes[i] & 3) << 4) + (bytes[i + 1] >> 4 & 0xf)]);
                stringBuffer.append((char) charArray[(bytes[i + 1] & 0xf) << 2]);
                stringBuffer.append('=');

            } else if (bytes.length % 3 == 1) {

                stringBuffer.append((char) charArray[bytes[i] >> 2 & 0x3f]);
                stringBuffer.append((char) charArray[(bytes[i] & 3) << 4]);
                stringBuffer.append('=').append('=');

            }
        }

        return stringBuffer.toString();
    }


}
