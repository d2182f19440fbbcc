/*
 * Runs the logged-in user's account screen, where each button or the reset link hands one request
 * to its presenter. onCreate loads the user details from preferences, builds six presenters and
 * routes every button through onButton. A request calls busy() to lock the buttons and show the
 * progress panel, and its presenter callback later calls idle(), directly or through showError.
 * The password field and the stored preferences are shared: a password change or a retry after a
 * mismatch rewrites both, so later requests use the new value. logoutPending chains a logout onto
 * the end of an upload, so Log out always uploads first.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.OfflineDB;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.AccountActivityPresenter;
import com.almerex.itracksoccer.Presentation.presenters.ExportDatabasePresenter;
import com.almerex.itracksoccer.Presentation.presenters.GamePresenter;
import com.almerex.itracksoccer.Presentation.presenters.GetReportPresenter;
import com.almerex.itracksoccer.Presentation.presenters.LogoutPresenter;
import com.almerex.itracksoccer.Presentation.presenters.SyncTeamsPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.AccountActivityPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.ExportDatabasePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GamePresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.GetReportPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.LogoutPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.SyncTeamsPresenterImpl;
import com.almerex.itracksoccer.Presentation.ui.Fragments.ChangePasswordMismatch;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.PasswordStorage;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.DEVICEID_KEY;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.USEREMAIL_KEY;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.USERNAME_KEY;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.USERPASSWORD_KEY;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.USERSETTINGS;

/**
 * The logged-in user's account: change or reset the password, sync teams, upload, delete test
 * games, send the database to support and log out.
 */
