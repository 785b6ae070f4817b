package com.zenrotec.android.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the text given to Update. Final ends the digest; asHex and later Final calls return the
 * same hash.
 */
public class MD5 {
    public MessageDigest digest;
    public byte[] hash;

    public MD5() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // every Java platform ships MD5
            throw new RuntimeException(e);
        }
    }

    public void Update(String text) {
        digest.update(text.getBytes(Charset.forName("UTF-8")));
    }

    public byte[] Final() {
        if (hash == null) {
            hash = digest.digest();
        }
        return hash;
    }

    /** Lower-case hex of the hash, two digits per byte. */
    public String asHex() {
        StringBuilder sb = new StringBuilder();
        for (byte b : Final()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
