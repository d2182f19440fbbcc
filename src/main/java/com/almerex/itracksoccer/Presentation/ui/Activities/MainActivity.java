/*
 * Main screen activity: on creation it reads the saved user settings, shows either the login and
 * register buttons or the account and logout buttons, and wires up four presenters whose results
 * come back through the view callbacks below. The logout and email-stats buttons both run
 * uploadReport, which disables every button, shows the spinner and hands the stored credentials to
 * the report presenter. The report callbacks then re-enable the buttons; the plain completion
 * callback goes on to defaultLogoutSettings, and the logout presenter's success callback clears
 * the stored credentials. When the saved version-update flag is set, a store version check runs
 * through getStoreVersion. All paths share the storedDetails preferences and the cached userName,
 * userEmail, deviceID and password fields, and every asynchronous request is bracketed by
 * disableButtons and enableButtons.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GetReportPresenter;
import com.almerex.itracksoccer.Presentation.presenters.LogoutPresenter;
import com.almerex.itracksoccer.Presentation.presenters.MainActivityPresenter;
import com.almerex.itracksoccer.Presentation.presenters.TeamPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.GetReportPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.LogoutPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.MainActivityPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.TeamPresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.almerex.itracksoccer.Presentation.ui.StatusBarOrganizer;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.PasswordStorage;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Serves as the view for the report, team, main-activity and logout presenters and as the listener
 * for the password mismatch dialog, so every callback below works on the same fields and buttons.
 */
public class MainActivity extends AppCompatActivity implements GetReportPresenter.MainActivityView, TeamPresenter.MainScreenView, MainActivityPresenter.MainActivityView, LogoutPresenter.MainActivityView, ChangePasswordMismatch.PasswordMismatchDialogListener {

    /**
     * Sent with the overview request; onActivityResult only passes results on to the superclass.
     */
    public static final int REQUEST_CODE = 101;

    /**
     * The four video-related buttons are null-checked in enableButtons and disableButtons, while
     * the other buttons are used without a check.
     */
    Button mLogin, mAccount, mLogout, mRegister, startButton, emailStats, videosButton, overviewButton, feedbackButton, recordEventsButton, addTeamButton, viewStatsButton;

    TextView mDisplay, progressDisplay;

    LinearLayout progressBarLayout;

    ProgressBar progressBar;

    SharedPreferences storedDetails;

    /**
     * Keys into the UserSettings preferences file: read in init, and written by newDeviceID,
     * passwordMismatchCallBack, the version check paths and onLogoutMainSuccess.
     */
    public static String USERNAME_KEY = "UserName";
    public static String USEREMAIL_KEY = "UserEmail";
    public static String USERPASSWORD_KEY = "Password";
    public static String DEVICEID_KEY = "DeviceID";
    public static String USERSETTINGS = "UserSettings";
    public static String VERSION_UPDATE = "versionUpdate";

    /**
     * False when the upload comes from the logout button, true when it comes from email stats;
     * passwordMismatchCallBack reuses whatever value was last set when it re-runs uploadReport.
     */
    boolean reportType;

    TeamPresenter teamPresenter;

    GetReportPresenter getReportPresenter;

    LogoutPresenter logoutPresenter;

    MainActivityPresenter mainActivityPresenter;

    TeamRepository teamRepository;

    /**
     * showEmailStats is set true by checkForUpLoadFromMainScreen and never cleared in this class,
     * so once the button has been shown onResume stops asking for the upload check.
     */
    private boolean showEmailStats = false, logoutClicked = false;
    /**
     * Timestamps from SystemClock.elapsedRealtime for the last accepted tap on each button, used
     * to drop repeat taps within one second.
     */
    private long mLastClickTimeLogout = 0, mLastClickTimeEmailStats = 0;

    String userName, userEmail, deviceID, password;

    /**
     * Keeps only the most recent prompt from showPrompt, so onPause can dismiss that one.
     */
    private AlertDialog alertDialog;

    /**
     * Holds the subscription made in getStoreVersion so onDestroy can cancel it if the check has
     * not finished.
     */
    private Disposable disposable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must run after setContentView because it looks up every view by id.
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // With no stored device ID the presenter is resumed; newDeviceID is the callback that
        // saves one. With an ID, it tags Crashlytics reports with it.
        if(deviceID == null)
        {
            mainActivityPresenter.resume();
        }
        else
        {
            FirebaseCrashlytics.getInstance().setUserId(deviceID);
        }


