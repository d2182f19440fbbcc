package com.almerex.itracksoccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.almerex.itracksoccer.Presentation.ui.Activities.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import soapservice.SoapServiceStandIn;

/** Register, then log in, through the screens against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private SoapServiceStandIn service;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void startService() throws Exception {
        service = SoapServiceStandIn.start(0);
        System.setProperty("soap.endpoint", "http://127.0.0.1:" + service.getPort());
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("UserSettings", 0);
        // MainActivity's first resume stores the device ID before either screen can open.
        prefs.edit().putString("DeviceID", "device-1").commit();
    }

    @After
    public void stopService() {
        service.stop();
    }

    private LoginRegisterActivity open(String type, String email, String password) {
        Intent intent = new Intent(app, LoginRegisterActivity.class).putExtra("Type", type);
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.LR_Email)).setText(email);
        ((EditText) activity.findViewById(R.id.LR_Password)).setText(password);
        activity.findViewById(R.id.LR_Submit).performClick();
        return activity;
    }

    private static String promptText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void registerThenLogInStoresTheUser() {
        open("Register", "coach@example.com", "secret1");
        Wait.until(() -> promptText() != null);
        assertEquals(app.getString(R.string.Register_Success), promptText());
        ShadowDialog.reset();

        LoginRegisterActivity login = open("Login", "coach@example.com", "secret1");
        // Login, team hand-over and sync end by returning to MainActivity; a failure shows a prompt.
        Wait.until(() -> login.isFinishing() || promptText() != null);
        assertTrue("prompt: " + promptText(), login.isFinishing());
        assertEquals("coach", prefs.getString("UserName", null));
        assertEquals("coach@example.com", prefs.getString("UserEmail", null));
        assertEquals("secret1", prefs.getString("Password", null));
    }

    @Test
    public void wrongPasswordIsRefused() {
        open("Register", "keeper@example.com", "right1");
        Wait.until(() -> promptText() != null);
        ShadowDialog.reset();

        open("Login", "keeper@example.com", "wrong1");
        Wait.until(() -> promptText() != null);
        assertEquals(app.getString(R.string.Login_Error_Invalid) + "\n(Error:2/2)", promptText());
        assertEquals(null, prefs.getString("UserName", null));
    }
}
