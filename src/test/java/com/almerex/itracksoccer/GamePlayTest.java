/*
 * play builds the whole way into a game: it resets tokens, saves a Fixture with P8 adjusted,
 * writes an eight-player lineup for G1, opens GameActivity for T1, credits a token for a real game
 * and confirms the lineup. shot, time and goalSpot then drive the event, time and goal dialogs,
 * while events, changes and game read back what GameEventRepo, OnIceChangesRepo and GameRepo
 * stored. Each test records play on GamePlayActivity and checks the screen text against those
 * rows.
 */
package com.almerex.itracksoccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.OnIceChangesRepo;
import com.almerex.itracksoccer.Database.PlayerRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.Activities.GameActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.GamePlayActivity;
import com.almerex.itracksoccer.Presentation.ui.Views.GoalieView;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.OnIceChanges;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import soapservice.SoapServiceStandIn;

/**
 * Recording a game on GamePlayActivity, reached as the app joins it: the team's games, a game's
 * card, its lineup (P1 goalie and P2..P5 playing, P6..P8 on the bench) confirmed. A phone
 * ("w640dp-h360dp-land") starts from the start dialog and has the Menu; a tablet ("large-land")
 * has the StartGame button and the event spinner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GamePlayTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept by play so a test can start GameActivity again with the same extras, as after the app
     * was closed.
     */
    private Intent games;

    private Ui play(int gameType) throws Exception {
        return play(gameType, "F1");
    }

    /**
     * Opens the game of the given type (-1 test, 0 real) from the games list and confirms the
     * lineup; p8 gives P8's position and status, e.g. "G1" for a goalie on the bench.
     */
    private Ui play(int gameType, String p8) throws Exception {
        // Starts the token store with no usable token, so a real game has only the one credited
        // below.
        new TokenStorage(context).initialTokenSetup();
        Fixture data = new Fixture("");
        data.players.get(7).setPosition(p8.substring(0, 1));
        // Reads the second character of p8 as a digit: "F1" gives status 1 and "G0" gives 0.
        data.players.get(7).setStatus(p8.charAt(1) - '0');
        PlayerRepo.getInstance(context).updatePlayer(data.players.get(7));
        data.game.setGameType(gameType);
        GameRepo.getInstance(context).updateGame(data.game);
        List<PlayersOnIce> lineup = new ArrayList<>();
        // Only P1 to P8 enter the lineup; P9 to P11 are left out of the game.
        for (Player player : data.players.subList(0, 8)) {
            PlayersOnIce onIce = new PlayersOnIce();
            onIce.setIceID("I" + player.getNumber());
            onIce.setGameID("G1");
            onIce.setTeamID("T1");
            onIce.setPlayerID(player.getPlayerID());
            onIce.setPosition(player.getPosition());
            onIce.setNumber(player.getNumber());
            // Numbers 1 to 5 play (status 0), 6 and 7 sit on the bench (status 1), and P8 takes
            // its status from p8. With "G0", P8 is a second goalie on the field.
            onIce.setStatus(player.getNumber() <= 5 ? 0 : player.getNumber() == 8 ? player.getStatus() : 1);
            lineup.add(onIce);
        }
        PlayersOnIceRepo.getInstance(context).insertPlayersOnIce(lineup, "G1");
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("TeamObj", data.team);
        intent.putExtra("FromScreen", "TeamActivity");
        games = intent;
        Ui ui = Ui.start(GameActivity.class, intent);
        if (gameType == 0) {
            // a bought token, credited the way the billing answer credits it
            ((GameActivity) ui.activity).onAddPurchasedToken(Constants.PurchasedToken.PURCHASED_1);
        }
        ui.tap("Cup final").tap("Confirm");
        // Two goalies on the field make the app ask which one starts; the row for First1 picks P1.
        if (p8.equals("G0")) {
            ui.tap("Name: First1, # 1");
        }
        assertTrue(ui.activity instanceof GamePlayActivity);
        return ui;
    }

    /** A tap on the right half (our attack) is our team's event; on the left half the opponent's. */
    private static Ui shot(Ui ui, float x, String type, String... players) {
        // A drag that starts and ends at one point is a tap at (x, 0.5) on the rink, in fractions
        // of its size. Players are tapped in order, shooter first and then the assist, as the
        // stored goal in the first test shows.
        ui.draw("rinkView", x, 0.5f, x, 0.5f).tap("Shot").tap(type).tap("select_OK");
        for (String player : players) {
            ui.tap(player);
        }
        return ui.tap("Event_Done");
    }

    /** Sets the open time picker to min:sec and confirms it. */
    private static void time(Ui ui, int min, int sec) {
        // In the dialog's view tree, the first NumberPicker holds the minutes and the second the
        // seconds.
        List<NumberPicker> pickers = views(NumberPicker.class);
        pickers.get(0).setValue(min);
        pickers.get(1).setValue(sec);
        ui.tap("Ok");
    }

    /** Touches the open goal view at (x, y), fractions of its size; the screen then draws it. */
    private static void goalSpot(Ui ui, float x, float y) {
        GoalieView goal = views(GoalieView.class).get(0);
        long now = SystemClock.uptimeMillis();
        // The fractions become pixels: (0.25, 0.5) touches a quarter of the way across and halfway
        // down, and the event then stores 0.25 as its goalie X.
        goal.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * goal.getWidth(), y * goal.getHeight(), 0));
        // Drawing onto an off-screen bitmap runs the view's drawing code for the touch, as a
        // device would.
        goal.draw(new Canvas(Bitmap.createBitmap(goal.getWidth(), goal.getHeight(), Bitmap.Config.ARGB_8888)));
        // Back closes the goal view and returns to the event dialog.
        ui.back();
    }

    private static <T> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Only the latest dialog is searched, so the wanted views must be in the dialog open at
        // that moment.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T> void views(View view, Class<T> type, List<T> found) {
        // Searches depth-first in child order. A matching view's children are not searched, so
        // matches nested inside a match are not collected.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private List<Event> events() {
        return GameEventRepo.getInstance(context).getEvents("G1");
    }

    private List<String> changes() {
        List<String> changes = new ArrayList<>();
        for (OnIceChanges change : OnIceChangesRepo.getInstance(context).getAllOnIceChanges("G1")) {
            // Each change reads "player from>to time". For example, "P1 >P 00:00" is P1 put on the
            // field at kick-off, with an empty from status.
            changes.add(change.getPlayerID() + " " + change.getStatusFrom() + ">" + change.getStatusTo() + " " + change.getTimeInGame());
        }
        return changes;
    }

    private Game game() {
        // T1 has only G1 in these tests, so the first game is the one being played.
        return GameRepo.getInstance(context).getAllGames("T1").get(0);
    }

    /** The total shots and goals a score grid shows (the tablet's, or the phone's game menu). */
    private static String totals(Ui ui, String grid) {
        ViewGroup rows = ui.find(grid).findViewById(R.id.miniScoreGrid);
        // Row 0's total counts shots and row 1's counts goals, so one goal reads "1/1" because it
        // also counts as a shot.
        return ((TextView) rows.getChildAt(0).findViewById(R.id.MiniScore_PeriodTOT)).getText() + "/"
                + ((TextView) rows.getChildAt(1).findViewById(R.id.MiniScore_PeriodTOT)).getText();
    }

    private static String text(Ui ui, String key) {
        return ((TextView) ui.find(key)).getText().toString();
    }

    @Test
    public void aShotAndAGoalAreStoredAndTheScoreShown() throws Exception {
        Ui ui = play(-1).tap("Dialog_StartGame");
        assertEquals("1st half", text(ui, "GameEvent_Period"));
        // Kick-off writes one change per lineup player, eight in all: starters go to P and the
        // benched to S, at 00:00.
        assertEquals(8, changes().size());
        assertTrue(changes().contains("P1 >P 00:00"));
        assertTrue(changes().contains("P7 >S 00:00"));

        // 0.8 is on the right half, so this is our shot. With no type tapped it is stored as shot
        // type 1 with quality 1, and tapping Last2 makes P2 the shooter.
        ui.draw("rinkView", 0.8f, 0.5f, 0.8f, 0.5f).tap("Shot").tap("select_OK").tap("Last2").tap("Switch").tap("Goal spot");
        goalSpot(ui, 0.25f, 0.5f);
        ui.tap("Event_Done");
        shot(ui, 0.85f, "Goal", "Last3", "Last4");

        assertEquals("1 - 0", text(ui, "GameEvent_ScoreDisplay"));
        List<Event> events = events();
        assertEquals(2, events.size());
        // The order of the two events is not assumed; the goal is the one with shot type 2.
        Event goal = events.get(0).getShotType() == 2 ? events.get(0) : events.get(1);
        Event onTarget = goal == events.get(0) ? events.get(1) : events.get(0);
        assertEquals(1, onTarget.getShotType());
        assertEquals("P2", onTarget.getPlayerIDShot());
        assertEquals(1, onTarget.getEventQuality());
        // goalSpot touched the goal at 0.25 of its width, so goalieX stores 0.25.
        assertEquals(0.25, onTarget.getGoalieX(), 0.01);
        assertEquals(2, goal.getEventQuality());
        assertEquals("P3", goal.getPlayerIDShot());
        assertEquals("P4", goal.getPlayerID1Assist());
        assertEquals("T1", goal.getPlayerTeamID());
        assertEquals(1, goal.getPeriod());
    }

    @Test
    public void aSubstitutionIsStoredAsItsTwoChanges() throws Exception {
        Ui ui = play(-1).tap("Dialog_StartGame");
        // One player on the field and one on the bench are chosen by their list labels; OK then
        // asks for the time of the change.
        ui.tap("Subs").tap("2 - First2 Last2 ( F )").tap("7 - First7 Last7 ( F )").tap("substitutes_OK");
        time(ui, 12, 30);

        // A substitution is stored as two changes at the same time: P2 goes from P to S and P7
        // from S to P, and their lineup rows swap status 0 and 1.
        assertTrue(changes().contains("P2 P>S 12:30"));
        assertTrue(changes().contains("P7 S>P 12:30"));
        for (PlayersOnIce onIce : PlayersOnIceRepo.getInstance(context).getPlayersOnIceOForGame("G1")) {
            if (onIce.getPlayerID().equals("P2")) {
                assertEquals(1, onIce.getStatus());
            } else if (onIce.getPlayerID().equals("P7")) {
                assertEquals(0, onIce.getStatus());
            }
        }
        // P7, now on the field, can be tapped as the shooter.
        shot(ui, 0.8f, "On target", "Last7");
        assertEquals("P7", events().get(0).getPlayerIDShot());
    }

    @Test
    public void aRedCardSendsThePlayerOffAtItsTime() throws Exception {
        Ui ui = play(-1).tap("Dialog_StartGame");
        ui.draw("rinkView", 0.6f, 0.3f, 0.6f, 0.3f).tap("Foul").tap("Red card");
        time(ui, 40, 5);
        ui.tap("Last4").tap("Event_Done");

        // A red card is stored with fouls 4, and the carded player goes in the shooter field.
        assertEquals(4, events().get(0).getFouls());
        assertEquals("P4", events().get(0).getPlayerIDShot());
        // The player moves from P to U at the card's entered time of 40:05, not at the moment the
        // card was entered.
        assertTrue(changes().contains("P4 P>U 40:05"));
        ui.tap("Subs");
        assertFalse(ui.screen().contains("Last4"));
        // the field's list no longer has the player, and a goal goes to the player tapped
        shot(ui.back(), 0.85f, "Goal", "Last5");
        // Two events are stored, and the goal among them is picked by shot type 2.
        assertEquals("P5", events().get(events().get(0).getShotType() == 2 ? 0 : 1).getPlayerIDShot());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void anEventIsEditedAndAnotherDeletedFromTheEventList() throws Exception {
        // The tablet layout starts the game with the StartGame button instead of the start dialog.
        Ui ui = play(-1).tap("StartGame");
        shot(ui, 0.8f, "On target", "Last2");
        shot(ui, 0.8f, "Goal", "Last3");
        Spinner list = (Spinner) ui.find("GameEvent_EventSpinner");
        // Each label reads period, team code, type, number and last name. The list holds one more
        // item than there are events, and item 2 is the first shot.
        assertEquals("P1 - LIO ON - (2) Last2", list.getItemAtPosition(2));

        ui.pick("GameEvent_EventSpinner", "P1 - LIO ON - (2) Last2").tap("Missed").tap("select_OK").tap("Event_Done");
        assertEquals(3, list.getCount());
        // The edited event's label gains "*" before the team code and now shows type M.
        assertEquals("P1 - *LIO M - (2) Last2", list.getItemAtPosition(2));

        ui.pick("GameEvent_EventSpinner", "P1 - LIO G - (3) Last3").tap("select_OK").tap("Event_Delete").tap("Dialog_OK");
        assertEquals(2, list.getCount());
        // Deleting the goal takes it off the score as well as off the list, leaving only the
        // edited shot, now type 3.
        assertEquals("0 - 0", text(ui, "GameEvent_ScoreDisplay"));
        List<Event> events = events();
        assertEquals(1, events.size());
        assertEquals(3, events.get(0).getShotType());
    }

    @Test
    public void anEventIsEditedFromTheGameMenu() throws Exception {
        Ui ui = play(-1).tap("Dialog_StartGame");
        shot(ui, 0.8f, "On target", "Last2");
        // On the phone, the same event list sits in the Menu dialog's Dialog_EventSpinner.
        ui.tap("Menu").pick("Dialog_EventSpinner", "P1 - LIO ON - (2) Last2");
        ui.tap("Goal").tap("select_OK").tap("Event_Done");

        // Changing the shot's type to Goal raises the score at once.
        assertEquals("1 - 0", text(ui, "GameEvent_ScoreDisplay"));
        assertEquals(2, events().get(0).getShotType());
        assertEquals("P2", events().get(0).getPlayerIDShot());
    }

    @Test
    public void theMenuGridDropsAnEditedAndADeletedShot() throws Exception {
        Ui ui = play(-1).tap("Dialog_StartGame");
        shot(ui, 0.8f, "On target", "Last2");
        // 0.2 is on the left half, so this missed shot is the opponent's and needs no player.
        shot(ui, 0.2f, "Missed");
        shot(ui, 0.8f, "Missed", "Last3");
        ui.tap("Menu").pick("Dialog_EventSpinner", "P1 - LIO M - (3) Last3").tap("On target").tap("select_OK").tap("Event_Done");
        // With no player entered, the opponent's shot is labelled "Not Entered".
        ui.tap("Menu").pick("Dialog_EventSpinner", "P1 - TIG M -  Not Entered").tap("select_OK").tap("Event_Delete").tap("Dialog_OK");

        List<Event> events = events();
        assertEquals(2, events.size());
        assertEquals("T1 1 T1 1", events.get(0).getPlayerTeamID() + " " + events.get(0).getShotType() + " "
                + events.get(1).getPlayerTeamID() + " " + events.get(1).getShotType());
        ui.tap("Menu");
        // The left grid is ours: two shots and no goals, because the missed shot became on target.
        // The right grid, the opponent's, is empty after the deletion.
        assertEquals("2/0", totals(ui, "LeftScoreGrid"));
        assertEquals("0/0", totals(ui, "RightScoreGrid"));
    }

    @Test
    public void aCommentIsKeptOnTheGame() throws Exception {
        Ui ui = play(-1).tap("Dialog_StartGame");
        ui.tap("Comments").type("Comment_Text", "Windy, played well").tap("Comment_Save");
        ui.tap("Comments");
        assertEquals("Windy, played well", text(ui, "Comment_Text"));
        ui.tap("Comment_Cancel").tap("Menu").tap("End test").tap("Dialog_OK");

        // The comment is read straight from the Games table in soccer.db, opened read-only, to
        // show it was written there.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("soccer.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals("Windy, played well",
                DatabaseUtils.stringForQuery(db, "SELECT Comment FROM Games WHERE GameID=?", new String[]{"G1"}));
        db.close();
    }

    @Test
    public void aTestGameEndsAfterItsHalfWithItsResult() throws Exception {
        Ui ui = play(-1).tap("Dialog_StartGame");
        shot(ui, 0.85f, "Goal", "Last3");
        ui.tap("Info");
        assertTrue(ui.screen().contains("Close"));
        ui.tap("Info_Close").tap("Stats");
        assertEquals("1 - 0", text(ui, "Stats_ScoreDisplay"));
        // Ending the test game from the menu closes it after a single half.
        ui.tap("Back").tap("Menu").tap("End test").tap("Dialog_OK");

        assertEquals("Game over", text(ui, "GameEvent_Period"));
        Game game = game();
        assertEquals(2, game.getGameState());
        assertEquals("W", game.getResult());
        assertEquals("1-0", game.getFinalScore());
        // A test game spends no token, so the count stays "0".
        assertEquals("0", new TokenStorage(context).getToken());
        ui.tap("Back");
        assertTrue(ui.activity instanceof GameActivity);
    }

    @Test
    @Config(qualifiers = "large-land")
    public void aRealGameUsesATokenAndOffersTheUploadToAUser() throws Exception {
        System.setProperty("soap.endpoint", "http://127.0.0.1:" + SoapServiceStandIn.start(0).getPort());
        // The stored UserName is what makes the end of a real game offer the stats email; commit
        // writes it before the game starts.
        context.getSharedPreferences("UserSettings", 0).edit().putString("UserName", "coach").commit();
        Ui ui = play(0).tap("StartGame");
        // The token warning appears when the real game starts.
        assertTrue(ui.screen().contains("Starting this game uses one game token"));
        ui.tap("Dialog_OK");
        shot(ui, 0.8f, "Goal", "Last2");
        // Our goal also counts as a shot: one shot and one goal.
        assertEquals("1/1", totals(ui, "LeftScoreGrid"));
        // Ending the first half and starting the second swaps sides. Tigers move to the left, the
        // score reads "0 - 1" from the left team's side, and our totals move to the right grid.
        ui.tap("StartGame").tap("Dialog_OK").tap("Dialog_OK");
        assertEquals("2nd half", text(ui, "GameEvent_Period"));
        assertEquals("Tigers", text(ui, "GameEvent_LeftTeamName"));
        assertEquals("0 - 1", text(ui, "GameEvent_ScoreDisplay"));
        assertEquals("1/1", totals(ui, "RightScoreGrid"));
        // The credited token still shows 1 in the second half and only drops to 0 once the game
        // ends.
        assertEquals("1", new TokenStorage(context).getToken());
        ui.tap("StartGame").tap("Dialog_OK");

        assertTrue(ui.screen().contains("Email the stats report to yourself?"));
        assertEquals("0", new TokenStorage(context).getToken());
        assertEquals("W", game().getResult());
        ui.tap("Later").tap("Back");
        assertTrue(ui.activity instanceof GameActivity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aResumedGameShowsItsScoreHalfAndSavedMarks() throws Exception {
        // An error thrown on another thread, such as while the saved marks are drawn, would not
        // fail the test. The default handler therefore collects such errors, and the finally block
        // restores the host's handler.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // play(0) credits a token. The second Dialog_OK accepts the token warning before the
            // goal at 0.85, on our half.
            shot(play(0).tap("Dialog_StartGame").tap("Dialog_OK"), 0.85f, "Goal", "Last3");
            // the app is closed during the game, then the game is reopened from the team's games
            Ui ui = Ui.start(GameActivity.class, games).tap("Cup final").tap("Back to game").tap("Confirm");
            assertTrue(ui.activity instanceof GamePlayActivity);
            assertEquals("1 - 0", text(ui, "GameEvent_ScoreDisplay"));
            // A resumed game names its period "Half 1", not the "1st half" shown at a fresh
            // kick-off.
            assertEquals("Half 1", text(ui, "GameEvent_Period"));
            View rink = ui.find("rinkView");
            int goal = context.getColor(R.color.goal_myteam);
            // Native graphics give the rink's background bitmap real pixels. The wait ends when
            // the pixel at the goal's spot has goal_myteam's colour, or as soon as an exception
            // was caught.
            Wait.until(() -> !thrown.isEmpty() || ((BitmapDrawable) rink.getBackground()).getBitmap()
                    .getPixel((int) (0.85f * rink.getWidth()), rink.getHeight() / 2) == goal);
            // Comparing with an empty list puts any caught exceptions into the failure message.
            assertEquals(new ArrayList<Throwable>(), thrown);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }

    @Test
    public void aTieGoesToOvertimeThenPenaltiesThenEnds() throws Exception {
        Ui ui = play(0).tap("Dialog_StartGame").tap("Dialog_OK");
        // Ends the first half and dismisses the next prompt with Dialog_Cancel; the game is then
        // in its 2nd half.
        ui.tap("Menu").tap("StartGame").tap("Dialog_OK").tap("Dialog_Cancel");
        assertEquals("2nd half", text(ui, "GameEvent_Period"));

        ui.tap("Menu").tap("StartGame").tap("Dialog_OK");
        // At 0-0, the end of the second half offers overtime.
        assertTrue(ui.screen().contains("The score is tied."));
        ui.tap("Overtime").tap("Dialog_Cancel");
        assertEquals("Overtime 1", text(ui, "GameEvent_Period"));
        ui.tap("Menu").tap("StartGame").tap("Dialog_OK").tap("Dialog_Cancel");
        assertEquals("Overtime 2", text(ui, "GameEvent_Period"));
        ui.tap("Menu").tap("StartGame").tap("Dialog_OK");
        assertTrue(ui.screen().contains("Overtime is over."));
        // After the second overtime only penalties are offered, with no "Overtime" button any
        // more.
        assertFalse(ui.screen().contains("Overtime\n"));
        ui.tap("Penalty").tap("Dialog_Cancel");
        assertEquals("Penalties", text(ui, "GameEvent_Period"));

        ui.tap("Menu").tap("StartGame").tap("Dialog_OK");
        assertEquals("Game over", text(ui, "GameEvent_Period"));
        assertEquals("T", game().getResult());
        assertEquals("0-0", game().getFinalScore());
    }

    @Test
    public void ourEventNeedsAPlayerAndATestGameTakesTenEvents() throws Exception {
        Ui ui = play(-1).tap("Dialog_StartGame");
        // 0.8 is on our half, so the event needs a player; without one, nothing is stored.
        ui.draw("rinkView", 0.8f, 0.5f, 0.8f, 0.5f).tap("Tackle").tap("Event_Done");
        assertTrue(ui.screen().contains("Please select a player."));
        assertEquals(0, events().size());
        // Back closes the warning, and Event_Cancel drops the event.
        ui.back().tap("Event_Cancel");

        for (int i = 0; i < 10; i++) {
            // 0.2 is on the opponent's half, so these tackles need no player and all ten are
            // stored.
            ui.draw("rinkView", 0.2f, 0.5f, 0.2f, 0.5f).tap("Tackle").tap("Event_Done");
        }
        assertEquals(10, events().size());
        // The eleventh tap opens a dialog instead of an event. Cancelling it leaves the game at
        // Penalties with still only ten events.
        ui.draw("rinkView", 0.2f, 0.5f, 0.2f, 0.5f).tap("Dialog_Cancel");
        assertEquals("Penalties", text(ui, "GameEvent_Period"));
        assertEquals(10, events().size());
    }

    @Test
    public void aGoalieIsSwappedOnlyForAGoalie() throws Exception {
        // "G1" puts P8 on the bench as a goalie.
        Ui ui = play(-1, "G1").tap("Dialog_StartGame").tap("Subs");
        ui.tap("substitutes_OK");
        assertTrue(ui.screen().contains("Select a player on the field and a player on the bench."));
        ui.tap("1 - First1 Last1 ( G )").tap("7 - First7 Last7 ( F )").tap("substitutes_OK");
        assertTrue(ui.screen().contains("A goalie can only be swapped with a goalie."));
        // Choosing P8 replaces P7 as the bench pick, so the goalie swap goes through.
        ui.tap("8 - First8 Last8 ( G )").tap("substitutes_OK");
        time(ui, 30, 0);

        assertTrue(changes().contains("P1 P>S 30:00"));
        assertTrue(changes().contains("P8 S>P 30:00"));
        shot(ui, 0.2f, "On target");
        // The opponent's shot records the goalie on the field at that moment, which is now P8.
        assertEquals("P8", events().get(0).getGoalieID());
    }

    @Test
    public void theGoalieIsChangedFromThePicker() throws Exception {
        Ui ui = play(-1, "G0").tap("Dialog_StartGame");
        shot(ui, 0.2f, "On target");
        // The floating button opens the goalie picker, and the row for First8 makes P8 the goalie
        // for the events that follow.
        ui.tap("FloatingButton").tap("Name: First8, # 8");
        shot(ui, 0.2f, "Missed");

        List<Event> events = events();
        Event missed = events.get(0).getShotType() == 3 ? events.get(0) : events.get(1);
        Event onTarget = missed == events.get(0) ? events.get(1) : events.get(0);
        // The first shot keeps P1 and the later one has P8, so changing the goalie does not
        // rewrite earlier events.
        assertEquals("P1", onTarget.getGoalieID());
        assertEquals("P8", missed.getGoalieID());
    }
}
