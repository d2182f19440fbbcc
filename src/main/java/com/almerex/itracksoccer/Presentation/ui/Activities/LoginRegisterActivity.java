/*
 * Runs the login and registration screen and what follows a login. onCreate wires the views and
 * three presenters, each given this activity as its view, and setMode picks the mode from the
 * "Type" extra. The submit and forgot handlers check the input and the connection before calling
 * the login presenter with a user built by newUser. Presenter results come back through the view
 * methods. A registration switches to login mode. A login stores the account, then asks the team
 * presenter to assign teams to the user, and either result of that starts the team sync. The
 * sync's success or the dismissal of its failure prompt returns to MainActivity. The fields
 * userEmail, password and userName carry values from the click handlers to these later callbacks.
 */
package com.almerex.itracksoccer.Presentation.ui.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.LoginRegisterPresenter;
import com.almerex.itracksoccer.Presentation.presenters.SyncTeamsPresenter;
import com.almerex.itracksoccer.Presentation.presenters.TeamPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.LoginRegisterPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.SyncTeamsPresenterImpl;
import com.almerex.itracksoccer.Presentation.presenters.impl.TeamPresenterImpl;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.PasswordStorage;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.DEVICEID_KEY;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.USEREMAIL_KEY;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.USERNAME_KEY;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.USERPASSWORD_KEY;
import static com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity.USERSETTINGS;

/**
 * Login or registration, chosen by the "Type" extra. A login stores the credentials, hands unowned
 * teams to the user and syncs teams before returning to MainActivity.
 */
