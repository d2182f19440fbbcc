/*
 * Robolectric tests of the account jobs. Before each test a local SOAP service is started on a
 * free port and the soap.endpoint property is set to its address. Each test starts from
 * MainActivity and checks the visible text, the stored preferences, the local repositories and the
 * token storage. The helpers register, logIn and loggedIn build the usual account states in a
 * fixed order. finishedGame adds a finished game with one event that the service does not have
 * yet.
 */
package com.almerex.itracksoccer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.PlayerRepo;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.PasswordEncoding;
import com.almerex.itracksoccer.domain.model.PasswordStorage;
import com.almerex.itracksoccer.domain.model.Team;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.List;

import soapservice.SoapServiceStandIn;

/** The account jobs, typed and tapped from the main screen against the SOAP service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Every test uses this one address, and the assertions expect the service to answer it with
     * the user name "coach".
     */
    private static final String EMAIL = "coach@example.com";
    private SoapServiceStandIn service;
    private SharedPreferences prefs;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system choose a free port, which getPort then reports.
        service = SoapServiceStandIn.start(0);
        // Set before any screen is opened, so every request made during the test goes to this
        // service.
        System.setProperty("soap.endpoint", "http://127.0.0.1:" + service.getPort());
        // The name matches the file the app writes the user's values to, so the assertions read
        // what the app stored.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserSettings", 0);
    }

    @After
    public void stopService() {
        // The service is stopped after each test, so the next test starts it again with no
        // accounts left over.
        service.stop();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void shows(Ui ui, String text) {
        // The screen text is the assertion message, so a failure shows what was displayed.
        assertTrue(ui.screen(), ui.screen().contains(text));
    }

    /**
     * Fails unless the success prompt appears, so every caller starts from a freshly registered
     * account.
     */
    private static Ui register(String password) {
        Ui ui = Ui.start(MainActivity.class, null).tap("Register")
                .type("LR_Email", EMAIL).type("LR_Password", password).tap("LR_Submit");
        shows(ui, text(R.string.Register_Success));
        return ui.back();
    }

    private static Ui logIn(Ui ui, String password) {
        return ui.tap("Login").type("LR_Email", EMAIL).type("LR_Password", password).tap("LR_Submit");
    }

    private static Ui loggedIn() {
        // Registers and logs in with the same password; after a successful login and sync the app
        // is back on MainActivity.
        return logIn(register("secret1").back(), "secret1");
    }

    /** A finished game with one shot on this device, which the service has not had yet. */
    private static void finishedGame(String user) {
        // An empty user gives data that no account owns yet; a later login hands such teams to the
        // user.
        Fixture data = new Fixture(user);
        data.game.setGameState(2);
        GameRepo.getInstance(RuntimeEnvironment.getApplication()).updateGameOnFinished(data.game);
        Event shot = new Event();
        shot.setEventID("E1");
        shot.setGameID("G1");
        shot.setPlayerTeamID("T1");
        shot.setPlayerIDShot("P9");
        shot.setDateTime(new Timestamp(System.currentTimeMillis()));
        GameEventRepo.getInstance(RuntimeEnvironment.getApplication()).insertGameEvent(shot);
    }

    private static boolean uploadPending() {
        // True while data stored under "coach" is still waiting to be uploaded.
        return TeamRepo.getInstance(RuntimeEnvironment.getApplication()).checkForUpload("coach");
    }

    @Test
    public void registerThenLogInStoresTheUserAndTakesOverTheDevicesTeams() {
        // Creates teams with no owner before the account exists, so the final count shows the
        // login took them over.
        new Fixture("");
        // After a registration the screen stays in login mode with the fields kept, so tapping
        // submit again logs in.
        Ui ui = register("secret1").tap("LR_Submit");
        assertTrue(ui.activity instanceof MainActivity);
        shows(ui, EMAIL + " " + text(R.string.LoginUser));
        assertEquals("coach", prefs.getString("UserName", null));
        assertEquals(EMAIL, prefs.getString("UserEmail", null));
        String stored = prefs.getString("Password", null);
        // The stored value must not contain the plain password but must decrypt back to it.
        assertFalse(stored, stored.contains("secret1"));
        assertEquals("secret1", PasswordStorage.decrypt(stored));
        assertEquals(2, TeamRepo.getInstance(RuntimeEnvironment.getApplication()).getAllTeams("coach").size());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() {
        Ui ui = register("secret1").type("LR_Password", "wrong1").tap("LR_Submit");
        // The localized error is followed by the code the service returned.
        shows(ui, text(R.string.Login_Error_Invalid) + " (Error:2/2)");
        // A refused login stores nothing.
        assertNull(prefs.getString("UserName", null));
    }

    @Test
    public void afterAPasswordChangeOnlyTheNewPasswordLogsIn() {
        // A change with a wrong current password is refused, and its error log holds no password.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is captured so the error log written by the failed change can be searched.
        System.setOut(new PrintStream(log, true));
        Ui ui = loggedIn().tap("Account").type("Account_OldPassword", "wrong1")
                .type("Account_NewPassword", "secret2").tap("Account_ChangePassword");
        // Output is restored before the assertions.
        System.setOut(out);
        shows(ui, text(R.string.Password_Change_Error));
        assertTrue(log.toString(), log.toString().contains("error log from " + EMAIL));
        // The log is checked for the encoded forms of both passwords, since those are what the
        // requests carry.
        assertFalse(log.toString().contains(PasswordEncoding.encryptPassword("wrong1")));
        assertFalse(log.toString().contains(PasswordEncoding.encryptPassword("secret2")));
        ui = ui.back().type("Account_OldPassword", "secret1")
                .type("Account_NewPassword", "secret2").tap("Account_ChangePassword");
        shows(ui, text(R.string.Password_Changed));
        ui.back().tap("Account_Logout");
        assertTrue(ui.activity instanceof MainActivity);
        // After the change, the old password is refused.
        shows(logIn(ui, "secret1"), text(R.string.Login_Error_Invalid));
        ui.back().type("LR_Password", "secret2").tap("LR_Submit");
        // The new password replaces the stored one.
        assertEquals("secret2", PasswordStorage.decrypt(prefs.getString("Password", null)));
    }

    @Test
    public void aTeamMadeOnThisDeviceComesBackOntoAFreshDatabase() {
        // Made before registering, so the finished game's teams belong to the new account once it
        // logs in.
        finishedGame("");
        Ui ui = register("secret1").tap("LR_Submit").tap("Account").tap("Account_Sync");
        shows(ui, text(R.string.Sync_Complete));
        ui.back().tap("Account_Logout");
        // A new install: the database is gone.
        assertTrue(RuntimeEnvironment.getApplication().deleteDatabase("soccer.db"));
        TeamRepo teams = TeamRepo.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(teams.getAllTeams("coach").isEmpty());
        logIn(ui, "secret1");
        List<Team> back = teams.getAllTeams("coach");
        // Both teams, their names and all 11 players come back from the service through the sync
        // that runs on login.
        assertEquals(2, back.size());
        Team lions = back.get(0);
        assertEquals("Lions", lions.getTeamName());
        assertEquals("City FC", lions.getTeamClub());
        assertEquals(11, PlayerRepo.getInstance(RuntimeEnvironment.getApplication()).getAllPlayersforTeam(lions.getTeamID()).size());
    }

    @Test
    public void logOutUploadsAndSendsTheTokensThenClearsTheStoredUser() throws Exception {
        Ui ui = loggedIn();
        finishedGame("coach");
        // Ten tokens bought in the shop, stored as the shop stores them.
        TokenStorage tokens = new TokenStorage(RuntimeEnvironment.getApplication());
        tokens.addPurchasedToken("10");
        tokens.addCurrentToken("10");
        // A new MainActivity is started over the logged-in state before logging out.
        ui = Ui.start(MainActivity.class, null).tap("Logout");
        assertFalse(uploadPending());
        assertNull(prefs.getString("UserName", null));
        assertNull(prefs.getString("UserEmail", null));
        assertNull(prefs.getString("Password", null));
        // Logging out sets all three token values to "0"; the next login brings back the values
        // sent at logout.
        assertArrayEquals(new String[]{"0", "0", "0"}, tokens.getAllTokens());
        shows(ui, text(R.string.Login_Message));
        logIn(ui, "secret1");
        assertArrayEquals(new String[]{"10", "10", "0"}, tokens.getAllTokens());
    }

    @Test
    public void emailStatsUploadsAndShowsTheServicesMessage() {
        loggedIn();
        finishedGame("coach");
        // The service message is addressed to this device by the ID stored in the preferences.
        service.postDeviceMessage("coach", prefs.getString("DeviceID", null), "Your report is on its way");
        Ui ui = Ui.start(MainActivity.class, null).tap("MainActivity_EmailStats");
        shows(ui, "Your report is on its way");
        assertEquals(text(R.string.Update_Complete), ((TextView) ui.activity.findViewById(R.id.ProgressBarTextView)).getText().toString());
        assertFalse(uploadPending());
    }

    @Test
    public void aPasswordChangedElsewhereAsksForTheNewOneAndOffersAReset() {
        loggedIn();
        finishedGame("coach");
        // Another device changes the password.
        SOAPWebServicesUser other = new SOAPWebServicesUser();
        other.setUserName("coach");
        other.setDeviceGUID("tablet");
        // The change is made against the service directly, so the password stored on this device
        // becomes out of date.
        other.setOldPassword(PasswordEncoding.encryptPassword("secret1"));
        other.setPassword(PasswordEncoding.encryptPassword("secret2"));
        SOAPWebServiceCalls calls = new SOAPWebServiceCalls();
        // The service answer contains "0~OK" when the change is accepted.
        assertTrue(calls.soapCall(calls.changeUserPassword(other), "changeUserPassword2").contains("0~OK"));

        Ui ui = Ui.start(MainActivity.class, null).tap("MainActivity_EmailStats");
        // The prompt shown for the outdated password offers a reset.
        shows(ui.tap("PM_ForgotPassword"), text(R.string.Forgot_Success));
        // Entering the new password lets the pending upload finish and replaces the stored
        // password.
        ui.back().tap("MainActivity_EmailStats").type("NewPassword", "secret2").tap("PMOk");
        assertFalse(uploadPending());
        assertEquals("secret2", PasswordStorage.decrypt(prefs.getString("Password", null)));
    }

    @Test
    public void exportSendsTheDatabaseToTheService() {
        Ui ui = loggedIn().tap("Account").tap("Account_Export");
        shows(ui, text(R.string.Export_Success));
        // The export also leaves a copy of the database in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "iTrackSoccer/soccer.db").exists());
    }

    @Test
    public void registeringAnExistingUserOrResettingAnUnknownEmailIsRefused() {
        Ui ui = register("secret1").back().tap("Register")
                .type("LR_Email", EMAIL).type("LR_Password", "other1").tap("LR_Submit");
        // The second registration with the same email is refused, with the service's code
        // appended.
        shows(ui, text(R.string.Register_Exists) + " (Error:1/7)");
        ui.back().back().tap("Login").type("LR_Email", "nobody@example.com").tap("LR_Forgot");
        // A reset for an email the service does not know is refused the same way.
        shows(ui, text(R.string.Forgot_Error) + " (Error:7/1)");
    }

    @Test
    public void anUnreachableServiceIsReported() throws Exception {
        // The socket is closed as soon as the port is read, so no process is listening on that
        // port when the app connects.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("soap.endpoint", "http://127.0.0.1:" + closed.getLocalPort());
        }
        Ui ui = Ui.start(MainActivity.class, null).tap("Login")
                .type("LR_Email", EMAIL).type("LR_Password", "secret1").tap("LR_Submit");
        // The general login error is shown with the failure code, and nothing is stored.
        shows(ui, text(R.string.Login_Error) + " (Error:2)");
        assertNull(prefs.getString("UserName", null));
    }
}
