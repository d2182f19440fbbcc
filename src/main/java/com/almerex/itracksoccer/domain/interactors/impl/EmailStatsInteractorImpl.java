/*
 * Asks a SOAP web service to resend a game's report through the reprintGameReport method and tells
 * a GameAdapterCallBack whether it worked. The constructor takes only the executor, main thread
 * and callback. The user, game and web-service client arrive through the three setParameters
 * overloads, which must all be called before run(). run() sends the request and treats a response
 * containing "0~OK" as success. Every other outcome is logged to the server via
 * sendErrorLogWithRequest and then reported as a failure code from appendErrorNumber. Callbacks
 * are always delivered through mMainThread.post.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.EmailStatsInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.Game;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class EmailStatsInteractorImpl extends AbstractInteractor implements EmailStatsInteractor {

    /**
     * Set only by setParameters(SOAPWebServicesUser); it stays null until then and is used by both
     * the request and the error log.
     */
    SOAPWebServicesUser user;
    GameAdapterCallBack gameAdapterCallBack = null;

    /**
     * Null until setParameters(SOAPWebServiceCalls) is called; run() dereferences it on its first
     * line.
     */
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    private Game gameObj = null;
    /**
     * SOAP method name, and also the prefix of the result field "reprintGameReportResult" that
     * run() and both parsedError overloads look for.
     */
    private static final String RESEND_EMAIL = "reprintGameReport";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    public EmailStatsInteractorImpl(Executor threadExecutor, MainThread mainThread, GameAdapterCallBack gameAdapterCallBack) {
        super(threadExecutor, mainThread);
        this.gameAdapterCallBack = gameAdapterCallBack;

    }

    @Override
    public void run() {
        SoapObject emailStatsUsingSOAP = soapWebServiceCalls.rePrintGameReport(user, gameObj);
        // The main request goes through soapCallFinal, while the error log below uses soapCall;
        // all branching depends on the raw text returned here.
        String emailStatsRequestSOAP = soapWebServiceCalls.soapCallFinal(emailStatsUsingSOAP, RESEND_EMAIL);
        String errorType;
        String serverError;
        // Without the result field, code parsing is skipped and the final else logs the raw
        // response as a server exception.
        if (emailStatsRequestSOAP.contains(RESEND_EMAIL + "Result")) {
            // For a response like "...{reprintGameReportResult=44~No games; }", errorType becomes
            // "44" and serverError becomes "(44~No games)".
            errorType = parsedError(emailStatsRequestSOAP);
            serverError = parsedError(emailStatsRequestSOAP, RESEND_EMAIL + "Result=");
            // Success is checked on the whole response before the parsed code, so the code
            // branches run only when "0~OK" is absent.
            if (emailStatsRequestSOAP.contains("0~OK")) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapterCallBack.onEmailStatsSuccessful();
                    }
                });
            } else if (errorType.equalsIgnoreCase("1")) {
                // The failure is logged on this background thread before the callback is posted,
                // so the callback waits for the log round trip.
                sendErrorLogWithRequest(RESEND_EMAIL, serverError, emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // appendErrorNumber("1") gives "18/1"; the other code branches change only
                        // the digit string.
                        gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber("1"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("2")) {
                sendErrorLogWithRequest(RESEND_EMAIL, serverError, emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber("2"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("4")) {
                sendErrorLogWithRequest(RESEND_EMAIL, serverError, emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber("4"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("44")) {
                sendErrorLogWithRequest(RESEND_EMAIL, serverError, emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber("44"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("45")) {
                sendErrorLogWithRequest(RESEND_EMAIL, serverError, emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber("45"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("999")) {
                sendErrorLogWithRequest(RESEND_EMAIL, serverError, emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber("999"));
                    }
                });
            } else if (errorType.equalsIgnoreCase("9999")) {
                sendErrorLogWithRequest(RESEND_EMAIL, serverError, emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber("9999"));
                    }
                });
            } else {
                // Any code not listed above, including an empty one, is reported as plain "18".
                sendErrorLogWithRequest(RESEND_EMAIL, serverError, emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber(null));
                    }
                });
            }
        } else {
            sendErrorLogWithRequest(RESEND_EMAIL, "", emailStatsUsingSOAP, emailStatsRequestSOAP, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    gameAdapterCallBack.onEmailStatsFailure(appendErrorNumber(null));
                }
            });
        }
    }


    /**
     * Cuts out the text between the first "{" and the last "}", drops semicolons, keeps what
     * precedes the first "~" and removes the result field name, leaving the status code. A
     * response with no "}" makes substring throw StringIndexOutOfBoundsException.
     */
    private String parsedError(String emailStatsStatus) {
        String parsedString = emailStatsStatus.substring(emailStatsStatus.indexOf("{") + 1, emailStatsStatus.lastIndexOf("}")).trim().replace(";", "").split("~")[0].replace(RESEND_EMAIL + "Result=", "");
        return parsedString;
    }


    /**
     * Prefixes a server code with "18/", so "45" becomes "18/45"; null gives plain "18".
     */
    private String appendErrorNumber(String serverError) {
        if (serverError != null) {
            return "18/" + serverError;
        }
        return "18";
    }


    /**
     * Same extraction as the one-argument overload, but it keeps the message after "~" and wraps
     * everything in parentheses for the log text.
     */
    private String parsedError(String emailStatsStatus, String stringToReplace) {
        String noticeResponse = emailStatsStatus.substring(emailStatsStatus.indexOf("{") + 1, emailStatsStatus.lastIndexOf("}")).trim().replace(";", "").replace(stringToReplace, "");
        noticeResponse = "(" + noticeResponse + ")";
        return noticeResponse;
    }

    /**
     * To send error log for the server call while sending the stats
     *
     * @param response        name of the web service method that was called
     * @param reqResponse     parsed error text
     * @param request         request that was sent
     * @param requestResponse raw response received
     * @param errorCase       kind of error to report
     */
    private void sendErrorLogWithRequest(String response, String reqResponse, SoapObject request, String requestResponse, Constants.MobileErrorType errorCase) {
        // A local formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared; Locale.ENGLISH fixes the digit format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String fullDateString = sdf.format(new Timestamp(System.currentTimeMillis()));
        String errorLogMail;
        // The request object enters the message through string concatenation, that is through its
        // toString. An unmatched error type still sends a log with an empty message.
        switch (errorCase) {
            case SERVER_ERROR:
                errorLogMail = "Date:" + fullDateString + "\n" + "ERROR: " + reqResponse + " - METHOD: " + response + " - PARAMETER SENT: " + request;
                break;
            case SERVER_EXCEPTION_ERROR:
                errorLogMail = "Date:" + fullDateString + "\n" + "ERROR FROM SERVER: " + requestResponse + " - PARAMETER SENT: " + request;
                break;
            case PARSE_ERROR:
                errorLogMail = "Date:" + fullDateString + "\n" + "PARSED ERROR : " + reqResponse + " - RESPONSE RECEIVED: " + requestResponse;
                break;
            case OTHER_ERROR:
                errorLogMail = "Date:" + fullDateString + "\n" + "ERROR: " + reqResponse + " - METHOD: " + response;
                break;
            default:
                errorLogMail = "";
                break;
        }
        SoapObject noticeResponse = soapWebServiceCalls.mobileErrorLog(user, errorLogMail);
        // The log call's response is ignored, so it has no effect on which callback is posted.
        soapWebServiceCalls.soapCall(noticeResponse, MOBILE_ERROR_LOGS);
    }

    /**
     * Each setter simply replaces the stored value; the values present when run() executes are the
     * ones sent.
     */
    @Override
    public void setParameters(Game game) {
        this.gameObj = game;
    }

    @Override
    public void setParameters(SOAPWebServicesUser user) {
        this.user = user;

    }

    @Override
    public void setParameters(SOAPWebServiceCalls soapWebServiceCalls) {
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

}
