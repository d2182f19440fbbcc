package com.almerex.itracksoccer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.Presentation.ui.Activities.GameActivity;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void listsTheTeamsGames() throws Exception {
        new TokenStorage(RuntimeEnvironment.getApplication()).initialTokenSetup();
        TeamRepo teams = TeamRepo.getInstance(RuntimeEnvironment.getApplication());
        teams.insertTeam(new Team("GA1", "Lions", "#FF0000", "LIO", "2026", "", "U12", "A", "City FC", "North"));
        teams.insertTeam(new Team("GA2", "Tigers", "#0000FF", "TIG", "2026", "", "U12", "A", "Town FC", "North"));

        Game game = new Game();
        game.setGameID("GAG1");
        game.setTeamID("GA1");
        game.setTeam2ID("GA2");
        game.setGameName("Cup final");
        game.setDate(new Date());
        game.setLocation("Home");
        game.setReportType("Cup");
        GameRepo.getInstance(RuntimeEnvironment.getApplication()).insertGame(game);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        intent.putExtra("TeamObj", teams.getTeam("GA1"));
        intent.putExtra("FromScreen", "TeamActivity");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
