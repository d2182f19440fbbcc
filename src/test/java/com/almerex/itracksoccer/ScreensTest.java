/*
 * Starts the app's screens under Robolectric and checks what a first look shows: the main screen's
 * buttons for a logged-out user, the store version prompt, and that every screen opens from the
 * extras its callers put in the intent. The version test points the store.endpoint property at a
 * StorePageStandIn that serves a newer version, then puts the property back so a second run sees
 * the app's own version. The shared VERSION_UPDATE setting links the two runs: each check clears
 * it, and the test sets it again in between.
 */
package com.almerex.itracksoccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.Activities.*;
import com.almerex.itracksoccer.domain.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import storepage.StorePageStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void mainScreenShowsLoginAndRegisterToALoggedOutUser() {
        // A null intent starts MainActivity with no extras and with no user logged in, so only
        // Login and Register are visible.
        Ui ui = Ui.start(MainActivity.class, null);
        assertEquals(View.VISIBLE, ui.activity.findViewById(R.id.Login).getVisibility());
        assertEquals(View.VISIBLE, ui.activity.findViewById(R.id.Register).getVisibility());
        assertEquals(View.GONE, ui.activity.findViewById(R.id.Account).getVisibility());
        assertEquals(View.GONE, ui.activity.findViewById(R.id.Logout).getVisibility());
    }

    @Test
    public void aNewerVersionInTheStoreIsOfferedAndTheSameVersionIsNot() throws Exception {
        // The app keeps VERSION_UPDATE in this settings file; the test reads it after each run and
        // resets it between runs.
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(Soccer.USERSETTINGS, 0);
        String prompt = RuntimeEnvironment.getApplication().getString(R.string.Version_Update);
        String host = System.getProperty("store.endpoint");
        try {
            // Port 0 lets the system pick a free port, and the port actually bound is read back
            // into the endpoint.
            System.setProperty("store.endpoint", "http://127.0.0.1:"
                    + StorePageStandIn.start(0, RuntimeEnvironment.getApplication().getPackageName(), "2.0.000").getPort());
            Ui ui = Ui.start(MainActivity.class, null);
            // The prompt comes only after the store check, so the test waits for a dialog before
            // it reads the screen.
            Wait.until(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ui.screen(), ui.screen().contains(prompt));
            ui.find("Dialog_OK").performClick();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=com.almerex.itracksoccer", store.getDataString());
            // Accepting the update opens the store and clears VERSION_UPDATE, so later starts skip
            // the check.
            assertFalse(settings.getBoolean(Soccer.VERSION_UPDATE, true));
        } finally {
            // Restored in finally, so the second part and other tests see the earlier endpoint
            // even when an assert fails.
            System.setProperty("store.endpoint", host);
        }
        // the app's own version in the store: no prompt, and the check is not made again
        settings.edit().putBoolean(Soccer.VERSION_UPDATE, true).commit();
        Ui ui = Ui.start(MainActivity.class, null);
        // No dialog is expected here, so the test waits on the flag the check clears instead.
        Wait.until(() -> !settings.getBoolean(Soccer.VERSION_UPDATE, true));
        assertFalse(ui.screen(), ui.screen().contains(prompt));
    }

    @Test
    public void everyScreenOpensWithTheExtrasItsCallersGive() {
        Fixture data = new Fixture("");
        Event event = new Event();
        event.setEventID("E1");
        event.setGameID("G1");
        open(LoginRegisterActivity.class, "Type", "Login");
        open(AccountActivity.class);
        open(TeamActivity.class, "SubSelection", "allTeam");
        open(TeamAddEditActivity.class);
        open(TeamAddEditActivity.class, "Screen", "EditTeam", "TeamID", "T1", "SubSelection", "allTeam");
        open(PlayersActivity.class, "Team", data.team, "FromScreen", "Team", "SubSelection", "allTeam");
        open(PlayersActivity.class, "Team", data.team, "GameObj", data.game, "FromScreen", "Game");
        open(GameActivity.class, "TeamObj", data.team, "FromScreen", "TeamActivity");
        open(GameAddEditActivity.class, "TeamObj", data.team);
        open(GameAddEditActivity.class, "Screen", "GameActivity", "Game", data.game);
        // The lists are copied into ArrayList because a subList view is not Serializable, and open
        // casts every value that is not a String to Serializable.
        open(GamePlayActivity.class, "PlayersOnIce", new ArrayList<>(data.players), "Game", data.game,
                "Goalie", data.players.get(0), "GoalieList", new ArrayList<>(data.players.subList(0, 1)));
        open(EventEditActivity.class, "Event", event, "Game", data.game);
        open(StatsActivity.class, "GameObj", data.game, "FromScreen", "GameActivity");
        open(StatsActivity.class, "Team", data.team, "FromScreen", "EditTeam", "SubSelection", "allTeam");
        open(ReplayActivity.class, "GameObj", data.game);
        open(OverviewActivity.class, "Display", Constants.ScreenHelp.OVERVIEW);
        open(VideoActivity.class, "Video", Constants.VideoType.ADD_TEAM);
    }

    /**
     * Extras come as key, value pairs, so an odd count runs past the array. String values use the
     * String overload; any other value must be Serializable or the cast throws. The only assert is
     * that a content view exists, so a screen passes as long as it starts and lays out with these
     * extras.
     */
    private static void open(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof String) {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
            }
        }
        Activity activity = Ui.start(screen, intent).activity;
        assertNotNull(screen.getSimpleName(), activity.findViewById(android.R.id.content));
    }
}
