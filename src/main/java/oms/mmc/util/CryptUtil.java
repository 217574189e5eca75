package oms.mmc.util;

/**
 * Stand-in: the project keeps its data plain, so nothing is decoded and the text passes through.
 */
public class CryptUtil {

    public static String decrypt(String text) {
        return text;
    }
}
