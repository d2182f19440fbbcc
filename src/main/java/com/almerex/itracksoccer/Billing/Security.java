package com.almerex.itracksoccer.Billing;

import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String SIGNATURE_ALGORITHM = "";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";

    /**
     * Verifies that the data was signed with the given signature, and returns
     * whether it is valid. The data is in JSON format and signed
     * with a private key.
     *
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData      the signed JSON string (signed, not encrypted)
     * @param signature       the signature for the data, signed with the private key
     */

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {

            return false;
        }

        PublicKey key = Security.generatePublicKey(base64PublicKey);
        return Security.verify(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException if the key specification is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey  public key associated with the developer account
     * @param signedData signed data from server
     * @param signature  server signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {

        byte[] signatureBytes;
        try {

            signatureBytes = Base64.decode(signature, Base64.DEFAULT);

        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        } catch (SignatureException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public static String xorDecryptKey(String key, String xorKey) {
        byte[] data = Base64.decode(key, Base64.DEFAULT);
        int dataLen = data.length;
        int xorKeyLen = xorKey.getBytes().length;
        byte[] decryptedKey = new byte[dataLen];
        byte[] xorKeyByte = xorKey.getBytes();

        // The last byte of the xor key is not used.
        for (int i = 0; i < dataLen; i++) {
            decryptedKey[i] = (byte) (data[i] ^ xorKeyByte[i % (xorKeyLen - 1)]);
        }
        String result = new String(decryptedKey);
        return result;
    }
}
