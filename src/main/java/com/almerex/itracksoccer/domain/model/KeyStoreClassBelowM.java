/*
 * Keeps three token strings, one per TokenKeys type, encrypted in the "UserSettings" preferences.
 * For each type it holds an RSA key pair in AndroidKeyStore under an alias, and a random 128-bit
 * AES key wrapped with that RSA public key and saved as Base64 under its own preference name. The
 * AES-encrypted token is saved under the alias name itself. encrypt creates whatever is missing,
 * then encrypts and saves; decrypt only reads. Each public call first sets the shared alias and
 * keyAlias fields, and every private helper depends on them being set by that same call.
 */
package com.almerex.itracksoccer.domain.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.almerex.itracksoccer.Enum.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class KeyStoreClassBelowM {
    /**
     * Preference names: the token entries reuse the keystore alias strings, and the *_KEY entries
     * hold the wrapped AES keys.
     */
    private static String USERSETTINGS = "UserSettings";
    private static String CURRENT_TOKENS = "CurrentToken";
    private static String PURCHASED_TOKENS = "PurchasedToken";
    private static String USED_TOKENS = "UsedToken";
    private static String CURRENT_TOKENS_KEY = "CurrentTokenKey";
    private static String PURCHASED_TOKENS_KEY = "PurchasedTokenKey";
    private static String USED_TOKENS_KEY = "UsedTokenKey";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * ECB with PKCS7 padding pads each plaintext up to the next 16-byte multiple, so a 5-byte
     * token encrypts to 16 bytes and a 16-byte token to 32.
     */
    private static final String AES_MODE = "AES/ECB/PKCS7Padding";
    /**
     * Used only to wrap and unwrap the 16-byte AES key.
     */
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    private KeyStore keyStore;
    private String alias;
    private Context context = null;
    private Constants.TokenKeys keyAlias = null;
    SharedPreferences storedDetails;

    public KeyStoreClassBelowM(final Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {

        this.context = context;
        // This is the same file CommonUtili opens; Context.MODE_PRIVATE is 0, the mode that class
        // passes.
        storedDetails = context.getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        initKeyStore();
    }


    private void initKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {

        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // AndroidKeyStore must be loaded before use, and load(null) is enough because the platform
        // provider reads no stream. Without it, containsAlias and getEntry throw
        // KeyStoreException.
        keyStore.load(null);
    }

    /**
     * A null type throws NullPointerException at the switch. There is no default case, so a type
     * outside these three leaves alias as the previous call set it.
     */
    private void setKeyAlias(final Constants.TokenKeys keyAlias){

        this.keyAlias = keyAlias;
        switch (this.keyAlias) {

            case GAME_TOKENS_USED:
                this.alias = USED_TOKENS;
                break;

            case GAME_TOKENS_CURRENT:
                this.alias = CURRENT_TOKENS;
                break;

            case GAME_TOKENS_PURCHASED:
                this.alias = PURCHASED_TOKENS;
                break;
        }
    }

    private void generateKey() throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {

        // Runs only when the alias is absent, so an existing key pair and the AES key wrapped with
        // it stay usable.
        if(!keyStore.containsAlias(alias)) {
            // Generate a key pair for encryption
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 30);
            // Describes a self-signed certificate for the pair: subject CN=alias, serial number
            // 10, valid from now for 30 years.
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(new X500Principal("CN=" + alias))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
            kpg.initialize(spec);
            kpg.generateKeyPair();
        }
    }

    private void generateAndStoreAES() throws Exception {

        // Skipped when a wrapped key is already saved for this type, so the AES key stays the same
        // across encrypt calls and earlier tokens remain decryptable.
        if(getKeyPref() == null) {
            // Generate a 128-bit key
            SecureRandom secureRandom = new SecureRandom();
            // Do *not* seed secureRandom! Automatically seeded from system entropy.
            byte[] val = new byte[16];
            secureRandom.nextBytes(val);

            // Encrypting Key with RSA
            byte[] encrypted = rsaEncrypt(val);
            // Base64.DEFAULT adds line breaks; getSecretKey decodes with the same flag.
            String encryptedKeyB64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            setKeyPref(encryptedKeyB64);
        }
    }

    private String getKeyPref() {

        String keyPref = null;
        switch (this.keyAlias) {

            case GAME_TOKENS_USED:
                keyPref = storedDetails.getString(USED_TOKENS_KEY, null);
                break;

            case GAME_TOKENS_CURRENT:
                keyPref = storedDetails.getString(CURRENT_TOKENS_KEY, null);
                break;

            case GAME_TOKENS_PURCHASED:
                keyPref = storedDetails.getString(PURCHASED_TOKENS_KEY, null);
                break;
        }

        return keyPref;
    }

    private void setKeyPref(final String keyPref) {

        SharedPreferences.Editor dataToStore = storedDetails.edit();
        switch (this.keyAlias) {

            case GAME_TOKENS_USED:
                dataToStore.putString(USED_TOKENS_KEY, keyPref);
                dataToStore.commit();
                break;

            case GAME_TOKENS_CURRENT:
                dataToStore.putString(CURRENT_TOKENS_KEY, keyPref);
                dataToStore.commit();
                break;

            case GAME_TOKENS_PURCHASED:
                dataToStore.putString(PURCHASED_TOKENS_KEY, keyPref);
                dataToStore.commit();
                break;
        }
    }

    private byte[] rsaEncrypt(final byte[] secret) throws Exception {

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
        // Encrypt the text
        if(privateKeyEntry!=null) {
            final Cipher inputCipher = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
            // Encrypts with the public key from the entry's certificate; only the matching private
            // key held in the keystore can reverse it.
            inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
            cipherOutputStream.write(secret);
            // close finishes the cipher, so the encrypted bytes are in outputStream only after
            // this line.
            cipherOutputStream.close();

            byte[] encryptedBytes = outputStream.toByteArray();
            return encryptedBytes;
        }
        // Returns null when the keystore has no entry for the alias.
        return null;
    }

    private byte[] rsaDecrypt(final byte[] encrypted) throws Exception {

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
        if(privateKeyEntry!=null) {
            final Cipher output = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), output);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // Reads one byte at a time until -1 marks the end of the decrypted data, then copies
            // the boxed list into a byte array of exact size.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            return bytes;
        }
        return null;
    }

    private Key getSecretKey() throws Exception {

        // Decodes the saved Base64 wrapped key for the current type and unwraps it with the RSA
        // private key to rebuild the AES key. Returns null when nothing is saved yet.
        String keyPref = getKeyPref();
        if(keyPref!=null) {
            final byte[] encryptedKeyB64 = Base64.decode(keyPref, Base64.DEFAULT);
            byte[] decodedKey = rsaDecrypt(encryptedKeyB64);
            Key key = new SecretKeySpec(decodedKey, "AES");
            return key;
        }
        return null;
    }

    /**
     * Overwrites the single token entry for the current type, so no earlier value is kept; commit
     * writes synchronously.
     */
    private void setTokens(final String encrypted) {

        SharedPreferences.Editor dataToStore = storedDetails.edit();
        switch (this.keyAlias) {

            case GAME_TOKENS_USED:
                dataToStore.putString(USED_TOKENS, encrypted);
                dataToStore.commit();
                break;

            case GAME_TOKENS_CURRENT:
                dataToStore.putString(CURRENT_TOKENS, encrypted);
                dataToStore.commit();
                break;

            case GAME_TOKENS_PURCHASED:
                dataToStore.putString(PURCHASED_TOKENS, encrypted);
                dataToStore.commit();
                break;
        }
    }

    private String getTokens() {

        String tokens = null;
        switch (this.keyAlias) {

            case GAME_TOKENS_USED:
                tokens = storedDetails.getString(USED_TOKENS, null);
                break;

            case GAME_TOKENS_CURRENT:
                tokens = storedDetails.getString(CURRENT_TOKENS, null);
                break;

            case GAME_TOKENS_PURCHASED:
                tokens = storedDetails.getString(PURCHASED_TOKENS, null);
                break;
        }

        return tokens;
    }

    /**
     * The order matters: setKeyAlias picks the type, generateKey ensures the RSA pair,
     * generateAndStoreAES ensures a wrapped AES key, and only then can getSecretKey unwrap it.
     * Returns the raw ciphertext while saving its Base64 form, or null if no key is available.
     */
    public byte[] encrypt(final String decrypted, final Constants.TokenKeys keyType) throws Exception {

        setKeyAlias(keyType);
        generateKey();
        generateAndStoreAES();
        Key secretKey = getSecretKey();
        if(secretKey != null) {
            final Cipher aesCipherForEncryption = Cipher.getInstance(AES_MODE, "BC");
            aesCipherForEncryption.init(Cipher.ENCRYPT_MODE, secretKey);
            // UTF-8 here matches the UTF-8 decoding in decrypt, so tokens with non-ASCII
            // characters come back unchanged.
            byte[] encryptedBytes = aesCipherForEncryption.doFinal(decrypted.getBytes("UTF-8"));
            // Encrypted word
            String encryptedBase64Encoded = android.util.Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            setTokens(encryptedBase64Encoded);
            return encryptedBytes;
        }else{
            return null;
        }
    }

    /**
     * Creates no keys. Returns null when no wrapped key or no token is saved for this type, for
     * example before the first encrypt for it.
     */
    public String decrypt(final Constants.TokenKeys keyType) throws Exception {

        setKeyAlias(keyType);
        Key secretKey = getSecretKey();
        String tokens = getTokens();
        if(secretKey != null && tokens !=null) {
            final Cipher aesCipherForDecryption = Cipher.getInstance(AES_MODE, "BC");
            aesCipherForDecryption.init(Cipher.DECRYPT_MODE, secretKey);
            // Decrypt the word
            byte[] encryptedBytes = android.util.Base64.decode(tokens, Base64.DEFAULT);
            // doFinal removes the PKCS7 padding and restores the original byte count.
            byte[] decryptedBytes = aesCipherForDecryption.doFinal(encryptedBytes);
            String decrypted = new String(decryptedBytes, "UTF-8");
            return decrypted;
        }else{
            return null;
        }
    }

}