public class AccountActivity extends AppCompatActivity implements AccountActivityPresenter.View,
        GetReportPresenter.AccountActivity, LogoutPresenter.AccountActivityView, SyncTeamsPresenter.AccountView,
        GamePresenter.AccountView, ExportDatabasePresenter.ExportDatabaseView, ChangePasswordMismatch.PasswordMismatchDialogListener {

    /**
     * Read only when Change password is pressed and cleared after a successful change.
     */
    EditText oldPasswordText, newPasswordText;
    /**
     * Filled in onCreate in the order of the ids array. busy and idle walk every entry, so the
     * array must exist before any request starts.
     */
    Button[] buttons;
    TextView forgot, progressDisplay;
    LinearLayout progressBarLayout;
    SharedPreferences storedDetails;
    /**
     * password is the decrypted value put on every request. newPassword holds the typed value
     * until changePasswordSuccessful adopts it.
     */
    String userName, userEmail, password, deviceID, newPassword;
    /** Set by Log out: a finished upload then goes on to the logout. */
    boolean logoutPending;

    /**
     * Each presenter gets the shared executor and main thread and calls back through the view
     * interface this activity implements for it.
     */
    AccountActivityPresenter accountActivityPresenter;
    GetReportPresenter getReportPresenter;
    LogoutPresenter logoutPresenter;
    SyncTeamsPresenter syncTeamsPresenter;
    GamePresenter gamePresenter;
    ExportDatabasePresenter exportDatabasePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The real title is drawn in the custom Title view, so the action bar's own title is
        // blanked.
        if(actionBar != null)
            actionBar.setTitle("");
        ((TextView) findViewById(R.id.Title)).setText(getResources().getString(R.string.Account));
        findViewById(R.id.Help).setVisibility(GONE);
        findViewById(R.id.Back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The toolbar arrow behaves like the system Back key.
                toMain();
            }
        });

        oldPasswordText = (EditText) findViewById(R.id.Account_OldPassword);
        newPasswordText = (EditText) findViewById(R.id.Account_NewPassword);
        forgot = (TextView) findViewById(R.id.Account_Forgot);
        progressBarLayout = (LinearLayout) findViewById(R.id.ProgressBarLayout);
        progressDisplay = (TextView) findViewById(R.id.ProgressBarTextView);
        ((ProgressBar) findViewById(R.id.Progressbar)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        // Mode 0 is MODE_PRIVATE. A missing key reads as null, and the password is kept encrypted
        // in preferences and decrypted once here.
        storedDetails = getSharedPreferences(USERSETTINGS, 0);
        userName = storedDetails.getString(USERNAME_KEY, null);
        userEmail = storedDetails.getString(USEREMAIL_KEY, null);
        password = PasswordStorage.decrypt(storedDetails.getString(USERPASSWORD_KEY, null));
        deviceID = storedDetails.getString(DEVICEID_KEY, null);
        ((TextView) findViewById(R.id.Account_Email)).setText(userEmail + " " + getResources().getString(R.string.LoginUser));

        accountActivityPresenter = new AccountActivityPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        getReportPresenter = new GetReportPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        logoutPresenter = new LogoutPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        gamePresenter = new GamePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        exportDatabasePresenter = new ExportDatabasePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Each listener captures its button id in the final local below, not the loop counter, so
        // onButton receives the id of the button that was pressed.
        int[] ids = {R.id.Account_ChangePassword, R.id.Account_Sync, R.id.Account_Upload, R.id.Account_DeleteTest, R.id.Account_Export, R.id.Account_Logout};
        buttons = new Button[ids.length];
        for(int i = 0; i < ids.length; i++)
        {
            buttons[i] = (Button) findViewById(ids[i]);
            final int id = ids[i];
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onButton(id);
                }
            });
        }
        forgot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // A reset mail needs the network, so without it only the No_Internet prompt
                // appears.
                if(checkForConnectivity())
                    forgotPassword();
                else
                    showPrompt(getResources().getString(R.string.No_Internet));
            }
        });
    }

    private void onButton(int id)
    {
        // Deleting test games is local, so it is the one action that skips the connectivity check.
        if(id == R.id.Account_DeleteTest)
        {
            promptDeleteTestGames();
            return;
        }
        if(!checkForConnectivity())
        {
            showPrompt(getResources().getString(R.string.No_Internet));
            return;
        }
        if(id == R.id.Account_ChangePassword)
        {
            String oldPassword = oldPasswordText.getText().toString();
            newPassword = newPasswordText.getText().toString();
            // An empty field stops the request before busy(). For example, old "abc" with an empty
            // new field only shows Fill_complete.
            if(oldPassword.isEmpty() || newPassword.isEmpty())
            {
                showPrompt(getResources().getString(R.string.Fill_complete));
                return;
            }
            busy(R.string.Loading);
            // newPassword is kept in the field so the success callback can store it.
            accountActivityPresenter.changePassword(newUser(), oldPassword, newPassword, new SOAPWebServiceCalls());
        }
        else if(id == R.id.Account_Sync)
        {
            syncTeams();
        }
        else if(id == R.id.Account_Upload || id == R.id.Account_Logout)
        {
            // Upload and Log out both start with the report upload. For example, Log out sets the
            // flag to true, and when the upload ends onReportUpdateCompleteAccount calls logout()
            // instead of showing Update complete. Pressing Upload sets it back to false.
            logoutPending = id == R.id.Account_Logout;
            uploadReport();
        }
        else if(id == R.id.Account_Export)
        {
            busy(R.string.Loading);
            // The copy in external storage stays with the user; the upload reads the database itself.
            OfflineDB.exportDatabaseFile();
            // Both the export call and the presenter run after busy(), so onExportedSuccess or
            // onExportedFailed must clear the panel.
            exportDatabasePresenter.exportDatabased(newUser());
        }
    }

    /** Each call hashes the password on the object it gets, so every call gets a new one. */
    private SOAPWebServicesUser newUser()
    {
        // Every request from this screen verifies the user with the current name, device, email
        // and password fields. A password stored by a change or a retry therefore applies from the
        // next call.
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(1);
        user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        user.setUserName(userName);
        user.setDeviceGUID(deviceID);
        user.setUserEmail(userEmail);
        user.setPassword(password);
        return user;
    }

    /**
     * Reached from onButton and from the retry after a password mismatch. The result arrives in
     * onReportUpdateCompleteAccount or onReportUpdateErrorAccount.
     */
    private void uploadReport()
    {
        busy(R.string.Progress_Upload);
        getReportPresenter.uploadReportAccount(userName, deviceID, newUser());
    }

    private void syncTeams()
    {
        busy(R.string.Verifying);
        // Progress arrives in onSyncProgressUpdate, and the outcome in onSyncTeamsSuccessful or
        // onSyncTeamsFailure.
        syncTeamsPresenter.syncTeamsAccount(newUser(), new SOAPWebServiceCalls());
    }

    private void forgotPassword()
    {
        busy(R.string.Loading);
        // Called from the link and from the mismatch dialog, and answered by the onForgotPassword
        // callbacks.
        accountActivityPresenter.forgotPassword(newUser(), new SOAPWebServiceCalls());
    }

    /**
     * Runs only once an upload has finished or failed to generate its report while logoutPending
     * is set. Local credentials are removed only in onLogoutAccountSuccess, so a failed call
     * leaves the user logged in.
     */
    private void logout()
    {
        busy(R.string.Loading);
        logoutPresenter.updateTokensOnLogoutAccount(newUser(), new SOAPWebServiceCalls(), Constants.LoginWebCalls.UPDATE_INAPP_TOKEN);
    }

    /**
     * Nothing is deleted unless OK is pressed. busy() is not called, so the two delete callbacks
     * only show a prompt.
     */
    private void promptDeleteTestGames()
    {
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.dialogprompt);
        ((TextView) promptDialog.findViewById(R.id.Dialog_Header)).setText(getResources().getString(R.string.Attention).toUpperCase());
        ((TextView) promptDialog.findViewById(R.id.Dialog_Text)).setText(getResources().getString(R.string.Test_Games_Delete_Message));
        promptDialog.findViewById(R.id.Dialog_OK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                promptDialog.dismiss();
                // The repository is taken from the application context, and DELETE_ALL_TESTGAME
                // selects the query.
                gamePresenter.deleteTestGame(GameRepo.getInstance(Soccer.getContext()), Constants.GameQuery.DELETE_ALL_TESTGAME);
            }
        });
        promptDialog.findViewById(R.id.Dialog_Cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    private void toMain()
    {
        Intent intent = new Intent(Soccer.getContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so MainActivity
        // starts fresh and Back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        toMain();
    }

    private void showPrompt(String message)
    {
        // Showing a dialog on a finishing activity can raise a window error, so prompts that
        // arrive late are dropped.
        if(!isFinishing())
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * idle() runs first so the buttons come back. For example, a code "timeout" shows the string,
     * then a new line, then "(Error:timeout)".
     */
    private void showError(int text, String code)
    {
        idle();
        showPrompt(getResources().getString(text) + "\n(Error:" + code + ")");
    }

    private boolean checkForConnectivity()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network counts only when active info exists and reports both available and connected.
        // A null manager counts as offline.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Locks all six buttons and the reset link so a second request cannot start while one runs.
     */
    private void busy(int text)
    {
        for(Button button : buttons)
            button.setEnabled(false);
        forgot.setEnabled(false);
        progressDisplay.setText(getResources().getString(text));
        progressBarLayout.setVisibility(VISIBLE);
    }

    private void idle()
    {
        for(Button button : buttons)
            button.setEnabled(true);
        forgot.setEnabled(true);
        progressBarLayout.setVisibility(GONE);
    }

    /**
     * Presenter-driven progress always shows the generic Loading text.
     */
    @Override
    public void showProgress() {
        busy(R.string.Loading);
    }

    @Override
    public void hideProgress() {
        idle();
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void onForgotPasswordAccountSuccess(Constants.ForgotMessages forgotMessage) {
        idle();
        showPrompt(getResources().getString(R.string.Forgot_Success));
    }

    @Override
    public void onForgotPasswordAccountFailure(Constants.ForgotMessages forgotMessage, String message) {
        showError(R.string.Forgot_Error, message);
    }

    /** The stored password follows the change, so later uploads verify with the new one. */
    @Override
    public void changePasswordSuccessful(Constants.ChangePasswordMessages changePasswordMessage) {
        // Preferences are updated together with the field, so a restart also verifies with the new
        // password. commit writes synchronously before the prompt.
        password = newPassword;
        SharedPreferences.Editor editor = storedDetails.edit();
        editor.putString(USERPASSWORD_KEY, PasswordStorage.encrypt(password));
        editor.commit();
        oldPasswordText.setText("");
        newPasswordText.setText("");
        idle();
        showPrompt(getResources().getString(R.string.Password_Changed));
    }

    @Override
    public void changePasswordFailure(Constants.ChangePasswordMessages changePasswordMessage, String message) {
        showError(R.string.Password_Change_Error, message);
    }

    @Override
    public void onProgressUpdateAccount(String message) {
        // The presenter's message is appended to the Sending text.
        progressDisplay.setText(getResources().getString(R.string.Sending) + message);
    }

    @Override
    public void onReportUpdateCompleteAccount() {
        // When a logout is queued it takes over, and the panel stays busy until the logout
        // callbacks end it.
        if(logoutPending)
        {
            logout();
            return;
        }
        progressDisplay.setText(getResources().getString(R.string.Update_Complete));
        // The "Update complete" text stays up briefly before the panel goes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                idle();
            }
        }, 600);
    }

    /** As on the main screen, a report that could not be generated does not stop a logout. */
    @Override
    public void onReportUpdateErrorAccount(Constants.Error error, String message) {
        switch(error)
        {
            case REPORT_DATA_ERROR:
                showError(R.string.Error_report, message);
                break;
            // A generation failure still lets a queued logout go ahead. A data error ends the
            // request with an error and no logout.
            case REPORT_GENERATION_ERROR:
                idle();
                showPrompt(getResources().getString(R.string.Error_report2));
                if(logoutPending)
                    logout();
                break;
            default:
                // Any other error only unlocks the screen, with no prompt.
                idle();
                break;
        }
    }

    @Override
    public void onUserFailureAlertAccount(Constants.Error error, String message) {
        if(error == Constants.Error.PASSWORD_MISMATCH)
        {
            idle();
            // The "UPLOAD" tag makes passwordMismatchCallBack retry the upload with the password
            // typed in the dialog.
            ChangePasswordMismatch.newInstance("UPLOAD").show(getFragmentManager(), "change password dialog");
        }
        else
        {
            showError(R.string.User_Failure_Alert, message);
        }
    }

    @Override
    public void onServerMessageAccount(String message) {
        showPrompt(message);
    }

    @Override
    public void onLogoutAccountSuccess() {
        SharedPreferences.Editor editor = storedDetails.edit();
        // The device id is kept, so the next login on this device reuses it.
        editor.remove(USERNAME_KEY);
        editor.remove(USERPASSWORD_KEY);
        editor.remove(USEREMAIL_KEY);
        editor.commit();
        try {
            // A failure to reset the token store is logged, and the logout still goes on to the
            // main screen.
            new TokenStorage(this).storeAllTokens(new String[]{"0", "0", "0"});
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toMain();
    }

    @Override
    public void onLogoutAccountFailure(Constants.LogoutErrorMessages logoutErrorMessage, String message) {
        showError(R.string.Logout_fail, message);
    }

    @Override
    public void onSyncTeamsSuccessful() {
        idle();
        showPrompt(getResources().getString(R.string.Sync_Complete));
    }

    @Override
    public void onSyncTeamsFailure(Constants.SyncTeams syncTeams, String message) {
        switch(syncTeams)
        {
            // "SYNC" makes a retry after the mismatch dialog sync again instead of uploading.
            case PASSWORD_MISMATCH:
                idle();
                ChangePasswordMismatch.newInstance("SYNC").show(getFragmentManager(), "change password dialog");
                break;
            case REPORT_FAILED:
                showError(R.string.Error_report, message);
                break;
            case REPORT_GENERATION_FAILED:
                idle();
                showPrompt(getResources().getString(R.string.Error_report2));
                break;
            case SYNC_FAILED:
                showError(R.string.Sync_Error, message);
                break;
            default:
                showError(R.string.User_Failure_Alert, message);
                break;
        }
    }

    @Override
    public void onSyncProgressUpdate(Constants.SyncTeams syncTeams, String message) {
        // Other states leave the current progress text as it is.
        if(syncTeams == Constants.SyncTeams.SENDING)
            progressDisplay.setText(getResources().getString(R.string.Sending) + message);
        else if(syncTeams == Constants.SyncTeams.DOWNLOAD)
            progressDisplay.setText(getResources().getString(R.string.Downloading) + message);
    }

    @Override
    public void onDeleteTestGameSuccess() {
        showPrompt(getResources().getString(R.string.Test_Games_Deleted));
    }

    @Override
    public void onDeleteTestGameFailure() {
        showPrompt(getResources().getString(R.string.Test_Games_Delete_Error));
    }

    @Override
    public void onExportedSuccess() {
        idle();
        showPrompt(getResources().getString(R.string.Export_Success));
    }

    @Override
    public void onExportedFailed(String message) {
        showError(R.string.Export_Error, message);
    }

    /** "UPLOAD" and "SYNC" retry with the password just entered; the dialog's link resets it. */
    @Override
    public void passwordMismatchCallBack(String password, String errorType) {
        // A reset request goes straight out and does not store the value typed in the dialog.
        if(errorType.equalsIgnoreCase("FORGOT_PASSWORD"))
        {
            forgotPassword();
            return;
        }
        // The field and the preferences are updated before the retry, because newUser reads the
        // field.
        this.password = password;
        SharedPreferences.Editor editor = storedDetails.edit();
        editor.putString(USERPASSWORD_KEY, PasswordStorage.encrypt(password));
        editor.commit();
        // Any other tag only stores the password and starts no request.
        if(errorType.equalsIgnoreCase("UPLOAD"))
            uploadReport();
        else if(errorType.equalsIgnoreCase("SYNC"))
            syncTeams();
    }
}
