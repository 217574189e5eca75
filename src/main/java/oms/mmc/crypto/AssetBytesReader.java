/*
 * Stand-in for the maker's key source of the content archives, under the name the dog edition
 * uses; see KeyProvider.
 */
package oms.mmc.crypto;

import android.content.Context;

import java.io.IOException;

public class AssetBytesReader {

    public static byte[] read(Context context) throws IOException {
        return KeyProvider.getKey(context);
    }
}
