/*
 * Runs a two-phase sync between the local soccer database and a SOAP web service on a background
 * executor, and reports progress and the outcome to whichever of two UI callbacks it was built
 * with. run verifies the user once and caches the result, fetches and confirms in-app tokens,
 * replays stored purchase records, then calls sendReport. sendReport uploads teams, players,
 * games, on-ice data and events in that order and, only when all of them succeed, downloads teams
 * and players in syncTeams. Each reply is checked for a "<method>Result" element and "0~OK";
 * failures set shared flags, write errorNumber through appendErrorNumber and post a server-side
 * error log.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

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
import com.almerex.itracksoccer.Enum.Constants.MobileErrorType;
import com.almerex.itracksoccer.Enum.Constants.Webservice;
import com.almerex.itracksoccer.Presentation.ui.ImageUtil;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.SyncTeamsInteractor;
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
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * All state lives in instance fields that the private steps read and write in sequence. The steps
 * assume setParameters has supplied both the user and the call helper before run starts.
 */
public class SyncTeamsInteractorImpl extends AbstractInteractor implements SyncTeamsInteractor {

    /**
     * Name of the SharedPreferences file that checkErrorLog opens. PURCHASE_ERROR below is the
     * boolean key in that file.
     */
    public static String USERSETTINGS = "UserSettings";
    /**
     * When true, stored purchase records still need resending. checkErrorLog writes it back to
     * false only after the server has accepted every record.
     */
    public static String PURCHASE_ERROR = "purchaseErrorFlag";
    /**
     * The constructor used sets exactly one of these two callbacks. Every UI post tests
     * accountActivityCallback first and otherwise calls loginRegisterCallback.
     */
    private AccountActivityCallback accountActivityCallback = null;
    private LoginRegisterCallback loginRegisterCallback = null;
    /**
     * Set by setParameters. verifyUser overwrites its password field with the encoded form before
     * the verification request is built, so the object is changed in place.
     */
    private SOAPWebServicesUser user;
    /**
     * Builds every SoapObject and performs every call. It must be set through setParameters before
     * run.
     */
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    private TeamRepository teamRepository = null;
    private PlayerRepository playerRepository = null;
    /**
     * Teams the server acknowledged in the current updateTeams pass. They are handed to the
     * repository to be marked uploaded only when the whole pass succeeded.
     */
    private List<Team> sentTeamsList = null;
    /**
     * Games acknowledged by updateGame. updatePlayersOnIceAndEvents processes only these games, so
     * on-ice rows and events of games that failed or were never reached are not sent.
     */
    private List<Game> sentGamesList = null;

    /**
     * Assigned in updateGame and used later by updatePlayersOnIceAndEvents. That method loops only
     * when sentGamesList is non-null, and sentGamesList becomes non-null only after updateGame has
     * assigned this field.
     */
    GameRepository gameRepository = null;
    /**
     * Resolved in updatePlayersOnIceAndEvents and used there to read each game's on-ice changes.
     */
    private OnIceChangesRepository playerChangesRepository = null;
    /**
     * Upload outcome flags that sendReport reads to decide whether syncTeams runs. allTeamsSent is
     * reset to true at the start of each non-empty updateTeams pass. allPlayersSent and
     * allGameSent are only ever set to false, so a failure stays recorded for the life of this
     * instance.
     */
    private boolean allTeamsSent = true;
    private boolean allPlayersSent = true;
    private boolean allGameSent = true;
    /**
     * Limits VerifyTeams to one extra sendReport round. Without it, a new local team that the
     * server never lists would make sendReport and syncTeams call each other again and again.
     */
    private boolean reportResent = false;
    /**
     * The last code written by appendErrorNumber, passed to every failure callback. Each write
     * replaces the previous value, so a callback sees the most recent failure, for example 12/3.
     */
    private String errorNumber = "";
    /**
     * The failure kind sendReport reports when updatePlayersOnIceAndEvents returns true. That
     * method sets it to REPORT_FAILED or REPORT_GENERATION_FAILED.
     */
    private Constants.SyncTeams error;
    /**
     * Every local team for the user, loaded in sendReport. updatePlayers and updateGame return at
     * once while it is null.
     */
    private List<Team> allTeamsList = null;
    /**
     * Caches a successful verification. Later verifyUser calls, such as the one in sendReport
     * after run has already verified, then skip the server round trip.
     */
    private boolean userVerified = false;

    /**
     * SOAP operation names. A reply is accepted only if it contains the operation name followed by
     * Result, for example verifyUser2Result.
     */
    private static final String VERIFY_USER_METHOD = "verifyUser2";
    private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private static final String UPDATE_EVENT = "updateGameEvent6";
    private static final String UPDATE_CHANGES = "updateOnIceChanges";
    private static final String UPDATE_PLAYERS_ONICE = "updateOnIce7";
    private static final String UPDATE_GAME_DATASENT = "updateGameDataSent3";
    private static final String UPDATE_GAME = "updateGame2";
    private static final String UPDATE_PLAYER = "updatePlayer3";
    private static final String UPDATE_TEAM = "updateTeam4";
    private static final String UPDATE_APP_VERSIONS = "updateUserAppVersion";
    private static final String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";
    private static final String GET_PLAYERS_BY_TEAM = "getPlayersByTeam";
    private static final String GET_TEAMS_BY_USER = "getTeamsByUser";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    /**
     * Used when an account screen drives the sync. Progress goes to onSyncProgressUpdate and
     * results go to onSyncTeamsSuccessful or onSyncTeamsFailure.
     */
    public SyncTeamsInteractorImpl(Executor threadExecutor,
                                   MainThread mainThread,
                                   AccountActivityCallback mView) {
        super(threadExecutor, mainThread);
        this.accountActivityCallback = mView;
    }

    /**
     * Used from the login or register flow. Progress and results go to the Login variants of the
     * same callback methods.
     */
    public SyncTeamsInteractorImpl(Executor threadExecutor,
                                   MainThread mainThread,
                                   LoginRegisterCallback mView) {
        super(threadExecutor, mainThread);
        this.loginRegisterCallback = mView;
    }

