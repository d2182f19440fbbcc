/*
 * Runs on a background executor to sync bought in-app tokens with a SOAP server, then reports the
 * outcome on the main thread through the game callback. run records the purchase first. It then
 * fetches a pending token, confirms that transaction and saves the token locally. Last, it uploads
 * every stored token. Only that final upload decides success or failure. Each reply is checked for
 * a "<method>Result" marker and then "0~OK". Any other reply sets errorNumber and sends a
 * formatted message to the mobileErrorLog service. user and purchases stay null unless setUser and
 * setPurchasedObject are called before run, and every request reads them.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Database.PurchasesRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.UpdatePurchasedTokenInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.Purchases;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Each run makes four kinds of SOAP call in a fixed order: recordPurchasedTokens2,
 * getInAppTokens2, confirmGetInAppTokens2 (only after a good fetch) and updateInAppTokens2. Any
 * failure adds a mobileErrorLog call.
 */
public class UpdatePurchasedTokeninteractorImpl extends AbstractInteractor implements UpdatePurchasedTokenInteractor {
    /**
     * Gets exactly one of the success or failure calls per run, posted to the main thread.
     */
    GameActivityCallback gameActivityCallback = null;
    private static final String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";

    public static String USERSETTINGS = "UserSettings";
    public static String PURCHASE_ERROR = "purchaseErrorFlag";
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    private SOAPWebServicesUser user = null;
    Purchases purchases = null;
    /**
     * Holds the code built by the most recent appendErrorNumber call, such as "6/3". Each call
     * replaces it, so after a run it reflects the last failure seen.
     */
    private String errorNumber = "";

    public UpdatePurchasedTokeninteractorImpl(Executor threadExecutor, MainThread mainThread, UpdatePurchasedTokenInteractor.GameActivityCallback gameActivityCallback) {
        super(threadExecutor, mainThread);
        this.gameActivityCallback = gameActivityCallback;
    }

