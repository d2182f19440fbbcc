/*
 * Registers a user by replacing the plain password on the supplied user with the output of
 * PasswordEncoding.encryptPassword, building a verifyUser SOAP request from that user and sending
 * it as "verifyUser2". The response is matched against known status texts and numeric codes, and
 * every outcome is posted through mMainThread to the RegisterCallback as a success message or a
 * failure message plus an error number. Every branch except the plain success case first makes a
 * second, blocking SOAP call to "mobileErrorLog" that carries a formatted description, the request
 * object and the same user.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.LoginRegisterInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.PasswordEncoding;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class RegisterInteractorImpl extends AbstractInteractor implements LoginRegisterInteractor {
    /**
     * Receives exactly one onUserRegisterSuccess or onUserRegisterFailure call per run, always
     * through mMainThread.
     */
    private RegisterCallback callback;
    /**
     * Plain password as given by the caller; it is only encoded when run executes.
     */
    private String password;
    /**
     * Mutated by run (its password is overwritten with the encoded form), then reused as the
     * sender of any error log.
     */
    private com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser user = null;
    private SOAPWebServiceCalls soapWebServiceCalls;

    /**
     * Also used to build the "verifyUser2Result" marker that run looks for, and the prefix that
     * both parsedError overloads strip off.
     */
    private static final String VERIFY_USER_METHOD = "verifyUser2";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    /**
     * Only stores references; no encoding or network work happens until run is invoked.
     */
    public RegisterInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                  RegisterCallback callback, SOAPWebServicesUser user, String password, SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);

        this.callback = callback;
        this.password = password;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    @Override
    public void run() {

        // Must happen before verifyUser is called, because the request is built from the user
        // object and would otherwise carry the plain password.
        String encryptedPassword = PasswordEncoding.encryptPassword(password);

        // Set the encrypted password to the user object, before sending it to the server.
        user.setPassword(encryptedPassword);

        // The same SoapObject is later passed to every error log, so the log records exactly what
        // was sent.
        SoapObject soapObject = soapWebServiceCalls.verifyUser(user);

        // Getting the user error status as a string.
        String outpt = soapWebServiceCalls.soapCall(soapObject, VERIFY_USER_METHOD);

        // Only a response containing the result marker is parsed; for a response like
        // "verifyUser2Response{verifyUser2Result=7~UserAlreadyExists; }" parsedError yields "7"
        // and the two-argument overload yields "(7~UserAlreadyExists)". Anything else goes to the
        // server-exception branch at the end.
        if (outpt.contains(VERIFY_USER_METHOD + "Result")) {
            // Parsing the output from server to get the actual registration output.
            String parsedError = parsedError(outpt);

            // Parsing the error message from server response.
            final String parserErrorMessage = parsedError(outpt, VERIFY_USER_METHOD + "Result=");

            // The text checks run first and match anywhere in the raw output, so they take
            // precedence over the numeric-code checks below; the order of these branches decides
            // which message wins.
            if (outpt.contains("5~UserInsertedEmailSent")) {

                // User registered successfully and verification mail sent.

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterSuccess(Constants.RegisterMessages.USER_INSERTED_EMAIL_SENT);
                    }
                });

            } else if (outpt.contains("4~UserExistsResentEmail")) {

                // User already exists and the verification mail was resent.
                // Send a log about this and report success to the user.
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);

                // Although a log is sent, this case is reported to the user as a success with a
                // different message.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterSuccess(Constants.RegisterMessages.USER_EXISTS_RESENT_EMAIL);
                    }
                });

            } else if (outpt.contains("7~UserAlreadyExists")) {

                // User is already available in database.
                // Need to inform the user about it.

                // And send error log.
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // appendErrorNumber("7") gives "1/7", so the failure shown to the user
                        // carries the server code after "1/".
                        callback.onUserRegisterFailure(Constants.RegisterMessages.USER_ALREADY_EXISTS, appendErrorNumber("7"));
                    }
                });

            } else if (outpt.contains("44~EmailNOTSent")) {

                //Send Error Log
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterFailure(Constants.RegisterMessages.EMAIL_NOT_SENT, appendErrorNumber("44"));

                    }
                });

            } else if (outpt.contains("45~EmailAddressInvalid")) {

                // The email address is invalid.
                // Send error log and notify this to user.
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterFailure(Constants.RegisterMessages.EMAIL_ADDRESS_INVALID, appendErrorNumber("45"));
                    }
                });

            } else if (parsedError.equalsIgnoreCase("999")) {

                // The codes 999, 6, 666 and 9999 share the generic failure message and differ only
                // in the number appended; they are compared against the code before the first "~",
                // not the whole text.
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber("999"));
                    }
                });

            } else if (parsedError.equalsIgnoreCase("6")) {

                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber("6"));
                    }
                });

            } else if (parsedError.equalsIgnoreCase("666")) {

                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber("666"));
                    }
                });

            } else if (parsedError.equalsIgnoreCase("9999")) {

                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber("9999"));
                    }
                });

            } else {
                // Any unrecognised code still gets logged, but the user sees the bare number "1"
                // because null is passed.
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", parserErrorMessage, soapObject, outpt, Constants.MobileErrorType.SERVER_ERROR);

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber(null));
                    }
                });
            }

        } else {
            // log SERVER EXCEPTION
            sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", "", soapObject, outpt, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

            // A response without the result marker is logged with an empty message as
            // SERVER_EXCEPTION_ERROR, so the raw server output goes into the log instead.
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber(null));
                }
            });
        }
    }

    /**
     * Sends an error log to the web service.
     * @param method            Webservice Method Called
     * @param errorMessage      Error Message
     * @param parameter         Parameters Sent
     * @param outputFromServer  Response From Server
     * @param errorType         Error Type [SERVER ERROR/PARSING ERROR/OTHER ERROR]
     */
    private void sendErrorLogWithRequest(String method, String errorMessage, SoapObject parameter, String outputFromServer, Constants.MobileErrorType errorType)
    {
        // Getting the Date Time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Uses the device's default time zone with an English locale, for example "2020-01-31
        // 14:05:09" style text.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String DateTime = sdf.format(timestamp);
        String error = "";
        // Chooses which pieces go into the log: server errors get message, method and request;
        // exceptions get the raw output and request; parse errors get message and response; other
        // errors get message and method. The request appears through SoapObject's string form.
        switch (errorType)
        {
            case SERVER_ERROR:
                error = "Date:"+DateTime+"\nERROR: "+errorMessage+" - METHOD: "+method+" - PARAMETER SENT: "+parameter;
                break;
            case SERVER_EXCEPTION_ERROR:
                error = "Date:"+DateTime+"\nERROR FROM SERVER: "+outputFromServer+" - PARAMETER SENT: "+parameter;
                break;
            case PARSE_ERROR:
                error = "Date:"+DateTime+"\nPARSED ERROR : "+errorMessage+" - RESPONSE RECEIVED: "+outputFromServer;
                break;
            case OTHER_ERROR:
                error = "Date:"+DateTime+"\nERROR: "+errorMessage+" - METHOD: "+method;
                break;
        }
        // Runs synchronously on the calling thread, so in run the user callback is only posted
        // after this log call returns.
        soapWebServiceCalls.soapCall(soapWebServiceCalls.mobileErrorLog(user, error), MOBILE_ERROR_LOGS);
    }

    /**
     * Takes the text between the first "{" and the last "}", drops ";", keeps the part before the
     * first "~" and removes the "verifyUser2Result=" prefix. A missing "}" makes substring throw,
     * so the output must contain one.
     */
    private String  parsedError(String output)
    {
        String strError = output.substring(output.indexOf("{") + 1, output.lastIndexOf("}")).trim().replace(";", "");
        String[] tempStr = strError.split("~");
        return tempStr[0].replace(VERIFY_USER_METHOD + "Result=", "");
    }

    /**
     * Same extraction as the one-argument overload but keeps the full "code~text" and wraps it in
     * parentheses after removing methodName, e.g. "(45~EmailAddressInvalid)".
     */
    private String  parsedError(String output,String methodName)
    {
        String strError = output.substring(output.indexOf("{") + 1, output.lastIndexOf("}")).trim().replace(";", "");
        return "("+strError.replace(methodName,"")+")";
    }

    /**
     * Prefixes every error number with "1/": "999" becomes "1/999", and null becomes just "1".
     */
    private String appendErrorNumber(String serverErrorNumber)
    {
        if(serverErrorNumber != null)
            return "1/"+serverErrorNumber;

        return "1";
    }

    /**
     * Sends a shorter log of the form "Date:<time>\nError:verifyUser2 (Error:<n>)" through the
     * same mobileErrorLog call, without request or response details.
     */
    private void sendErrorLog(String errorNumber)
    {
        // Get the Date Time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String DateTime = sdf.format(timestamp);
            String error = "Date:"+DateTime+"\nError:"+ VERIFY_USER_METHOD+" (Error:"+errorNumber+")";

        soapWebServiceCalls.soapCall(soapWebServiceCalls.mobileErrorLog(user, error), MOBILE_ERROR_LOGS);
    }
}
