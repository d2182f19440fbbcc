/*
 * Runs the logout step on the interactor's executor. It first reports the app version if
 * CommonUtili returns one to send. It then sends every stored in-app token to the
 * updateInAppTokens2 SOAP method and turns the reply into a success or failure callback. Each
 * callback is posted through mMainThread to the view the constructor received: the main-activity
 * view when it is set, the account view otherwise. Every failure path first makes a mobileErrorLog
 * SOAP call describing what happened, then notifies the view with a code built by
 * appendErrorNumber. setParameters must choose the query before run is called.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.LogoutInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class LogoutInteractorImpl extends AbstractInteractor implements LogoutInteractor {

    /**
     * Every network call in this class goes through this object, and soapCall hands back the reply
     * string directly, so each call completes before the next step of run continues.
     */
    private SOAPWebServiceCalls soapWebServiceCalls=null;
    /**
     * Set only by setParameters; run switches on it, and switching on a null enum throws
     * NullPointerException.
     */
    private Constants.LoginWebCalls queryType;
    private SOAPWebServicesUser user=null;
    /**
     * Each constructor sets exactly one of the two view fields, so one of them always stays null.
     */
    private LogoutInteractor.AccountActivityView accountActivityView=null;
    /**
     * Checked first on every result path: when non-null it gets the callback, otherwise
     * accountActivityView does, so the account view must be non-null whenever this one is null.
     */
    private LogoutInteractor.MainActivityView mainActivityView=null;

    /**
     * Besides naming the SOAP method, its text is the prefix updateInAppTokens2Result that the
     * reply check and both parsedError versions look for.
     */
    private static final String UPDATE_IN_APP_TOKENS_METHOD="updateInAppTokens2";
    private static final String UPDATE_APP_VERSIONS="updateUserAppVersion";
    private static final String MOBILE_ERROR_LOGS="mobileErrorLog";

    /**
     * Leaves mainActivityView null, so every result of updateInAppToken goes to
     * accountActivityView.
     */
    public LogoutInteractorImpl(Executor threadExecutor,
                                MainThread mainThread,
                                LogoutInteractor.AccountActivityView accountActivityView,
                                SOAPWebServiceCalls soapWebServiceCalls,
                                SOAPWebServicesUser user) {
        super(threadExecutor, mainThread);
        this.soapWebServiceCalls=soapWebServiceCalls;
        this.accountActivityView=accountActivityView;
        this.user=user;
    }

    /**
     * Leaves accountActivityView null, so every result of updateInAppToken goes to
     * mainActivityView.
     */
    public LogoutInteractorImpl(Executor threadExecutor,
                                MainThread mainThread,
                                LogoutInteractor.MainActivityView mainActivityView,
                                SOAPWebServiceCalls soapWebServiceCalls,
                                SOAPWebServicesUser user) {
        super(threadExecutor, mainThread);
        this.soapWebServiceCalls=soapWebServiceCalls;
        this.mainActivityView=mainActivityView;
        this.user=user;
    }

    @Override
    public void run() {
        // Only UPDATE_INAPP_TOKEN does any work; any other value returns without contacting the
        // server or posting a callback.
        switch (queryType)
        {
            case UPDATE_INAPP_TOKEN:
                // The version report runs first and its reply is ignored, so the token update and
                // the logout result follow whatever it returns.
                sendVersionUpdates();
                updateInAppToken();
                break;
        }
    }
    //region UPDATE_INAPP_TOKEN
    private void updateInAppToken()
    {
        // Stays null if TokenStorage fails, which sends control to the OTHER_ERROR branch at the
        // end instead of making a network call.
        String allTokens[]=null;

        try
        {
            TokenStorage tokenStorage=new TokenStorage(Soccer.getContext());
            allTokens=tokenStorage.getAllTokens();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // The exception is only recorded, not rethrown; the null token array then drives the
            // failure path below.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        if(allTokens!=null)
        {
            // The built request is kept so each error log below can include it as the parameter
            // sent.
            SoapObject soapObject=soapWebServiceCalls.updateInAppTokens(user,allTokens);
            String response=soapWebServiceCalls.soapCall(soapObject,UPDATE_IN_APP_TOKENS_METHOD);

            // A reply without the method's result key is treated as a server exception rather than
            // a coded result, and nothing is parsed from it.
            if(response.contains("updateInAppTokens2Result"))
            {
                // Example: for a reply X{updateInAppTokens2Result=2~Bad token;} errorNumber
                // becomes 2 and error becomes (2~Bad token), which goes into the log text.
                String errorNumber=parsedError(response);
                String error=parsedError(response,"updateInAppTokens2Result=");

                // Success is decided by searching the whole reply for 0~OK before any code is
                // compared, so errorNumber is consulted only when that text is absent.
                if(response.contains("0~OK"))
                {
                    if(mainActivityView!=null)
                    {
                        // Views are reached only through mMainThread.post, never directly from the
                        // thread running run.
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivityView.onLogoutMainSuccess();
                            }
                        });
                    }
                    else
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                accountActivityView.onLogoutAccountSuccess();
                            }
                        });
                    }
                }
                else if(errorNumber.equalsIgnoreCase("1"))
                {
                    // Codes 1, 2, 3 and 9999 each log a SERVER_ERROR and differ only in the number
                    // after 6/, so code 1 gives 6/1. The log call runs first, so the view hears of
                    // the failure only after it returns.
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD,error,soapObject,response,Constants.MobileErrorType.SERVER_ERROR);

                    if(mainActivityView!=null)
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber("1"));
                            }
                        });
                    }
                    else
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber("1"));
                            }
                        });
                    }
                }
                else if(errorNumber.equalsIgnoreCase("2"))
                {
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD,error,soapObject,response,Constants.MobileErrorType.SERVER_ERROR);

                    if(mainActivityView!=null)
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber("2"));
                            }
                        });
                    }
                    else
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber("2"));
                            }
                        });
                    }
                }
                else if(errorNumber.equalsIgnoreCase("3"))
                {
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD,error,soapObject,response,Constants.MobileErrorType.SERVER_ERROR);

                    if(mainActivityView!=null)
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber("3"));
                            }
                        });
                    }
                    else
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber("3"));
                            }
                        });
                    }
                }
                else if(errorNumber.equalsIgnoreCase("9999"))
                {
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD,error,soapObject,response,Constants.MobileErrorType.SERVER_ERROR);

                    if(mainActivityView!=null)
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber("9999"));
                            }
                        });
                    }
                    else
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber("9999"));
                            }
                        });
                    }
                }
                else
                {
                    // Any other code, including an empty string, logs the same way but sends the
                    // bare code 6 with no suffix.
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD,error,soapObject,response,Constants.MobileErrorType.SERVER_ERROR);

                    if(mainActivityView!=null)
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber(null));
                            }
                        });
                    }
                    else
                    {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber(null));
                            }
                        });
                    }
                }
            }
            else
            {
                //server returned an unexpected response
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD,"",soapObject,response,Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

                // Here the raw reply is logged in place of a parsed error, and the error text is
                // empty because there was no result key to parse.
                if(mainActivityView!=null)
                {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber(null));
                        }
                    });
                }
                else
                {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber(null));
                        }
                    });
                }
            }
        }
        else
        {
            //error occured while retrieving tokens.
            sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD,"all tokens are null",null,"", Constants.MobileErrorType.OTHER_ERROR);

            // No request was built, so null is passed as the SoapObject; the OTHER_ERROR message
            // does not include it.
            if(mainActivityView!=null)
            {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber(null));
                    }
                });
            }
            else
            {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES,appendErrorNumber(null));
                    }
                });
            }
        }
    }
