/*
 * Runs the games screen end to end: each test saves a Fixture (sometimes extra games through
 * addGame), walks the screens from MainActivity or GameActivity, then checks both the text shown
 * and the rows held by GameRepo, GameEventRepo and PlayersOnIceRepo. The two service tests start
 * SoapServiceStandIn and point the soap.endpoint property at its port before logging in. tearDown
 * stops that service and clears the billing offer, so no test inherits another's state.
 */
package com.almerex.itracksoccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.Activities.GameActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.GamePlayActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.MainActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.OverviewActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.PlayersActivity;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.PasswordEncoding;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import soapservice.SoapServiceStandIn;

/** A team's games: list, create, edit, delete, lineup, tokens, shop and resend, through the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GameActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by logIn, so it stays null in tests that never reach the service; tearDown checks
     * for that before stopping it.
     */
    private SoapServiceStandIn service;

    @After
    public void tearDown() {
        // Called with no SKU details so the offer made in shopShowsTheUnpaidAnswer does not carry
        // into a later test.
        BillingClient.offerForTest();
        if (service != null) {
            service.stop();
        }
    }

    /** The README's route for a logged-out coach: Start, Continue, the team's row. */
    private static Ui games() {
        return Ui.start(MainActivity.class, null).tap("Start").tap("Continue").tap("Lions");
    }

    /** Registers and logs in through the screens against the service stand-in; ends on the main screen. */
    private Ui logIn() throws Exception {
        service = SoapServiceStandIn.start(0);
        // The endpoint is built from the port the started service reports, so the app's SOAP calls
        // reach this server.
        System.setProperty("soap.endpoint", "http://127.0.0.1:" + service.getPort());
        // The first LR_Submit registers with the typed fields, back closes its reply, and the
        // second LR_Submit logs in with the same fields.
        return Ui.start(MainActivity.class, null).tap("Register").type("LR_Email", "coach@example.com")
                .type("LR_Password", "secret1").tap("LR_Submit").back().tap("LR_Submit");
    }

    private static void sees(Ui ui, String text) {
        // The whole screen text is the failure message, so a failed check shows what was on
        // screen.
        assertTrue(ui.screen(), ui.screen().contains(text));
    }

    private static Game game(String name) {
        // Games made through the screens have ids the test never sees, so they are found by name;
        // returns null when no T1 game has that name.
        for (Game game : GameRepo.getInstance(RuntimeEnvironment.getApplication()).getAllGames("T1")) {
            if (game.getGameName().equals(name)) {
                return game;
            }
        }
        return null;
    }

    /**
     * State and type are stored as given. The tests use state 1 for a game in progress and 2 for a
     * played one, and type -1 for a test game and 0 for a real one.
     */
    private static Game addGame(String id, String name, int state, int type) {
        Game game = new Game();
        game.setGameID(id);
        game.setTeamID("T1");
        game.setTeam2ID("T2");
        game.setGameName(name);
        game.setDate(new Date());
        game.setGameState(state);
        game.setGameType(type);
        GameRepo.getInstance(RuntimeEnvironment.getApplication()).insertGame(game);
        return game;
    }

    @Test
    public void createdGameIsListed() {
        new Fixture("");
        // Tapping "Tigers" in the opponent chooser is what sets Team2ID to "T2" on the saved game.
        Ui ui = games().tap("New game").tap("GameAE_Opponent").tap("Tigers").type("GameAE_gameName", "Friendly")
                .type("GameAE_Location", "Home").type("GameAE_GameType", "League").tap("Save game");
        assertTrue(ui.activity instanceof GameActivity);
        ui.find("Friendly");
        ui.find("Cup final");
        Game saved = game("Friendly");
        assertEquals("T2", saved.getTeam2ID());
        // A game made with "New game" is stored with type 0, a real game, whatever free text was
        // typed into GameAE_GameType.
        assertEquals(0, saved.getGameType());
        assertTrue(saved.getDate() != null);
    }

    @Test
    public void editedGameKeepsTheNewNameAndTime() {
        new Fixture("");
        Ui ui = games().tap("Edit").type("GameAE_gameName", "Final").tap("GameAE_Date");
        TimePicker clock = (TimePicker) ui.find("timePicker");
        clock.setHour(15);
        clock.setMinute(30);
        ui.tap("picked").tap("Save game");
        ui.find("Final");
        Calendar date = Calendar.getInstance();
        date.setTime(game("Final").getDate());
        // HOUR_OF_DAY reads the 24-hour clock, so the 15 set on the picker must come back as 15,
        // not 3.
        assertEquals(15, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, date.get(Calendar.MINUTE));
    }

    @Test
    public void deletedGameTakesItsEventsAndLineup() {
        Fixture data = new Fixture("");
        Event event = new Event();
        event.setEventID("E1");
        event.setGameID("G1");
        event.setDateTime(new Timestamp(System.currentTimeMillis()));
        GameEventRepo.getInstance(app).insertGameEvent(event);
        PlayersOnIce onField = new PlayersOnIce();
        onField.setIceID("I1");
        onField.setGameID("G1");
        onField.setTeamID("T1");
        onField.setPlayerID(data.players.get(0).getPlayerID());
        // G1 now has an event and a lineup row, the two things its deletion must also remove.
        PlayersOnIceRepo.getInstance(app).insertPlayersOnIce(Collections.singletonList(onField), "G1");

        // The fixture's G1 is the only game listed, so the delete button belongs to it.
        Ui ui = games().tap("GameList_Delete");
        sees(ui, app.getString(R.string.Delete_Game_Message));
        ui.tap("Delete");
        assertEquals(0, GameRepo.getInstance(app).getAllGames("T1").size());
        // The events and the lineup are checked by the game id "G1", not through the screen, to
        // show the delete reached those tables.
        assertEquals(0, GameEventRepo.getInstance(app).getAllEventsForGames(Collections.singletonList("G1")).size());
        assertEquals(0, PlayersOnIceRepo.getInstance(app).getPlayersOnIce("G1").size());
    }

    @Test
    public void newTestGameGetsALineupAndOpensForRecording() {
        new Fixture("");
        Ui ui = games().tap("New test game").tap("GameAE_Opponent").tap("Tigers").type("GameAE_gameName", "Practice")
                .type("GameAE_Location", "Park").type("GameAE_GameType", "Training").tap("Save game").tap("Practice");
        assertTrue(ui.activity instanceof PlayersActivity);
        // Cancel returns to the games list without starting; the second tap then confirms the
        // lineup and opens the game.
        ui.tap("Cancel");
        assertTrue(ui.activity instanceof GameActivity);
        ui.tap("Practice").tap("Confirm");
        assertTrue(ui.screen(), ui.activity instanceof GamePlayActivity);
        Game practice = game("Practice");
        // "New test game" stores type -1, where "New game" stores 0.
        assertEquals(-1, practice.getGameType());
        // Confirming saved all eleven players as the lineup, and P1, the only "G", reached
        // GamePlayActivity as the Goalie extra.
        assertEquals(11, PlayersOnIceRepo.getInstance(app).getPlayersOnIce(practice.getGameID()).size());
        assertEquals("P1", ((Player) ui.activity.getIntent().getSerializableExtra("Goalie")).getPlayerID());
    }

    @Test
    public void realGameNeedsATokenTestGameNone() {
        new Fixture("");
        addGame("G2", "Practice", 0, -1);
        // Without any token credited, the real game G1 is refused with No_Tokens and the screen
        // stays on GameActivity, while the test game G2 goes straight to its lineup.
        Ui ui = games().tap("Cup final");
        sees(ui, app.getString(R.string.No_Tokens));
        assertTrue(ui.activity instanceof GameActivity);
        ui.back().tap("Practice");
        assertTrue(ui.activity instanceof PlayersActivity);
    }

    @Test
    public void lineupRules() {
        new Fixture("");
        addGame("G2", "Practice", 0, -1);
        Ui ui = games().tap("Practice");
        // two players wearing 3
        ui.tap("PA_edit#1").type("PD_Number", "3").tap("PD_Save").tap("Confirm");
        sees(ui, app.getString(R.string.alert_player_sameNumber));
        // P2 gets its own number 2 back, so the number rule does not affect the checks that
        // follow.
        ui.back().tap("PA_edit#1").type("PD_Number", "2").tap("PD_Save");
        // seven on the bench leave four starters
        for (int i = 1; i <= 7; i++) {
            // Rows 1 to 7 are P2 to P8. Benching them leaves P1, P9, P10 and P11 as the only four
            // starters, which is too few to confirm.
            ui.tap("PA_edit#" + i).pick("PD_StatusSpinner", "Bench").tap("PD_Save");
        }
        ui.tap("Confirm");
        sees(ui, app.getString(R.string.alert_player_minimum));
        ui.back();
        // Everyone plays again, so only the two-goalie rule is left to trigger.
        for (int i = 1; i <= 7; i++) {
            ui.tap("PA_edit#" + i).pick("PD_StatusSpinner", "Playing").tap("PD_Save");
        }
        // a second starting goalie: the coach picks who starts
        ui.tap("PA_edit#1").tap("Radio_Goalie").tap("PD_Save").tap("Confirm");
        sees(ui, app.getString(R.string.Starting_Goalie));
        ListView goalies = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The test does not fix the dialog's order, so the index is chosen by text: 0 if the first
        // row names First2, else 1. Either way P2 is picked.
        int second = goalies.getAdapter().getItem(0).toString().contains("First2") ? 0 : 1;
        // performItemClick runs the list's item listener, as a tap on that row would.
        goalies.performItemClick(null, second, second);
        ui.settle();
        assertTrue(ui.screen(), ui.activity instanceof GamePlayActivity);
        assertEquals("P2", ((Player) ui.activity.getIntent().getSerializableExtra("Goalie")).getPlayerID());
    }

    @Test
    public void tokenGateOnAGameInProgress() {
        new Fixture("");
        Game cup = game("Cup final");
        // Storing state 1 through updateGameStart makes G1 a game in progress before any screen
        // opens.
        cup.setGameState(1);
        GameRepo.getInstance(app).updateGameStart(cup);
        addGame("G2", "Practice", 0, -1);
        // the team screen first offers to resume the game in progress; the coach declines
        Ui ui = Ui.start(MainActivity.class, null).tap("Start").tap("Continue").back().tap("Lions").tap("Practice");
        // While a real game is in progress, the test game G2 cannot be opened; Message_1 is shown
        // instead.
        sees(ui, app.getString(R.string.Message_1));
        ui.back().tap("Cup final").tap("Back to game");
        sees(ui, app.getString(R.string.No_Tokens));
        ui.back().tap("Cup final").tap("Spend token");
        sees(ui, app.getString(R.string.No_Tokens));
        // Neither resuming nor spending a token worked without tokens, so G1 is still in progress.
        assertEquals(1, game("Cup final").getGameState());

        // a token, credited as a verified purchase is, lets the game be finished on it
        ((GameActivity) ui.back().activity).onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_1);
        // After the PURCHASED_1 credit, the token is spent to close G1. The count reads 0, the
        // state becomes 2 and the result "T". With no game in progress, Practice then opens its
        // lineup.
        ui.settle().tap("Cup final").tap("Spend token");
        sees(ui, "You have 0 tokens");
        assertEquals(2, game("Cup final").getGameState());
        assertEquals("T", game("Cup final").getResult());
        ui.tap("Practice");
        assertTrue(ui.activity instanceof PlayersActivity);
    }

    @Test
    public void listsFilterByStateAndCloseATestGameInProgress() throws Exception {
        new Fixture("");
        addGame("G2", "Played", 2, 0);
        // G2 is a played real game and G3 a test game left in progress. They sit next to the
        // fixture's G1, the only one that Upcoming lists.
        addGame("G3", "Trial", 1, -1);
        Ui ui = games();
        assertEquals(3, count(ui));
        ui.tap("Radio_PlayedGames");
        // Played shows G2 and G3, and G3's stored state is 2 by now, so the test game left in
        // progress was closed.
        assertEquals(2, count(ui));
        ui.find("Played");
        ui.find("Trial");
        assertEquals(2, game("Trial").getGameState());
        ui.tap("Radio_UpcomingGames");
        assertEquals(1, count(ui));
        ui.find("Cup final");
        ui.tap("Help");
        assertTrue(ui.activity instanceof OverviewActivity);
        assertEquals(Constants.ScreenHelp.HELP_GAME, ui.activity.getIntent().getSerializableExtra("Display"));
        // open throws when the asset is missing, so the help page file must be present for the
        // test to pass.
        app.getAssets().open("SoccerHelp/4-MyGamesScreen.html").close();
    }

    private static int count(Ui ui) {
        // The adapter's item count includes rows scrolled off screen, unlike a count of the
        // RecyclerView's children.
        return ((RecyclerView) ui.find("recyclerView")).getAdapter().getItemCount();
    }

    @Test
    public void shopShowsTheUnpaidAnswer() throws Exception {
        new Fixture("");
        Ui ui = games().tap("Buy game tokens");
        // No SKU is offered yet, so the shop shows error_no_skus.
        sees(ui, app.getString(R.string.error_no_skus));
        BillingClient.offerForTest(new SkuDetails("{\"productId\":\"com.itracksoccer.1gametoken\",\"price\":\"$0.99\"}"));
        ui.back().tap("Buy game tokens");
        sees(ui, "$0.99");
        ui.tap("FL_buy1");
        // The purchase attempt ends with "Network Connection Down", and back on the games screen
        // the token count is still 0.
        sees(ui, "Network Connection Down");
        sees(ui.back(), "You have 0 tokens");
    }

    @Test
    public void verifiedPurchaseIsRecordedOnTheService() throws Exception {
        new Fixture("coach");
        Ui ui = logIn().tap("Start").tap("Lions");
        ((GameActivity) ui.activity).onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_10);
        sees(ui.settle(), "You have 10 tokens");
        // The app's verifyUser request is rebuilt by hand with the password encoded by
        // PasswordEncoding and the DeviceID the app saved in UserSettings at login, so the service
        // answers for this user and device.
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(1);
        user.setUserEmail("coach@example.com");
        user.setPassword(PasswordEncoding.encryptPassword("secret1"));
        user.setDeviceGUID(app.getSharedPreferences("UserSettings", 0).getString("DeviceID", null));
        SOAPWebServiceCalls calls = new SOAPWebServiceCalls();
        // the reply counts the user's devices, then the purchases recorded
        assertTrue(calls.soapCall(calls.verifyUser(user), "verifyUser2").contains("0~OK~coach@example.com~1~1~coach"));
    }

    @Test
    public void resendReachesTheService() throws Exception {
        Fixture data = new Fixture("coach");
        // G1 is stored as finished 2-1 and won, which makes it a played game for the upload to
        // carry.
        data.game.setGameState(2);
        data.game.setFinalScore("2-1");
        data.game.setResult("W");
        GameRepo.getInstance(app).updateGameOnFinished(data.game);
        // logging in syncs the device, which uploads the played game
        Ui ui = logIn().tap("Start").tap("Lions").tap("ResendGame");
        sees(ui, app.getString(R.string.Resend_Success));
    }
}
