/*
 * Checks the layers under the screens, all on Robolectric's application: rows a Fixture saves are
 * read back through the repositories, a presenter runs its interactor on ThreadExecutor and
 * answers its view on the main looper, TokenStorage counts tokens, and Version compares. Every
 * repository comes from getInstance with that same application, so it shares one database with the
 * Fixture.
 */
package com.almerex.itracksoccer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.PlayerRepo;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.TeamPresenter;
import com.almerex.itracksoccer.Presentation.presenters.impl.TeamPresenterImpl;
import com.almerex.itracksoccer.Threads.MainThreadImpl;
import com.almerex.itracksoccer.domain.executor.impl.ThreadExecutor;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;
import com.almerex.itracksoccer.domain.model.TokenStorage;
import com.almerex.itracksoccer.domain.model.Version;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void schemaLoadsAndTeamPlayersAndGameReadBack() {
        // Built only for the rows it saves (teams T1 and T2, players P1 to P11 and game G1); the
        // object itself is not kept.
        new Fixture("coach");
        assertEquals("Lions", TeamRepo.getInstance(RuntimeEnvironment.getApplication()).getTeam("T1").getTeamName());
        assertEquals(11, PlayerRepo.getInstance(RuntimeEnvironment.getApplication()).getAllPlayersforTeam("T1").size());
        List<Game> upcoming = GameRepo.getInstance(RuntimeEnvironment.getApplication()).getUpcomingGames("T1");
        assertEquals(1, upcoming.size());
        assertEquals("Cup final", upcoming.get(0).getGameName());
        // The opponent is checked through getTeam2, so getUpcomingGames must turn Team2ID "T2"
        // into a full Team and not keep only the id.
        assertEquals("Tigers", upcoming.get(0).getTeam2().getTeamName());
    }

    @Test
    public void presenterAnswersOnTheMainThreadThroughItsInteractor() {
        TeamRepo teams = TeamRepo.getInstance(RuntimeEnvironment.getApplication());
        // T9 starts with an empty user id. The SET_TEAMID query run by the presenter must write
        // "coach" into it, which the last assertion reads back through getAllTeams("coach").
        teams.insertTeam(new Team("T9", "Owls", "#00FF00", "OWL", "2026", "", "U10", "B", "Club", "South"));
        // The anonymous view can only write to an effectively final local, so an array carries
        // results out: slot 0 says the success callback ran, and slot 1 says whether it ran on the
        // main looper.
        final boolean[] done = new boolean[2];
        TeamPresenter presenter = new TeamPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new TeamPresenter.LoginRegisterView() {
                    public void onTeamIDSetSuccess() {
                        done[0] = true;
                        done[1] = Looper.myLooper() == Looper.getMainLooper();
                    }
                    public void onTeamIDSetFailure() { }
                    public void showProgress() { }
                    public void hideProgress() { }
                    public void showError(String message) { }
                });
        presenter.setTeamId(teams, Constants.TeamQuery.SET_TEAMID, "coach");
        // Holds the test until the callback has run; without this wait the assertions below could
        // run before the interactor answers.
        Wait.until(() -> done[0]);
        assertTrue(done[1]);
        assertEquals("coach", teams.getAllTeams("coach").get(0).getUserId());
    }

    @Test
    public void tokensAreAddedSpentAndRefusedWhenNoneAreLeft() throws Exception {
        TokenStorage tokens = new TokenStorage(RuntimeEnvironment.getApplication());
        tokens.initialTokenSetup();
        // Right after initialTokenSetup there is no current token, so useToken returns false.
        assertFalse(tokens.useToken());
        tokens.addPurchasedToken("2");
        tokens.addCurrentToken("2");
        assertTrue(tokens.useToken());
        // A second TokenStorage on the same application reads the stored values, so they outlive
        // the first instance. After "2" purchased, "2" current and one use, the values are "2",
        // "1", "1".
        assertArrayEquals(new String[]{"2", "1", "1"}, new TokenStorage(RuntimeEnvironment.getApplication()).getAllTokens());
        assertTrue(tokens.useToken());
        // The second use spent the last current token, so this third use fails.
        assertFalse(tokens.useToken());
        assertEquals("0", tokens.getToken());
    }

    @Test
    public void storeVersionIsNewerOnlyWhenItIsHigher() {
        // compareTo returns exactly 1, 0 or -1, not just any positive or negative number, and
        // "1.0.010" wins over "1.0.000" on the last field alone.
        assertEquals(1, new Version("1.0.010").compareTo(new Version("1.0.000")));
        assertEquals(0, new Version("1.0.000").compareTo(new Version("1.0.000")));
        assertEquals(-1, new Version("0.0.000").compareTo(new Version("1.0.000")));
    }
}