        // The upload check runs only for a logged-in user whose email-stats button is not already
        // shown; its answer comes back through checkForUpLoadFromMainScreen.
        if(userName != null && !userName.equalsIgnoreCase("") && !showEmailStats)
        {
            teamPresenter.checkForUploadMainScreen(teamRepository, Constants.TeamQuery.CHECK_FOR_UPLOAD, userName);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a prompt from staying attached to a screen that is no longer in
        // the foreground.
        if(alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity rather than relying on the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the version-check subscription if the activity is destroyed before the observable
        // completes.
        if(disposable != null)
            disposable.dispose();
    }

    /**
     * Views are looked up first because the version-update branch calls disableButtons;
     * teamPresenter and mainActivityPresenter are built before the preferences are read because
     * that branch and onResume call them, while the report and logout presenters are only needed
     * by the click handlers set up at the end.
     */
    private void init()
    {
        mLogin = (Button) findViewById(R.id.Login);
        mAccount = (Button) findViewById(R.id.Account);
        mLogout = (Button) findViewById(R.id.Logout);
        mRegister = (Button) findViewById(R.id.Register);
        mDisplay = (TextView) findViewById(R.id.TextViewEmail);
        startButton = (Button) findViewById(R.id.Start);
        videosButton = (Button) findViewById(R.id.Video);
        overviewButton = (Button) findViewById(R.id.OverView);
        feedbackButton = (Button) findViewById(R.id.Feedback);
        recordEventsButton = (Button) findViewById(R.id.VRecordEvent);
        addTeamButton = (Button) findViewById(R.id.VAddteam);
        viewStatsButton = (Button) findViewById(R.id.ViewStats);
        emailStats = (Button) findViewById(R.id.MainActivity_EmailStats);
        progressBarLayout = (LinearLayout) findViewById(R.id.ProgressBarLayout);
        progressBar = (ProgressBar) findViewById(R.id.Progressbar);
        progressDisplay = (TextView) findViewById(R.id.ProgressBarTextView);


        // Tints the indeterminate spinner with the app's base colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        teamRepository = TeamRepo.getInstance(Soccer.getContext());

        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(),MainThreadImpl.getInstance(),this);

        mainActivityPresenter = new MainActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this, this);

        // Mode 0 is Context.MODE_PRIVATE.
        storedDetails = getSharedPreferences(USERSETTINGS, 0);

        userName = storedDetails.getString(USERNAME_KEY,null);

        userEmail = storedDetails.getString(USEREMAIL_KEY, null);

        deviceID = storedDetails.getString(DEVICEID_KEY, null);

        // The password is kept encrypted in preferences and held decrypted in memory;
        // passwordMismatchCallBack writes it back with PasswordStorage.encrypt.
        password = PasswordStorage.decrypt(storedDetails.getString(USERPASSWORD_KEY, null));

        boolean versionUpdate = storedDetails.getBoolean(VERSION_UPDATE, false);

        // With the update flag set, buttons stay disabled and the spinner shows until
        // getStoreVersion's onNext or onError re-enables them.
        if(versionUpdate)
        {
            disableButtons();
            mainActivityPresenter.getTheVersionFromStore();
            progressBarLayout.setVisibility(View.VISIBLE);
            progressDisplay.setText(getResources().getString(R.string.Loading));
        }

        // A null stored user name is what this screen treats as logged out; onLogoutMainSuccess
        // switches the same four buttons back to this state.
        if(userName == null)
        {
            mLogin.setVisibility(View.VISIBLE);
            mRegister.setVisibility(View.VISIBLE);
            mAccount.setVisibility(View.GONE);
            mLogout.setVisibility(View.GONE);
            mDisplay.setText(getResources().getString(R.string.Login_Message));

        }
        else
        {
            mAccount.setVisibility(View.VISIBLE);
            mLogout.setVisibility(View.VISIBLE);
            mLogin.setVisibility(View.GONE);
            mRegister.setVisibility(View.GONE);

            String displayEmail = userEmail+" "+getResources().getString(R.string.LoginUser);

            mDisplay.setText(displayEmail);
        }

        StatusBarOrganizer statusBarOrganizer = new StatusBarOrganizer(MainActivity.this);

        statusBarOrganizer.setStatusBarTransparent();

        getReportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(),MainThreadImpl.getInstance(),this);

        logoutPresenter = new LogoutPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an accepted tap at 5000 ms stores that time; a tap at 5600 ms is 600 ms
                // later and is ignored without updating the timestamp, so a tap at 6100 ms (1100
                // ms after 5000) is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTimeLogout < 1000){
                    return;
                }
                mLastClickTimeLogout = SystemClock.elapsedRealtime();
                // Without a connection the upload is not started and a no-internet prompt is shown
                // instead.
                if(checkForConnectivity())
                {
                    reportType = false;
                    uploadReport();
                }
                else
                {
                    showPrompt(getResources().getString(R.string.No_Internet));
                }
            }
        });

        emailStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-second debounce as the logout button, with its own timestamp so the two
                // buttons do not block each other.
                if (SystemClock.elapsedRealtime() - mLastClickTimeEmailStats < 1000){
                    return;
                }
                mLastClickTimeEmailStats = SystemClock.elapsedRealtime();
                if(checkForConnectivity())
                {
                    reportType = true;
                    uploadReport();
                }
                else
                {
                    showPrompt(getResources().getString(R.string.No_Internet));
                }
            }
        });

    }

    /**
     * Builds a verify-user request (check type 1) from the cached device ID, email and decrypted
     * password, then starts the report upload. Results arrive through the onReportUpdate callbacks
     * or onUserFailureAlert, which re-enable the buttons.
     */
    private void uploadReport()
    {
        disableButtons();

        SOAPWebServicesUser user = new SOAPWebServicesUser();

        user.setCheckType(1);

        user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);

        user.setDeviceGUID(deviceID);

        user.setUserEmail(userEmail);

        user.setPassword(password);

        getReportPresenter.uploadForReport(userName, deviceID, user, reportType);

        progressBarLayout.setVisibility(View.VISIBLE);

        progressDisplay.setText(getResources().getString(R.string.Progress_Upload));

    }
    /**
     * Opens the login/register screen in login mode through the "Type" extra and finishes this
     * one, so it is rebuilt from preferences when started again.
     */
    public void login(View view)
    {
        Intent intent = new Intent(Soccer.getContext(), LoginRegisterActivity.class);

        intent.putExtra("Type", "Login");

        startActivity(intent);

        finish();

    }

    /**
     * Same as login but with the "Type" extra set to "Register".
     */
    public void register(View view)
    {
        Intent intent = new Intent(Soccer.getContext(), LoginRegisterActivity.class);

        intent.putExtra("Type", "Register");

        startActivity(intent);

        finish();
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes the account screen the root of a fresh task,
     * replacing this one.
     */
    public void account(View view)
    {
        Intent intent = new Intent(Soccer.getContext(), AccountActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

        finish();
    }

    /**
     * Logged-out users get a prompt offering to register or to continue to the team screen anyway.
     */
    public void start(View view)
    {
        if(userName != null)
        {
            startActivity(new Intent(Soccer.getContext(), TeamActivity.class));
        }
        else
        {
            promptNotLogged();
        }
    }

    public void videos(View view)
    {
        showAddToVideoDialog();
    }
    /**
     * Opens the overview help screen for a result under REQUEST_CODE, though no result handling is
     * done here.
     */
    public void overview(View view)
    {
        Intent intent = new Intent(Soccer.getContext(), OverviewActivity.class);

        intent.putExtra("Display",Constants.ScreenHelp.OVERVIEW);

        startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * Builds a send intent prefilled from string resources and wraps it in a chooser so the user
     * picks the app that sends it.
     */
    public void feedback(View view)
    {
        String email = this.getResources().getString(R.string.mail_to);
        String SUBJECT = this.getResources().getString(R.string.mail_subject);
        String message = this.getResources().getString(R.string.mail_message);
        Intent sendMail = new Intent(Intent.ACTION_SEND);
        sendMail.setType("plain/text");
        sendMail.putExtra(Intent.EXTRA_EMAIL , new String [] {email});
        sendMail.putExtra(Intent.EXTRA_SUBJECT,SUBJECT);
        sendMail.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(sendMail,getResources().getString(R.string.mail_send_mail)));

    }

    /**
     * Each of the three video methods opens VideoActivity with a different VideoType constant
     * under the "Video" extra; the View argument is unused, which lets the dialog pass null.
     */
    public void videoAddTeam(View view)
    {
        Intent intent = new Intent(Soccer.getContext(), VideoActivity.class);
        intent.putExtra("Video", Constants.VideoType.ADD_TEAM);
        startActivity(intent);
    }

    public void videoRecordEvent(View view)
    {
        Intent intent = new Intent(Soccer.getContext(), VideoActivity.class);
        intent.putExtra("Video", Constants.VideoType.RECORD_EVENTS);
        startActivity(intent);
    }

    public void videoViewStats(View view)
    {
        Intent intent = new Intent(Soccer.getContext(), VideoActivity.class);
        intent.putExtra("Video", Constants.VideoType.VIEW_STATS);
        startActivity(intent);
    }


    /**
     * The isFinishing check keeps a dialog from being shown on an activity that is closing; each
     * call replaces the reference held in alertDialog.
     */
    private void showPrompt(String message)
    {
        if(!isFinishing())
        {
            alertDialog = new AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * The positions in the list match the order of the adds: 0 is Add_Team, 1 is Record_Event, and
     * any other index falls through to View_Stats.
     */
    public void showAddToVideoDialog()
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.WarningDialog);

        builder.setTitle(getResources().getString(R.string.Choose_Video));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.listview_dialog, R.id.TextViewDisplay);

        arrayAdapter.add(getResources().getString(R.string.Add_Team));

        arrayAdapter.add(getResources().getString(R.string.Record_Event));

        arrayAdapter.add(getResources().getString(R.string.View_Stats));

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0)
                {
                    videoAddTeam(null);
                }
                else if(which == 1)
                {
                    videoRecordEvent(null);
                }
                else
                {
                    videoViewStats(null);
                }
                dialog.dismiss();
            }
        });
        builder.show();
        builder.setCancelable(true);
    }


    /**
     * The prompt's OK button is relabelled Register and its Cancel button Continue, and touching
     * outside does not close it, so the user has to pick one of the two.
     */
    private void promptNotLogged()
    {
        final Dialog promptDialog = new Dialog(this);

        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        promptDialog.setContentView(R.layout.dialogprompt);

        final TextView dialogText = (TextView) promptDialog.findViewById(R.id.Dialog_Text);

        final TextView dialogHeader = (TextView) promptDialog.findViewById(R.id.Dialog_Header);

        final Button okButton = (Button) promptDialog.findViewById(R.id.Dialog_OK);

        final Button cancelButton = (Button) promptDialog.findViewById(R.id.Dialog_Cancel);

        dialogHeader.setText(getResources().getString(R.string.Attention).toUpperCase());

        okButton.setText(getResources().getString(R.string.Register));

        cancelButton.setText(getResources().getString(R.string.Continue));

        promptDialog.setCanceledOnTouchOutside(false);

        dialogText.setText(getResources().getString(R.string.Message_Not_Logged_In));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registering finishes this screen; continuing only opens the team screen on top
                // of it.
                Intent intent = new Intent(Soccer.getContext(), LoginRegisterActivity.class);

                intent.putExtra("Type", "Register");

                startActivity(intent);

                finish();

                promptDialog.dismiss();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Soccer.getContext(), TeamActivity.class);
                startActivity(intent);
                promptDialog.dismiss();
            }
        });

        promptDialog.show();

    }

    /**
     * Mirrors disableButtons exactly; each asynchronous request disables the same set and its
     * callbacks call this to restore it.
     */
    private void enableButtons()
    {
        mLogin.setEnabled(true);
        mAccount.setEnabled(true);
        mLogout.setEnabled(true);
        mDisplay.setEnabled(true);
        startButton.setEnabled(true);
        emailStats.setEnabled(true);
        mRegister.setEnabled(true);

        if(videosButton != null)
            videosButton.setEnabled(true);

        overviewButton.setEnabled(true);
        feedbackButton.setEnabled(true);

        if(recordEventsButton != null)
            recordEventsButton.setEnabled(true);

        if(addTeamButton != null)
            addTeamButton.setEnabled(true);

        if(viewStatsButton != null)
            viewStatsButton.setEnabled(true);

    }

    private void disableButtons()
    {
        mLogin.setEnabled(false);
        mAccount.setEnabled(false);
        mLogout.setEnabled(false);
        mDisplay.setEnabled(false);
        startButton.setEnabled(false);
        emailStats.setEnabled(false);
        mRegister.setEnabled(false);

        if(videosButton != null)
            videosButton.setEnabled(false);

        overviewButton.setEnabled(false);
        feedbackButton.setEnabled(false);

        if(recordEventsButton != null)
            recordEventsButton.setEnabled(false);

        if(addTeamButton != null)
            addTeamButton.setEnabled(false);

        if(viewStatsButton != null)
            viewStatsButton.setEnabled(false);
    }

    /**
     * Sends the user name, device ID and email to the logout presenter to update the in-app
     * tokens; buttons stay disabled until onLogoutMainSuccess or onLogoutMainFailure re-enables
     * them.
     */
    public void defaultLogoutSettings()
    {
        disableButtons();

        SOAPWebServicesUser soapWebServicesUser = new SOAPWebServicesUser();

        soapWebServicesUser.setUserName(userName);

        soapWebServicesUser.setDeviceGUID(deviceID);

        soapWebServicesUser.setUserEmail(userEmail);

        logoutPresenter.updateTokensOnLogout(soapWebServicesUser, new SOAPWebServiceCalls(), Constants.LoginWebCalls.UPDATE_INAPP_TOKEN);
    }


    /**
     * Appends the presenter's message to the Sending text; for example, a message "3" shows the
     * Sending string followed directly by 3, with no separator added here.
     */
    @Override
    public void onProgressUpdate(String message) {
        String number = getResources().getString(R.string.Sending)+message;
        progressDisplay.setText(number);
    }

    /**
     * Buttons are enabled and then immediately disabled again by defaultLogoutSettings, so they
     * stay locked until the logout request returns.
     */
    @Override
    public void onReportUpdateComplete() {

        enableButtons();

        progressDisplay.setText(getResources().getString(R.string.Update_Complete));

        if(emailStats.getVisibility() == View.VISIBLE)
        {
            emailStats.setVisibility(View.GONE);
        }

        defaultLogoutSettings();

        // The handler posts to the looper of the thread running this callback; the 600 ms delay
        // leaves the completion text visible before the progress layout is hidden.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(View.GONE);
            }
        }, 600);
    }

    /**
     * Same as onReportUpdateComplete but without the follow-up logout request.
     */
    @Override
    public void onReportUpdateCompleteStats() {

        enableButtons();

        progressDisplay.setText(getResources().getString(R.string.Update_Complete));

        if(emailStats.getVisibility() == View.VISIBLE)
        {
            emailStats.setVisibility(View.GONE);
        }

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBarLayout.setVisibility(View.GONE);
            }
        }, 600);
    }

    /**
     * REPORT_DATA_ERROR adds the server code to the message, so code "E12" shows the Error_report
     * text, a newline and "(Error:E12)"; REPORT_GENERATION_ERROR also hides the email-stats
     * button.
     */
    @Override
    public void onReportUpdateCompleteStatsFailure(Constants.Error error, String code) {

        enableButtons();

        progressBarLayout.setVisibility(View.GONE);

        String message = " ";

        switch(error)
        {
            case REPORT_DATA_ERROR:
                message = getResources().getString(R.string.Error_report)+"\n(Error:"+code+")";
                break;
            case REPORT_GENERATION_ERROR:
                message = getResources().getString(R.string.Error_report2);
                if(emailStats.getVisibility() == View.VISIBLE)
                {
                    emailStats.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        showPrompt(message);

    }

    /**
     * Unlike the stats failure, the progress layout is hidden and a prompt shown only in the two
     * handled cases, and a generation error also starts the logout token request.
     */
    @Override
    public void onReportUpdateError(Constants.Error error, String code) {

        enableButtons();

        String message = " ";

        switch(error)
        {
            case REPORT_DATA_ERROR:
                message = getResources().getString(R.string.Error_report)+"\n(Error:"+code+")";
                progressBarLayout.setVisibility(View.GONE);
                showPrompt(message);
                break;
            case REPORT_GENERATION_ERROR:
                message = getResources().getString(R.string.Error_report2);
                progressBarLayout.setVisibility(View.GONE);
                if(emailStats.getVisibility() == View.VISIBLE)
                {
                    emailStats.setVisibility(View.GONE);
                }
                showPrompt(message);
                defaultLogoutSettings();//load new token
                break;
            default:
                break;
        }

    }


    @Override
    public void onServerMessage(String message) {


        // Reuses the shared prompt layout with the header and Cancel button hidden, leaving only
        // the message and an OK button that closes it.
        final Dialog promptDialog = new Dialog(this);

        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        promptDialog.setContentView(R.layout.dialogprompt);

        final TextView dialogText = (TextView) promptDialog.findViewById(R.id.Dialog_Text);

        final TextView dialogHeader = (TextView) promptDialog.findViewById(R.id.Dialog_Header);

        final Button okButton = (Button) promptDialog.findViewById(R.id.Dialog_OK);

        final Button cancelButton = (Button) promptDialog.findViewById(R.id.Dialog_Cancel);

        cancelButton.setVisibility(View.GONE);

        dialogHeader.setVisibility(View.GONE);

        promptDialog.setCanceledOnTouchOutside(false);

        dialogText.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                promptDialog.dismiss();

            }
        });

        promptDialog.show();

    }

    /**
     * A password mismatch opens the change-password dialog tagged "UPLOAD", whose answer returns
     * through passwordMismatchCallBack and re-runs uploadReport; CONTACT_SUPPORT shows the code in
     * a prompt.
     */
    @Override
    public void onUserFailureAlert(Constants.Error error, String code) {

        enableButtons();

        String message;

        progressBarLayout.setVisibility(View.GONE);

        logoutClicked = false;

        switch(error)
        {

            case PASSWORD_MISMATCH:
                // Uses the framework FragmentManager from android.app.
                FragmentManager fm = getFragmentManager();
                ChangePasswordMismatch changePasswordDialogFragment = ChangePasswordMismatch.newInstance("UPLOAD");
                changePasswordDialogFragment.show(fm, "change password dialog");
                break;

            case CONTACT_SUPPORT:
                message = getResources().getString(R.string.User_Failure_Alert)+"\n(Error:"+code+")";
                showPrompt(message);
                break;

            default:
                break;
        }

    }

    /**
     * Left empty: progress on this screen is driven by progressBarLayout inside the specific
     * callbacks.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String message) {
    }

    /**
     * Returns false when the service is missing, there is no active network, or the active network
     * is not both available and connected.
     */
    private boolean checkForConnectivity()
    {

        boolean isConnected = true;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm == null || cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected())
        {
            isConnected = false;
        }

        return isConnected;
    }

    /**
     * The showEmailStats check makes repeated positive answers harmless and, once set, stops
     * onResume from asking again.
     */
    @Override
    public void checkForUpLoadFromMainScreen(boolean upLoad) {
        if(upLoad && !showEmailStats)
        {
            showEmailStats = true;
            emailStats.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the in-memory ID that onResume checks and persists it with commit, which writes
     * synchronously before returning.
     */
    @Override
    public void newDeviceID(String deviceID) {

        this.deviceID = deviceID;

        SharedPreferences.Editor editor = storedDetails.edit();//edit shared preferences

        editor.putString(DEVICEID_KEY,deviceID);

        editor.commit();

    }

    @Override
    public void getStoreVersion(Observable<Boolean> upToDate) {

        // The presenter supplies the observable; a true value leads to the update prompt, a false
        // one clears the saved flag so the check is skipped on the next launch.
        upToDate.subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Boolean inStore) {
                enableButtons();
                progressBarLayout.setVisibility(View.GONE);
                if(inStore)
                {
                    if(!isFinishing())
                    {
                        versionUpdateDialog();//ask user to go to play store if not updated
                    }
                }
                else
                {
                    SharedPreferences.Editor editor = storedDetails.edit();//edit shared preferences
                    editor.putBoolean(VERSION_UPDATE,false);
                    editor.commit();
                }
            }

            // The flag is left set on error, so init runs the version check again on the next
            // creation.
            @Override
            public void onError(Throwable error) {
                enableButtons();
                progressBarLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                // Releases the stored subscription once the observable has finished.
                disposable.dispose();
            }
        });

    }

    /**
     * Both forgot-password callbacks report the result of the request sent from
     * passwordMismatchCallBack; the failure text includes the server code.
     */
    @Override
    public void onForgotPasswordMainSuccess(Constants.ForgotMessages message) {

        showPrompt(getResources().getString(R.string.Forgot_Success));

    }

    @Override
    public void onForgotPasswordMainFailure(Constants.ForgotMessages message, String code) {

        String error = getResources().getString(R.string.Forgot_Error)+"\n(Error:"+code+")";

        showPrompt(error);

    }

    /**
     * Both buttons clear the update flag, so the prompt does not return on the next launch
     * whichever option the user picks.
     */
    private void versionUpdateDialog()
    {

        final Dialog promptDialog = new Dialog(this);

        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        promptDialog.setContentView(R.layout.dialogprompt);

        final TextView dialogText = (TextView) promptDialog.findViewById(R.id.Dialog_Text);

        final TextView dialogHeader = (TextView) promptDialog.findViewById(R.id.Dialog_Header);

        final Button okButton = (Button) promptDialog.findViewById(R.id.Dialog_OK);

        final Button cancelButton = (Button) promptDialog.findViewById(R.id.Dialog_Cancel);

        promptDialog.setCanceledOnTouchOutside(false);

        dialogText.setVisibility(View.GONE);

        dialogHeader.setText(getResources().getString(R.string.Version_Update));

        // setTextSize with a plain number is in scaled pixels.
        dialogHeader.setTextSize(15);

        okButton.setText(getResources().getString(R.string.PlayStore));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToPlayStore();

                SharedPreferences.Editor editor = storedDetails.edit();//edit shared preferences
                editor.putBoolean(VERSION_UPDATE,false);
                editor.commit();
                promptDialog.dismiss();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = storedDetails.edit();//edit shared preferences
                editor.putBoolean(VERSION_UPDATE,false);
                editor.commit();
                promptDialog.dismiss();
            }
        });

        promptDialog.show();

    }

    /**
     * Tries the store app's market URI first; if no app can handle it, ActivityNotFoundException
     * is caught and the store's web page for the same package is opened instead.
     */
    private void directToPlayStore()
    {

        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Removes the user name, password and email but keeps the device ID, so onResume does not have
     * to fetch a new one; the screen is then switched back to the logged-out layout.
     */
    @Override
    public void onLogoutMainSuccess() {

        SharedPreferences.Editor editor = storedDetails.edit();

        editor.remove(USERNAME_KEY);

        editor.remove(USERPASSWORD_KEY);

        editor.remove(USEREMAIL_KEY);

        editor.commit();

        userName = null;

        userEmail = null;

        mDisplay.setText(getResources().getString(R.string.Login_Message));

        mLogin.setVisibility(View.VISIBLE);

        mRegister.setVisibility(View.VISIBLE);

        mAccount.setVisibility(View.GONE);

        mLogout.setVisibility(View.GONE);

        // Token storage failures are printed and recorded in Crashlytics without stopping the rest
        // of the logout, so the buttons are still re-enabled below.
        TokenStorage tokenStorage = null;

        try {
            tokenStorage = new TokenStorage(this);
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e) {

            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);

        }

        if(tokenStorage != null)
        {
            try{
                // Overwrites all stored tokens with this fixed three-element array.
                String []tokens = {"0","0","0"};

                tokenStorage.storeAllTokens(tokens);

            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        enableButtons();

        if(emailStats.getVisibility() == View.VISIBLE)
        {
            emailStats.setVisibility(View.GONE);
        }

    }

    /**
     * Re-enables the buttons that defaultLogoutSettings disabled and shows the failure text with
     * the server code; the stored credentials are left untouched.
     */
    @Override
    public void onLogoutMainFailure(Constants.LogoutErrorMessages error, String code) {

        enableButtons();

        String message = getResources().getString(R.string.Logout_fail)+"\n(Error:"+code+")";

        showPrompt(message);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Saves the new password encrypted in preferences and decrypted in memory, then uses the
     * dialog's tag to pick the follow-up: "UPLOAD" re-runs uploadReport with the last reportType,
     * "FORGOT_PASSWORD" sends a forgot-password request, and any other tag only saves the
     * password.
     */
    @Override
    public void passwordMismatchCallBack(String password, String message) {

        SharedPreferences.Editor editor = storedDetails.edit();

        editor.putString(USERPASSWORD_KEY, PasswordStorage.encrypt(password));

        editor.commit();

        this.password = password;

        if(message.equalsIgnoreCase("UPLOAD"))
        {
            uploadReport();
        }
        else if(message.equalsIgnoreCase("FORGOT_PASSWORD"))
        {
            SOAPWebServicesUser userCredentials = new SOAPWebServicesUser();

            userCredentials.setUserEmail(userEmail);

            userCredentials.setDeviceGUID(deviceID);

            mainActivityPresenter.forgotPassword(userCredentials, new SOAPWebServiceCalls());
        }
    }
}