    @Override
    public void run() {
        // A fresh SOAPWebServiceCalls is made per run, and every helper below uses it, so the
        // helpers depend on run having set it first.
        soapWebServiceCalls = new SOAPWebServiceCalls();
        // The purchase record's result does not reach the callback. On failure it only triggers
        // the local fallback inside sendPurchaseLog.
        sendPurchaseLog();
        // The value here comes from updateInAppTokens alone, even when the fetch or the confirm
        // step failed.
        if(getInAPPTokens()){
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    gameActivityCallback.onTokensUpdatedToServerSuccessful();
                }
            });
        }else{
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    gameActivityCallback.onTokensUpdatedToServerFailure();
                }
            });
        }
    }

    /**
     * The fetch's own outcome only decides whether a token gets confirmed and what gets logged.
     * updateInAppTokens is called on every path, and its result is returned.
     */
    private boolean getInAPPTokens(){
        SoapObject soupObject = soapWebServiceCalls.getInAppTokens(user);
        String response = soapWebServiceCalls.soapCall(soupObject, GET_IN_APP_TOKENS_METHOD);
        // Without the result marker the reply is treated as a server fault. The raw response is
        // then logged as SERVER_EXCEPTION_ERROR with an empty parsed error.
        if (response.contains(GET_IN_APP_TOKENS_METHOD + "Result")) {
            String _errorNumber = parsedErrorNumber(response, GET_IN_APP_TOKENS_METHOD + "Result=");
            String _parsedError = parsedError(response, GET_IN_APP_TOKENS_METHOD + "Result=");
            // "0~OK" is searched anywhere in the reply before the error number is looked at. Codes
            // 1, 2 and 9999 and any other code all log the same way and differ only in
            // errorNumber, for example "4/2" against plain "4".
            if (response.contains("0~OK")) {
                parseGetInAppToken(response);
            } else if (_errorNumber.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
            } else if (_errorNumber.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
            } else if (_errorNumber.equalsIgnoreCase("9999")) {
                appendErrorNumber("9999", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, "", soupObject, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }
        if(updateInAppTokens()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Takes the text between the first "{" and the last "}", drops semicolons and splits it on
     * "~". For a body "getInAppTokens2Result=0~OK~123" the parts are "getInAppTokens2Result=0",
     * "OK" and "123", so the transaction id is 123. At least three fields are expected. The catch
     * below covers only a third field that is not numeric.
     */
    private void parseGetInAppToken(String response) {
        int indexOfStartBracket = response.indexOf("{");
        int end = response.lastIndexOf("}");
        String content = response.substring(indexOfStartBracket + 1, end);
        content = content.trim();
        content = content.replace(";", "");
        String[] parts = content.split("~");

        String token = parts[2];
        int transactionId = 0;
        boolean isValid = true;
        // A non-numeric id is sent to Crashlytics and logged as a PARSE_ERROR carrying the cleaned
        // content and no request. The confirm call is then skipped.
        try {
            transactionId = Integer.parseInt(token);
        } catch (NumberFormatException nfe) {
            // Handle the condition when token is not a number.
            FirebaseCrashlytics.getInstance().recordException(nfe);
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, nfe.toString(), null, content, Constants.MobileErrorType.PARSE_ERROR);
            isValid = false;
        }
        if (isValid) {
            // Confirms the parsed transaction id with the server. Only a "0~OK" reply adds the
            // token to local storage, and the string form is kept, so the token goes out in the
            // upload that follows.
            SoapObject soupObject = soapWebServiceCalls.confirmGetInAppTokens(user, transactionId);
            String responseStr = soapWebServiceCalls.soapCall(soupObject, CONFIRM_GET_IN_APP_TOKENS_METHOD);
            if (responseStr.contains(CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result")) {
                String _errorNumber = parsedErrorNumber(responseStr, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result=");
                String _parsedError = parsedError(responseStr, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result=");
                if (responseStr.contains("0~OK")) {
                    try {
                        // A storage failure is recorded and swallowed. The run continues, and the
                        // upload then sends whatever tokens storage returns.
                        TokenStorage tokenStorage = new TokenStorage(Soccer.getContext());
                        tokenStorage.addCurrentToken(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (_errorNumber.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, responseStr, Constants.MobileErrorType.SERVER_ERROR);
                } else if (_errorNumber.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, responseStr, Constants.MobileErrorType.SERVER_ERROR);
                } else if (_errorNumber.equalsIgnoreCase("4")) {
                    appendErrorNumber("4", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, responseStr, Constants.MobileErrorType.SERVER_ERROR);
                } else if (_errorNumber.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, responseStr, Constants.MobileErrorType.SERVER_ERROR);
                } else {
                    appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, _parsedError, soupObject, responseStr, Constants.MobileErrorType.SERVER_ERROR);
                }
            } else {
                appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, "", soupObject, responseStr, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            }
        } else {
            // An unparseable id only sets code "5". The parse error was already logged above.
            appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
        }
    }


    /**
     * Uses the same body extraction as parseGetInAppToken and then removes the method prefix. For
     * "updateInAppTokens2Result=3~Bad;" it returns "(3~Bad)".
     */
    private String parsedError(String response, String methodName){
        int indexOfStartBracket = response.indexOf("{");
        int end = response.lastIndexOf("}");
        String content = response.substring(indexOfStartBracket + 1, end);
        content = content.trim();
        content = content.replace(";", "");
        content = content.replace(methodName, "");
        return "("+content+")";
    }

    /**
     * Reads all locally stored tokens and sends them in one request. If storage throws, tokens
     * stays null and is still passed to the request builder.
     */
    private boolean updateInAppTokens(){
        String[] tokens = null;
        try {
            TokenStorage tokenStorage = new TokenStorage(Soccer.getContext());
            tokens = tokenStorage.getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        SoapObject soupObject = soapWebServiceCalls.updateInAppTokens(user,tokens);
        String response = soapWebServiceCalls.soapCall(soupObject, UPDATE_IN_APP_TOKENS_METHOD);
        // The only path that returns true is a reply with the marker and "0~OK". Every known code
        // (1, 2, 3, 9999) and every unknown one logs and returns false.
        if (response.contains(UPDATE_IN_APP_TOKENS_METHOD + "Result")) {
            String _errorNumber = parsedErrorNumber(response, UPDATE_IN_APP_TOKENS_METHOD + "Result=");
            String _parsedError = parsedError(response, UPDATE_IN_APP_TOKENS_METHOD + "Result=");
            if (response.contains("0~OK")) {
                return true;
            } else if (_errorNumber.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
                return false;
            } else if (_errorNumber.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
                return false;
            }else if (_errorNumber.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
                return false;
            } else if (_errorNumber.equalsIgnoreCase("9999")) {
                appendErrorNumber("9999", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
                return false;
            } else {
                appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
                return false;
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
            sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, "", soupObject, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            return false;
        }
    }

    /**
     * Returns the first "~" field with the method prefix removed. "updateInAppTokens2Result=3~Bad"
     * gives "3", which the callers compare case-insensitively against their known codes.
     */
    private String parsedErrorNumber(String response, String methodName) {
        int indexOfStartBracket = response.indexOf("{");
        int end = response.lastIndexOf("}");

        String content = response.substring(indexOfStartBracket + 1, end);
        content = content.trim();
        content = content.replace(";", "");
        String[] parts = content.split("~");

        String keyPart1 = parts[0].replace(methodName, "");
        return keyPart1;
    }
    /**
     * Builds one message whose shape depends on the error type, stamped with the current time in
     * English-locale "yyyy-MM-dd HH:mm:ss". A null soupObject, as in the parse-error path, appears
     * as the text "null" through string concatenation. The logging call's reply is not checked.
     */
    private void sendErrorLogWithRequest(String request, String parsedError, SoapObject soupObject, String response, Constants.MobileErrorType mobileErrorType) {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(timestamp);
        String errorMessage = "";
        switch (mobileErrorType) {
            case SERVER_ERROR:
                // SERVER_ERROR shows the parsed error, the method and the request object.
                // SERVER_EXCEPTION_ERROR shows the raw response instead.
                errorMessage = "Date:" + date + "\n" + "ERROR: " + parsedError + " - METHOD: " + request + " - PARAMETER SENT: " + soupObject;
                break;
            case SERVER_EXCEPTION_ERROR:
                errorMessage = "Date:" + date + "\n" + "ERROR FROM SERVER: " + response + " - PARAMETER SENT: " + soupObject;
                break;
            case PARSE_ERROR:
                errorMessage = "Date:" + date + "\n" + "PARSED ERROR : " + parsedError + " - RESPONSE RECEIVED: " + response;
                break;
            case OTHER_ERROR:
                errorMessage = "Date:" + date + "\n" + "ERROR: " + parsedError + " - METHOD: " + request;
                break;
        }
        SoapObject soupObject1 = soapWebServiceCalls.mobileErrorLog(user, errorMessage);
        soapWebServiceCalls.soapCall(soupObject1, MOBILE_ERROR_LOGS);
    }

    /**
     * Maps each service to a numeric prefix and appends the server code after a slash when one is
     * given. UPDATE_INAPPTOKENS with "3" gives "6/3", and with null gives "6". The result is
     * stored in errorNumber; the callers here ignore the return value.
     */
    private String appendErrorNumber(String _errorNumber, Constants.Webservice errorConstant) {
        String currentErrorName = "";
        switch (errorConstant) {
            case VERIFYUSER_LOGIN:
                currentErrorName = "11";
                break;
            case GETUSER_INAPPTOKENS:
                currentErrorName = "3";
                break;
            case GET_INAPPTOKENS:
                currentErrorName = "4";
                break;
            case CONFIRM_GET_INAPPTOKENS:
                currentErrorName = "5";
                break;
            case UPDATE_INAPPTOKENS:
                currentErrorName = "6";
                break;
            case RECORD_PURCHASES:
                currentErrorName = "19";
                break;
        }

        if (_errorNumber != null) {
            errorNumber = currentErrorName + "/" + _errorNumber;
        } else {
            errorNumber = currentErrorName;
        }

        return errorNumber;
    }

    /**
     * Sends the purchases set through setPurchasedObject. Anything but a "0~OK" reply leaves
     * isSuccessfull false, which sets a persistent error flag and keeps the purchases locally.
     */
    private void sendPurchaseLog() {
        SoapObject soupObject = soapWebServiceCalls.recordPurchasedTokens(user,purchases);
        String response = soapWebServiceCalls.soapCall(soupObject, RECORD_PURCHASED_TOKENS);
        boolean isSuccessfull = false;
        if (response.contains(RECORD_PURCHASED_TOKENS + "Result")) {
            String _errorNumber = parsedErrorNumber(response, RECORD_PURCHASED_TOKENS + "Result=");
            String _parsedError = parsedError(response, RECORD_PURCHASED_TOKENS + "Result=");
            // As with the other calls, the success text is checked first, so a reply holding
            // "0~OK" anywhere counts as success whatever its error number.
            if (response.contains("0~OK")) {
                isSuccessfull = true;
            } else if (_errorNumber.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
            } else if (_errorNumber.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
            } else if (_errorNumber.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
            }  else {
                appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, _parsedError, soupObject, response, Constants.MobileErrorType.SERVER_ERROR);
            }
        }else {
            appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
            sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, "", soupObject, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }
        if(!isSuccessfull){
            // Mode 0 is Context.MODE_PRIVATE. The flag is written under "purchaseErrorFlag" in the
            // "UserSettings" preferences file.
            SharedPreferences sharedPreferences = Soccer.getContext().getSharedPreferences(USERSETTINGS, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(PURCHASE_ERROR, true);
            // commit writes synchronously on this worker thread, so the flag is stored before the
            // purchase rows are inserted.
            editor.commit();
            // Stores the same purchases object that was sent, so the records survive a failed
            // server call.
            PurchasesRepo.getInstance(Soccer.getContext()).insertPurchaseRecords(purchases);
        }
    }

    /**
     * Sets the account object used to build every request, including the error-log calls.
     */
    @Override
    public void setUser(SOAPWebServicesUser user) {
        this.user = user;
    }
    /**
     * Supplies the purchases sent by sendPurchaseLog and saved locally when that call fails.
     */
    @Override
    public void setPurchasedObject(Purchases purchase) {
        this.purchases = purchase;
    }
}