    /**
     * Background entry point. It resolves the team and player repositories through the app context
     * and verifies the user. Only on success does it refresh tokens, replay purchase records and
     * start the upload and download in sendReport. A failed verification has already posted its
     * own failure callback, so nothing more happens here.
     */
    @Override
    public void run() {


        try {
            // If the sleep is interrupted, the exception is printed and recorded to Crashlytics,
            // and the run goes on without the full pause.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        teamRepository = TeamRepo.getInstance(Soccer.getContext());
        playerRepository = PlayerRepo.getInstance(Soccer.getContext());

        // sendReport calls verifyUser again. Because userVerified is cached by then, that second
        // call only posts the 0 progress update and returns true.
        boolean verified = verifyUser();
        if (verified) {
            // Tokens are fetched here and again at the start of sendReport, so a normal run
            // performs the token exchange twice.
            getInAPPTokens();
            checkErrorLog();
            sendReport();
        }

    }

    /**
     * Download phase, reached only from sendReport after every upload step succeeded. It fetches
     * the user's teams, stores them and deletes the image paths the repository returns. It then
     * fetches and stores each team's players while posting progress from 40% to 100%. If any fetch
     * failed it posts SYNC_FAILED. Otherwise an empty team list means success, and a non-empty one
     * goes on to VerifyTeams.
     */
    private void syncTeams() {
        List<Team> teams;
        List<Player> players = null;
        SoapObject request = soapWebServiceCalls.getTeamsByUser(this.user);
        // An exception from the call is logged to the server and treated the same as a null
        // result, so the failure branch at the end is taken.
        try {
            teams = soapWebServiceCalls.soapCallTeam(request, GET_TEAMS_BY_USER, user.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
            teams = null;

            sendErrorLogWithRequest(GET_TEAMS_BY_USER, "", request, e.toString(), MobileErrorType.SERVER_EXCEPTION_ERROR);
        }

        if (teams == null) {
            // Records code 9 only. Processing continues, so the progress posts still run before
            // the failure callback.
            appendErrorNumber(null, Constants.Webservice.GET_TEAM_BYUSER);
        }

        // Progress is posted as percent strings through mMainThread: 10% after the team fetch, 30%
        // after storing and 40% after image cleanup.
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "10%");
                } else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "10%");
                }
            }
        });
        List<String> deleteImage = null;
        // An empty or missing list skips the repository write. deleteImage then stays null and no
        // images are deleted.
        if (teams != null && teams.size() > 0)
            deleteImage = teamRepository.addTeamFromServer(teams);
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "30%");
                } else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "30%");
                }
            }
        });
        // The paths returned by addTeamFromServer are passed to ImageUtil to be deleted as a
        // batch.
        if (deleteImage != null && deleteImage.size() > 0) {
            ImageUtil.deleteMultiplePicture(deleteImage);
        }
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "40%");
                } else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "40%");
                }
            }
        });

        boolean errorSync = false;
        if (teams != null) {
            // Each team's players are fetched even after an earlier team failed. errorSync only
            // decides the final outcome.
            for (int i = 0; i < teams.size(); i++) {
                int divider = teams.size();
                // Integer division. With 3 teams, 60 / 3 = 20 gives 60, 80 and 100. With 7 teams,
                // 60 / 7 = 8 gives 48 up to 96. The closing 100% post follows in either case.
                int percentcomplete = (60 / divider * (i + 1)) + 40;
                final String complete = String.valueOf(percentcomplete);
                request = soapWebServiceCalls.getPlayersByTeam(user, teams.get(i).getTeamID());
                // Reset for each team so that this team's failure is not hidden by the previous
                // team's list.
                players = null;
                try {
                    players = soapWebServiceCalls.soapCallPlayers(request, GET_PLAYERS_BY_TEAM, teams.get(i).getTeamID());
                } catch (Exception e) {
                    e.printStackTrace();
                    sendErrorLogWithRequest(GET_PLAYERS_BY_TEAM, "", request, e.toString(), MobileErrorType.SERVER_EXCEPTION_ERROR);
                }
                // A null list, whether from an exception or returned by the call, marks the whole
                // download failed, but the loop keeps going with the next team.
                if (players == null) {
                    errorSync = true;
                    appendErrorNumber(null, Constants.Webservice.GET_PLAYERS_BYUSER);
                } else {
                    // An empty list counts as success with nothing to store.
                    if (players.size() > 0)
                        playerRepository.addPlayerFromServer(players);
                }
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, complete + "%");
                        } else {
                            loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, complete + "%");
                        }
                    }
                });
            }
        }

        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "100%");
                } else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "100%");
                }
            }
        });

        // A non-empty team list is checked against the local teams before success is reported,
        // because VerifyTeams may delete stale teams or restart the upload.
        if (teams != null && !errorSync) {
            if (teams.size() > 0) {
                VerifyTeams(teams);
            } else {
                // An empty server list skips VerifyTeams, so local teams are neither compared nor
                // deleted.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsSuccessful();
                        } else {
                            loginRegisterCallback.onSyncTeamsLoginSuccessful();
                        }
                    }
                });
            }
        } else {
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                    } else {
                        loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                    }
                }
            });
        }
    }

    /**
     * This compares local teams against the server list. A local team missing from the server is
     * deleted together with its image, unless it is new. The first new team found stops the scan
     * and starts sendReport again once, so that team is uploaded and the sync repeats.
     */
    private void VerifyTeams(List<Team> teams) {
        // Only teams the repository returns for this user are compared. They are matched by team
        // ID, ignoring case.
        List<Team> localTeamList = teamRepository.getTeamsWithNoPlayer(user.getUserName());
        int cnt = 0;
        boolean isNew = false;
        boolean found;
        for (Team team : localTeamList) {
            found = false;
            for (Team team2 : teams) {
                if (team2.getTeamID().equalsIgnoreCase(team.getTeamID())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                if (team.isNew()) {
                    isNew = true;
                    break;
                } else {
                    // A team the server no longer lists and that is not new is removed locally
                    // along with its image file.
                    teamRepository.deleteTeamDetails(team.getTeamID());
                    ImageUtil.deleteSinglePicture(team.getTeamImage());
                }
            }
            // cnt counts the teams examined. It falls short of the list size only when the loop
            // broke on a new team.
            cnt++;
        }

        // Example: local teams A and B, the server lists only A, and B is new. The scan breaks at
        // B with cnt 1. On the first pass sendReport runs again to upload B. If B is still
        // unmatched and new on the second pass, cnt 1 differs from size 2 and SYNC_FAILED is
        // posted.
        if (isNew && !reportResent) {
            reportResent = true;
            sendReport();
        } else {
            if (cnt == localTeamList.size()) {
                //sync is done
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsSuccessful();
                        } else {
                            loginRegisterCallback.onSyncTeamsLoginSuccessful();
                        }
                    }
                });
            } else {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                        } else {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts a plain error text stamped with the current time in yyyy-MM-dd HH:mm:ss format. Unlike
     * sendErrorLogWithRequest, the text carries no request or response, and the reply is ignored.
     */
    private void sendErrorLog(String methodName, String error) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
        String errorLog = "Date:" + date + "\nError:" + methodName + " (Error:" + error + ")";
        SoapObject request = soapWebServiceCalls.mobileErrorLog(user, errorLog);
        soapWebServiceCalls.soapCall(request, MOBILE_ERROR_LOGS);
    }

    /**
     * Extracts the leading error code from a reply. It takes the text between the first { and the
     * last }, trims it, removes every semicolon, splits on ~ and strips methodResult from the
     * first field. For a body updateTeam4Result=2~some text; with methodResult updateTeam4Result=,
     * the first field is updateTeam4Result=2 and the result is 2. Callers reach it only after
     * checking that the reply contains the Result element.
     */
    private String parsedErrorNumber(String soapResponse, String methodResult) {
        int firstCurl = soapResponse.indexOf("{");
        int lastCurl = soapResponse.lastIndexOf("}");
        String fetchErrorNumber = soapResponse.substring(firstCurl + 1, lastCurl).trim();
        fetchErrorNumber = fetchErrorNumber.replace(";", "");
        String[] res = fetchErrorNumber.split("~");
        return res[0].replace(methodResult, "");
    }


    /**
     * Maps the failing operation to its numeric prefix and, when a server code is given, joins the
     * two with a slash. UPDATE_TEAM with 2 gives 12/2; GET_TEAM_BYUSER with null gives 9. The
     * result replaces errorNumber instead of adding to it. An operation with no case in the
     * switch, such as UPDATE_CHANGES, keeps an empty prefix, so with a null code errorNumber
     * becomes an empty string.
     */
    private String appendErrorNumber(String error2, Constants.Webservice method) {
        String num = "";
        switch (method) {
            case VERIFYUSER_LOGIN:
                num = "11";
                break;
            case GETUSER_INAPPTOKENS:
                num = "3";
                break;
            case GET_INAPPTOKENS:
                num = "4";
                break;
            case CONFIRM_GET_INAPPTOKENS:
                num = "5";
                break;
            case UPDATE_INAPPTOKENS:
                num = "6";
                break;
            case UPDATE_TEAM:
                num = "12";
                break;
            case UPDATE_PLAYER:
                num = "13";
                break;
            case UPDATE_GAME:
                num = "14";
                break;
            case UPDATE_ONICE:
                num = "15";
                break;
            case UPDATE_GAMEEVENT:
                num = "16";
                break;
            case UPDATE_GAME_DATASENT:
                num = "17";
                break;
            case GET_TEAM_BYUSER:
                num = "9";
                break;
            case GET_PLAYERS_BYUSER:
                num = "10";
                break;
            case RECORD_PURCHASES:
                num = "19";
                break;
        }
        if (error2 != null) {
            errorNumber = num + "/" + error2;
        } else {
            errorNumber = num;
        }
        return errorNumber;
    }

    @Override
    public void setParameters(SOAPWebServicesUser user) {
        this.user = user;
    }

    @Override
    public void setParameters(SOAPWebServiceCalls soapWebServiceCalls) {
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * This runs the upload phase in a fixed order: teams, then players, then games, then on-ice
     * data and events. Each step returns early or skips when an earlier one failed, so later rows
     * never reference unsent parents. The download sync runs only when no step reports an
     * error.
     */
    public void sendReport() {

        // user is verified .....send updates
        boolean verified = verifyUser();
        // If verification fails, verifyUser has already posted the failure, so the upload is
        // skipped without another callback.
        if (verified) {
            // first get inAppTokens

            getInAPPTokens();

            // Resolved again on every call, including the nested call that VerifyTeams makes.
            teamRepository = TeamRepo.getInstance(Soccer.getContext());
            // Teams that need uploading go to updateTeams. The full team list drives the player
            // and game steps, so players and games of teams uploaded earlier are still checked.
            List<Team> teams1 = teamRepository.getTeamsForUpload(user.getUserName());
            allTeamsList = teamRepository.getAllTeams(user.getUserName());
            updateTeams(teams1);

            updatePlayers();

            updateGame();

            // Always called. It skips its own loop unless sentGamesList exists and the player and
            // game flags are still true, and in that case it returns false.
            boolean error2 = updatePlayersOnIceAndEvents();
            // A true result posts the error kind and code that step stored. Otherwise the download
            // starts only if all three upload flags are true. If one is false, the step that
            // failed has already posted REPORT_FAILED and nothing more is posted here.
            if (error2) {

                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(error, errorNumber);
                        } else {
                            loginRegisterCallback.onSyncTeamsLoginFailure(error, errorNumber);
                        }
                    }
                });
            } else if (allTeamsSent && allPlayersSent && allGameSent) {
                //do the sync
                syncTeams();
            }
        }
    }

    /**
     * Posts a 0 progress update on every call, then contacts the server only while userVerified is
     * false. A reply containing 0~OK sends app version data, caches success and posts 5%. Any
     * other reply sets code 11 or 11/<n> for server codes 1, 2, 3, 8 and 999, logs the request and
     * posts USER_NOT_VERIFIED; code 2 posts PASSWORD_MISMATCH instead. Returns the cached flag.
     */
    private boolean verifyUser() {

        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
                } else {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
                }
            }
        });

        if (!userVerified) {
            // The encoded password replaces the plain one on the user object, so every request
            // built from this user afterwards carries the encoded form.
            String encryptedPassword = PasswordEncoding.encryptPassword(user.getPassword());
            user.setPassword(encryptedPassword);
            SoapObject request = soapWebServiceCalls.verifyUser(user);
            // The request variable built above is kept only for the error logs below; the call is
            // made with a request built anew from the same user.
            String response = soapWebServiceCalls.soapCall(soapWebServiceCalls.verifyUser(user), VERIFY_USER_METHOD);
            // A reply without the Result element falls to the last branch, which sets code 11,
            // logs a SERVER_EXCEPTION_ERROR and posts USER_NOT_VERIFIED.
            if (response.contains(VERIFY_USER_METHOD + "Result")) {
                String error2 = parsedErrorNumber(response, VERIFY_USER_METHOD + "Result" + "=");
                String error2Desc = parsedError(response, VERIFY_USER_METHOD + "Result" + "=");
                // The check looks for 0~OK anywhere in the reply, not only in the parsed code.
                if (response.contains("0~OK")) {
                    // Version data is sent before userVerified is set, and its reply is ignored.
                    sendVersionUpdates();
                    userVerified = true;
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (accountActivityCallback != null) {
                                accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "5%");
                            } else {
                                loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "5%");
                            }
                        }
                    });
                } else {
                    // Each known code gives errorNumber 11/<code>, for example 11/8. Codes not
                    // listed fall to the final else and give plain 11.
                    if (error2.equalsIgnoreCase("1")) {
                        userVerified = false;
                        appendErrorNumber("1", Webservice.VERIFYUSER_LOGIN);
                        sendErrorLogWithRequest(VERIFY_USER_METHOD + "/" + "Login", error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (accountActivityCallback != null) {
                                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                } else {
                                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                }
                            }
                        });
                    } else if (error2.equalsIgnoreCase("2")) {
                        appendErrorNumber("2", Webservice.VERIFYUSER_LOGIN);
                        sendErrorLogWithRequest(VERIFY_USER_METHOD + "/" + "Login", error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        userVerified = false;
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (accountActivityCallback != null) {
                                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.PASSWORD_MISMATCH, errorNumber);
                                } else {
                                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.PASSWORD_MISMATCH, errorNumber);
                                }
                            }
                        });

                    } else if (error2.equalsIgnoreCase("3")) {
                        appendErrorNumber("3", Webservice.VERIFYUSER_LOGIN);
                        sendErrorLogWithRequest(VERIFY_USER_METHOD + "/" + "Login", error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        userVerified = false;
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (accountActivityCallback != null) {
                                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                } else {
                                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                }
                            }
                        });
                    } else if (error2.equalsIgnoreCase("8")) {
                        appendErrorNumber("8", Webservice.VERIFYUSER_LOGIN);
                        sendErrorLogWithRequest(VERIFY_USER_METHOD + "/" + "Login", error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        userVerified = false;
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (accountActivityCallback != null) {
                                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                } else {
                                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                }
                            }
                        });
                    } else if (error2.equalsIgnoreCase("999")) {
                        appendErrorNumber("999", Webservice.VERIFYUSER_LOGIN);
                        sendErrorLogWithRequest(VERIFY_USER_METHOD + "/" + "Login", error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        userVerified = false;
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (accountActivityCallback != null) {
                                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                } else {
                                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                }
                            }
                        });
                    } else {
                        appendErrorNumber(null, Webservice.VERIFYUSER_LOGIN);
                        sendErrorLogWithRequest(VERIFY_USER_METHOD + "/" + "Login", error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        userVerified = false;
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (accountActivityCallback != null) {
                                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                } else {
                                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                                }
                            }
                        });
                    }
                }
            } else {
                appendErrorNumber(null, Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/" + "Login", "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);
                userVerified = false;
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {

                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        }
                    }
                });
            }


        }
        return userVerified;

    }

    /**
     * Uploads each team with its image as bytes and stops at the first failure. On full success
     * the acknowledged teams are marked uploaded and 10% is posted. On any failure REPORT_FAILED
     * is posted with a code such as 12/3, and no team is marked, including teams the server
     * accepted earlier in the loop.
     */
    private void updateTeams(List<Team> teams1) {
        byte[] byteArray;
        // With nothing to upload, sentTeamsList stays as it was, possibly null, and no progress is
        // posted.
        if (teams1.size() == 0) {
            return;
        }
        // Reset here because the flag may still be false from an earlier pass on this instance,
        // such as the first sendReport before VerifyTeams calls it again.
        allTeamsSent = true;

        sentTeamsList = new ArrayList<Team>();
        for (Team team : teams1) {
            byteArray = null;
            // An empty path sends a null image. Any other path is read as a file and converted to
            // bytes.
            if (!team.getTeamImage().equalsIgnoreCase("")) {
                File img = new File(team.getTeamImage());
                byteArray = ImageUtil.convertImageToByte(img);
            }
            // Each team is sent together with the device GUID from the user.
            SoapObject request = soapWebServiceCalls.updateTeam(team, user.getDeviceGUID(), byteArray);
            String response = soapWebServiceCalls.soapCall(request, UPDATE_TEAM);
            // A reply without the Result element counts as a transport failure: it sets plain code
            // 12, logs a SERVER_EXCEPTION_ERROR and stops the loop.
            if (response.contains(UPDATE_TEAM + "Result")) {
                String error = parsedErrorNumber(response, UPDATE_TEAM + "Result" + "=");
                String error2Desc = parsedError(response, UPDATE_TEAM + "Result" + "=");
                if (response.contains("0~OK")) {
                    sentTeamsList.add(team);
                } else {
                    // Codes 1 to 4 and 9999 are passed through as 12/<code>; any other code gives
                    // plain 12. Every branch also logs the request with the parsed description.
                    allTeamsSent = false;
                    if (error.equalsIgnoreCase("1")) {
                        appendErrorNumber("1", Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                    } else if (error.equalsIgnoreCase("2")) {
                        appendErrorNumber("2", Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                    } else if (error.equalsIgnoreCase("3")) {
                        appendErrorNumber("3", Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                    } else if (error.equalsIgnoreCase("4")) {
                        appendErrorNumber("4", Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                    } else if (error.equalsIgnoreCase("9999")) {
                        appendErrorNumber("9999", Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                    } else {
                        appendErrorNumber(null, Webservice.UPDATE_TEAM);
                        sendErrorLogWithRequest(UPDATE_TEAM, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                    }
                    // After a failure, the teams remaining in the list are not attempted.
                    break;

                }
            } else {
                allTeamsSent = false;
                appendErrorNumber(null, Webservice.UPDATE_TEAM);
                sendErrorLogWithRequest(UPDATE_TEAM, "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);
                break;

            }
        }
        // Teams are marked uploaded only when every team in this pass was accepted.
        if (allTeamsSent) {
            if (sentTeamsList != null) {
                teamRepository.updateTeamsUploadFinished(sentTeamsList);
            }
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "10%");
                    } else {
                        loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "10%");
                    }
                }
            });
        } else {

            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    } else {
                        loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    }
                }
            });
        }
    }

    /**
     * Uploads the new players of every local team and stops at the first failure. It reads only
     * allPlayersSent and does not check allTeamsSent. When every upload succeeds, the acknowledged
     * players are marked uploaded and 20% is posted; otherwise REPORT_FAILED is posted.
     */
    private void updatePlayers() {
        if (allTeamsList == null)
            return;
        List<Player> playersList = new ArrayList<>();
        playerRepository = PlayerRepo.getInstance(Soccer.getContext());
        for (Team team : allTeamsList) {
            // The inner break ends only the current team's players. This check then stops the
            // outer loop at the next team.
            if (!allPlayersSent)
                break;
            // Only players the repository reports as new for the team are sent.
            List<Player> players = playerRepository.getNewPlayersforTeam(team.getTeamID());
            for (Player player : players) {
                // Each player is sent with the device GUID and the user name.
                SoapObject request = soapWebServiceCalls.updatePlayer(player, user.getDeviceGUID(), user.getUserName());
                String response = soapWebServiceCalls.soapCall(request, UPDATE_PLAYER);
                // A reply without the Result element sets plain code 13, logs a
                // SERVER_EXCEPTION_ERROR and stops this team's loop.
                if (response.contains(UPDATE_PLAYER + "Result")) {
                    String error = parsedErrorNumber(response, UPDATE_PLAYER + "Result" + "=");
                    String error2Desc = parsedError(response, UPDATE_PLAYER + "Result" + "=");
                    if (response.contains("0~OK")) {
                        playersList.add(player);
                    } else {
                        // Codes 1 to 5 and 9999 become 13/<code>; any other code gives plain 13.
                        allPlayersSent = false;
                        if (error.equalsIgnoreCase("1")) {
                            appendErrorNumber("1", Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("2")) {
                            appendErrorNumber("2", Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("3")) {
                            appendErrorNumber("3", Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("4")) {
                            appendErrorNumber("4", Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("5")) {
                            appendErrorNumber("5", Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("9999")) {
                            appendErrorNumber("9999", Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else {
                            appendErrorNumber(null, Webservice.UPDATE_PLAYER);
                            sendErrorLogWithRequest(UPDATE_PLAYER, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        }
                        break;

                    }
                } else {
                    allPlayersSent = false;
                    appendErrorNumber(null, Webservice.UPDATE_PLAYER);
                    sendErrorLogWithRequest(UPDATE_PLAYER, "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);
                    break;
                }
            }
        }
        // With nothing to upload the flag stays true, so 20% is still posted.
        if (allPlayersSent) {
            if (playersList.size() > 0) {
                playerRepository.updatePlayerAfterUpload(playersList);
            }
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "20%");
                    } else {
                        loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "20%");
                    }
                }
            });
        } else {
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    } else {
                        loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    }
                }
            });
        }
    }

    /**
     * Returns without posting anything when players failed. Otherwise it sends each game from the
     * repository's update list for all local teams, records the acknowledged games in
     * sentGamesList and stops at the first failure. It posts 30% or REPORT_FAILED only when at
     * least one game was due.
     */
    private void updateGame() {
        if (allTeamsList == null)
            return;
        if (!allPlayersSent) {
            return;
        }

        gameRepository = GameRepo.getInstance(Soccer.getContext());
        // A fresh list on each call, so updatePlayersOnIceAndEvents sees only games acknowledged
        // in this pass. If no games are due the list stays empty and the next step loops zero
        // times.
        sentGamesList = new ArrayList<Game>();
        List<Game> gameList = gameRepository.getGamesForUpdate(allTeamsList);
        if (gameList.size() > 0) {
            for (Game game : gameList) {
                SoapObject request = soapWebServiceCalls.updateGame(game, user.getDeviceGUID(), user.getUserName());
                String response = soapWebServiceCalls.soapCallDate(request, UPDATE_GAME);
                if (response.contains(UPDATE_GAME + "Result")) {
                    String error = parsedErrorNumber(response, UPDATE_GAME + "Result" + "=");
                    String error2Desc = parsedError(response, UPDATE_GAME + "Result" + "=");
                    if (response.contains("0~OK")) {
                        sentGamesList.add(game);
                    } else {
                        // Codes 1 to 6 and 9999 become 14/<code>; any other code gives plain 14.
                        // The failure stops the loop, so later games are not sent.
                        allGameSent = false;
                        if (error.equalsIgnoreCase("1")) {
                            appendErrorNumber("1", Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("2")) {
                            appendErrorNumber("2", Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("3")) {
                            appendErrorNumber("3", Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("4")) {
                            appendErrorNumber("4", Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("5")) {
                            appendErrorNumber("5", Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("6")) {
                            appendErrorNumber("6", Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else if (error.equalsIgnoreCase("9999")) {
                            appendErrorNumber("9999", Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        } else {
                            appendErrorNumber(null, Webservice.UPDATE_GAME);
                            sendErrorLogWithRequest(UPDATE_GAME, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                        }
                        break;

                    }
                } else {
                    // A reply without the Result element sets plain code 14, logs a
                    // SERVER_EXCEPTION_ERROR and stops the loop.
                    allGameSent = false;
                    appendErrorNumber(null, Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest(UPDATE_GAME, "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);
                    break;

                }
            }
            if (allGameSent) {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "30%");
                        } else {
                            loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "30%");
                        }
                    }
                });
            } else {
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                        } else {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                        }
                    }
                });
            }
        }
    }

    /**
     * For each acknowledged game, sends every on-ice row, then every on-ice change, then every
     * event. Each group stops at its first failure, and later groups are skipped once one has
     * failed. A clean game is marked uploaded locally and reported as data sent with flag 1. A
     * failed game is reported with flag 0, sets REPORT_FAILED and makes the method return true. A
     * failure in one game does not stop the next, so error and errorNumber end up holding the last
     * failure.
     */
    private boolean updatePlayersOnIceAndEvents() {
        boolean errorEncountered = false;
        PlayersOnIceRepository playersOnIceRepository = PlayersOnIceRepo.getInstance(Soccer.getContext());
        GameEventRepository gameEventRepository = GameEventRepo.getInstance(Soccer.getContext());
        playerChangesRepository = OnIceChangesRepo.getInstance(Soccer.getContext());
        List<Event> allEvents = null;
        List<PlayersOnIce> playersOnIce = null;
        List<OnIceChanges> playersChanges = null;
        SoapObject request;
        String response;
        // The loop is skipped entirely, returning false, unless updateGame ran in this pass and
        // the player and game flags are still true.
        if (sentGamesList != null && (allPlayersSent && allGameSent)) {


            for (int i = 0; i < sentGamesList.size(); i++) {
                Game game = sentGamesList.get(i);
                allEvents = gameEventRepository.getEvents(game.getGameID());
                List<Event> eventList = new ArrayList<>();
                // The three lists are read once per game, before any of them is sent.
                playersOnIce = playersOnIceRepository.getPlayersOnIceOForGame(game.getGameID());
                playersChanges = playerChangesRepository.getAllOnIceChanges(game.getGameID());

                boolean allPlayersError = false;

                for (PlayersOnIce pOnIce : playersOnIce) {
                    request = soapWebServiceCalls.updatePlayerOnIce(pOnIce, user.getDeviceGUID(), user.getUserName());
                    response = soapWebServiceCalls.soapCall(request, UPDATE_PLAYERS_ONICE);
                    if (response.contains(UPDATE_PLAYERS_ONICE + "Result")) {
                        String error = parsedErrorNumber(response, UPDATE_PLAYERS_ONICE + "Result" + "=");
                        String error2Desc = parsedError(response, UPDATE_PLAYERS_ONICE + "Result" + "=");
                        // An accepted on-ice row needs nothing further here; this method does not
                        // mark on-ice rows in any repository.
                        if (response.contains("0~OK")) {
                        } else {
                            // Any on-ice row failure skips both the changes and the events of this
                            // game and leads to the flag-0 report below.
                            allPlayersError = true;
                            // Codes 1 to 6 and 9999 become 15/<code>; any other code gives plain
                            // 15.
                            if (error.equalsIgnoreCase("1")) {
                                appendErrorNumber("1", Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("2")) {
                                appendErrorNumber("2", Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("3")) {
                                appendErrorNumber("3", Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("4")) {
                                appendErrorNumber("4", Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("5")) {
                                appendErrorNumber("5", Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("6")) {
                                appendErrorNumber("6", Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("9999")) {
                                appendErrorNumber("9999", Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else {
                                appendErrorNumber(null, Webservice.UPDATE_ONICE);
                                sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            }
                            break;

                        }
                    } else {
                        // A reply without the Result element sets plain code 15 but is logged as a
                        // SERVER_ERROR, unlike the other steps.
                        allPlayersError = true;
                        appendErrorNumber(null, Webservice.UPDATE_ONICE);
                        sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE, "", request, response, MobileErrorType.SERVER_ERROR);
                        break;

                    }
                }

                boolean onIceError = false;
                if (!allPlayersError) {
                    for (OnIceChanges pOnIceChanges : playersChanges) {
                        request = soapWebServiceCalls.updateChangesOnIce(pOnIceChanges, user.getDeviceGUID(), user.getUserName());
                        response = soapWebServiceCalls.soapCallDate(request, UPDATE_CHANGES);
                        // a response without a result element counts as a failure
                        if (response.contains(UPDATE_CHANGES + "Result")) {
                            // The parsed code is not kept; every failure in on-ice changes is
                            // recorded with a null server code.
                            parsedErrorNumber(response, UPDATE_CHANGES + "Result" + "=");
                            String error2Desc = parsedError(response, UPDATE_CHANGES + "Result" + "=");
                            if (response.contains("0~OK")) {
                            } else {
                                onIceError = true;


                                appendErrorNumber(null, Webservice.UPDATE_CHANGES);
                                sendErrorLogWithRequest(UPDATE_CHANGES, error2Desc, request, response, MobileErrorType.SERVER_ERROR);

                                break;
                            }
                        } else {
                            onIceError = true;
                            appendErrorNumber(null, Webservice.UPDATE_CHANGES);
                            sendErrorLogWithRequest(UPDATE_CHANGES, "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);
                            break;
                        }
                    }
                }

                boolean eventsError = false;
                if (!allPlayersError && !onIceError) {
                    // Events are sent only after every on-ice row and change of this game was
                    // accepted.
                    for (Event event : allEvents) {
                        request = soapWebServiceCalls.updateEvents(event, user.getDeviceGUID(), user.getUserName());
                        response = soapWebServiceCalls.soapCallDate(request, UPDATE_EVENT);
                        // A response that does not contain the result counts as a missing result
                        // and stops the event loop.
                        if (response.contains(UPDATE_EVENT + "Result")) {
                            // The prefix is written here as a single literal; it is the same text
                            // the other calls build with a separate "=".
                            String error = parsedErrorNumber(response, UPDATE_EVENT + "Result=");
                            String error2Desc = parsedError(response, UPDATE_EVENT + "Result=");
                            if (response.contains("0~OK")) {
                                eventList.add(event);
                            } else {
                                eventsError = true;

                                // Codes 1 to 5 and 9999 become 16/<code>; any other code gives
                                // plain 16.
                                if (error.equalsIgnoreCase("1")) {
                                    appendErrorNumber("1", Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                                } else if (error.equalsIgnoreCase("2")) {
                                    appendErrorNumber("2", Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                                } else if (error.equalsIgnoreCase("3")) {
                                    appendErrorNumber("3", Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                                } else if (error.equalsIgnoreCase("4")) {
                                    appendErrorNumber("4", Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                                } else if (error.equalsIgnoreCase("5")) {
                                    appendErrorNumber("5", Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                                } else if (error.equalsIgnoreCase("9999")) {
                                    appendErrorNumber("9999", Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                                } else {
                                    appendErrorNumber(null, Webservice.UPDATE_GAMEEVENT);
                                    sendErrorLogWithRequest(UPDATE_EVENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                                }
                                break;

                            }
                        } else {
                            eventsError = true;
                            appendErrorNumber(null, Webservice.UPDATE_GAMEEVENT);
                            sendErrorLogWithRequest(UPDATE_EVENT, "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);
                            break;
                        }
                    }
                    // Runs after the loop ends either way, so events accepted before a failure are
                    // marked uploaded even though the game is then reported with flag 0.
                    gameEventRepository.updateGameEventsAfterUpload(eventList);
                }

                if (!allPlayersError && !onIceError && !eventsError) {
                    // send game set as sent
                    gameRepository.updateGameAfterUpload(Collections.singletonList(game));
                    request = soapWebServiceCalls.updateGameDataSent(1, game.getGameID(), user.getDeviceGUID(), user.getUserName());
                    // The data-sent call goes through soapCallFinal, while the earlier game,
                    // change and event calls use soapCallDate.
                    response = soapWebServiceCalls.soapCallFinal(request, UPDATE_GAME_DATASENT);
                    if (response.contains(UPDATE_GAME_DATASENT + "Result")) {
                        String error = parsedErrorNumber(response, UPDATE_GAME_DATASENT + "Result" + "=");
                        String error2Desc = parsedError(response, UPDATE_GAME_DATASENT + "Result" + "=");
                        if (response.contains("0~OK")) {
                        } else {
                            errorEncountered = true;
                            // Every code sets REPORT_GENERATION_FAILED; only the suffix of
                            // errorNumber differs. For example, code 44 gives 17/44 and an unknown
                            // code gives 17.
                            if (error.equalsIgnoreCase("1")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("1", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("2")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("2", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("3")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("3", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("4")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("4", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("5")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("5", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("6")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("6", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);

                            } else if (error.equalsIgnoreCase("44")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("44", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("45")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("45", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("999")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("999", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else if (error.equalsIgnoreCase("9999")) {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("9999", Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            } else {
                                this.error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber(null, Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                            }
                        }
                    } else {
                        // A reply without the Result element also counts as a report generation
                        // failure and is logged as a SERVER_EXCEPTION_ERROR.
                        errorEncountered = true;
                        error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                        appendErrorNumber(null, Webservice.UPDATE_GAME_DATASENT);
                        sendErrorLogWithRequest(UPDATE_GAME_DATASENT, "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);
                    }

                } else {
                    errorEncountered = true;
                    error = Constants.SyncTeams.REPORT_FAILED;
                    // The flag-0 data-sent call is made only for its effect on the server; its
                    // reply is not checked.
                    request = soapWebServiceCalls.updateGameDataSent(0, game.getGameID(), user.getDeviceGUID(), user.getUserName());
                    response = soapWebServiceCalls.soapCallFinal(request, UPDATE_GAME_DATASENT);
                }

                // Progress runs from 40% upward. With 2 games, 50 / 2 = 25 gives 65 then 90. With
                // 3 games, 50 / 3 = 16 gives 56, 72 and 88.
                final int percentcomplete = (50 / sentGamesList.size()) * (i + 1) + 40;
                final String complete = String.valueOf(percentcomplete);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, complete + "%");
                        } else {
                            loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, complete + "%");
                        }
                    }
                });
            }
        }
        try {
            // The half-second pause runs whether or not any game was sent.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return errorEncountered;
    }

    /**
     * Asks the server for the user's token count. On 0~OK, parseGetInAppToken confirms the count
     * and stores it. Failures only record a code 4/<n> and send a log; nothing is posted to the UI
     * and the sync continues.
     */
    private void getInAPPTokens() {
        SoapObject request = soapWebServiceCalls.getInAppTokens(user);
        String response = soapWebServiceCalls.soapCall(request, GET_IN_APP_TOKENS_METHOD);
        if (response.contains(GET_IN_APP_TOKENS_METHOD + "Result")) {
            String error = parsedErrorNumber(response, GET_IN_APP_TOKENS_METHOD + "Result" + "=");
            String errorDesc = parsedError(response, GET_IN_APP_TOKENS_METHOD + "Result" + "=");
            if (response.contains("0~OK")) {
                parseGetInAppToken(response);
            } else {
                if (error.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, errorDesc, request, response, MobileErrorType.SERVER_ERROR);
                } else if (error.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, errorDesc, request, response, MobileErrorType.SERVER_ERROR);
                } else if (error.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, errorDesc, request, response, MobileErrorType.SERVER_ERROR);
                } else {
                    appendErrorNumber(null, Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, errorDesc, request, response, MobileErrorType.SERVER_ERROR);
                }
            }
        } else {
            appendErrorNumber(null, Webservice.GET_INAPPTOKENS);
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);
        }

        // Runs whether or not the fetch or the confirmation succeeded.
        updateInAppTokens();

    }

    /**
     * Applies the same brace trimming and semicolon removal as parsedErrorNumber, then reads the
     * third ~-separated field of the body as an integer token count. A non-numeric field is
     * recorded to Crashlytics, logged as a PARSE_ERROR with the trimmed body, and sets code 5. A
     * valid count is confirmed with the server. On 0~OK the original text of that field is stored
     * through TokenStorage; storage errors are only recorded.
     */
    private void parseGetInAppToken(String response) {
        int f = response.indexOf("{") + 1;
        int l = response.lastIndexOf("}");
        String responseFromSVR = response.substring(f, l).trim();
        responseFromSVR = responseFromSVR.replace(";", "");
        String[] elements = responseFromSVR.split("~");
        // For a body of the form getInAppTokens2Result=0~OK~12, elements[2] is 12.
        String applicationTokens = elements[2];
        int receivedToken = 0;
        boolean notFound = false;
        try {
            receivedToken = Integer.parseInt(applicationTokens);
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            notFound = true;
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, e.toString(), null, responseFromSVR, MobileErrorType.PARSE_ERROR);
        }

        // The confirmation call is made only when the count parsed as an integer.
        if (!notFound) {
            SoapObject request = soapWebServiceCalls.confirmGetInAppTokens(user, receivedToken);
            String response1 = soapWebServiceCalls.soapCall(request, CONFIRM_GET_IN_APP_TOKENS_METHOD);
            if (response1.contains(CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result")) {
                String error1 = parsedErrorNumber(response1, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result" + "=");
                String error1Desc = parsedError(response1, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result" + "=");
                if (response1.contains("0~OK")) {
                    try {
                        TokenStorage ts = new TokenStorage(Soccer.getContext());
                        ts.addCurrentToken(applicationTokens);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    // Codes 1, 2, 4 and 9999 become 5/<code>; any other code, including 3, gives
                    // plain 5.
                    if (error1.equalsIgnoreCase("1")) {
                        appendErrorNumber("1", Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, error1Desc, request, response1, MobileErrorType.SERVER_ERROR);
                    } else if (error1.equalsIgnoreCase("2")) {
                        appendErrorNumber("2", Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, error1Desc, request, response1, MobileErrorType.SERVER_ERROR);
                    } else if (error1.equalsIgnoreCase("4")) {
                        appendErrorNumber("4", Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, error1Desc, request, response1, MobileErrorType.SERVER_ERROR);
                    } else if (error1.equalsIgnoreCase("9999")) {
                        appendErrorNumber("9999", Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, error1Desc, request, response1, MobileErrorType.SERVER_ERROR);
                    } else {
                        appendErrorNumber(null, Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, error1Desc, request, response1, MobileErrorType.SERVER_ERROR);
                    }
                }
            } else {
                appendErrorNumber(null, Webservice.CONFIRM_GET_INAPPTOKENS);
                sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, "", request, response1, MobileErrorType.SERVER_EXCEPTION_ERROR);
            }
        } else {
            appendErrorNumber(null, Webservice.CONFIRM_GET_INAPPTOKENS);
        }
    }

    /**
     * Sends every token held in TokenStorage to the server. If reading the storage throws, the
     * exception is recorded and the call still goes out with a null array. Failures set code 6 or
     * 6/<n> and are logged; nothing is posted to the UI.
     */
    private void updateInAppTokens() {
        String[] temporaryTokens = null;
        try {
            TokenStorage ts1 = new TokenStorage(Soccer.getContext());
            temporaryTokens = ts1.getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        SoapObject request1 = soapWebServiceCalls.updateInAppTokens(user, temporaryTokens);
        String response3 = soapWebServiceCalls.soapCall(request1, UPDATE_IN_APP_TOKENS_METHOD);
        if (response3.contains(UPDATE_IN_APP_TOKENS_METHOD + "Result")) {
            String error3 = parsedErrorNumber(response3, UPDATE_IN_APP_TOKENS_METHOD + "Result" + "=");
            String errorDesc3 = parsedError(response3, UPDATE_IN_APP_TOKENS_METHOD + "Result" + "=");
            if (response3.contains("0~OK")) {

            } else {
                if (error3.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorDesc3, request1, response3, MobileErrorType.SERVER_ERROR);
                } else if (error3.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorDesc3, request1, response3, MobileErrorType.SERVER_ERROR);
                } else if (error3.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorDesc3, request1, response3, MobileErrorType.SERVER_ERROR);
                } else if (error3.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorDesc3, request1, response3, MobileErrorType.SERVER_ERROR);
                } else {
                    appendErrorNumber(null, Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorDesc3, request1, response3, MobileErrorType.SERVER_ERROR);
                }
            }
        } else {
            appendErrorNumber(null, Webservice.UPDATE_INAPPTOKENS);
            sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, "", request1, response3, MobileErrorType.SERVER_EXCEPTION_ERROR);

        }
    }

    /**
     * Version data is sent only when CommonUtili returns a non-null array; the reply is ignored.
     */
    private void sendVersionUpdates() {
        String[] version = CommonUtili.checkForVersionUpdate();
        if (version != null) {
            SoapObject request = soapWebServiceCalls.updateUserAppVersion(user, version);
            soapWebServiceCalls.soapCall(request, UPDATE_APP_VERSIONS);
        }
    }

    /**
     * Replays purchase records stored locally, but only when the PURCHASE_ERROR flag is set. Each
     * record the server accepts is deleted. The flag is cleared only if every record succeeded, so
     * any rejected record keeps the flag set and is retried on the next run.
     */
    private void checkErrorLog() {

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = Soccer.getContext().getSharedPreferences(USERSETTINGS, 0);
        boolean purchaseErrorFound = preferences.getBoolean(PURCHASE_ERROR, false);
        if (purchaseErrorFound) {
            boolean resendError = true;
            PurchasesRepository purchasesRepository = PurchasesRepo.getInstance(Soccer.getContext());
            List<Purchases> purchasesList = purchasesRepository.getPurchaseLog();
            // A record that fails is kept and does not stop the loop; the remaining records are
            // still tried.
            for (Purchases purchases : purchasesList) {
                if (resendErrorLog(purchases)) {
                    purchasesRepository.deletePurchase(purchases);
                } else
                    resendError = false;
            }
            if (resendError) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(PURCHASE_ERROR, false);
                // commit writes synchronously, on this background thread.
                editor.commit();
            }
        }


    }

    /**
     * Returns true only for a reply containing 0~OK. Failures set code 19 or 19/<n> for server
     * codes 1 to 3 and are logged.
     */
    private boolean resendErrorLog(Purchases purchases) {
        boolean resendError = false;
        SoapObject request = soapWebServiceCalls.recordPurchasedTokens(user, purchases);
        String response = soapWebServiceCalls.soapCall(request, RECORD_PURCHASED_TOKENS);
        if (response.contains(RECORD_PURCHASED_TOKENS + "Result")) {
            String error = parsedErrorNumber(response, RECORD_PURCHASED_TOKENS + "Result" + "=");
            String error2Desc = parsedError(response, RECORD_PURCHASED_TOKENS + "Result" + "=");
            if (response.contains("0~OK")) {
                resendError = true;
            } else {
                if (error.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                } else if (error.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                } else if (error.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                } else {
                    appendErrorNumber(null, Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, error2Desc, request, response, MobileErrorType.SERVER_ERROR);
                }
            }
        } else {
            appendErrorNumber(null, Webservice.RECORD_PURCHASES);
            sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, "", request, response, MobileErrorType.SERVER_EXCEPTION_ERROR);

        }

        return resendError;
    }

    /**
     * Returns the whole reply body between the outer braces, with semicolons removed and
     * methodResult stripped, wrapped in parentheses. For example, a body updateTeam4Result=2~some
     * text; gives (2~some text). The callers use it as the readable description in error logs.
     */
    private String parsedError(String soapResponse, String methodResult) {
        int firstCurl = soapResponse.indexOf("{");
        int lastCurl = soapResponse.lastIndexOf("}");
        String fetchError = soapResponse.substring(firstCurl + 1, lastCurl).trim();
        fetchError = fetchError.replace(";", "");
        String res = fetchError.replace(methodResult, "");

        return "(" + res + ")";
    }

    /**
     * Formats one log text according to errorType and sends it through the mobileErrorLog
     * operation, ignoring the reply. SERVER_ERROR records the description, method and request;
     * SERVER_EXCEPTION_ERROR records the raw reply and request; PARSE_ERROR records the message
     * and reply; OTHER_ERROR records the description and method. Any other type sends an empty
     * text. The request is written through its toString, and the PARSE_ERROR caller passes a null
     * request.
     */
    private void sendErrorLogWithRequest(String method, String error, SoapObject request, String response, MobileErrorType errorType) {
        String errorLog = "";
        switch (errorType) {
            case SERVER_ERROR:
                // Each case creates its own SimpleDateFormat with Locale.ENGLISH, so the timestamp
                // format does not depend on the device locale.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
                errorLog = "Date:" + date + "\nERROR: " + error + " - METHOD: " + method + " - PARAMETER SENT: " + request;
                break;
            case SERVER_EXCEPTION_ERROR:
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
                errorLog = "Date:" + date + "\nERROR FROM SERVER: " + response + " - PARAMETER SENT: " + request;
                break;
            case PARSE_ERROR:
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
                errorLog = "Date:" + date + "\nPARSED ERROR : " + error + " - RESPONSE RECEIVED: " + response;
                break;
            case OTHER_ERROR:
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
                errorLog = "Date:" + date + "\nERROR: " + error + " - METHOD: " + method;
                break;
        }

        // The log goes through the same SOAP helper and user as the sync calls.
        SoapObject serverRequest = soapWebServiceCalls.mobileErrorLog(user, errorLog);
        soapWebServiceCalls.soapCall(serverRequest, MOBILE_ERROR_LOGS);

    }


}
