/*
 * Uploads a user's locally stored soccer data to a SOAP web service after signing the user in, and
 * reports progress, server messages and failures to the one activity callback it was built with.
 * run fixes the order: verify the user, sync in-app tokens, resend logged purchases, then upload
 * teams, players, games, and for each accepted game its on-ice records, on-ice changes and events.
 * The steps share state through fields: three success flags, the list of accepted games, and the
 * error and errorNumber values that posted callbacks read. setUser, setUserName and setDeviceID
 * must be called before run.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.OnIceChangesRepo;
import com.almerex.itracksoccer.Database.PlayerRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Database.PurchasesRepo;
import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.Database.Repository.OnIceChangesRepository;
import com.almerex.itracksoccer.Database.Repository.PlayerRepository;
import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Database.Repository.PurchasesRepository;
import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.ImageUtil;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.GetReportInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.OnIceChanges;
import com.almerex.itracksoccer.domain.model.PasswordEncoding;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;
import com.almerex.itracksoccer.domain.model.Purchases;
import com.almerex.itracksoccer.domain.model.Team;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * run does its SOAP calls and database work on the thread that calls it and hands every UI
 * notification to mMainThread.post, so the callbacks run on the main thread. Each notification
 * goes to the first non-null callback in the order main, team, game, account. Each constructor
 * sets only one of them, so only the callback given to the constructor is ever called.
 */
public class GetReportInteractorImpl extends AbstractInteractor implements GetReportInteractor{

    /**
     * User name sent with player, game, on-ice, change and event requests, and used to pick the
     * teams to upload. getInAPPTokens and verifyMessageFromServer also copy it into user, which
     * overwrites the name user carried.
     */
    private String userName = null;
    /**
     * Error category shown to the activity. It is set to REPORT_DATA_ERROR or
     * REPORT_GENERATION_ERROR before an error callback is posted. The posted runnables read this
     * field when they run on the main thread, not when they are posted.
     */
    private Constants.Error error;
    /**
     * SharedPreferences key for a flag in the USERSETTINGS file. checkErrorLog resends logged
     * purchases only while this flag is true, and clears it once every logged purchase has been
     * accepted.
     */
    public static String PURCHASE_ERROR = "purchaseErrorFlag";
    /**
     * The chosen constructor fills one of these four callback fields. All dispatch code tests them
     * in the order main, team, game, account and calls the first one that is non-null.
     */
    private MainActivityCallBack mainActivityCallBack = null;
    private GameActivityCallBack gameActivityCallBack = null;
    private AccountActivityCallBack accountActivityCallBack = null;
    private TeamActivityCallBack teamActivityCallBack = null;
    private TeamRepository teamRepository = null;
    private GameRepository gameRepository = null;
    private PlayerRepository playerRepository = null;
    private GameEventRepository eventRepository = null;
    private PlayersOnIceRepository playersOnIceRepository = null;
    private OnIceChangesRepository playerChangesRepository = null;
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    private String deviceID = null;
    /**
     * Teams the server accepted in this run. The list is created only when updateTeams has teams
     * to send, and it is passed to updateTeamsUploadFinished only when no team failed.
     */
    private List<Team> sentTeamsList = null;
    /**
     * Games the server accepted in updateGame. It stays null if updateGame returned early. That
     * also keeps updatePlayersOnIceAndEvents from using gameRepository before updateGame has set
     * it.
     */
    private List<Game> sentGamesList = null;
    /**
     * Account details passed to the sign-in, token, purchase, version, server-message and
     * error-log requests. It must be set through setUser before run, and verifyUser replaces its
     * password with the encoded form.
     */
    private SOAPWebServicesUser user = null;
    /**
     * When true, the main activity callback gets the stats-specific complete and failure calls.
     * The team, game and account callbacks are unaffected.
     */
    private boolean isEmailStats = false;
    /**
     * allPlayersSent, allGameSent and allTeamSent start true, and the first failed request of
     * their stage sets them to false. run posts the completion callback only when all three are
     * still true. No code in this class sets them back to true.
     */
    private boolean allPlayersSent = true;
    private boolean allGameSent = true;
    /**
     * Code shown to the user for the latest failure. appendErrorNumber builds it as the stage
     * code, a slash and the server's code, such as "13/4" for a player rejected with code 4. Each
     * later failure overwrites it.
     */
    private String errorNumber = "";
    private boolean allTeamSent = true;
    /**
     * Every team of the user, read in run. updatePlayers and updateGame work from this list, not
     * from the teams that were just uploaded.
     */
    private List<Team> allTeamsList = null;

    /**
     * Name of the private SharedPreferences file that holds the PURCHASE_ERROR flag.
     */
    public static String USERSETTINGS = "UserSettings";

    /**
     * SOAP operation names passed to the soapCall variants. Each reply is recognised by the
     * operation name followed by "Result", for example verifyUser2Result, and that text plus "="
     * is stripped when the error code is parsed.
     */
    private static final String VERIFY_USER_METHOD = "verifyUser2";
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    private static final String GET_USER_DEVICE_MESSAGE = "getUserDeviceMessage";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    private static final String UPDATE_TEAM = "updateTeam4";
    private static final String UPDATE_PLAYER = "updatePlayer3";
    private static final String UPDATE_GAME = "updateGame2";
    private static final String UPDATE_CHANGES = "updateOnIceChanges";
    private static final String UPDATE_EVENT = "updateGameEvent6";
    private static final String UPDATE_PLAYERS_ONICE = "updateOnIce7";
    private static final String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";
    private static final String UPDATE_APP_VERSIONS = "updateUserAppVersion";
    private static final String UPDATE_GAME_DATASENT = "updateGameDataSent3";

