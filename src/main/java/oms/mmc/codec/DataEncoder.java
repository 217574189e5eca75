/*
 * Gives the same output for the same bytes: the 20-byte SHA-1 digest becomes 40 lower-case hex
 * digits.
 */
package oms.mmc.codec;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns bytes into a stable fingerprint: the SHA-1 digest as lower-case hex.
 */
public class DataEncoder {

    public static String encode(byte[] data) throws IOException {
        // A null array is reported as an IOException. An empty array is still hashed.
        if (data == null) {
            throw new IOException("no data");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first. The mask removes sign extension:
                // for 0xAB (-85), b >> 4 is -6, and & 0xF gives 0xA, so the output is "ab".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
