/*
 * Walks the team screens the way a user would, starting each test from MainActivity through the Ui
 * driver and then checking both what the screen shows and what the repositories hold. The helpers
 * reach the team list, fill the whole add/edit form, read the names the list has laid out, and
 * make picture files whose heights tell them apart. Most tests seed rows with Fixture first; the
 * assertions expect it to leave two teams, T1 named Lions with eleven players, and T2. The last
 * tests each pin one rule: side, season and sort filters, help assets, edit permission and how
 * photos are stored.
 */
package com.almerex.itracksoccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.PlayerRepo;
import com.almerex.itracksoccer.Database.PlayersOnIceRepo;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.Activities.*;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;
import com.almerex.itracksoccer.domain.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import soapservice.SoapServiceStandIn;

/** Teams, rosters, help, videos and feedback, from MainActivity's Start as a user goes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The team repository singleton; its database belongs to this run, so it holds no teams unless
     * Fixture or the test inserts some.
     */
    private final TeamRepo teams = TeamRepo.getInstance(app);

    /**
     * Start then Continue leads from the main screen to the team list, TeamActivity; if an
     * unfinished game exists, its alert is on top when this returns.
     */
    private static Ui teamsScreen() {
        return Ui.start(MainActivity.class, null).tap("Start").tap("Continue");
    }

    /**
     * Only the name and the league vary; an empty league is how the refusal test leaves a required
     * field blank. Tapping the picker in the colour dialog sets the colour later read back as
     * "#FF008080".
     */
    private static Ui fill(Ui ui, String name, String league) {
        return ui.type("TeamAE_TeamName", name).type("TeamAE_TeamInitials", "HAW").type("TeamAE_TeamSeasons", "2026")
                .type("TeamAE_TeamAge", "U12").type("TeamAE_TeamLevel", "A").type("TeamAE_TeamClub", "City")
                .type("TeamAE_TeamLeague", league).tap("TeamAE_PickColour").tap("ColorDialog_picker");
    }

    /**
     * Reads the TeamName text of each row the RecyclerView has laid out, in screen order; rows not
     * attached are not counted, which is enough for the three teams these tests list at most.
     */
    private static List<String> listed(Ui ui) {
        RecyclerView list = ui.activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.TeamName)).getText().toString());
        }
        return names;
    }

    /**
     * Ui.find cannot choose a row, because every row repeats the same ids, so the button is found
     * inside the row-th laid-out row; settling then opens any screen the click started.
     */
    private static Ui tapInRow(Ui ui, int row, int button) {
        RecyclerView list = ui.activity.findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(button).performClick();
        return ui.settle();
    }

    /**
     * The height tells the stored pictures apart: 48 for the 64×48 picture Ui.photo writes as the
     * camera, 30 for the 40×30 one made by picture.
     */
    private static int height(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in).getHeight();
        }
    }

    /**
     * A 40×30 PNG in the cache folder, handed back as a gallery pick.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void addATeamWithColourAndPhotoAndFindItListed() throws Exception {
        // Tapping TeamImage asks for permissions first, so allow must answer before Camera is
        // offered; photo then plays the camera and writes its 64×48 picture.
        Ui ui = teamsScreen().tap("Add team").tap("TeamImage").allow().tap("Camera").photo();
        fill(ui, "Hawks", "North").tap("Save");

        // Save finishes the form, and settling uncovers the list it was started from.
        assertTrue(ui.activity instanceof TeamActivity);
        assertEquals(Collections.singletonList("Hawks"), listed(ui));
        assertEquals(View.VISIBLE, ui.find("TeamImage").getVisibility());
        // The database held no teams before this test, so the first team listed is the one just
        // saved.
        Team saved = teams.getAllTeams("").get(0);
        assertEquals("#FF008080", saved.getTeamColor());
        // A height of 48 shows that the stored file is the camera's picture.
        assertEquals(48, height(saved.getTeamImage()));
    }

    @Test
    public void editATeam() {
        new Fixture("");
        // Edit on Lions' row opens the form; View roster opens its roster, whose players include
        // First11.
        Ui ui = teamsScreen().tap("Edit").tap("View roster");
        assertTrue(ui.screen().contains("First11"));
        // Back returns to the form each time, so Team stats is reached from the form and left the
        // same way.
        assertTrue(ui.tap("Back").tap("Team stats").activity instanceof StatsActivity);
        ui.tap("Back");
        assertEquals("Lions", ((TextView) ui.find("TeamAE_TeamName")).getText().toString());
        // The typed league is cleared so that the league comes from the spinner, and the stored
        // team then holds North.
        ui.type("TeamAE_TeamName", "Lionesses").type("TeamAE_TeamLeague", "").pick("TeamAE_SpinnerLeague", "North")
                .tap("Save");

        assertEquals(Collections.singletonList("Lionesses"), listed(ui));
        assertEquals("Lionesses", teams.getTeam("T1").getTeamName());
        assertEquals("North", teams.getTeam("T1").getTeamLeague());
        // Renaming the team keeps its eleven players.
        assertEquals(11, PlayerRepo.getInstance(app).getAllPlayersforTeam("T1").size());
    }

    @Test
    public void addTwoPlayersToTheRosterAndEditOne() {
        new Fixture("");
        // Opponents switches the list to the other side, so Roster opens T2's roster; the final
        // count of two shows that it started empty.
        Ui ui = teamsScreen().tap("Opponents").tap("Roster");
        ui.tap("PA_save").type("PD_firstName", "Ann").type("PD_lastName", "Lee").type("PD_Number", "1")
                .tap("Goalie").tap("PD_Save");
        ui.tap("PA_save").type("PD_firstName", "Bob").type("PD_lastName", "Ray").type("PD_Number", "9")
                .tap("Forward").tap("PD_Save");
        // screen() writes each visible text on its own line, indented by two spaces, so a player
        // appears as first name, last name and number on consecutive lines.
        assertTrue(ui.screen().contains("Ann\n  Lee\n  1\n"));
        assertTrue(ui.screen().contains("Bob\n  Ray\n  9\n"));

        // The edit must replace the number on that row and not add a player: the roster stays at
        // two and the update toast shows.
        ui.tap("PA_edit").type("PD_Number", "7").tap("PD_Save");
        assertTrue(ui.screen().contains("Bob\n  Ray\n  7\n"));
        assertEquals(app.getString(R.string.Player_Update_OK), ShadowToast.getTextOfLatestToast());
        assertEquals(2, PlayerRepo.getInstance(app).getAllPlayersforTeam("T2").size());
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() {
        new Fixture("");
        // With the league left empty, Save must stay on the form, show Fill_complete and store
        // nothing, leaving Fixture's two teams.
        Ui ui = fill(teamsScreen().tap("Add team"), "Hawks", "").tap("Save");
        assertTrue(ui.activity instanceof TeamAddEditActivity);
        assertTrue(ui.screen().contains(app.getString(R.string.Fill_complete)));
        assertEquals(2, teams.getAllTeams("").size());

        // Back first dismisses the message, then the form's Back returns to the list. A missing
        // last name and a number of "x" must each show their warning, and T1 keeps its eleven
        // players.
        ui.back().tap("Back").tap("Roster").tap("PA_save").type("PD_firstName", "Ann").type("PD_Number", "x").tap("PD_Save");
        assertEquals(View.VISIBLE, ui.find("PD_LNWarning").getVisibility());
        assertEquals(View.VISIBLE, ui.find("PD_NWarning").getVisibility());
        assertEquals(11, PlayerRepo.getInstance(app).getAllPlayersforTeam("T1").size());
    }

    @Test
    public void helpPagesVideosAndFeedback() {
        // Overview opens the help viewer on the intro page.
        Ui ui = Ui.start(MainActivity.class, null).tap("Overview");
        assertEquals("file:///android_asset/SoccerHelp/0-Intro.html",
                shadowOf((WebView) ui.find("WebView")).getLastLoadedUrl());
        // The View_Stats entry plays the raw statistics video; START means playback was begun.
        ui.tap("Exit").tap("Videos").tap(app.getString(R.string.View_Stats));
        ShadowVideoView video = shadowOf((VideoView) ui.find("videoViewInternal"));
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.statistics_give, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Feedback is clicked directly rather than through tap: tap settles, and settling takes
        // the next started intent off the queue, leaving nothing for getNextStartedActivity here.
        // The chooser wraps the ACTION_SEND mail intent.
        ui.back().find("Feedback").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Help on the team list opens the page for that screen, and Exit returns to the list.
        ui.tap("Start").tap("Continue").tap("Help");
        assertEquals("file:///android_asset/SoccerHelp/1-MyTeams.html",
                shadowOf((WebView) ui.find("WebView")).getLastLoadedUrl());
        assertTrue(ui.tap("Exit").activity instanceof TeamActivity);
    }

    @Test
    public void reportUploadsAfterItsReminder() throws Exception {
        // Port 0 lets the service take any free port, and soap.endpoint points the app at it.
        SoapServiceStandIn service = SoapServiceStandIn.start(0);
        System.setProperty("soap.endpoint", "http://127.0.0.1:" + service.getPort());
        try {
            Ui ui = Ui.start(MainActivity.class, null).tap("Register").type("LR_Email", "coach@example.com")
                    .type("LR_Password", "secret1").tap("LR_Submit").back().tap("LR_Submit");
            new Fixture("coach");
            // A finished game (state 2) marked as new gives coach something to upload:
            // checkForUpload must be true before the report and false after it.
            Game played = new Game();
            played.setGameID("G2");
            played.setTeamID("T1");
            played.setTeam2ID("T2");
            played.setGameName("League");
            played.setDate(new Date());
            played.setGameState(2);
            played.setNewId(true);
            GameRepo.getInstance(app).insertGame(played);
            // The service queues a message for this user and for the DeviceID kept in
            // UserSettings; after the upload the screen must show it.
            service.postDeviceMessage("coach", app.getSharedPreferences("UserSettings", 0).getString("DeviceID", null),
                    "Season report sent");
            assertTrue(teams.checkForUpload("coach"));

            // The first report asks with Message_Prompt3; the continue-and-don't-remind choice
            // both uploads and turns that prompt off.
            ui.tap("Start").tap(app.getString(R.string.l_report));
            assertTrue(ui.screen().contains(app.getString(R.string.Message_Prompt3)));
            ui.tap("Dialog_ContinueAndNotRemind");
            assertTrue(ui.screen().contains("Season report sent"));
            assertFalse(teams.checkForUpload("coach"));
            // One more second of main-looper time lets the progress layout be hidden before its
            // visibility is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, ui.activity.findViewById(R.id.ProgressBarLayout).getVisibility());

            // A second report skips the prompt and shows upload_finish, because the reminder was
            // switched off and nothing is left to upload.
            ui.back().tap(app.getString(R.string.l_report));
            assertFalse(ui.screen().contains(app.getString(R.string.Message_Prompt3)));
            assertTrue(ui.screen().contains(app.getString(R.string.upload_finish)));
        } finally {
            service.stop();
        }
    }

    @Test
    public void anUnfinishedGameIsResumed() {
        Fixture data = new Fixture("");
        // State 1 marks the seeded game as started but not finished. Six of its players are then
        // put on the field for G1, each with its own IceID.
        data.game.setGameState(1);
        GameRepo.getInstance(app).updateGameStart(data.game);
        List<PlayersOnIce> lineup = new ArrayList<>();
        for (Player player : data.players.subList(0, 6)) {
            PlayersOnIce onIce = new PlayersOnIce();
            onIce.setIceID("I" + player.getPlayerID());
            onIce.setPlayerID(player.getPlayerID());
            onIce.setTeamID("T1");
            onIce.setGameID("G1");
            onIce.setPosition(player.getPosition());
            onIce.setNumber(player.getNumber());
            lineup.add(onIce);
        }
        PlayersOnIceRepo.getInstance(app).insertPlayersOnIce(lineup, "G1");

        Ui ui = teamsScreen();
        // Reaching the team list while that game is pending shows Alert_Unfinished, naming the
        // game, Cup final.
        assertTrue(ui.screen().contains(app.getString(R.string.Alert_Unfinished)));
        assertTrue(ui.screen().contains("Cup final"));
        // OK resumes play: GamePlayActivity receives the six players and the goalie, P1, in its
        // intent.
        ui.tap("Dialog_OK");
        assertTrue(ui.activity instanceof GamePlayActivity);
        Intent intent = ui.activity.getIntent();
        assertEquals(6, ((List<?>) intent.getSerializableExtra("PlayersOnIce")).size());
        assertEquals("P1", ((Player) intent.getSerializableExtra("Goalie")).getPlayerID());
    }

    // The rules the jobs rest on.

    @Test
    public void teamsAreFilteredBySideAndSeasonAndSorted() {
        // Only team A, Lions, gets players (P1 to P6 below). The three teams span two seasons, and
        // their initials sort in a different order from their names.
        Team lions = new Team("A", "Lions", "#FF0000", "ALI", "2026", "", "U12", "A", "City", "North");
        teams.insertTeam(lions);
        teams.insertTeam(new Team("B", "Bears", "#00FF00", "ZBE", "2025", "", "U12", "A", "City", "North"));
        teams.insertTeam(new Team("C", "Cats", "#0000FF", "BCA", "2026", "", "U12", "A", "City", "North"));
        for (int i = 1; i <= 6; i++) {
            PlayerRepo.getInstance(app).insertPlayer(new Player("P" + i, "A", "F" + i, "L" + i, i, "F"));
        }
        Ui ui = teamsScreen();
        // The default side lists only Lions; Opponents lists the other two, by name.
        assertEquals(Arrays.asList("Lions"), listed(ui));
        ui.tap("Opponents");
        assertEquals(Arrays.asList("Bears", "Cats"), listed(ui));
        // Picking a season keeps only that season's teams, which leaves Bears.
        ui.pick("Team_Spinner", "2025");
        assertEquals(Arrays.asList("Bears"), listed(ui));
        // All lists every team of both sides and both seasons, by name.
        ui.tap("All");
        assertEquals(Arrays.asList("Bears", "Cats", "Lions"), listed(ui));
        // Initials sorts by ALI, BCA, ZBE, giving Lions, Cats, Bears.
        ui.tap("Initials");
        assertEquals(Arrays.asList("Lions", "Cats", "Bears"), listed(ui));
        // Picking the later season again leaves Cats and Lions, in that order.
        ui.pick("Team_Spinner", "2026");
        assertEquals(Arrays.asList("Cats", "Lions"), listed(ui));
    }

    @Test
    public void everyHelpPageIsThere() throws Exception {
        // Each ScreenHelp value opens the viewer, and the asset at the loaded URL is opened once
        // the android_asset prefix is cut off; a missing page makes open throw and fails the test.
        for (Constants.ScreenHelp help : Constants.ScreenHelp.values()) {
            Intent intent = new Intent(app, OverviewActivity.class).putExtra("Display", help);
            WebView page = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get().findViewById(R.id.WebView);
            String url = shadowOf(page).getLastLoadedUrl();
            app.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
    }

    @Test
    public void onlyATeamWithPermissionZeroCanBeEdited() {
        // Alpha carries permission 1, while Zulu keeps the constructor's default; listed by name,
        // Alpha is row 0 and Zulu is row 1.
        Team shared = new Team("S", "Alpha", "#FF0000", "ALP", "2026", "", "U12", "A", "City", "North");
        shared.setUserPermission(1);
        teams.insertTeam(shared);
        teams.insertTeam(new Team("O", "Zulu", "#FF0000", "ZUL", "2026", "", "U12", "A", "City", "North"));
        // Editing Alpha stays on the list and shows Message_Alter_NontMember; Back dismisses that
        // message before Zulu's Edit opens the form.
        Ui ui = tapInRow(teamsScreen().tap("Opponents"), 0, R.id.EditTeam);
        assertTrue(ui.activity instanceof TeamActivity);
        assertTrue(ui.screen().contains(app.getString(R.string.Message_Alter_NontMember)));

        tapInRow(ui.back(), 1, R.id.EditTeam);
        assertTrue(ui.activity instanceof TeamAddEditActivity);
        assertEquals("Zulu", ((TextView) ui.find("TeamAE_TeamName")).getText().toString());
    }

    @Test
    public void aNewPhotoReplacesTheOldFile() throws Exception {
        // The first picture comes from the camera and is 64×48.
        Ui ui = teamsScreen().tap("Add team").tap("TeamImage").allow().tap("Camera").photo();
        fill(ui, "Hawks", "North").tap("Save");
        File first = new File(teams.getAllTeams("").get(0).getTeamImage());
        assertTrue(first.exists());

        // Gallery starts an ACTION_PICK for a result. The test answers it with a file URI to a
        // 40×30 picture, then settles so the screen can handle it.
        ui.tap("Edit").tap("TeamImage").tap("Gallery");
        Intent pick = shadowOf(ui.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(ui.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("pick.png"))));
        ui.settle().tap("Save");

        // The saved image must be a new file, the old one must be deleted, and the new one must be
        // 30 tall, which is the gallery picture.
        File second = new File(teams.getAllTeams("").get(0).getTeamImage());
        assertNotEquals(first, second);
        assertFalse(first.exists());
        assertEquals(30, height(second.getPath()));
    }

    @Test
    public void aCancelledCameraOrADeniedPermissionLeavesNoPhoto() throws Exception {
        Ui ui = teamsScreen().tap("Add team").tap("TeamImage");
        TeamAddEditActivity screen = (TeamAddEditActivity) ui.activity;
        // The prompt is answered directly, with camera granted (0) and storage denied (-1), and
        // must show Permission_denied.
        screen.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0, -1});
        assertTrue(ui.settle().screen().contains(app.getString(R.string.Permission_denied)));

        // Back dismisses the message; allow then grants the request still on record, and Camera
        // starts a capture that is answered with RESULT_CANCELED and no data.
        ui.back().allow().tap("Camera");
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(capture, Activity.RESULT_CANCELED, null);
        fill(ui.settle(), "Hawks", "North").tap("Save");
        // Saving after the cancelled capture must store an empty image path.
        assertEquals("", teams.getAllTeams("").get(0).getTeamImage());
    }
}
