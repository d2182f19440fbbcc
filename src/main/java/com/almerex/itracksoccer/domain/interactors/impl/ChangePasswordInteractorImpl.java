/*
 * Changes a user's password through a SOAP web service and reports the outcome to a
 * ChangePasswordCallback. run() encodes both passwords into the shared user object, builds and
 * sends the changeUserPassword2 request, then classifies the raw response text: a response
 * containing "0~OK" counts as success, and anything else is a failure tagged with a code from
 * appendErrorNumber. Every failure is first reported to the server through sendErrorLogWithRequest
 * and only then handed to the callback. Every callback call goes through mMainThread.post. The two
 * parsedError overloads pull the status code and the bracketed server text out of the same
 * response.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.AccountActivityInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.PasswordEncoding;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class ChangePasswordInteractorImpl extends AbstractInteractor implements AccountActivityInteractor {

    private ChangePasswordCallback callback;
    private String password;
    /**
     * Plain-text passwords as given by the caller; run() encodes both before they reach the
     * request.
     */
    private String oldPassword;

    private SOAPWebServiceCalls soapWebServiceCalls = null;
    private SOAPWebServicesUser user = null;
    /**
     * SOAP method name, and also the prefix of the result field "changeUserPassword2Result" that
     * run() and both parsedError overloads search for.
     */
    private static final String CHANGE_USER_PASSWORD_METHOD = "changeUserPassword2";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    /**
     * All collaborators arrive here, so the instance can run right after construction; the old
     * password comes before the new one in the parameter list.
     */
    public ChangePasswordInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                        ChangePasswordCallback callback, SOAPWebServicesUser user, String oldpassword, String password, SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.password = password;
        this.oldPassword = oldpassword;
        this.callback = callback;
        this.soapWebServiceCalls = soapWebServiceCalls;
        this.user = user;
    }

    @Override
    public void run() {
        final String encodedOldPassword = PasswordEncoding.encryptPassword(oldPassword);
        final String encodedNewPassword = PasswordEncoding.encryptPassword(password);
        // This overwrites the caller's user object with the encoded values. It has to happen
        // before the request is built, and sendErrorLogWithRequest later masks exactly these
        // encoded strings.
        user.setPassword(encodedNewPassword);
        user.setOldPassword(encodedOldPassword);
        SoapObject chancePasswordUsingSOAP = soapWebServiceCalls.changeUserPassword(user);
        // Blocking call on the current thread; all branching below depends on the raw text it
        // returns.
        String chancePasswordRequestSOAP = soapWebServiceCalls.soapCall(chancePasswordUsingSOAP, CHANGE_USER_PASSWORD_METHOD);
        String errorType;
        String serverError;
        // A response without the result field skips code parsing and goes to the final else as a
        // server exception.
        if (chancePasswordRequestSOAP.contains(CHANGE_USER_PASSWORD_METHOD + "Result")) {
            // For a response like "...{changeUserPassword2Result=3~Bad password; }", errorType
            // becomes "3" and serverError becomes "(3~Bad password)".
            errorType = parsedError(chancePasswordRequestSOAP);
            serverError = parsedError(chancePasswordRequestSOAP, CHANGE_USER_PASSWORD_METHOD + "Result=");
            // Success is decided on the whole response text before the parsed code is looked at,
            // so the code branches run only when "0~OK" is absent.
            if (chancePasswordRequestSOAP.contains("0~OK")) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.changePasswordSuccessful(Constants.ChangePasswordMessages.CHANGE_PASSWORD_OK);
                    }
                });
            } else if (errorType.equalsIgnoreCase("3")) {
                // Each failure branch sends its log on this background thread first, so the
                // failure callback is posted only after the log call returns.
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, serverError, chancePasswordUsingSOAP, chancePasswordRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // appendErrorNumber("3") gives "8/3"; the other code branches differ only
                        // in the digit string passed.
                        callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("3"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("2")) {
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, serverError, chancePasswordUsingSOAP, chancePasswordRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("2"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("999")) {
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, serverError, chancePasswordUsingSOAP, chancePasswordRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("999"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("1")) {
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, serverError, chancePasswordUsingSOAP, chancePasswordRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("1"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("9999")) {
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, serverError, chancePasswordUsingSOAP, chancePasswordRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("9999"));
                    }
                });
            } else {
                // Any unlisted code, including an empty one, is reported without a suffix, that is
                // as "8".
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, serverError, chancePasswordUsingSOAP, chancePasswordRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber(null));
                    }
                });
            }
        } else {
            // There is no parsed text here, so the full raw response is logged under
            // SERVER_EXCEPTION_ERROR instead.
            sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, "", chancePasswordUsingSOAP, chancePasswordRequestSOAP, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber(null));
                }
            });

        }
    }


    /**
     * Takes the text between the first "{" and the last "}", trims it, drops semicolons, keeps
     * what precedes the first "~" and removes the result field name, leaving only the status code.
     * If the response has no "}", lastIndexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    private String parsedError(String chancePasswordStatus) {
        String parsedString = chancePasswordStatus.substring(chancePasswordStatus.indexOf("{") + 1, chancePasswordStatus.lastIndexOf("}")).trim().replace(";", "").split("~")[0].replace(CHANGE_USER_PASSWORD_METHOD + "Result=", "");
        return parsedString;
    }


    /**
     * Prefixes a server code with "8/", so "999" becomes "8/999"; null gives plain "8".
     */
    private String appendErrorNumber(String serverError) {
        if (serverError != null) {
            return "8/" + serverError;
        }
        return "8";
    }


    /**
     * Same brace extraction as the one-argument overload, but it keeps the text after "~" and
     * wraps the result in parentheses for the error log.
     */
    private String parsedError(String chancePasswordStatus, String stringToReplace) {
        String noticeResponse = chancePasswordStatus.substring(chancePasswordStatus.indexOf("{") + 1, chancePasswordStatus.lastIndexOf("}")).trim().replace(";", "").replace(stringToReplace, "");
        noticeResponse = "(" + noticeResponse + ")";
        return noticeResponse;
    }

    /**
     * To send error log for the server call while changing the password.
     *
     * @param response        name of the web service method that was called
     * @param reqResponse     parsed error text
     * @param requestParams   request that was sent
     * @param reqResponseSOAP raw response received
     * @param errorCase       kind of error to report
     */
    private void sendErrorLogWithRequest(String response, String reqResponse, SoapObject requestParams, String reqResponseSOAP, Constants.MobileErrorType errorCase) {
        // A new formatter on each call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared; Locale.ENGLISH keeps the digits fixed whatever the device
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String fullDateString = sdf.format(new Timestamp(System.currentTimeMillis()));
        // The encoded new and old passwords set in run() are replaced with "***" in the logged request.
        String requestText = String.valueOf(requestParams).replace(user.getPassword(), "***").replace(user.getOldPassword(), "***");
        String errorLogMail;
        // SERVER_ERROR entries carry the parsed server text and the method name, while
        // SERVER_EXCEPTION_ERROR entries carry the full raw response instead. An unmatched type
        // still sends a log, with an empty message.
        switch (errorCase) {
            case SERVER_ERROR:
                errorLogMail = "Date:" + fullDateString + "\n" + "ERROR: " + reqResponse + " - METHOD: " + response + " - PARAMETER SENT: " + requestText;
                break;
            case SERVER_EXCEPTION_ERROR:
                errorLogMail = "Date:" + fullDateString + "\n" + "ERROR FROM SERVER: " + reqResponseSOAP + " - PARAMETER SENT: " + requestText;
                break;
            case PARSE_ERROR:
                errorLogMail = "Date:" + fullDateString + "\n" + "PARSED ERROR : " + reqResponse + " - RESPONSE RECEIVED: " + reqResponseSOAP;
                break;
            case OTHER_ERROR:
                errorLogMail = "Date:" + fullDateString + "\n" + "ERROR: " + reqResponse + " - METHOD: " + response;
                break;
            default:
                errorLogMail = "";
                break;
        }
        // Of the user object, the log request carries only the email and the device GUID.
        SoapObject noticeResponse = soapWebServiceCalls.mobileErrorLog(user, errorLogMail);
        // The log call's return value is discarded, so its result does not change which callback
        // run() posts afterwards.
        soapWebServiceCalls.soapCall(noticeResponse, MOBILE_ERROR_LOGS);
    }

}
