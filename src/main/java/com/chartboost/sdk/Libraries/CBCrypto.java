package com.chartboost.sdk.Libraries;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class CBCrypto {

    /**
     * Computes the SHA-1 digest of a byte array.
     *
     * @return the digest bytes, or null if the input is null or SHA-1 is unavailable
     */
    public static byte[] sha1(byte[] text) {
        byte[] mdbytes = null;
        if(text != null){
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(text);
                mdbytes = md.digest();
            } catch(NoSuchAlgorithmException e) {
                // Do Nothing
            }
        }

        return mdbytes;
    }

    /**
     * Returns string hex representation of byte array, or null if the array is null.
     */
    public static String hexRepresentation(final byte[] bytes) {
        String hex = null;
        if(bytes != null) {
            // Signum 1 reads the bytes as unsigned, so a set high bit never yields a minus sign.
            BigInteger bi = new BigInteger(1, bytes);
            // Width is twice the byte count so leading zero bytes keep their digits: {0x00, 0x0f}
            // gives "000f", not "f".
            hex = String.format(Locale.US, "%0" + (bytes.length << 1) + "x", bi);
        }
        return hex;
    }


}
