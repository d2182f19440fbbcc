/*
 * Robolectric tests that store a finished game G1 (a lineup, five shot events and a 2-1 result)
 * through the repositories, open its stats screen, and check the stats rows, the mini score grids,
 * goal editing and the replay. For the replay, watchRink swaps the rink's surface holder for a
 * proxy that records a fresh Canvas on each lockCanvas, and drawn reads that canvas's legacy
 * shadow to tell which events were painted. Replay progress is read from the seek bar, and time
 * advances only when the main looper is idled by step or tick. The fields are set per test, ui
 * first, and watchRink must run after the replay screen is shown.
 */
package com.almerex.itracksoccer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.Activities.GameActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.TeamAddEditActivity;
import com.almerex.itracksoccer.Presentation.ui.Views.ReplayRinkView;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.interactors.impl.PlayerStatsInteractorImpl;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.Coordinates;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayerStats;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Stats, goal editing and replay of a played game (a tall screen shows every stats row used). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StatsReplayTest {

    /**
     * The screen under test, set by openStats, openReplay or Ui.start, and read by every helper
     * that finds views.
     */
    private Ui ui;
    /**
     * The replay seek bar; its progress is the number of events the replay has reached and its max
     * is the number of events in the replay.
     */
    private SeekBar bar;
    /**
     * Replaced on every lockCanvas call, so it always holds the rink's most recent frame.
     */
    private Canvas canvas;
    /**
     * Measured width of the rink view in pixels, used by drawn to turn pixel x values into
     * fractions of the rink.
     */
    private int rinkWidth;

    /**
     * G1 as GamePlayActivity leaves it: PlayersActivity's lineup, the events in play order (each at
     * its own x), then state 2 with the result. Lions 2 - 1 Tigers.
     */
    private static void playGame() throws Exception {
        new TokenStorage(RuntimeEnvironment.getApplication()).initialTokenSetup();
        Fixture data = new Fixture("");
        // Each fixture player becomes a PlayersOnIce row for team T1 in G1 with a new random ice
        // ID, copying position, number, status and display.
        List<PlayersOnIce> lineup = new ArrayList<>();
        for (Player player : data.players) {
            PlayersOnIce onIce = new PlayersOnIce();
            onIce.setIceID(CommonUtili.generateRandomID());
            onIce.setPlayerID(player.getPlayerID());
            onIce.setTeamID("T1");
            onIce.setGameID("G1");
            onIce.setPosition(player.getPosition());
            onIce.setNumber(player.getNumber());
            onIce.setStatus(player.getStatus());
            onIce.setDisplay(player.isDisplay());
            lineup.add(onIce);
        }
        PlayersOnIceRepo.getInstance(RuntimeEnvironment.getApplication()).insertPlayersOnIce(lineup, "G1");
        // Period 1 has a P2 shot on net and a P2 goal, period 2 has a Tigers goal, a P3 goal and a
        // P3 miss, so the Lions score 2 and the Tigers 1. Each event gets its own x, from 0.1 to
        // 0.5, so drawn can tell them apart.
        event("G1", 1, "P2", 1, 0.1f);
        event("G1", 1, "P2", 2, 0.2f);
        event("G1", 2, "0", 2, 0.3f);
        event("G1", 2, "P3", 2, 0.4f);
        event("G1", 2, "P3", 3, 0.5f);
        // Game state 2 with result W and final score 2-1 matches the goals stored above.
        data.game.setGameState(2);
        data.game.setResult("W");
        data.game.setFinalScore("2-1");
        GameRepo.getInstance(RuntimeEnvironment.getApplication()).updateGameOnFinished(data.game);
    }

    /** A shot (type 1 on net, 2 goal, 3 miss) by player, or by the Tigers when player is "0". */
    private static void event(String game, int period, String player, int shotType, float x) {
        Event event = new Event();
        event.setGameID(game);
        event.setEventID(CommonUtili.generateRandomID());
        event.setShotX(x);
        event.setShotY(0.5f);
        event.setPeriod(period);
        event.setDateTime(new Timestamp(System.currentTimeMillis()));
        event.setShotType(shotType);
        event.setShotWhere(1);
        event.setShotCategory(1);
        event.setEventQuality(1);
        event.setOrientLR("L");
        // The player ID "0" puts the shot on team T2, and any other ID puts it on T1.
        event.setPlayerTeamID(player.equals("0") ? "T2" : "T1");
        event.setPlayerIDShot(player);
        // The shot type indexes this array, so 1 gives ON, 2 gives G and 3 gives M; type 0 gives
        // an empty kind, and a type above 3 throws ArrayIndexOutOfBoundsException.
        String kind = new String[]{"", "ON", "G", "M"}[shotType];
        // For P2 with type 2 this gives "LIO G - (2) Last2", because substring(1) drops the
        // leading letter of the ID.
        event.setShortDescr(player.equals("0") ? "TIG " + kind + " -  Not Entered"
                : "LIO " + kind + " - (" + player.substring(1) + ") Last" + player.substring(1));
        GameEventRepo.getInstance(RuntimeEnvironment.getApplication()).insertGameEvent(event);
    }

    /** GameActivity, then a tap on the played game's card. */
    private static Ui openStats() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        intent.putExtra("TeamObj", TeamRepo.getInstance(RuntimeEnvironment.getApplication()).getTeam("T1"));
        intent.putExtra("FromScreen", "TeamActivity");
        // The game's card is found by the text "Cup final".
        return tapRow(Ui.start(GameActivity.class, intent), "Cup final");
    }

    /** The game's stats, then Replay (a tap within a second of the last one is dropped). */
    private void openReplay() throws Exception {
        ui = openStats();
        // Advances the looper's clock a full second, so the Replay tap below is not dropped as
        // coming too soon after the tap that opened the stats.
        step(1000);
        ui.tap("Stats_viewReplay");
        watchRink();
    }

    /** Waits for the screen's list to show its rows (they load off the main thread). */
    private static Ui loaded(Ui ui) {
        ViewGroup list = (ViewGroup) ui.find("recyclerView");
        // The rows are filled off the main thread, so this polls until the list has at least one
        // child.
        Wait.until(() -> list.getChildCount() > 0);
        return ui;
    }

    /** Taps the list row (the nearest clickable parent) that shows text. */
    private static Ui tapRow(Ui ui, String text) {
        View view = loaded(ui).find(text);
        // The matched view is the row's text, which need not be clickable itself, so this climbs
        // the view tree to the first ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return ui.settle();
    }

    /** The text of the cell with id in the stats row of player ("Last,First"). */
    private static String cell(Ui ui, String player, int id) {
        // The player's name view is found anywhere in the list, but the id is looked up only
        // inside its parent row. That way the cell belongs to that player and is not the first
        // matching cell in the list.
        ViewGroup row = (ViewGroup) loaded(ui).find(player).getParent();
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An event of the Lions' player: a shot type, a pass type, a foul type (0 for none). */
    private static Event kind(String player, int shotType, int pass, int foul) {
        // Only period, team, shooter and the shot, pass and foul values are set, which are the
        // fields this test expects the interactor to count.
        Event event = new Event();
        event.setPeriod(1);
        event.setPlayerTeamID("T1");
        event.setPlayerIDShot(player);
        event.setShotType(shotType);
        event.setPasses(pass);
        event.setFouls(foul);
        return event;
    }

    /** A mini score grid's shots row, then its goals row. */
    private static String grid(Ui ui, int id) {
        // Cells are read row by row, left to right. For example, the Lions' grid in the first test
        // reads 2, 1, four zeros, then 3 for shots, and 1, 1, four zeros, then 2 for goals.
        ViewGroup rows = ui.activity.findViewById(id).findViewById(R.id.miniScoreGrid);
        List<CharSequence> cells = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.add(((TextView) row.getChildAt(j)).getText());
            }
        }
        return cells.toString();
    }

    private static String text(Ui ui, String key) {
        return ((TextView) ui.find(key)).getText().toString();
    }

    /**
     * Reads G1 back from the repository's played games instead of using a cached object, so the
     * checks see what the edits stored. Throws AssertionError if G1 is not listed.
     */
    private static Game playedGame() {
        for (Game game : GameRepo.getInstance(RuntimeEnvironment.getApplication()).getPlayedGames("T1")) {
            if (game.getGameID().equals("G1")) {
                return game;
            }
        }
        throw new AssertionError("G1 not played");
    }

    private static void step(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due on
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the replay takes its next step. */
    private void tick() {
        int from = bar.getProgress();
        // Polls in 100 ms steps, for at most 50 steps (5 seconds), until the progress changes. If
        // it never changes, tick simply returns and the next assertion fails.
        for (int i = 0; i < 50 && bar.getProgress() == from; i++) {
            step(100);
        }
    }

    /** Lets the replay rink draw on a canvas the test can read (the host's surface gives none). */
    private void watchRink() throws Exception {
        bar = (SeekBar) ui.find("ReplaySeekBar");
        View rink = ui.find("replayRinkView");
        rinkWidth = rink.getMeasuredWidth();
        // The private holder field is replaced through reflection.
        Field holder = ReplayRinkView.class.getDeclaredField("holder");
        holder.setAccessible(true);
        // The proxy answers lockCanvas with a new bitmap-less Canvas, which the legacy graphics
        // mode still records, and answers every other SurfaceHolder call with null.
        holder.set(rink, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas = new Canvas() : null));
    }

    /** The x (a fraction of the rink) of each event on the rink's last frame. */
    private String drawn() {
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        Set<Float> xs = new TreeSet<>();
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            // A centre x is scaled to tenths of the rink width. For example, x = 398 on a 1000 px
            // rink gives round(3.98) = 4, which becomes 0.4.
            xs.add(Math.round(shadow.getDrawnCircle(i).centerX * 10 / rinkWidth) / 10f);
        }
        // Events may be painted as circles or as rectangles, so both histories are read. The
        // TreeSet sorts the values by x and merges duplicates, so drawing order does not matter.
        for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
            xs.add(Math.round(shadow.getDrawnRect(i).rect.centerX() * 10 / rinkWidth) / 10f);
        }
        return xs.toString();
    }

    @Test
    public void aPlayedGamesStatsShowEachPlayersShotsAndGoals() throws Exception {
        playGame();
        ui = openStats();
        assertEquals("2 - 1", text(ui, "Stats_ScoreDisplay"));
        assertEquals("2", cell(ui, "Last2,First2", R.id.Stats_Shots));
        assertEquals("1", cell(ui, "Last2,First2", R.id.Stats_Goals));
        assertEquals("2", cell(ui, "Last3,First3", R.id.Stats_Shots));
        assertEquals("1", cell(ui, "Last3,First3", R.id.Stats_Goals));
        assertEquals("1", cell(ui, "Last3,First3", R.id.Stats_Missed));
        // Player 1 has no events, so the cell is empty rather than "0".
        assertEquals("", cell(ui, "Last1,First1", R.id.Stats_Shots));
        // The Lions' shots row totals 3 (the shot on net and both goals, but not P3's miss), and
        // their goals row has one goal in each half.
        assertEquals("[2, 1, 0, 0, 0, 3, 1, 1, 0, 0, 0, 2]", grid(ui, R.id.LeftScoreGrid));
        assertEquals("[0, 1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 1]", grid(ui, R.id.RightScoreGrid));
    }

    @Test
    public void aPlayersLineCountsEachKindOfEventAndKeepsItsMarks() {
        List<Event> events = new ArrayList<>();
        // Shot types 1 to 5 by P2. The three MISS marks below, set against only 2 missed and 1
        // corner, show that types 3 to 5 split between missed and corner.
        for (int shotType = 1; shotType <= 5; shotType++) {
            events.add(kind("P2", shotType, 0, 0));
        }
        events.add(kind("P2", 0, 3, 0));
        events.add(kind("P2", 0, 7, 0));
        // A goal that also carries foul 4 adds a shot, a goal and a foul, and it produces two
        // marks, GOAL and FOUL.
        events.add(kind("P2", 2, 0, 4));
        // P3's goal must not count toward P2's line.
        events.add(kind("P3", 2, 0, 0));
        // The tackle event's shooter is the lower-case "p2", and the expected line still counts
        // its one tackle and one offside.
        Event tackle = kind("p2", 0, 0, 0);
        tackle.setTackles(1);
        tackle.setOffsides(1);
        events.add(tackle);
        PlayerStats line = new PlayerStats("G1", "P2");
        List<PlayerStats> answer = new ArrayList<>();
        PlayerStatsInteractorImpl interactor = new PlayerStatsInteractorImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), answer::addAll);
        interactor.setList(events, Collections.singletonList(line));
        interactor.execute();
        Wait.until(() -> !answer.isEmpty());

        assertEquals("6 shots 2 goals 2 missed 1 corner 1+1 passes 1 fouls 1 tackles 1 offsides",
                line.getShots() + " shots " + line.getGoals() + " goals " + line.getMissed() + " missed "
                + line.getCorner() + " corner " + line.getPasses() + "+" + line.getIncompletePasses() + " passes "
                + line.getFouls() + " fouls " + line.getTackles() + " tackles " + line.getOffsides() + " offsides");
        List<Constants.EventType> marks = new ArrayList<>();
        for (Coordinates mark : line.getCoordinates()) {
            marks.add(mark.getPaintColor());
        }
        assertEquals("[ONNET_MYTEAM, GOAL_MYTEAM, MISS_MYTEAM, MISS_MYTEAM, MISS_MYTEAM, PASS_MYTEAM, "
                + "PASS_INCOMPLETE_MYTEAM, GOAL_MYTEAM, FOUL_MYTEAM]", marks.toString());
    }

    @Test
    public void aTeamsStatsAddUpItsGames() throws Exception {
        playGame();
        Game league = new Game();
        league.setGameID("G2");
        league.setTeamID("T1");
        league.setTeam2ID("T2");
        league.setGameName("League");
        league.setDate(new Date());
        league.setLocation("Away");
        league.setReportType("League");
        league.setGameState(2);
        // G2 is a second played game for T1. It adds a P2 goal and a P3 shot on net, so the team
        // totals become 3 shots and 2 goals for P2, and 3 shots and 1 goal for P3.
        GameRepo.getInstance(RuntimeEnvironment.getApplication()).insertGame(league);
        event("G2", 1, "P2", 2, 0.6f);
        event("G2", 1, "P3", 1, 0.7f);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamAddEditActivity.class);
        intent.putExtra("Screen", "EditTeam");
        intent.putExtra("TeamID", "T1");
        ui = Ui.start(TeamAddEditActivity.class, intent).tap("TeamAE_TeamStats");
        assertEquals("3", cell(ui, "Last2,First2", R.id.Stats_Shots));
        assertEquals("2", cell(ui, "Last2,First2", R.id.Stats_Goals));
        assertEquals("3", cell(ui, "Last3,First3", R.id.Stats_Shots));
        assertEquals("1", cell(ui, "Last3,First3", R.id.Stats_Goals));
    }

    @Test
    public void aGoalMovedToAnotherScorerChangesBothLinesAndDeletingOneTheResult() throws Exception {
        playGame();
        GameEventRepo repo = GameEventRepo.getInstance(RuntimeEnvironment.getApplication());
        // Index 1 is P2's goal, given that events are returned in the order they were inserted.
        Event goal = repo.getEvents("G1").get(1);
        goal.setGoalieX(0.25f);
        goal.setGoalieY(0.5f);
        repo.updateGameEvent(goal);
        ui = openStats().tap("Stats_Goals");
        // Opens the first goal from the goals list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // These taps in the event editor move the scorer from P2 to P3, as the shot and goal
        // counts below confirm.
        tapRow(ui.settle(), "Last2");
        tapRow(ui, "Last3").tap("Event_Goalie");
        View spot = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        // Drawing the goalie dialog's view makes it render the stored spot, so the checks below
        // cover a spot that was shown but not moved.
        spot.draw(new Canvas(Bitmap.createBitmap(spot.getWidth(), spot.getHeight(), Bitmap.Config.ARGB_8888)));
        ui.back().tap("Event_Done");
        assertEquals("1", cell(ui, "Last2,First2", R.id.Stats_Shots));
        assertEquals("", cell(ui, "Last2,First2", R.id.Stats_Goals));
        assertEquals("3", cell(ui, "Last3,First3", R.id.Stats_Shots));
        assertEquals("2", cell(ui, "Last3,First3", R.id.Stats_Goals));
        // The scorer changed but the team did not, so the final score stays 2-1.
        assertEquals("2-1", playedGame().getFinalScore());
        // the goal spot, shown and not moved while editing, is kept
        assertEquals(0.25f, repo.getEvents("G1").get(1).getGoalieX(), 0);
        assertEquals(0.5f, repo.getEvents("G1").get(1).getGoalieY(), 0);

        ui.tap("Stats_Goals");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Deleting a Lions goal turns 2-1 into 1-1, and the stored result becomes T.
        ui.settle().tap("Event_Delete").tap("Dialog_OK");
        assertEquals("1 - 1", text(ui, "Stats_ScoreDisplay"));
        assertEquals("T", playedGame().getResult());
        assertEquals("1-1", playedGame().getFinalScore());
    }

    @Test
    public void aReplayStepsThroughTheEventsInOrder() throws Exception {
        playGame();
        openReplay();
        ui.tap("Play");
        // Progress 1 means the first event has been drawn, in half 1.
        Wait.until(() -> bar.getProgress() == 1);
        assertEquals("[0.1]", drawn());
        assertEquals("Half -1", text(ui, "Replay_Heading"));
        tick();
        assertEquals("[0.1, 0.2]", drawn());
        tick();
        // The third event is the first of period 2, so the heading changes with it.
        assertEquals("[0.1, 0.2, 0.3]", drawn());
        assertEquals("Half -2", text(ui, "Replay_Heading"));
        tick();
        tick();
        assertEquals("[0.1, 0.2, 0.3, 0.4, 0.5]", drawn());
        // After the last event, the replay needs more looper time to reach its end state.
        step(1600);
        assertEquals("End of game", text(ui, "Replay_Heading"));
        assertEquals("Play again", text(ui, "Replay_Play"));
    }

    @Test
    public void onePlayersReplayShowsOnlyTheirShots() throws Exception {
        playGame();
        // Tapping P3's stats row opens a replay of only P3's events. That screen is new, so the
        // rink is hooked here instead of through openReplay.
        ui = tapRow(openStats(), "Last3,First3");
        watchRink();
        // P3 has two events, the goal at 0.4 and the miss at 0.5.
        assertEquals(2, bar.getMax());
        ui.tap("Play");
        Wait.until(() -> bar.getProgress() == 1);
        tick();
        assertEquals("[0.4, 0.5]", drawn());
    }

    @Test
    public void theFiltersHideTheirEventsAndOnePeriodShowsOnlyItsOwn() throws Exception {
        playGame();
        openReplay();
        // Setting the progress directly shows the first five events without playing.
        bar.setProgress(5);
        // The Lions' goals at 0.2 and 0.4 are hidden.
        ui.tap("Replay_LeftTeamGoal");
        assertEquals("[0.1, 0.3, 0.5]", drawn());
        // This also hides the Tigers' goal at 0.3 and the Lions' miss at 0.5, leaving only the
        // shot on net.
        ui.tap("Replay_RightTeamGoal").tap("Replay_LeftTeamMissed");
        assertEquals("[0.1]", drawn());
        // Tapping each filter a second time shows its events again.
        ui.tap("Replay_LeftTeamGoal").tap("Replay_RightTeamGoal").tap("Replay_LeftTeamMissed");
        assertEquals("[0.1, 0.2, 0.3, 0.4, 0.5]", drawn());

        // With the period filter on, progress 5 shows only period 2's events, and progress 2 shows
        // only period 1's.
        ui.tap("Replay_Period");
        assertEquals("[0.3, 0.4, 0.5]", drawn());
        bar.setProgress(2);
        assertEquals("[0.1, 0.2]", drawn());
        ui.tap("Replay_Period");
        // With the period filter off, progress 3 again shows every event up to the third.
        bar.setProgress(3);
        assertEquals("[0.1, 0.2, 0.3]", drawn());
    }

    @Test
    public void nextAndLastPeriodJumpToAPeriodsFirstEventOrTheEndAtTheChosenSpeed() throws Exception {
        playGame();
        openReplay();
        ui.tap("Faster").tap("Play");
        Wait.until(() -> bar.getProgress() == 1);
        // Event 3, the Tigers' goal at 0.3, is the first event of period 2. At the faster speed,
        // 1100 ms is enough for the jump to land.
        ui.tap(">|");
        step(1100);
        assertEquals(3, bar.getProgress());
        assertEquals("Half -2", text(ui, "Replay_Heading"));
        // Jumping back lands on event 1, the first event of period 1.
        ui.tap("|<");
        step(1100);
        assertEquals(1, bar.getProgress());
        ui.tap("Pause");
        int paused = bar.getProgress();
        // While paused, five seconds of looper time do not move the progress.
        step(5000);
        assertEquals(paused, bar.getProgress());
        // played on into the 2nd half, the next period is the end of the game, not the start
        ui.tap("Play");
        assertEquals(3, bar.getProgress());
        ui.find(">|").performClick();
        tick();
        // From period 2 there is no next period, so the jump goes to the end of the game.
        assertEquals(bar.getMax(), bar.getProgress());
    }
}