    /**
     * The four constructors differ only in which activity callback they store. The executor and
     * main thread go to AbstractInteractor, which supplies mMainThread.
     */
    public GetReportInteractorImpl(Executor threadExecutor, MainThread mainThread, AccountActivityCallBack callBack) {
        super(threadExecutor, mainThread);
        this.accountActivityCallBack = callBack;
    }
    public GetReportInteractorImpl(Executor threadExecutor, MainThread mainThread, GameActivityCallBack callBack) {
        super(threadExecutor, mainThread);
        this.gameActivityCallBack = callBack;
    }
    public GetReportInteractorImpl(Executor threadExecutor, MainThread mainThread, MainActivityCallBack callBack) {
        super(threadExecutor, mainThread);
        this.mainActivityCallBack = callBack;
    }
    public GetReportInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamActivityCallBack callBack) {
        super(threadExecutor, mainThread);
        this.teamActivityCallBack = callBack;
    }

    @Override
    public void run() {
        // A fresh SOAPWebServiceCalls is made on each run. Every private helper below uses this
        // field, so none of them can work before run has set it.
        soapWebServiceCalls = new SOAPWebServiceCalls();
        boolean isSuccess = true;
        try {
            // Waits two seconds before the first request. If the wait is interrupted, the
            // exception is printed and reported to Crashlytics, and the run continues.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Sign-in gate. When verifyUser returns false it has already posted a failure alert, so
        // run ends without uploading anything.
        isSuccess = verifyUser();
        if(isSuccess){

            // Token sync and the purchase resend run before any upload. Their failures only update
            // errorNumber and the server error log; they never stop the run or post a callback.
            getInAPPTokens();
            checkErrorLog();
            teamRepository = TeamRepo.getInstance(Soccer.getContext());
            // Teams to upload are chosen by the userName field, while the full team list uses
            // user.getUserName(). getInAPPTokens has just copied userName into user, so both
            // lookups use the same name.
            List<Team> teams = teamRepository.getTeamsForUpload(userName);
            allTeamsList = teamRepository.getAllTeams(user.getUserName());
            // Each stage posts its own progress or error callback and records its success in its
            // flag. run only decides the final notice.
            updateTeams(teams);
            updatePlayers();
            updateGame();
            // True means at least one accepted game failed while uploading its on-ice records,
            // changes, events or data-sent report. error and errorNumber then describe the last
            // such failure.
            boolean teamErrorTokens = updatePlayersOnIceAndEvents();
            if (teamErrorTokens) {
                // Reports the per-game failure using the error and errorNumber values left by
                // updatePlayersOnIceAndEvents.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            if (isEmailStats) {
                                mainActivityCallBack.onReportUpdateCompleteStatsFailure(error, errorNumber);
                            } else {
                                mainActivityCallBack.onReportUpdateError(error, errorNumber);
                            }
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onReportUpdateErrorTeam(error, errorNumber);
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onReportUpdateErrorGame(error, errorNumber);
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onReportUpdateErrorAccount(error, errorNumber);
                        }
                    }
                });
            } else {
                // If an earlier stage failed, that stage has already posted its error, so nothing
                // more is posted here.
                if (allTeamSent && allPlayersSent && allGameSent) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainActivityCallBack != null)
                            {
                                if (isEmailStats) {
                                    mainActivityCallBack.onReportUpdateCompleteStats();
                                } else {
                                    mainActivityCallBack.onReportUpdateComplete();
                                }
                            }
                            else if (teamActivityCallBack != null)
                            {
                                teamActivityCallBack.onReportUpdateCompleteTeam();
                            }
                            else if (gameActivityCallBack != null)
                            {
                                gameActivityCallBack.onReportUpdateCompleteGame();
                            }
                            else if (accountActivityCallBack != null)
                            {
                                accountActivityCallBack.onReportUpdateCompleteAccount();
                            }
                        }
                    });
                    // The server message is requested only after a fully successful run. It posts
                    // a callback only when the reply carries a non-empty message.
                    verifyMessageFromServer();
                }
            }
        }
    }

    /**
     * Asks the service for a message aimed at this user's device and shows it through the
     * onServerMessage callbacks. Failures here are silent: no error number, no error log and no
     * callback.
     */
    private void verifyMessageFromServer() {
        String userMessage = "";
        user.setUserName(userName);
        SoapObject mobileErrorLogs = soapWebServiceCalls.getUserDeviceMessage(user);
        String message = soapWebServiceCalls.soapCall(mobileErrorLogs, GET_USER_DEVICE_MESSAGE);
        // The reply body lies between the first '{' and the last '}'. Semicolons are removed and
        // the fields are separated by '~'.
        if (message.contains("getUserDeviceMessageResult")) {
            int startIndex = message.indexOf("{");
            int endIndex = message.lastIndexOf("}");
            message = message.substring(startIndex + 1, endIndex).trim();
            message = message.replace(";", "");
            // The message text is the second '~' field, with any "getUserDeviceMessageResult="
            // text removed. For the body "getUserDeviceMessageResult=0~Hello", response[1] is
            // "Hello". A body with no '~' makes response[1] throw; the catch prints the exception
            // and userMessage stays empty.
            String[] response = message.split("~");
            String sign = "";
            try {
                if (response[1] != null) {
                    sign = response[1];
                    sign = sign.replace("getUserDeviceMessageResult=","");
                    userMessage = sign;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty message posts nothing, whether the server sent it empty or the parse failed.
        if (!userMessage.equalsIgnoreCase("")) {

            // Copied into a separate local because the anonymous Runnable can capture only
            // effectively final locals, and userMessage is reassigned above.
            String finalUserMessage = userMessage;
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mainActivityCallBack != null)
                    {
                        mainActivityCallBack.onServerMessage(finalUserMessage);
                    }
                    else if (teamActivityCallBack != null)
                    {
                        teamActivityCallBack.onServerMessageTeam(finalUserMessage);
                    }
                    else if (gameActivityCallBack != null)
                    {
                        gameActivityCallBack.onServerMessageGame(finalUserMessage);
                    }
                    else if (accountActivityCallBack != null)
                    {
                        accountActivityCallBack.onServerMessageAccount(finalUserMessage);
                    }
                }
            });
        }
    }

    /**
     * Signs the user in with verifyUser2 and returns true only when the reply contains "0~OK".
     * Every other outcome sets errorNumber with stage code 11, sends an error log with the
     * request, and posts a failure alert, so run can simply stop on false.
     */
    private boolean verifyUser() {
        boolean success = false;
        // The password inside user is replaced in place, so the request carries the encoded value
        // and the user object keeps it after this call.
        String encryPass = PasswordEncoding.encryptPassword(user.getPassword());
        user.setPassword(encryPass);
        SoapObject verifyUser = soapWebServiceCalls.verifyUser(user);
        String message = soapWebServiceCalls.soapCall(verifyUser, VERIFY_USER_METHOD);
        String errorNumberLogin = "", numberError = "";
        // A reply without the result tag is treated as a server exception. The error log gets the
        // raw reply instead of a parsed error, and the alert asks the user to contact support.
        if (message.contains("verifyUser2Result")) {
            errorNumberLogin = parsedErrorNumber(message, "verifyUser2Result=");
            numberError = parsedError(message, "verifyUser2Result=");
            // Success is detected by "0~OK" anywhere in the reply, before the numeric code is
            // examined. On success the app version is reported and progress moves to 5%.
            if (message.contains("0~OK")) {

                sendVersionUpdates();
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            mainActivityCallBack.onProgressUpdate("5%");
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onProgressUpdateTeam("5%");
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onProgressUpdateGame("5%");
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onProgressUpdateAccount("5%");
                        }
                    }
                });
                success = true;
            } else if (errorNumberLogin.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", numberError, verifyUser, message, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            mainActivityCallBack.onUserFailureAlert(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onUserFailureAlertTeam(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onUserFailureAlertGame(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onUserFailureAlertAccount(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                    }
                });
            } else if (errorNumberLogin.equalsIgnoreCase("2")) {
                // Code 2 is the only case that shows PASSWORD_MISMATCH; errorNumber becomes
                // "11/2".
                appendErrorNumber("2", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", numberError, verifyUser, message, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            mainActivityCallBack.onUserFailureAlert(Constants.Error.PASSWORD_MISMATCH, errorNumber);
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onUserFailureAlertTeam(Constants.Error.PASSWORD_MISMATCH, errorNumber);
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onUserFailureAlertGame(Constants.Error.PASSWORD_MISMATCH, errorNumber);
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onUserFailureAlertAccount(Constants.Error.PASSWORD_MISMATCH, errorNumber);
                        }
                    }
                });
            } else if (errorNumberLogin.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", numberError, verifyUser, message, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            mainActivityCallBack.onUserFailureAlert(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onUserFailureAlertTeam(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onUserFailureAlertGame(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onUserFailureAlertAccount(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                    }
                });
            } else if (errorNumberLogin.equalsIgnoreCase("8")) {
                appendErrorNumber("8", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", numberError, verifyUser, message, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            mainActivityCallBack.onUserFailureAlert(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onUserFailureAlertTeam(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onUserFailureAlertGame(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onUserFailureAlertAccount(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                    }
                });
            } else if (errorNumberLogin.equalsIgnoreCase("999")) {
                appendErrorNumber("999", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", numberError, verifyUser, message, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            mainActivityCallBack.onUserFailureAlert(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onUserFailureAlertTeam(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onUserFailureAlertGame(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onUserFailureAlertAccount(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                    }
                });
            } else {
                // An unlisted code gives errorNumber "11" with no server code appended, because
                // appendErrorNumber receives null.
                appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", numberError, verifyUser, message, Constants.MobileErrorType.SERVER_ERROR);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            mainActivityCallBack.onUserFailureAlert(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onUserFailureAlertTeam(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onUserFailureAlertGame(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onUserFailureAlertAccount(Constants.Error.CONTACT_SUPPORT, errorNumber);
                        }
                    }
                });
            }
        } else {
            // Posts the same alert as the unlisted-code case, but the log entry is
            // SERVER_EXCEPTION_ERROR with an empty parsed error, because there is no result body
            // to parse.
            appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
            sendErrorLogWithRequest("verifyUser2/Login", "", verifyUser, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mainActivityCallBack != null)
                    {
                        mainActivityCallBack.onUserFailureAlert(Constants.Error.CONTACT_SUPPORT, errorNumber);
                    }
                    else if (teamActivityCallBack != null)
                    {
                        teamActivityCallBack.onUserFailureAlertTeam(Constants.Error.CONTACT_SUPPORT, errorNumber);
                    }
                    else if (gameActivityCallBack != null)
                    {
                        gameActivityCallBack.onUserFailureAlertGame(Constants.Error.CONTACT_SUPPORT, errorNumber);
                    }
                    else if (accountActivityCallBack != null)
                    {
                        accountActivityCallBack.onUserFailureAlertAccount(Constants.Error.CONTACT_SUPPORT, errorNumber);
                    }
                }
            });
        }
        // Stays false on every failure branch; only the "0~OK" branch sets it to true.
        return success;
    }

    /**
     * Sends a short error-log entry of the form "Date:<timestamp>\nError:<number> (Error:<code>)"
     * through mobileErrorLog. The timestamp uses the English locale as year-month-day and 24-hour
     * time. The reply is not checked.
     */
    private void sendErrorLog(String number, String errorNumberLogin) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String message = "Date:" + sdf.format(new Timestamp(System.currentTimeMillis())) + "\nError:" + number + " (Error:" + errorNumberLogin + ")";

        SoapObject errorLog = soapWebServiceCalls.mobileErrorLog(user, message);
        soapWebServiceCalls.soapCall(errorLog, MOBILE_ERROR_LOGS);
    }

    // Error code is the part of the "{...}" result body before the first '~'.
    private String parsedErrorNumber(String message, String value) {
        // For the body "verifyUser2Result=2~Bad password;", the cleaned text is
        // "verifyUser2Result=2~Bad password" and the first field is "verifyUser2Result=2".
        // Removing value then leaves "2". The reply must contain '{' with a later '}', or
        // substring throws.
        int startIndex = message.indexOf("{");
        int endIndex = message.lastIndexOf("}");
        message = message.substring(startIndex + 1, endIndex).trim();
        message = message.replace(";", "");
        String[] response = message.split("~");
        message = response[0];
        message = message.replace(value, "");
        return message;
    }

    /**
     * Builds errorNumber from a per-stage code and the server's code and stores it in the field
     * that the posted callbacks read; callers here ignore the return value. For example,
     * UPDATE_GAME gives stage "14", so ("3", UPDATE_GAME) yields "14/3" and (null, UPDATE_GAME)
     * yields "14".
     */
    private String appendErrorNumber(String tempErr, Constants.Webservice method) {
        String errorWS = "";
        switch (method) {
            case VERIFYUSER_LOGIN:
                errorWS = "11";
                break;
            case GETUSER_INAPPTOKENS:
                errorWS = "3";
                break;
            case GET_INAPPTOKENS:
                errorWS = "4";
                break;
            case CONFIRM_GET_INAPPTOKENS:
                errorWS = "5";
                break;
            case UPDATE_INAPPTOKENS:
                errorWS = "6";
                break;
            case UPDATE_TEAM:
                errorWS = "12";
                break;
            case UPDATE_PLAYER:
                errorWS = "13";
                break;
            case UPDATE_GAME:
                errorWS = "14";
                break;
            case UPDATE_ONICE:
                errorWS = "15";
                break;
            case UPDATE_GAMEEVENT:
                errorWS = "16";
                break;
            case UPDATE_GAME_DATASENT:
                errorWS = "17";
                break;
            case RECORD_PURCHASES:
                errorWS = "19";
                break;
            // Any Webservice value without a case, such as UPDATE_CHANGES used for on-ice changes,
            // gets an empty stage code. With a null server code, that leaves errorNumber empty.
            default:
                errorWS = "";
                break;
        }
        if (tempErr != null) {
            errorNumber = errorWS + "/" + tempErr;
        } else {
            errorNumber = errorWS;
        }
        return errorNumber;
    }

    /**
     * Fetches the tokens waiting on the server for this user and, on success, confirms and stores
     * them through parseGetInAppToken. It then pushes the local token list with updateInAppTokens.
     */
    private void getInAPPTokens() {
        user.setUserName(userName);
        SoapObject getTokens = soapWebServiceCalls.getInAppTokens(user);
        String getMsg = soapWebServiceCalls.soapCall(getTokens, GET_IN_APP_TOKENS_METHOD);
        String errorNumberLogin = "", numberError = "";
        // Error codes 1, 2, 9999 and any other code are handled the same way. errorNumber gets
        // stage 4 plus the code, the request is logged, and the run is not stopped.
        if (getMsg.contains("getInAppTokens2Result")) {
            errorNumberLogin = parsedErrorNumber(getMsg, "getInAppTokens2Result=");
            numberError = parsedError(getMsg, "getInAppTokens2Result=");
            if (getMsg.contains("0~OK")) {
                parseGetInAppToken(getMsg);
            } else if (errorNumberLogin.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest("getInAppTokens2", numberError, getTokens, getMsg, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumberLogin.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest("getInAppTokens2", numberError, getTokens, getMsg, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumberLogin.equalsIgnoreCase("9999")) {
                appendErrorNumber("9999", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest("getInAppTokens2", numberError, getTokens, getMsg, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest("getInAppTokens2", numberError, getTokens, getMsg, Constants.MobileErrorType.SERVER_ERROR);
            }


        } else {
            appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
            sendErrorLogWithRequest("getInAppTokens2", "", getTokens, getMsg, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }
        // Runs after the fetch on every path, so the server receives the local tokens even when
        // the fetch failed.
        updateInAppTokens();
    }

    /**
     * Sends every token kept in TokenStorage to the server. If reading the storage throws, the
     * exception goes to Crashlytics and the request is still sent with tokens set to null.
     */
    private void updateInAppTokens() {
        String[] tokens = null;
        try {
            TokenStorage storage = new TokenStorage(Soccer.getContext());
            tokens = storage.getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        SoapObject updateTokens = soapWebServiceCalls.updateInAppTokens(user, tokens);
        String message = soapWebServiceCalls.soapCall(updateTokens, UPDATE_IN_APP_TOKENS_METHOD);
        String errorNumberLogin = "", numberError = "";
        if (message.contains("updateInAppTokens2Result")) {
            errorNumberLogin = parsedErrorNumber(message, "updateInAppTokens2Result=");
            numberError = parsedError(message, "updateInAppTokens2Result=");
            // Success needs no further action. Codes 1, 2, 3, 9999 and any others only set
            // errorNumber with stage 6 and log the request.
            if (message.contains("0~OK")) {

            } else if (errorNumberLogin.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", numberError, updateTokens, message, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumberLogin.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", numberError, updateTokens, message, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumberLogin.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", numberError, updateTokens, message, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumberLogin.equalsIgnoreCase("9999")) {
                appendErrorNumber("9999", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", numberError, updateTokens, message, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", numberError, updateTokens, message, Constants.MobileErrorType.SERVER_ERROR);
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
            sendErrorLogWithRequest("updateInAppTokens2", "", updateTokens, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }
    }

    /**
     * Takes the token count from the third '~' field of a successful getInAppTokens2 reply and
     * confirms that count with confirmGetInAppTokens2. Only after a confirmed "0~OK" does it save
     * that field's text through TokenStorage.addCurrentToken. For the body
     * "getInAppTokens2Result=0~OK~3", response[2] is "3", so 3 is confirmed and "3" is stored.
     */
    private void parseGetInAppToken(String getMsg) {
        int startIndex = getMsg.indexOf("{");
        int endIndex = getMsg.lastIndexOf("}");
        getMsg = getMsg.substring(startIndex + 1, endIndex).trim();
        getMsg = getMsg.replace(";", "");
        String[] response = getMsg.split("~");
        boolean numParsed = true;
        int number = 0;
        try {
            // A non-numeric third field is reported to Crashlytics and logged as PARSE_ERROR, with
            // the cleaned reply and no request object. The confirmation is then skipped.
            number = Integer.parseInt(response[2]);
        } catch (NumberFormatException ne) {
            FirebaseCrashlytics.getInstance().recordException(ne);
            sendErrorLogWithRequest("getInAppTokens2", ne.toString(), null, getMsg, Constants.MobileErrorType.PARSE_ERROR);
            numParsed = false;
        }
        // The raw text is kept for storage, so the stored token is exactly what the server sent,
        // not the parsed int.
        String tempTok = response[2];
        if (numParsed) {
            SoapObject confirmGetInAppTokens = soapWebServiceCalls.confirmGetInAppTokens(user, number);
            String message = soapWebServiceCalls.soapCall(confirmGetInAppTokens, CONFIRM_GET_IN_APP_TOKENS_METHOD);
            String errorNumberLogin = "", numberError = "";
            if (message.contains("confirmGetInAppTokens2Result")) {
                errorNumberLogin = parsedErrorNumber(message, "confirmGetInAppTokens2Result=");
                numberError = parsedError(message, "confirmGetInAppTokens2Result=");
                if (message.contains("0~OK")) {
                    try {
                        TokenStorage storage = new TokenStorage(Soccer.getContext());
                        // A storage failure is printed and reported to Crashlytics but not to the
                        // server log. By this point the confirmation call has already returned
                        // "0~OK".
                        storage.addCurrentToken(tempTok);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (errorNumberLogin.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", numberError, confirmGetInAppTokens, message, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNumberLogin.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", numberError, confirmGetInAppTokens, message, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNumberLogin.equalsIgnoreCase("4")) {
                    appendErrorNumber("4", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", numberError, confirmGetInAppTokens, message, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNumberLogin.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", numberError, confirmGetInAppTokens, message, Constants.MobileErrorType.SERVER_ERROR);
                } else {
                    appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", numberError, confirmGetInAppTokens, message, Constants.MobileErrorType.SERVER_ERROR);
                }

            } else {
                appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                sendErrorLogWithRequest("confirmGetInAppTokens2", "", confirmGetInAppTokens, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            }
        } else {
            // A parse failure only sets errorNumber to stage 5 with no server code. Its log entry
            // was already sent in the catch above.
            appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
        }
    }

    /**
     * Uploads each team selected for upload, with its image bytes when it has an image path, and
     * stops at the first team the server does not accept. If none failed, the accepted teams are
     * marked finished in the database and progress moves to 10%. On failure, the error callback is
     * posted with stage code 12.
     */
    private void updateTeams(List<Team> teams) {
        // With no teams to send, nothing is posted and sentTeamsList stays null; run continues
        // with players.
        if (teams.size() == 0)
            return;
        this.sentTeamsList = new ArrayList<>();
        for (Team team : teams) {
            byte[] imgBytes = null;
            // An empty image path sends null image bytes. Any other value is read as a file path
            // by ImageUtil.convertImageToByte.
            if (!team.getTeamImage().equalsIgnoreCase("")) {
                File file = new File(team.getTeamImage());
                imgBytes = ImageUtil.convertImageToByte(file);
            }
            SoapObject updateTeam = soapWebServiceCalls.updateTeam(team, deviceID, imgBytes);
            String message = soapWebServiceCalls.soapCall(updateTeam, UPDATE_TEAM);
            String errorNumberLogin = "", numberError = "";
            if (message.contains("updateTeam4Result")) {
                errorNumberLogin = parsedErrorNumber(message, "updateTeam4Result=");
                numberError = parsedError(message, "updateTeam4Result=");
                if (message.contains("0~OK")) {
                    sentTeamsList.add(team);
                } else if (errorNumberLogin.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest("updateTeam4", numberError, updateTeam, message, Constants.MobileErrorType.SERVER_ERROR);
                    // Each failure branch breaks out of the loop, so teams after the failed one
                    // are not attempted in this run.
                    break;
                } else if (errorNumberLogin.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest("updateTeam4", numberError, updateTeam, message, Constants.MobileErrorType.SERVER_ERROR);
                    break;
                } else if (errorNumberLogin.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest("updateTeam4", numberError, updateTeam, message, Constants.MobileErrorType.SERVER_ERROR);
                    break;
                } else if (errorNumberLogin.equalsIgnoreCase("4")) {
                    appendErrorNumber("4", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest("updateTeam4", numberError, updateTeam, message, Constants.MobileErrorType.SERVER_ERROR);
                    break;
                } else if (errorNumberLogin.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest("updateTeam4", numberError, updateTeam, message, Constants.MobileErrorType.SERVER_ERROR);
                    break;
                } else {
                    appendErrorNumber(null, Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest("updateTeam4", numberError, updateTeam, message, Constants.MobileErrorType.SERVER_ERROR);
                    break;
                }
            } else {
                appendErrorNumber(null, Constants.Webservice.UPDATE_TEAM);
                allTeamSent = false;
                sendErrorLogWithRequest("updateTeam4", "", updateTeam, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                break;
            }
        }
        // Marking happens only here, so teams accepted before a failure are not passed to
        // updateTeamsUploadFinished.
        if (allTeamSent) {
            if (sentTeamsList != null)
                teamRepository.updateTeamsUploadFinished(sentTeamsList);
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mainActivityCallBack != null)
                    {
                        mainActivityCallBack.onProgressUpdate("10%");
                    }
                    else if (teamActivityCallBack != null)
                    {
                        teamActivityCallBack.onProgressUpdateTeam("10%");
                    }
                    else if (gameActivityCallBack != null)
                    {
                        gameActivityCallBack.onProgressUpdateGame("10%");
                    }
                    else if (accountActivityCallBack != null)
                    {
                        accountActivityCallBack.onProgressUpdateAccount("10%");
                    }
                }
            });
        } else {
            // error is set before posting; the runnable reads error and errorNumber when it runs.
            error = Constants.Error.REPORT_DATA_ERROR;
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mainActivityCallBack != null)
                    {
                        if (isEmailStats) {
                            mainActivityCallBack.onReportUpdateCompleteStatsFailure(error, errorNumber);
                        } else {
                            mainActivityCallBack.onReportUpdateError(error, errorNumber);
                        }
                    }
                    else if (teamActivityCallBack != null)
                    {
                        teamActivityCallBack.onReportUpdateErrorTeam(error, errorNumber);
                    }
                    else if (gameActivityCallBack != null)
                    {
                        gameActivityCallBack.onReportUpdateErrorGame(error, errorNumber);
                    }
                    else if (accountActivityCallBack != null)
                    {
                        accountActivityCallBack.onReportUpdateErrorAccount(error, errorNumber);
                    }
                }
            });

        }
    }

    /**
     * Uploads each team's new players, team by team from allTeamsList, and stops everything at the
     * first rejected player. When all succeed, the accepted players go to updatePlayerAfterUpload
     * and progress moves to 20%. Otherwise the error callback is posted with stage code 13.
     */
    private void updatePlayers() {
        if (allTeamsList == null)
            return;
        List<Player> updatedPlayer = new ArrayList<>();
        List<Player> newPlayers;
        playerRepository = PlayerRepo.getInstance(Soccer.getContext());
        for (Team team : allTeamsList) {
            // A failure inside the inner loop only breaks that loop; this check ends the outer
            // loop over teams.
            if (!allPlayersSent)
                break;
            // Players are fetched for every team in allTeamsList, whether or not that team was
            // part of the team upload.
            newPlayers = playerRepository.getNewPlayersforTeam(team.getTeamID());
            for (Player player : newPlayers) {
                SoapObject updatePlayer = soapWebServiceCalls.updatePlayer(player, deviceID, userName);
                String message = soapWebServiceCalls.soapCall(updatePlayer, UPDATE_PLAYER);
                String numberErrorPlayer = "";
                String numberError = "";
                if (message.contains("updatePlayer3Result")) {
                    numberErrorPlayer = parsedErrorNumber(message, "updatePlayer3Result=");
                    numberError = parsedError(message, "updatePlayer3Result=");
                    if (message.contains("0~OK")) {
                        updatedPlayer.add(player);
                    } else if (numberErrorPlayer.equalsIgnoreCase("1")) {
                        allPlayersSent = false;
                        appendErrorNumber("1", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer3", numberError, updatePlayer, message, Constants.MobileErrorType.SERVER_ERROR);
                        // As with every other failure branch here, this sets allPlayersSent to
                        // false before breaking, which is what the outer check relies on.
                        break;
                    } else if (numberErrorPlayer.equalsIgnoreCase("2")) {
                        allPlayersSent = false;
                        appendErrorNumber("2", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer3", numberError, updatePlayer, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (numberErrorPlayer.equalsIgnoreCase("3")) {
                        allPlayersSent = false;
                        appendErrorNumber("3", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer3", numberError, updatePlayer, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (numberErrorPlayer.equalsIgnoreCase("4")) {
                        allPlayersSent = false;
                        appendErrorNumber("4", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer3", numberError, updatePlayer, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (numberErrorPlayer.equalsIgnoreCase("5")) {
                        allPlayersSent = false;
                        appendErrorNumber("5", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer3", numberError, updatePlayer, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (numberErrorPlayer.equalsIgnoreCase("9999")) {
                        allPlayersSent = false;
                        appendErrorNumber("9999", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer3", numberError, updatePlayer, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else {
                        allPlayersSent = false;
                        appendErrorNumber(null, Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer3", numberError, updatePlayer, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    }
                } else {
                    allPlayersSent = false;
                    appendErrorNumber(null, Constants.Webservice.UPDATE_PLAYER);
                    sendErrorLogWithRequest("updatePlayer3", "", updatePlayer, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                    break;
                }
            }
        }
        // Players accepted before a failure are not passed to updatePlayerAfterUpload.
        if (allPlayersSent) {
            if (updatedPlayer.size() > 0)
                playerRepository.updatePlayerAfterUpload(updatedPlayer);
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mainActivityCallBack != null)
                    {
                        mainActivityCallBack.onProgressUpdate("20%");
                    }
                    else if (teamActivityCallBack != null)
                    {
                        teamActivityCallBack.onProgressUpdateTeam("20%");
                    }
                    else if (gameActivityCallBack != null)
                    {
                        gameActivityCallBack.onProgressUpdateGame("20%");
                    }
                    else if (accountActivityCallBack != null)
                    {
                        accountActivityCallBack.onProgressUpdateAccount("20%");
                    }
                }
            });
        } else {
            error = Constants.Error.REPORT_DATA_ERROR;
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mainActivityCallBack != null)
                    {
                        if (isEmailStats) {
                            mainActivityCallBack.onReportUpdateCompleteStatsFailure(error, errorNumber);
                        } else {
                            mainActivityCallBack.onReportUpdateError(error, errorNumber);
                        }
                    }
                    else if (teamActivityCallBack != null)
                    {
                        teamActivityCallBack.onReportUpdateErrorTeam(error, errorNumber);
                    }
                    else if (gameActivityCallBack != null)
                    {
                        gameActivityCallBack.onReportUpdateErrorGame(error, errorNumber);
                    }
                    else if (accountActivityCallBack != null)
                    {
                        accountActivityCallBack.onReportUpdateErrorAccount(error, errorNumber);
                    }
                }
            });

        }
    }

    /**
     * Uploads the games returned for all the user's teams and records the accepted ones in
     * sentGamesList for the per-game step. Games are not marked uploaded here;
     * updatePlayersOnIceAndEvents marks each game after its details are sent.
     */
    private void updateGame() {
        if (allTeamsList == null)
            return;
        // No game is sent after a player failure. sentGamesList then stays null, which also skips
        // the per-game step.
        if (!allPlayersSent)
            return;
        this.sentGamesList = new ArrayList<>();
        gameRepository = GameRepo.getInstance(Soccer.getContext());
        // With no games, sentGamesList stays an empty list, no progress is posted, and the
        // per-game step has nothing to do.
        List<Game> games = gameRepository.getGamesForUpdate(allTeamsList);
        if (games.size() > 0) {
            for (Game game : games) {
                SoapObject updateGame = soapWebServiceCalls.updateGame(game, deviceID, this.userName);
                // Game, change and event requests go through soapCallDate instead of soapCall; the
                // reply is parsed the same way.
                String message = soapWebServiceCalls.soapCallDate(updateGame, UPDATE_GAME);
                String gameError = "", numError = "";
                if (message.contains("updateGame2Result")) {
                    gameError = parsedErrorNumber(message, "updateGame2Result=");
                    numError = parsedError(message, "updateGame2Result=");
                    if (message.contains("0~OK")) {
                        sentGamesList.add(game);
                    } else if (gameError.equalsIgnoreCase("1")) {
                        allGameSent = false;
                        appendErrorNumber("1", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest("updateGame2", numError, updateGame, message, Constants.MobileErrorType.SERVER_ERROR);
                        // As with teams and players, the first rejected game ends the loop. The
                        // stage code is 14.
                        break;
                    } else if (gameError.equalsIgnoreCase("2")) {
                        allGameSent = false;
                        appendErrorNumber("2", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest("updateGame2", numError, updateGame, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (gameError.equalsIgnoreCase("3")) {
                        allGameSent = false;
                        appendErrorNumber("3", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest("updateGame2", numError, updateGame, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (gameError.equalsIgnoreCase("4")) {
                        allGameSent = false;
                        appendErrorNumber("4", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest("updateGame2", numError, updateGame, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (gameError.equalsIgnoreCase("5")) {
                        allGameSent = false;
                        appendErrorNumber("5", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest("updateGame2", numError, updateGame, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (gameError.equalsIgnoreCase("6")) {
                        allGameSent = false;
                        appendErrorNumber("6", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest("updateGame2", numError, updateGame, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (gameError.equalsIgnoreCase("9999")) {
                        allGameSent = false;
                        appendErrorNumber("9999", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest("updateGame2", numError, updateGame, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else {
                        allGameSent = false;
                        appendErrorNumber(null, Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest("updateGame2", numError, updateGame, message, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    }
                } else {
                    allGameSent = false;
                    appendErrorNumber(null, Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame2", "", updateGame, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                    break;
                }
            }
            // Posts 30% or the error callback. The per-game step checks allGameSent before it
            // sends anything.
            if (allGameSent) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            mainActivityCallBack.onProgressUpdate("30%");
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onProgressUpdateTeam("30%");
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onProgressUpdateGame("30%");
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onProgressUpdateAccount("30%");
                        }
                    }
                });
            } else {
                error = Constants.Error.REPORT_DATA_ERROR;
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivityCallBack != null)
                        {
                            if (isEmailStats) {
                                mainActivityCallBack.onReportUpdateCompleteStatsFailure(error, errorNumber);
                            } else {
                                mainActivityCallBack.onReportUpdateError(error, errorNumber);
                            }
                        }
                        else if (teamActivityCallBack != null)
                        {
                            teamActivityCallBack.onReportUpdateErrorTeam(error, errorNumber);
                        }
                        else if (gameActivityCallBack != null)
                        {
                            gameActivityCallBack.onReportUpdateErrorGame(error, errorNumber);
                        }
                        else if (accountActivityCallBack != null)
                        {
                            accountActivityCallBack.onReportUpdateErrorAccount(error, errorNumber);
                        }
                    }
                });

            }
        }
    }

    // Returns true if any sent game could not be fully uploaded.
    private boolean updatePlayersOnIceAndEvents() {
        // For each game the server accepted, sends its on-ice records, then its on-ice changes,
        // then its events, each list stopping at its first failure. It then reports the game's
        // state through updateGameDataSent. One failing game does not stop the others, and
        // updateError stays true once any game fails.
        boolean updateError = false;
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Soccer.getContext());
        eventRepository = GameEventRepo.getInstance(Soccer.getContext());
        playerChangesRepository = OnIceChangesRepo.getInstance(Soccer.getContext());
        // Runs only when updateGame created sentGamesList and both the player and game stages
        // succeeded; the team flag is not checked here.
        if (sentGamesList != null) {
            if (allPlayersSent && allGameSent) {
                int i = 0;
                for (Game game : sentGamesList) {
                    // All three lists for the game are read before any of them is sent.
                    List<Event> events = eventRepository.getEvents(game.getGameID());
                    List<Event> updatedEvents = new ArrayList<>();
                    List<PlayersOnIce> playersOnIces = playersOnIceRepository.getPlayersOnIceOForGame(game.getGameID());
                    List<OnIceChanges> changes = playerChangesRepository.getAllOnIceChanges(game.getGameID());
                    boolean isError = false;
                    String errorNum = "", numError = "";
                    // On-ice records are sent first. A failure sets errorNumber with stage 15 and
                    // skips the changes and events of this game.
                    for (PlayersOnIce playersOnIce : playersOnIces) {
                        SoapObject updatePlayerOnIce = soapWebServiceCalls.updatePlayerOnIce(playersOnIce, deviceID, userName);
                        String message = soapWebServiceCalls.soapCall(updatePlayerOnIce, UPDATE_PLAYERS_ONICE);
                        if (message.contains("updateOnIce7Result")) {
                            errorNum = parsedErrorNumber(message, "updateOnIce7Result=");
                            numError = parsedError(message, "updateOnIce7Result=");
                            if (message.contains("0~OK")) {
                            } else if (errorNum.equalsIgnoreCase("1")) {
                                appendErrorNumber("1", Constants.Webservice.UPDATE_ONICE);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIce7", numError, updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                                break;
                            } else if (errorNum.equalsIgnoreCase("2")) {
                                appendErrorNumber("2", Constants.Webservice.UPDATE_ONICE);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIce7", numError, updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                                break;
                            } else if (errorNum.equalsIgnoreCase("3")) {
                                appendErrorNumber("3", Constants.Webservice.UPDATE_ONICE);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIce7", numError, updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                                break;
                            } else if (errorNum.equalsIgnoreCase("4")) {
                                appendErrorNumber("4", Constants.Webservice.UPDATE_ONICE);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIce7", numError, updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                                break;
                            } else if (errorNum.equalsIgnoreCase("5")) {
                                appendErrorNumber("5", Constants.Webservice.UPDATE_ONICE);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIce7", numError, updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                                break;
                            } else if (errorNum.equalsIgnoreCase("6")) {
                                appendErrorNumber("6", Constants.Webservice.UPDATE_ONICE);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIce7", numError, updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                                break;
                            } else if (errorNum.equalsIgnoreCase("9999")) {
                                appendErrorNumber("9999", Constants.Webservice.UPDATE_ONICE);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIce7", numError, updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                                break;
                            } else {
                                appendErrorNumber(null, Constants.Webservice.UPDATE_ONICE);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIce7", numError, updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                                break;
                            }
                        } else {

                            appendErrorNumber(null, Constants.Webservice.UPDATE_ONICE);
                            isError = true;
                            sendErrorLogWithRequest("updateOnIce7", "", updatePlayerOnIce, message, Constants.MobileErrorType.SERVER_ERROR);
                            break;
                        }

                    }
                    // Changes are sent only when every on-ice record was accepted. Any reply other
                    // than "0~OK" counts as a failure, without checking the code.
                    if (!isError) {
                        for (OnIceChanges changes1 :
                                changes) {
                            SoapObject change = soapWebServiceCalls.updateChangesOnIce(changes1,
                                    deviceID, this.userName);
                            String message = soapWebServiceCalls.soapCallDate(change, UPDATE_CHANGES);
                            // A change whose response lacks the result tag is counted as an
                            // error, and the loop stops.
                            if (message.contains("updateOnIceChangesResult")) {
                                errorNum = parsedErrorNumber(message, "updateOnIceChangesResult=");
                                numError = parsedError(message, "updateOnIceChangesResult=");
                                if (message.contains("0~OK")) {

                                } else {
                                    appendErrorNumber(null, Constants.Webservice.UPDATE_CHANGES);
                                    isError = true;
                                    sendErrorLogWithRequest("updateOnIceChanges", numError, change, message, Constants.MobileErrorType.SERVER_ERROR);
                                    break;
                                }
                            } else {
                                appendErrorNumber(null, Constants.Webservice.UPDATE_CHANGES);
                                isError = true;
                                sendErrorLogWithRequest("updateOnIceChanges", "", change, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                                break;
                            }
                        }
                    }
                    // Events are sent only when the on-ice records and changes all went through. A
                    // failure sets errorNumber with stage 16.
                    if (!isError) {
                        for (Event event : events) {
                            SoapObject updateGameEvent = soapWebServiceCalls.updateEvents(event, deviceID, this.userName);
                            String message = soapWebServiceCalls.soapCallDate(updateGameEvent, UPDATE_EVENT);
                            if (message.contains("updateGameEvent6Result")) {
                                errorNum = parsedErrorNumber(message, "updateGameEvent6Result=");
                                numError = parsedError(message, "updateGameEvent6Result=");
                                if (message.contains("0~OK")) {
                                    updatedEvents.add(event);
                                } else if (errorNum.equalsIgnoreCase("1")) {
                                    appendErrorNumber("1", Constants.Webservice.UPDATE_GAMEEVENT);
                                    isError = true;
                                    sendErrorLogWithRequest("updateGameEvent6", numError, updateGameEvent, message, Constants.MobileErrorType.SERVER_ERROR);
                                    break;
                                } else if (errorNum.equalsIgnoreCase("2")) {
                                    appendErrorNumber("2", Constants.Webservice.UPDATE_GAMEEVENT);
                                    isError = true;
                                    sendErrorLogWithRequest("updateGameEvent6", numError, updateGameEvent, message, Constants.MobileErrorType.SERVER_ERROR);
                                    break;
                                } else if (errorNum.equalsIgnoreCase("3")) {
                                    appendErrorNumber("3", Constants.Webservice.UPDATE_GAMEEVENT);
                                    isError = true;
                                    sendErrorLogWithRequest("updateGameEvent6", numError, updateGameEvent, message, Constants.MobileErrorType.SERVER_ERROR);
                                    break;
                                } else if (errorNum.equalsIgnoreCase("4")) {
                                    appendErrorNumber("4", Constants.Webservice.UPDATE_GAMEEVENT);
                                    isError = true;
                                    sendErrorLogWithRequest("updateGameEvent6", numError, updateGameEvent, message, Constants.MobileErrorType.SERVER_ERROR);
                                    break;
                                } else if (errorNum.equalsIgnoreCase("5")) {
                                    appendErrorNumber("5", Constants.Webservice.UPDATE_GAMEEVENT);
                                    isError = true;
                                    sendErrorLogWithRequest("updateGameEvent6", numError, updateGameEvent, message, Constants.MobileErrorType.SERVER_ERROR);
                                    break;
                                } else if (errorNum.equalsIgnoreCase("9999")) {
                                    appendErrorNumber("9999", Constants.Webservice.UPDATE_GAMEEVENT);
                                    isError = true;
                                    sendErrorLogWithRequest("updateGameEvent6", numError, updateGameEvent, message, Constants.MobileErrorType.SERVER_ERROR);
                                    break;
                                } else {
                                    appendErrorNumber(null, Constants.Webservice.UPDATE_GAMEEVENT);
                                    isError = true;
                                    sendErrorLogWithRequest("updateGameEvent6", numError, updateGameEvent, message, Constants.MobileErrorType.SERVER_ERROR);
                                    break;
                                }
                            } else {
                                appendErrorNumber(null, Constants.Webservice.UPDATE_GAMEEVENT);
                                isError = true;
                                sendErrorLogWithRequest("updateGameEvent6", "", updateGameEvent, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                                break;
                            }
                        }
                        // Runs after the loop even when the loop broke on a failure, so events
                        // accepted before the failure are still marked. An empty list is passed
                        // when none were accepted.
                        eventRepository.updateGameEventsAfterUpload(updatedEvents);
                    }
                    if (!isError) {
                        // Marks only the current game, once its own data has been sent.
                        gameRepository.updateGameAfterUpload(Collections.singletonList(game));
                        // Value 1 reports the game as fully sent, and soapCallFinal is used only
                        // for this call. A failed reply sets REPORT_GENERATION_ERROR and stage 17,
                        // but the game was already marked uploaded on the line above.
                        SoapObject updateGameDataSent = soapWebServiceCalls.updateGameDataSent(1, game.getGameID(), deviceID, this.userName);
                        String message = soapWebServiceCalls.soapCallFinal(updateGameDataSent, UPDATE_GAME_DATASENT);
                        if (message.contains("updateGameDataSent3Result")) {
                            errorNum = parsedErrorNumber(message, "updateGameDataSent3Result=");
                            numError = parsedError(message, "updateGameDataSent3Result=");
                            if (message.contains("0~OK")) {

                            } else if (errorNum.equalsIgnoreCase("1")) {
                                // Codes 1 to 6, 44, 45, 999, 9999 and unlisted codes all take the
                                // same path; they differ only in the code appended to errorNumber.
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("1", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("2")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("2", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("3")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("3", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("4")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("4", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("5")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("5", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("6")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("6", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("44")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("44", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("45")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("45", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("999")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("999", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else if (errorNum.equalsIgnoreCase("9999")) {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber("9999", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            } else {
                                error = Constants.Error.REPORT_GENERATION_ERROR;
                                appendErrorNumber(null, Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest("updateGameDataSent3", numError, updateGameDataSent, message, Constants.MobileErrorType.SERVER_ERROR);
                                updateError = true;
                            }
                        } else {
                            error = Constants.Error.REPORT_GENERATION_ERROR;

                            appendErrorNumber(null, Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", "", updateGameDataSent, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                            updateError = true;
                        }
                    } else {
                        // When any detail of the game failed, the game is reported with value 0
                        // and REPORT_DATA_ERROR. The reply to that call is not checked, and the
                        // game is not marked uploaded.
                        error = Constants.Error.REPORT_DATA_ERROR;
                        SoapObject updateGameDataSent = soapWebServiceCalls.updateGameDataSent(0, game.getGameID(), deviceID, this.userName);
                        soapWebServiceCalls.soapCallFinal(updateGameDataSent, UPDATE_GAME_DATASENT);
                        updateError = true;
                    }
                    // Progress runs from 40% toward 90% in equal integer steps, and failed games
                    // are counted too. With 3 games, val = 50 / 3 = 16, so the posts read 56%, 72%
                    // and 88%. With 1 game the post reads 90%; with more than 50 games val is 0
                    // and every post reads 40%.
                    i++;
                    int val = 50 / sentGamesList.size();
                    int value = val * i + 40;
                    // progress is effectively final, so the Runnable can capture it.
                    String progress = String.valueOf(value);
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainActivityCallBack != null)
                            {
                                mainActivityCallBack.onProgressUpdate(progress + "%");
                            }
                            else if (teamActivityCallBack != null)
                            {
                                teamActivityCallBack.onProgressUpdateTeam(progress + "%");
                            }
                            else if (gameActivityCallBack != null)
                            {
                                gameActivityCallBack.onProgressUpdateGame(progress + "%");
                            }
                            else if (accountActivityCallBack != null)
                            {
                                accountActivityCallBack.onProgressUpdateAccount(progress + "%");
                            }
                        }
                    });
                }
            }
        }
        return updateError;
    }

    /**
     * Reports the app version to the server when CommonUtili.checkForVersionUpdate returns
     * non-null. The reply is ignored, and this is called only after a successful sign-in.
     */
    private void sendVersionUpdates() {
        String[] version = CommonUtili.checkForVersionUpdate();
        if (version != null) {
            SoapObject update = soapWebServiceCalls.updateUserAppVersion(user, version);
            soapWebServiceCalls.soapCall(update, UPDATE_APP_VERSIONS);
        }
    }

    /**
     * Resends the purchases kept in the local purchase log while the PURCHASE_ERROR flag is set.
     * Each purchase the server accepts is deleted from the log. The flag is cleared only if every
     * purchase in the list was accepted, so an empty log clears it as well.
     */
    private void checkErrorLog() {
        SharedPreferences prefs = Soccer.getContext().getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(PURCHASE_ERROR, false)) {
            PurchasesRepository repository = PurchasesRepo.getInstance(Soccer.getContext());
            List<Purchases> purchases = repository.getPurchaseLog();
            boolean tokenSuccess = true;
            for (Purchases purchase : purchases) {
                // A failed purchase stays in the log and keeps the flag set, so it is tried again
                // on the next run.
                boolean gotTokens = resendErrorLog(purchase);
                if (gotTokens) {
                    repository.deletePurchase(purchase);
                } else {
                    tokenSuccess = false;
                }
            }

            if (tokenSuccess) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PURCHASE_ERROR, false);
                // commit writes the cleared flag synchronously before the upload continues.
                editor.commit();
            }
        }
    }

    /**
     * Sends one purchase record with recordPurchasedTokens2 and returns true only when the reply
     * contains "0~OK". Any failure sets errorNumber with stage 19 and logs the request.
     */
    private boolean resendErrorLog(Purchases purchases) {
        SoapObject recordLog = soapWebServiceCalls.recordPurchasedTokens(user, purchases);
        String message = soapWebServiceCalls.soapCall(recordLog, RECORD_PURCHASED_TOKENS);
        String errorNumberLogin = "", numberError = "";
        boolean isSuccess = false;
        if (message.contains("recordPurchasedTokens2Result")) {
            errorNumberLogin = parsedErrorNumber(message, "recordPurchasedTokens2Result=");
            numberError = parsedError(message, "recordPurchasedTokens2Result=");

            if (message.contains("0~OK")) {
                isSuccess = true;
            } else if (errorNumberLogin.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest("recordPurchasedTokens2", numberError, recordLog, message, Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorNumberLogin.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest("recordPurchasedTokens2", numberError, recordLog, message, Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorNumberLogin.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest("recordPurchasedTokens2", numberError, recordLog, message, Constants.MobileErrorType.SERVER_ERROR);

            } else {
                appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest("recordPurchasedTokens2", numberError, recordLog, message, Constants.MobileErrorType.SERVER_ERROR);

            }
        } else {
            appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
            sendErrorLogWithRequest("recordPurchasedTokens2", "", recordLog, message, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

        }
        return isSuccess;
    }

    /**
     * Returns the whole cleaned body in parentheses, for use in the log message. For
     * "recordPurchasedTokens2Result=3~Invalid;" inside braces, it returns "(3~Invalid)". Like
     * parsedErrorNumber, it needs a '{' followed later by a '}'.
     */
    private String parsedError(String message, String value) {
        int startIndex = message.indexOf("{");
        int endIndex = message.lastIndexOf("}");
        message = message.substring(startIndex + 1, endIndex).trim();
        message = message.replace(";", "");
        message = message.replace(value, "");
        message  = "(" + message + ")";
        return message;
    }

    /**
     * Formats an error-log message for one of four MobileErrorType cases and sends it with
     * mobileErrorLog. The reply is not checked, so a failure here is not reported anywhere.
     */
    private void sendErrorLogWithRequest(String methodName, String errorMsg, SoapObject object, String result,
                                         Constants.MobileErrorType errorType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String timeStamp = sdf.format(new Timestamp(System.currentTimeMillis()));
        String message = "";
        switch (errorType) {
            case SERVER_ERROR:
                // The SoapObject is joined by string concatenation, so the log carries its
                // toString text. SERVER_ERROR entries include the parsed error but not the raw
                // reply.
                message = "Date:" + timeStamp + "\nERROR: " + errorMsg + " - METHOD: " + methodName
                        + " - PARAMETER SENT: " + object;
                break;
            case SERVER_EXCEPTION_ERROR:
                // Exception entries carry the raw reply, because there was no parsable result.
                message = "Date:" + timeStamp + "\nERROR FROM SERVER: " + result + " - PARAMETER SENT: " + object;
                break;
            case PARSE_ERROR:
                // Parse entries carry the cleaned reply but no request; parseGetInAppToken passes
                // null as the object for this case.
                message = "Date:" + timeStamp + "\nPARSED ERROR : " + errorMsg + " - RESPONSE RECEIVED: " + result;
                break;
            case OTHER_ERROR:
                message = "Date:" + timeStamp + "\nERROR: " + errorMsg + " - METHOD: " + methodName;
                break;
            // Any other error type still sends an entry, with an empty message.
            default:
                message = "";
                break;
        }
        SoapObject errorLog = soapWebServiceCalls.mobileErrorLog(user, message);
        soapWebServiceCalls.soapCall(errorLog, MOBILE_ERROR_LOGS);
    }
    
    /**
     * Must be called before run. getInAPPTokens and verifyMessageFromServer copy this name into
     * user.
     */
    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Device identifier sent with every team, player, game, on-ice, change, event and data-sent
     * request; it must be set before run.
     */
    @Override
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * Stores the reference, so the password change made in verifyUser is also seen by the caller's
     * object.
     */
    @Override
    public void setUser(SOAPWebServicesUser user) {
        this.user = user;
    }

    /**
     * Affects only the main activity callback: true selects onReportUpdateCompleteStats and
     * onReportUpdateCompleteStatsFailure.
     */
    @Override
    public void isEmailStats(boolean value) {
        isEmailStats = value;
    }

}
