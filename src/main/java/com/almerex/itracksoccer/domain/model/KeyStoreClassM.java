/*
 * Encrypts token strings with AES-GCM keys held in the Android Keystore, and saves the Base64
 * ciphertext and IV in the private "UserSettings" SharedPreferences, with one pair of entries for
 * each Constants.TokenKeys value. Each public call first runs setKeyAlias, which records the enum
 * in keyAlias and the matching Keystore alias in alias. The private helpers then read those two
 * fields, so one instance carries state from call to call and can serve every token kind.
 * encryptText creates the key on first use, encrypts and stores the result. getTokenDecryption
 * reads the stored pair back and decrypts it with the same alias's key.
 */
package com.almerex.itracksoccer.domain.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.almerex.itracksoccer.Enum.Constants;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeyStoreClassM {

    /**
     * Provider name used both to open the keystore and to make KeyGenerator create its keys inside
     * it.
     */
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Keystore alias of the current token kind; the same string is also the SharedPreferences key
     * for that kind's ciphertext.
     */
    private String alias;
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Enum last passed to setKeyAlias; storeEncryption and retrieveEncryption switch on it, so it
     * must be set before either of them runs.
     */
    private Constants.TokenKeys keyAlias = null;
    private KeyStore keyStore;
    private static String USED_TOKENS = "UsedToken";
    private static String CURRENT_TOKENS = "CurrentToken";
    private static String PURCHASED_TOKENS = "PurchasedToken";

    /**
     * Preference keys under which the Base64 IV of each token kind is stored, paired with the
     * ciphertext keys above.
     */
    private static String USED_TOKENS_KEY = "UsedTokenKey";
    private static String CURRENT_TOKENS_KEY = "CurrentTokenKey";
    private static String PURCHASED_TOKENS_KEY = "PurchasedTokenKey";

    private static String USERSETTINGS = "UserSettings";

    SharedPreferences storedDetails;



    /**
     * Opens the preferences file and loads the keystore here, so a keystore failure surfaces from
     * the constructor rather than from a later call.
     */
    public KeyStoreClassM(Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {

        storedDetails = context.getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
                initKeyStore();
    }


    private void setKeyAlias(Constants.TokenKeys gameTokensCleared) {

         keyAlias = gameTokensCleared;
        switch (gameTokensCleared) {
            case GAME_TOKENS_USED:
                alias = USED_TOKENS;
                break;
            case GAME_TOKENS_CURRENT:
                alias = CURRENT_TOKENS;
                break;
            case GAME_TOKENS_PURCHASED:
                alias = PURCHASED_TOKENS;
                break;
        }
    }

    private void initKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The keystore must be loaded before it can be queried; null passes no input stream or
        // password.
        keyStore.load(null);
    }

    private void generateSecretKey(final String alias) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, KeyStoreException {
         // A key is created only once per alias and reused afterwards, which lets
         // getTokenDecryption decrypt data that was encrypted in an earlier run.
         if (!keyStore.containsAlias(alias)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // The key is limited to GCM with no padding, which matches TRANSFORMATION; a cipher
            // using another mode or padding is rejected at init.
            KeyGenParameterSpec parameterSpec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build();
            generator.init(parameterSpec);
            generator.generateKey();
        }
    }

    /**
     * Reads the entry with no protection parameter and casts it; if no key exists yet for the
     * alias this fails, so encryptText must already have run for that token kind.
     */
    private SecretKey getSecretKey(final String alias) throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException {
        return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
    }

    public byte[] encryptText( final String textToEncrypt, Constants.TokenKeys alias) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException, InvalidAlgorithmParameterException, SignatureException, BadPaddingException, IllegalBlockSizeException, CertificateException {

        setKeyAlias(alias);
        generateSecretKey(this.alias);
        // No IV is passed to init, so the cipher makes a fresh IV for each encryption; it is read
        // back below and stored next to the ciphertext.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init( Cipher.ENCRYPT_MODE, getSecretKey(this.alias));

        byte[] encryptionIv = cipher.getIV();
        // GCM output is the plaintext length plus the authentication tag, e.g. 5 UTF-8 bytes give
        // 5 + 16 = 21 bytes with a 128-bit tag.
        byte[] encryptedText =  cipher.doFinal(textToEncrypt.getBytes("UTF-8"));

        // Both values are stored as Base64 text because SharedPreferences holds strings; a second
        // encryption of the same kind overwrites the earlier pair.
        storeEncryption(Base64.encodeToString(encryptedText, Base64.DEFAULT),Base64.encodeToString(encryptionIv, Base64.DEFAULT));

        return encryptedText;

    }

    /**
     * Takes the key from the alias field, so setKeyAlias must have selected the same token kind
     * that was used to encrypt.
     */
    private String decryptData( final byte[] encryptedData, final  byte[] encryptionIv) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {

        // When either array is missing, returns null and does not attempt decryption.
        if (encryptionIv != null && encryptedData != null) {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // 128 is the tag length in bits and must equal the one used to encrypt; a mismatch or
            // changed ciphertext makes doFinal throw rather than return wrong text.
            final GCMParameterSpec spec = new GCMParameterSpec(128, encryptionIv);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(alias), spec);
            return  new String(cipher.doFinal(encryptedData), "UTF-8");
        }
        return null;
    }

    public String getTokenDecryption(Constants.TokenKeys alias) throws IOException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException, KeyStoreException, IllegalBlockSizeException {

        setKeyAlias(alias);
        String[] returnedObject = retrieveEncryption();
        // Index 0 holds the ciphertext and index 1 the IV, in the order that retrieveEncryption
        // fills them.
        return decryptData(Base64.decode(returnedObject[0], Base64.DEFAULT),Base64.decode(returnedObject[1], Base64.DEFAULT));

    }

    private void storeEncryption(String tokenValue, String keyValue) {

        SharedPreferences.Editor editor = storedDetails.edit();

        switch (keyAlias) {
            case GAME_TOKENS_USED:
                editor.putString(USED_TOKENS,tokenValue);
                editor.putString(USED_TOKENS_KEY,keyValue);
                // commit writes synchronously, so the pair is saved before encryptText returns.
                editor.commit();
                break;
            case GAME_TOKENS_CURRENT:
                editor.putString(CURRENT_TOKENS,tokenValue);
                editor.putString(CURRENT_TOKENS_KEY,keyValue);
                editor.commit();
                break;
            case GAME_TOKENS_PURCHASED:
                editor.putString(PURCHASED_TOKENS,tokenValue);
                editor.putString(PURCHASED_TOKENS_KEY,keyValue);

                editor.commit();
                break;
        }
    }
    private String[] retrieveEncryption() {


        // An entry stays null when nothing was stored for the token kind or keyAlias matches no
        // case.
        String values[] = new String[2];

        switch (keyAlias) {
            case GAME_TOKENS_USED:

                values[0] =  storedDetails.getString(USED_TOKENS,null);
                values[1] =  storedDetails.getString(USED_TOKENS_KEY,null);
                break;
            case GAME_TOKENS_CURRENT:
                values[0] =   storedDetails.getString(CURRENT_TOKENS,null);
                values[1] =   storedDetails.getString(CURRENT_TOKENS_KEY,null);
                break;
            case GAME_TOKENS_PURCHASED:
                values[0] = storedDetails.getString(PURCHASED_TOKENS,null);
                values[1] = storedDetails.getString(PURCHASED_TOKENS_KEY,null);
                break;
        }
        return values;
    }



}
