/*
 * Produces a lowercase hex MD5 digest of a password joined to a fixed suffix, and returns an empty
 * string if the digest cannot be computed.
 */
package com.almerex.itracksoccer.domain.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncoding {
    public static final String  encryptPassword(String password) {
        String key1 = "aerthrespbarrias";
        String key = password + key1;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is hashed as UTF-16LE, so the same characters encoded as UTF-8 would give a
            // different digest.
            digest.update(key.getBytes("UTF-16LE"));
            byte[] bytes = digest.digest();

            StringBuilder hash = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF maps a negative byte into 0-255, and the padding keeps two
                // digits, e.g. 10 becomes "0a"; a successful result is therefore always 32
                // characters.
                String st = Integer.toHexString(b & 0xFF);
                while (st.length() < 2)
                    st = "0" + st;
                hash.append(st);
            }
            return hash.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (UnsupportedEncodingException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return "";
    }
}
