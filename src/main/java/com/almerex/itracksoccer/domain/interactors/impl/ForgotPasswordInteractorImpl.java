/*
 * Sends a forgot-password request to a SOAP web service and reports the result to one of five
 * callback types given by the caller. Each constructor stores the user, the service wrapper and
 * one callback. run() builds the request, blocks on the call, reads the raw reply as a string and
 * picks an outcome from its text. It sends each failure back to the server as an error log through
 * a second SOAP call. It then posts the result to the main thread, where the first non-null
 * callback in a fixed order gets it, with error codes shaped as "7" or "7/<code>".
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ForgotPasswordInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * mMainThread, which run() posts to, is inherited from AbstractInteractor and is filled through
 * the super(threadExecutor, mainThread) call in every constructor.
 */
public class ForgotPasswordInteractorImpl extends AbstractInteractor implements ForgotPasswordInteractor {

    /**
     * Operation name passed to soapCall for the request; run() also looks for its
     * "forgotUserPassword2Result" form in the reply.
     */
    private static final String FORGOT_USER_PASSWORD_METHOD = "forgotUserPassword2";
    /**
     * Operation name used only for the error-log calls, so failures are reported through a
     * different service method than the request.
     */
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    /**
     * Only one of these five callback fields is set by any constructor and the rest stay null; the
     * dispatch blocks in run() rely on that and notify at most one of them.
     */
    private ForgotPasswordCallback callback;
    private AccountActivityCallback accountActivityCallback;
    private MainActivityCallBack mainActivityCallBack;
    private TeamActivityCallBack teamActivityCallBack;
    private GameActivityCallBack gameActivityCallBack;
    /**
     * The same user object is sent with the password request and with every error log built from
     * it.
     */
    private SOAPWebServicesUser user;
    private SOAPWebServiceCalls soapWebServiceCalls = null;