//endregion

    //region SEND ERROR LOGS
    private void sendErrorLogWithRequest(String webservice,String error,SoapObject soapObject,String response, Constants.MobileErrorType mobileErrorType)

    {
        // Stays empty if the type matches no case, yet the log call below is still made with this
        // empty message.
        String errorMessage="";

        // Formats the device's current time as year-month-day hours:minutes:seconds in the default
        // time zone, using English locale formatting.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date=simpleDateFormat.format(new Timestamp(System.currentTimeMillis()));

        // The SoapObject is joined by string concatenation, so a null request would print as null;
        // only SERVER_ERROR and SERVER_EXCEPTION_ERROR include it.
        switch (mobileErrorType)
        {
            case SERVER_ERROR:
                errorMessage="Date:"+date+"\nERROR: "+error+" - METHOD: "+webservice+" - PARAMETER SENT: "+soapObject;
                break;
            case SERVER_EXCEPTION_ERROR:
                errorMessage="Date:"+date+"\nERROR FROM SERVER: "+response+" - PARAMETER SENT: "+soapObject;
                break;
            case PARSE_ERROR:
                errorMessage="Date:"+date+"\nPARSED ERROR : "+error+" - RESPONSE RECEIVED: "+response;
                break;
            case OTHER_ERROR:
                errorMessage="Date:"+date+"\nERROR: "+error+" - METHOD: "+webservice;
                break;
            default:
                break;
        }

        // The log call's reply is discarded, so a failed log does not change the result reported
        // to the view.
        soapWebServiceCalls.soapCall(soapWebServiceCalls.mobileErrorLog(user,errorMessage),MOBILE_ERROR_LOGS);
    }
    //endregion

    private String parsedError(String errorMessage,String serverMessage)
    {
        String str="";

        // Takes the text between the first { and the last }; if there is no }, lastIndexOf gives
        // -1 and substring throws, so the reply must be brace-wrapped.
        str=errorMessage.substring(errorMessage.indexOf("{")+1, errorMessage.lastIndexOf("}")).trim();
        str=str.replace(";","");
        // Unlike the one-argument version, the ~ is kept, so the result holds both code and
        // message, e.g. (2~Bad token).
        str=str.replace(serverMessage,"");

        return "("+str+")";
    }

    private String parsedError(String errorMessage)
    {
        String str="";

        str=errorMessage.substring(errorMessage.indexOf("{")+1,errorMessage.lastIndexOf("}")).trim();
        str=str.replace(";","");

        // Only the part before the first ~ is kept; a reply with no ~ yields the whole inner text,
        // still stripped of the key prefix.
        String[] parsedString=str.split("~");

        str=parsedString[0].replace("updateInAppTokens2Result=","");

        return str;
    }

    /**
     * Prefixes the server code with 6 and a slash, or returns 6 alone for null, e.g. 9999 becomes
     * 6/9999.
     */
    private String appendErrorNumber(String errorNumber)
    {
        if(errorNumber!=null)
        {
            errorNumber="6"+"/"+errorNumber;
        }
        else
        {
            errorNumber="6";
        }

        return errorNumber;
    }

    private void sendErrorLog(String errorNumber)
    {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date=simpleDateFormat.format(new Timestamp(System.currentTimeMillis()));

        String error="Date:"+date+"\nError:updateInAppTokens2 (Error:"+errorNumber+")";

        soapWebServiceCalls.soapCall(soapWebServiceCalls.mobileErrorLog(user,error),MOBILE_ERROR_LOGS);
    }

    private void sendVersionUpdates() {
        // A null result means there is nothing to report, so no call is made.
        String[] result = CommonUtili.checkForVersionUpdate();

        if (result != null) {
            // The reply is ignored, so a failed version report does not stop the token update that
            // run performs next.
            soapWebServiceCalls.soapCall((soapWebServiceCalls.updateUserAppVersion(user, result)), UPDATE_APP_VERSIONS);
        }
    }

    @Override
    public void setParameters(Constants.LoginWebCalls queryType) {
        // Replaces any earlier query type; the views and user stay the ones given to the
        // constructor.
        this.queryType=queryType;
    }
}