public class LoginRegisterActivity extends AppCompatActivity implements LoginRegisterPresenter.View,
        SyncTeamsPresenter.LoginRegisterView, TeamPresenter.LoginRegisterView {

    EditText emailText, passwordText;
    Button submit;
    TextView forgot, progressDisplay;
    LinearLayout progressBarLayout;
    SharedPreferences storedDetails;
    LoginRegisterPresenter loginRegisterPresenter;
    SyncTeamsPresenter syncTeamsPresenter;
    TeamPresenter teamPresenter;
    /**
     * Only setMode writes this flag; the submit handler reads it to choose between the login and
     * register presenter calls.
     */
    boolean isLogin;
    /**
     * userEmail and password are read on each tap and copied into every request by newUser;
     * userName is set only by a successful login and is needed by syncTeams.
     */
    String userName, userEmail, password, deviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.atoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.setTitle("");
        // Help is hidden here, and Back goes through toMain rather than only finishing this
        // screen.
        findViewById(R.id.Help).setVisibility(GONE);
        findViewById(R.id.Back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                toMain();
            }
        });

        emailText = (EditText) findViewById(R.id.LR_Email);
        passwordText = (EditText) findViewById(R.id.LR_Password);
        submit = (Button) findViewById(R.id.LR_Submit);
        forgot = (TextView) findViewById(R.id.LR_Forgot);
        progressBarLayout = (LinearLayout) findViewById(R.id.ProgressBarLayout);
        progressDisplay = (TextView) findViewById(R.id.ProgressBarTextView);
        ((ProgressBar) findViewById(R.id.Progressbar)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.baseColour), PorterDuff.Mode.SRC_IN);

        // Mode 0 is MODE_PRIVATE; the keys are MainActivity's constants, so both screens read and
        // write the same stored values.
        storedDetails = getSharedPreferences(USERSETTINGS, 0);
        // Null when nothing has been stored under the device key; newUser passes it on unchanged.
        deviceID = storedDetails.getString(DEVICEID_KEY, null);

        // All three presenters share the executor and main-thread singletons, and each calls back
        // into this activity through the interface it was given.
        loginRegisterPresenter = new LoginRegisterPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        syncTeamsPresenter = new SyncTeamsPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        teamPresenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        // Must run after submit and forgot are found, since setMode sets their text and
        // visibility; any other value, including a missing extra, opens register mode.
        setMode("Login".equalsIgnoreCase(getIntent().getStringExtra("Type")));

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The email is trimmed but the password is not, so leading or trailing spaces
                // count as part of the password.
                userEmail = emailText.getText().toString().trim();
                password = passwordText.getText().toString();
                // Order matters: empty fields are reported before the network is checked, and no
                // request is made unless both checks pass.
                if(userEmail.isEmpty() || password.isEmpty())
                    showPrompt(getResources().getString(R.string.Fill_complete), false);
                else if(!checkForConnectivity())
                    showPrompt(getResources().getString(R.string.No_Internet), false);
                else if(isLogin)
                    loginRegisterPresenter.loginUser(newUser(1), password, new SOAPWebServiceCalls());
                else
                    // Any check type but 1 asks the service to register the user.
                    loginRegisterPresenter.registerUser(newUser(2), password, new SOAPWebServiceCalls());
            }
        });

        // A reset needs only the email; newUser still copies whatever password the last submit
        // read, or null if there was none.
        forgot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                userEmail = emailText.getText().toString().trim();
                if(userEmail.isEmpty())
                    showPrompt(getResources().getString(R.string.Fill_complete), false);
                else if(!checkForConnectivity())
                    showPrompt(getResources().getString(R.string.No_Internet), false);
                else
                    loginRegisterPresenter.forgotPassword(newUser(1), new SOAPWebServiceCalls());
            }
        });
    }

    /**
     * Called from onCreate and again after a registration succeeds, so the user can log in
     * straight away with the typed email and password still in the fields.
     */
    private void setMode(boolean login)
    {
        isLogin = login;
        String label = getResources().getString(login ? R.string.Login : R.string.Register);
        ((TextView) findViewById(R.id.Title)).setText(label);
        submit.setText(label);
        forgot.setVisibility(login ? VISIBLE : GONE);
    }

    /**
     * Every request carries the VERIFY_USER method name, and the check type tells the service
     * which job to do: 1 for login, reset and sync, 2 for registration. Callers must set userEmail
     * and password first, because the current field values are copied in.
     */
    private SOAPWebServicesUser newUser(int checkType)
    {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(checkType);
        user.setMethodName(Constants.SOAPUserMethods.VERIFY_USER);
        user.setDeviceGUID(deviceID);
        user.setUserEmail(userEmail);
        user.setPassword(password);
        return user;
    }

    private void toMain()
    {
        Intent intent = new Intent(Soccer.getContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and any earlier ones, so Back from
        // MainActivity cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        toMain();
    }

    /** After a login the user is already stored, so closing the prompt returns to MainActivity. */
    private void showPrompt(String message, final boolean thenMain)
    {
        // No dialog is shown on an activity that is already finishing, since it could no longer be
        // attached to a window.
        if(!isFinishing())
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.WarningDialog)
                    .setMessage(message)
                    .create();
            // Only the sync failure passes true; every other prompt leaves the user on this
            // screen.
            if(thenMain)
            {
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        toMain();
                    }
                });
            }
            alertDialog.show();
            // Taps outside the dialog also dismiss it, which triggers the same dismiss listener as
            // closing it any other way.
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }

    private boolean checkForConnectivity()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null checks come first, so a missing service or a device with no active network
        // returns false without throwing.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    private static String withCode(String message, String code)
    {
        // For example, withCode("Request failed", "X") gives "Request failed" on one line and
        // "(Error:X)" on the next.
        return message + "\n(Error:" + code + ")";
    }

    @Override
    public void onUserRegisterSuccess(Constants.RegisterMessages registerMessage) {
        // An existing user who got the email again is treated as a success, with its own message.
        showPrompt(getResources().getString(registerMessage == Constants.RegisterMessages.USER_EXISTS_RESENT_EMAIL
                ? R.string.Register_Resent : R.string.Register_Success), false);
        // A successful registration switches the screen to login mode without leaving it.
        setMode(true);
    }

    @Override
    public void onUserRegisterFailure(Constants.RegisterMessages registerMessage, String message) {
        int text;
        // Any value not listed falls back to the general registration error, and the service's
        // message is always appended as the code.
        switch(registerMessage)
        {
            case USER_ALREADY_EXISTS:
                text = R.string.Register_Exists;
                break;
            case EMAIL_NOT_SENT:
                text = R.string.Register_Email_Not_Sent;
                break;
            case EMAIL_ADDRESS_INVALID:
                text = R.string.Register_Email_Invalid;
                break;
            default:
                text = R.string.Register_Error;
                break;
        }
        showPrompt(withCode(getResources().getString(text), message), false);
    }

    @Override
    public void onUserLoginSuccess(String message) {
        // On success the message passed to this callback is the user name, which is kept for the
        // team and sync steps.
        userName = message;
        // The password is stored encrypted (PasswordStorage); each upload hashes it again.
        SharedPreferences.Editor editor = storedDetails.edit();
        editor.putString(USERNAME_KEY, userName);
        editor.putString(USEREMAIL_KEY, userEmail);
        editor.putString(USERPASSWORD_KEY, PasswordStorage.encrypt(password));
        // commit writes synchronously, so the stored user is in place before the team step starts.
        editor.commit();
        // Its result arrives in onTeamIDSetSuccess or onTeamIDSetFailure, and both start the sync.
        teamPresenter.setTeamId(TeamRepo.getInstance(Soccer.getContext()), Constants.TeamQuery.SET_TEAMID, userName);
    }

    @Override
    public void onUserLoginFailure(Constants.LoginErrorMessages loginErrorMessage, String message) {
        int text;
        switch(loginErrorMessage)
        {
            case USER_DOESNT_EXISTS:
                text = R.string.Login_Error_NoUser;
                break;
            case INVALID_LOGIN:
                text = R.string.Login_Error_Invalid;
                break;
            case USER_NOT_ACTIVE:
                text = R.string.Login_Error_NotActive;
                break;
            default:
                text = R.string.Login_Error;
                break;
        }
        showPrompt(withCode(getResources().getString(text), message), false);
    }

    @Override
    public void onUserForgotPasswordSuccess(Constants.ForgotMessages forgotMessage) {
        showPrompt(getResources().getString(R.string.Forgot_Success), false);
    }

    @Override
    public void onUserForgotPasswordFailure(Constants.ForgotMessages forgotMessage, String message) {
        showPrompt(withCode(getResources().getString(R.string.Forgot_Error), message), false);
    }

    /** Teams still unowned stay local when the update fails; the sync runs either way. */
    @Override
    public void onTeamIDSetSuccess() {
        syncTeams();
    }

    @Override
    public void onTeamIDSetFailure() {
        syncTeams();
    }

    private void syncTeams()
    {
        // Builds a login-type request and adds the user name from the login, which newUser does
        // not set.
        SOAPWebServicesUser user = newUser(1);
        user.setUserName(userName);
        // Buttons stay disabled from here on; only a sync failure re-enables them, while a success
        // leaves the screen.
        showProgress();
        syncTeamsPresenter.syncTeamsLoginRegister(user, new SOAPWebServiceCalls());
    }

    @Override
    public void onSyncTeamsLoginSuccessful() {
        toMain();
    }

    @Override
    public void onSyncTeamsLoginFailure(Constants.SyncTeams syncTeams, String message) {
        // The prompt is opened with thenMain set, so closing it goes to MainActivity, because the
        // login itself has already been stored.
        hideProgress();
        String text;
        switch(syncTeams)
        {
            case REPORT_FAILED:
                text = withCode(getResources().getString(R.string.Error_report), message);
                break;
            case REPORT_GENERATION_FAILED:
                // Of the listed cases, only this one shows no service code.
                text = getResources().getString(R.string.Error_report2);
                break;
            case SYNC_FAILED:
                text = withCode(getResources().getString(R.string.Sync_Error), message);
                break;
            default:
                text = withCode(getResources().getString(R.string.User_Failure_Alert), message);
                break;
        }
        showPrompt(text, true);
    }

    @Override
    public void onSyncProgressLoginUpdate(Constants.SyncTeams syncTeams, String message) {
        // The message is appended without a separator, for example the Sending text followed by
        // the message. Other statuses leave the current text as it is.
        switch(syncTeams)
        {
            case VERIFYING_TEAM:
                progressDisplay.setText(getResources().getString(R.string.Verifying));
                break;
            case SENDING:
                progressDisplay.setText(getResources().getString(R.string.Sending) + message);
                break;
            case DOWNLOAD:
                progressDisplay.setText(getResources().getString(R.string.Downloading) + message);
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgress() {
        submit.setEnabled(false);
        forgot.setEnabled(false);
        progressDisplay.setText(getResources().getString(R.string.Loading));
        progressBarLayout.setVisibility(VISIBLE);
    }

    @Override
    public void hideProgress() {
        submit.setEnabled(true);
        forgot.setEnabled(true);
        progressBarLayout.setVisibility(GONE);
    }

    @Override
    public void showError(String message) {
    }
}
