/*
 * Stand-in for the maker's key source of the content archives. DecryptInputStream passes bytes
 * through, so the key it gives is empty.
 */
package oms.mmc.crypto;

import android.content.Context;

import java.io.IOException;

public class KeyProvider {

    public static byte[] getKey(Context context) throws IOException {
        return new byte[0];
    }
}
