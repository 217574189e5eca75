/*
 * Stand-in for the maker's decrypting stream over the content archives (assets/data/*.dat). The
 * project ships those archives as plain zips, so this passes the bytes through unchanged and the
 * key is not used.
 */
package oms.mmc.crypto;

import java.io.FilterInputStream;
import java.io.InputStream;

public class DecryptInputStream extends FilterInputStream {

    public DecryptInputStream(byte[] key, InputStream in) {
        super(in);
    }
}