    /**
     * The overloads differ only in the callback's static type, which decides which field is set; a
     * bare null callback argument would not compile because the call is ambiguous.
     */
    public ForgotPasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        ForgotPasswordCallback callback,
                                        SOAPWebServicesUser user,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.callback = callback;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    public ForgotPasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        AccountActivityCallback callback,
                                        SOAPWebServicesUser user,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.accountActivityCallback = callback;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    public ForgotPasswordInteractorImpl(Executor threadExecutor, MainThread mainThread, MainActivityCallBack mainActivityCallBack, SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.mainActivityCallBack = mainActivityCallBack;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    public ForgotPasswordInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamActivityCallBack teamActivityCallBack, SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.teamActivityCallBack = teamActivityCallBack;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    public ForgotPasswordInteractorImpl(Executor threadExecutor, MainThread mainThread, GameActivityCallBack gameActivityCallBack, SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.gameActivityCallBack = gameActivityCallBack;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    @Override
    public void run() {
        // The request and the reply are handled synchronously on whatever thread calls run(); only
        // the callback delivery is moved to the main thread below.
        SoapObject soapObject_forgotUserPassword = soapWebServiceCalls.forgotUserPassword(user);
        String response = soapWebServiceCalls.soapCall(soapObject_forgotUserPassword, FORGOT_USER_PASSWORD_METHOD);

        // The result marker shows the server sent a structured result; without it the reply is
        // handled as a server exception in the final else branch.
        if (response.contains("forgotUserPassword2Result")) {
            // For a reply like "anyType{forgotUserPassword2Result=44~Some text; }" this takes the
            // text between the braces, drops ";", splits on "~" and strips the prefix, giving
            // "44".
            String errorResponse = parsedError(response);
            // For the same reply this keeps the whole body, giving "(44~Some text)", which becomes
            // the error text in the server log.
            String uncoveredResponse = parsedError(response, "forgotUserPassword2Result=");
            // Success is a substring test on the whole reply and runs before any code comparison,
            // so a reply containing "0~OK" never reaches the error branches.
            if (response.contains("0~OK")) {
                // Callbacks are posted rather than called directly so that listeners run on the
                // main thread, not on the worker thread doing the network call.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The order callback, account, main, team, game decides which listener
                        // wins; with one field set per constructor, only that listener is called.
                        if (callback != null)
                            callback.onUserForgotPasswordSuccess(Constants.ForgotMessages.FORGOT_OK);
                        else if (accountActivityCallback != null)
                            accountActivityCallback.onForgotPasswordAccountSuccess(Constants.ForgotMessages.FORGOT_OK);
                        else if (mainActivityCallBack != null)
                            mainActivityCallBack.onForgotPasswordMainSuccess(Constants.ForgotMessages.FORGOT_OK);
                        else if (teamActivityCallBack != null)
                            teamActivityCallBack.onForgotPasswordTeamSuccess(Constants.ForgotMessages.FORGOT_OK);
                        else if (gameActivityCallBack != null)
                            gameActivityCallBack.onForgotPasswordGameSuccess(Constants.ForgotMessages.FORGOT_OK);
                    }
                });
            } else if (errorResponse.equalsIgnoreCase("44")) {
                // The log call finishes before the failure is posted, so the listener hears about
                // the error only after the log round trip completes.
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, uncoveredResponse, soapObject_forgotUserPassword, response, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                        else if (accountActivityCallback != null)
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                        else if (mainActivityCallBack != null)
                            mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                        else if (teamActivityCallBack != null)
                            teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                        else if (gameActivityCallBack != null)
                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                    }
                });
            } else if (errorResponse.equalsIgnoreCase("45")) {
                // Same handling as the "44" branch; the branches differ only in the code passed to
                // appendErrorNumber, so "45" reaches the listener as "7/45".
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, uncoveredResponse, soapObject_forgotUserPassword, response, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                        else if (accountActivityCallback != null)
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                        else if (mainActivityCallBack != null)
                            mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                        else if (teamActivityCallBack != null)
                            teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                        else if (gameActivityCallBack != null)
                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                    }
                });
            } else if (errorResponse.equalsIgnoreCase("999")) {
                // Code "999" is logged as a server error and reported as "7/999".
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, uncoveredResponse, soapObject_forgotUserPassword, response, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                        else if (accountActivityCallback != null)
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                        else if (mainActivityCallBack != null)
                            mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                        else if (teamActivityCallBack != null)
                            teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                        else if (gameActivityCallBack != null)
                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                    }
                });
            } else if (errorResponse.equalsIgnoreCase("1")) {
                // Code "1" is compared exactly, so "10" or "11" does not match here and falls
                // through to the final else.
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, uncoveredResponse, soapObject_forgotUserPassword, response, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                        else if (accountActivityCallback != null)
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                        else if (mainActivityCallBack != null)
                            mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                        else if (teamActivityCallBack != null)
                            teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                        else if (gameActivityCallBack != null)
                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                    }
                });
            } else if (errorResponse.equalsIgnoreCase("9999")) {
                // Code "9999" is logged and reported as "7/9999"; equalsIgnoreCase acts like
                // equals for these digit-only codes.
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, uncoveredResponse, soapObject_forgotUserPassword, response, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                        else if (accountActivityCallback != null)
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                        else if (mainActivityCallBack != null)
                            mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                        else if (teamActivityCallBack != null)
                            teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                        else if (gameActivityCallBack != null)
                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                    }
                });
            } else {
                // A code not listed above is still logged with its full text, but the listener
                // gets only the bare "7" because null is passed to appendErrorNumber.
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, uncoveredResponse, soapObject_forgotUserPassword, response, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                        else if (accountActivityCallback != null)
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                        else if (mainActivityCallBack != null)
                            mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                        else if (teamActivityCallBack != null)
                            teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                        else if (gameActivityCallBack != null)
                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                    }
                });
            }
        } else {
            // No parsing is done here because parsedError needs the brace-wrapped result; the raw
            // reply is logged as SERVER_EXCEPTION_ERROR with an empty error text.
            sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, "", soapObject_forgotUserPassword, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                    else if (accountActivityCallback != null)
                        accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                    else if (mainActivityCallBack != null)
                        mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                    else if (teamActivityCallBack != null)
                        teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                    else if (gameActivityCallBack != null)
                        gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                }
            });
        }
    }

    /**
     * Precondition: the reply holds a "}" after a "{"; when "}" is missing, lastIndexOf returns -1
     * and substring throws StringIndexOutOfBoundsException.
     */
    private String parsedError(String response) {
        String parsedResponse = response.substring(response.indexOf("{") + 1, response.lastIndexOf("}")).trim().replace(";", "");
        String[] responseArray = parsedResponse.split("~");
        // When there is no "~", the whole trimmed body is taken as the code, so an unexpected
        // reply falls through to the final else branch in run().
        return responseArray[0].replace("forgotUserPassword2Result=", "");
    }

    /**
     * Prefixes the server code with "7", which the listener receives in every failure: "44" gives
     * "7/44" and null gives "7".
     */
    private String appendErrorNumber(String serverErrorNumber) {
        if (serverErrorNumber != null)
            return "7" + "/" + serverErrorNumber;
        else
            return "7";
    }

    /**
     * Builds a log entry with a timestamp, the fixed operation name and the given error text, then
     * sends it through mobileErrorLog; run() reports its failures through sendErrorLogWithRequest
     * instead.
     */
    private void sendErrorLog(String error) {
        // A new SimpleDateFormat is made on each call, and Locale.ENGLISH keeps the digits and
        // layout the same whatever the device locale is.
        String sb = "Date:" +
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis())) +
                "\n" +
                "Error:" +
                "forgotUserPassword2" +
                " (Error:" + error +
                ")";

        SoapObject soapObject_LogError = soapWebServiceCalls.mobileErrorLog(user, sb);
        // The log service's reply is stored but never read.
        String response = soapWebServiceCalls.soapCall(soapObject_LogError, MOBILE_ERROR_LOGS);
    }

    /**
     * Builds one log line whose layout depends on mobileErrorType and sends it for the current
     * user; the soapObject is turned into text through string concatenation.
     */
    private void sendErrorLogWithRequest(String searchForMethod, String error, SoapObject soapObject, String rawRespose, Constants.MobileErrorType mobileErrorType) {
        String currentTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis())));

        // A type matched by no case leaves log as the empty string, and that empty string is still
        // sent.
        String log = "";
        switch (mobileErrorType) {
            case SERVER_ERROR:
                // For the "44" example this gives "ERROR: (44~Some text) - METHOD:
                // forgotUserPassword2 - PARAMETER SENT: " followed by the request's text.
                log = "Date:" + currentTime + "\nERROR: " + error +  " - METHOD: " + searchForMethod + " - PARAMETER SENT: " + soapObject;
                break;
            case SERVER_EXCEPTION_ERROR:
                // The error argument is ignored here and the whole raw reply is logged instead,
                // which is why run() passes "" for this type.
                log = "Date:" + currentTime + "\nERROR FROM SERVER: " + rawRespose + " - PARAMETER SENT: " + soapObject;
                break;
            case PARSE_ERROR:
                // run() never passes PARSE_ERROR; this layout logs the error text with the raw
                // reply but leaves out the request.
                log = "Date:" + currentTime + "\nPARSED ERROR : " + error + " - RESPONSE RECEIVED: " + rawRespose;
                break;
            case OTHER_ERROR:
                // Also not used by run(); it records only the error and the method name.
                log = "Date:" + currentTime + "\nERROR: " + error +  " - METHOD: " + searchForMethod;
                break;
        }

        SoapObject soapObject_LogError = soapWebServiceCalls.mobileErrorLog(user, log);
        // The log call's reply is not read, so the outcome of the log call has no effect on what
        // run() reports to the listener.
        String response = soapWebServiceCalls.soapCall(soapObject_LogError, MOBILE_ERROR_LOGS);
    }

    /**
     * Trims the body the same way as the one-argument version but keeps every "~" field, giving
     * the full server message for the logs.
     */
    private String parsedError(String response, String replace) {
        String parsedResponse = response.substring(response.indexOf("{") + 1, response.lastIndexOf("}")).trim().replace(";", "");
        // String.replace removes every occurrence of the given text, not just the leading one.
        parsedResponse = parsedResponse.replace(replace, "");
        // The parentheses mark where the server text starts and ends once it is embedded in the
        // log line.
        parsedResponse = "(" + parsedResponse + ")";
        return parsedResponse;
    }
}
