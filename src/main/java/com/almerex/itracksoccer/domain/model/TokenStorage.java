package com.almerex.itracksoccer.domain.model;

import android.content.Context;
import android.os.Build;

import com.almerex.itracksoccer.Enum.Constants;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Keeps three counters, purchased, current and used, each stored as a decimal string under its own
 * key. Every public method picks the KeyStoreClassM path on API 23 (Marshmallow) and above and the
 * KeyStoreClassBelowM path below it, matching the object the constructor created.
 */
public class TokenStorage {

    private KeyStoreClassM keyStoreClassM;
    private KeyStoreClassBelowM keyStoreClassBelowM;

    /**
     * Constructor to initialize the class
     * @param context
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws IOException
     */
    public TokenStorage(Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        // Only one of the two fields is ever set; the other stays null, so every method must test
        // the same SDK_INT condition before using a field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            keyStoreClassM =  new KeyStoreClassM(context);
        }
        else{
            keyStoreClassBelowM = new KeyStoreClassBelowM(context);
        }
    }

    /**
     * Method to initialize the values
     * @throws Exception
     */
    public void initialTokenSetup() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
           initialTokenSetupM();
        }
        else{
            initialTokenSetupBelowM();
        }
    }

    /**
     * Method to add a purchased token to the store
     * @param token
     * @throws Exception
     */
    public void addPurchasedToken(String token) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            addPurchasedTokenM(token);
        }
        else{
            addPurchasedTokenBelowM(token);
        }
    }

    /**
     * Method to use a token
     * @return
     * @throws Exception
     */
    public boolean useToken() throws Exception {
        // Returns true only when a token was actually spent; false means the balance was zero or
        // less and nothing changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return useTokenM();
        }
        else{
            return useTokenBlowM();
        }
    }

    /**
     * Method to
     * 1. Encrypt text/tokens to be used using Keystore enrpyt methods for versions after Marshmallow
     * @throws IOException
     * @throws BadPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws UnrecoverableEntryException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws KeyStoreException
     * @throws IllegalBlockSizeException
     * @throws CertificateException
     */
    private void initialTokenSetupM() throws IOException, BadPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, UnrecoverableEntryException, InvalidAlgorithmParameterException,
            NoSuchPaddingException, NoSuchProviderException, SignatureException, KeyStoreException,
            IllegalBlockSizeException, CertificateException {
        // Writes all three counters as "0", overwriting any existing values, so calling this again
        // wipes the balance. The add and use methods parse the stored values and depend on this
        // having run first.
        keyStoreClassM.encryptText("0", Constants.TokenKeys.GAME_TOKENS_CURRENT);
        keyStoreClassM.encryptText("0", Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        keyStoreClassM.encryptText("0", Constants.TokenKeys.GAME_TOKENS_USED);
    }

    /**
     * Method to
     * 1. Encrypt text/tokens to be used for versions before Marshmallow
     * @throws Exception
     */
    private void initialTokenSetupBelowM() throws Exception {
        keyStoreClassBelowM.encrypt("0", Constants.TokenKeys.GAME_TOKENS_CURRENT);
        keyStoreClassBelowM.encrypt("0", Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        keyStoreClassBelowM.encrypt("0", Constants.TokenKeys.GAME_TOKENS_USED);
    }

    /**
     * Method for
     * 1. Adding the purchased token to the store used for version before marshmallow
     * @param tokenStr New token to be added to the existing store
     * @throws Exception
     */
    private void addPurchasedTokenBelowM(String tokenStr) throws Exception {
        // Read, add and write are separate steps with no locking, so two concurrent calls can both
        // read the same total and one addition is lost.
        int currentToken = Integer.parseInt(keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_PURCHASED));
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric input, and
        // nothing has been written at that point.
        int token = Integer.parseInt(tokenStr);
        // Plain int addition wraps on overflow, e.g. 2147483647 + 1 is stored as -2147483648; a
        // negative tokenStr lowers the purchased total.
        currentToken = currentToken + token;
        keyStoreClassBelowM.encrypt(String.valueOf(currentToken), Constants.TokenKeys.GAME_TOKENS_PURCHASED);
    }

    /**
     * Method for
     * 1. Adding the purchased token to the store used for version after marshmallow
     * @param tokenStr New token to be added to the existing store
     * @throws IOException
     * @throws BadPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws UnrecoverableEntryException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws KeyStoreException
     * @throws IllegalBlockSizeException
     * @throws CertificateException
     */
    private void addPurchasedTokenM(String tokenStr) throws IOException, BadPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException,
            SignatureException, KeyStoreException, IllegalBlockSizeException, CertificateException {
        // The purchased total must already be stored (see initialTokenSetup); a stored value that
        // does not parse as an int makes the next line throw before anything is written.
        String currentTokenStr = keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        int currentToken = Integer.parseInt(currentTokenStr);
        int token = Integer.parseInt(tokenStr);
        currentToken = currentToken+ token;
        keyStoreClassM.encryptText(String.valueOf(currentToken), Constants.TokenKeys.GAME_TOKENS_PURCHASED);
    }

    /**
     * Method to
     * 1. Get the current token value for encrupted storage after Marshmallow
     * 2. If the value of token is greater than 0, then decrement the value and store it back, and increment
     * the used token count in encrpted storage
     * @return boolen - If a token is available then return true else false
     * @throws IOException
     * @throws BadPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws UnrecoverableEntryException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws KeyStoreException
     * @throws IllegalBlockSizeException
     * @throws CertificateException
     */
    private boolean useTokenM() throws IOException, BadPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException,
            SignatureException, KeyStoreException, IllegalBlockSizeException, CertificateException {
        // The decrement of CURRENT is written before USED is read and incremented; if a later step
        // throws, the balance has already dropped but USED has not risen, so the two counters can
        // disagree.
        String currentTokenStr = keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        int currentToken= Integer.parseInt(currentTokenStr);
        boolean isTokenAvailable = true;
        // A balance of 0 or below spends nothing and writes nothing; only a positive balance is
        // decremented, e.g. 3 becomes 2 and USED goes from 5 to 6.
        if(currentToken > 0){
            currentToken = currentToken - 1;
            keyStoreClassM.encryptText(String.valueOf(currentToken), Constants.TokenKeys.GAME_TOKENS_CURRENT);
            String usedTokenStr = keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_USED);
            int usedToken = Integer.parseInt(usedTokenStr);
            usedToken = usedToken + 1;
            keyStoreClassM.encryptText(String.valueOf(usedToken),Constants.TokenKeys.GAME_TOKENS_USED);
        }else{
            isTokenAvailable = false;
        }

        return isTokenAvailable;

    }

    /**
     * Method to
     * 1. Get the current token value for encrupted storage before Marshmallow
     * 2. If the value of token is greater than 0, then decrement the value and store it back, and increment
     *    the used token count in encrpted storage
     * @return boolen - If a token is available then return true else false
     * @throws Exception
     */
    private boolean useTokenBlowM() throws Exception {
        // Same order as the Marshmallow path: CURRENT is written first, so an exception while
        // updating USED leaves one token spent without being counted as used.
        String currentTokenStr = keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        int currentToken= Integer.parseInt(currentTokenStr);
        boolean isTokenAvailable = true;
        if(currentToken > 0){
            currentToken = currentToken - 1;
            keyStoreClassBelowM.encrypt(String.valueOf(currentToken), Constants.TokenKeys.GAME_TOKENS_CURRENT);
            String usedTokenStr = keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_USED);
            int usedToken = Integer.parseInt(usedTokenStr);
            usedToken = usedToken + 1;
            keyStoreClassBelowM.encrypt(String.valueOf(usedToken),Constants.TokenKeys.GAME_TOKENS_USED);
        }else{
            isTokenAvailable = false;
        }

        return isTokenAvailable;
    }

    /**
     * Method to return the current token balance based on OS version
     * @return
     * @throws Exception
     */
    public String getToken() throws Exception {
        // Returns the stored string unparsed, so a caller has to convert it to a number itself.
        String currentTokenStr ="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            currentTokenStr = keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        }
        else{
            currentTokenStr = keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        }
        return currentTokenStr;
    }

    /**
     * Methos to return an array of string containing all tokens values (purchased, current, used) after
     * Marshmallow
     * @return
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws UnrecoverableEntryException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     * @throws IllegalBlockSizeException
     */
    private String[] getAllTokensM() throws IOException, NoSuchAlgorithmException,
            InvalidKeyException, UnrecoverableEntryException, InvalidAlgorithmParameterException,
            NoSuchPaddingException, BadPaddingException, KeyStoreException, NoSuchProviderException,
            IllegalBlockSizeException {
        // The order of the array is fixed: index 0 is purchased, 1 is current and 2 is used.
        // storeAllTokens reads the same positions, so the two methods must change together.
        String[] result =new  String[3];
        String currentTokenStr = keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        result[0] = currentTokenStr;
        currentTokenStr = keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        result[1] = currentTokenStr;
        currentTokenStr = keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_USED);
        result[2] = currentTokenStr;
        return  result;
    }

    /**
     * Method to return an array of string containing all tokens values (purchased, current, used) before
     * Marshmallow
     * @return
     * @throws Exception
     */
    private String[] getAllTokensBelowM() throws Exception {
        String[] result =new  String[3];
        String currentTokenStr = keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        result[0] = currentTokenStr;
        currentTokenStr = keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        result[1] = currentTokenStr;
        currentTokenStr = keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_USED);
        result[2] = currentTokenStr;
        return  result;
    }

    /**
     * Method to get tokens from encrypted storage based on the version of the OS
     * @return
     * @throws Exception
     */
    public String[] getAllTokens() throws Exception {
        // This placeholder array is always replaced by the branch result.
        String[] tokens = new String[3];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            tokens = getAllTokensM();
        }
        else{
            tokens = getAllTokensBelowM();
        }
        return tokens;
    }

    /**
     * Method to store all tokens based on the version of the android OS
     * @param tokens
     * @throws Exception
     */
    public void storeAllTokens(String[] tokens) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            storeAllTokensM(tokens);
        }
        else{
            storeAllTokensBelowM(tokens);
        }
    }

    /**
     * Method to store all the tokens in Encrypted storage after Marshmallow
     * @param tokens
     * @throws IOException
     * @throws BadPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws UnrecoverableEntryException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws KeyStoreException
     * @throws IllegalBlockSizeException
     * @throws CertificateException
     */
    private void storeAllTokensM(String[] tokens) throws IOException, BadPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException,
            SignatureException, KeyStoreException, IllegalBlockSizeException, CertificateException {
        // Expects at least three elements in the order [purchased, current, used]; a shorter array
        // throws ArrayIndexOutOfBoundsException after some keys may already be written. Values are
        // written as given, with no check that they are numbers.
        keyStoreClassM.encryptText(tokens[0], Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        keyStoreClassM.encryptText(tokens[1], Constants.TokenKeys.GAME_TOKENS_CURRENT);
        keyStoreClassM.encryptText(tokens[2], Constants.TokenKeys.GAME_TOKENS_USED);
    }

    /**
     * Method to store all the tokens in Encrypted storage before Marshmallow
     * @param tokens
     * @throws Exception
     */
    private void storeAllTokensBelowM(String[] tokens) throws Exception {
        // Same index order and length rule as storeAllTokensM; the values are not validated before
        // being encrypted.
        keyStoreClassBelowM.encrypt(tokens[0], Constants.TokenKeys.GAME_TOKENS_PURCHASED);
        keyStoreClassBelowM.encrypt(tokens[1], Constants.TokenKeys.GAME_TOKENS_CURRENT);
        keyStoreClassBelowM.encrypt(tokens[2], Constants.TokenKeys.GAME_TOKENS_USED);
    }

    /**
     * Method to add tokens to the current token balance
     * @param tokenStr
     * @throws Exception
     */
    public void addCurrentToken(String tokenStr) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            addCurrentTokenM(tokenStr);
        }
        else{
            addCurrentTokenBelowM(tokenStr);
        }
    }

    /**
     * Method to add tokens to the current token balance after Marshmallow
     * @param tokenStr
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws UnrecoverableEntryException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     * @throws IllegalBlockSizeException
     * @throws CertificateException
     * @throws SignatureException
     */
    private void addCurrentTokenM(String tokenStr) throws IOException,
            NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, BadPaddingException,
            KeyStoreException, NoSuchProviderException, IllegalBlockSizeException,
            CertificateException, SignatureException {
        String currentTokenStr = keyStoreClassM.getTokenDecryption(Constants.TokenKeys.GAME_TOKENS_CURRENT);
        int currentToken = Integer.parseInt(currentTokenStr);
        int token = Integer.parseInt(tokenStr);
        // Int overflow wraps here as well, and a negative tokenStr reduces the current balance,
        // possibly below zero, which useToken then treats as no tokens available.
        currentToken = currentToken + token;
        keyStoreClassM.encryptText(String.valueOf(currentToken), Constants.TokenKeys.GAME_TOKENS_CURRENT);
    }

    /**
     * Method to add tokens to the current token balance before Marshmallow
     * @param tokenStr
     * @throws Exception
     */
    private void addCurrentTokenBelowM(String tokenStr) throws Exception {
        // Same read-add-write pattern as the Marshmallow path: not atomic, and a parse failure on
        // either value aborts before the write.
        int currentToken = Integer.parseInt(keyStoreClassBelowM.decrypt(Constants.TokenKeys.GAME_TOKENS_CURRENT));
        int token = Integer.parseInt(tokenStr);
        currentToken = currentToken + token;
        keyStoreClassBelowM.encrypt(String.valueOf(currentToken), Constants.TokenKeys.GAME_TOKENS_CURRENT);
    }
}
