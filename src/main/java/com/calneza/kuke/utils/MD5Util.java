/*
 * Hashes a string with MD5 over its UTF-8 bytes and renders the 16-byte digest as 32 upper-case
 * hexadecimal characters.
 */
package com.calneza.kuke.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * The MD5 digest of the UTF-8 text as 32 upper-case hex digits.
     */
    public static String encryptMD5ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte yields two characters: shifting right by four and masking gives the
                // high nibble, and masking alone gives the low one. For example, byte 0xAB gives
                // 'A' then 'B'; the mask also drops the sign extension of negative bytes.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
