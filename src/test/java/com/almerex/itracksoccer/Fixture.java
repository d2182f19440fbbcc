/*
 * Seeds the database with a coach's entries: T1 "Lions" and T2 "Tigers", both owned by the given
 * user, players P1 to P11 of T1, and game G1 "Cup final" between the two teams. The saved objects
 * stay in public fields so tests can change them and save them again, as GamePlayTest's play does
 * with players.get(7), which is P8.
 */
package com.almerex.itracksoccer;

import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.PlayerRepo;
import com.almerex.itracksoccer.Database.TeamRepo;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.Team;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A device holding what a coach would have entered: a team of eleven, an opponent and a game. */
public class Fixture {

    public final Team team;
    public final Team opponent;
    public final List<Player> players = new ArrayList<>();
    public final Game game = new Game();

    public Fixture(String user) {
        TeamRepo teams = TeamRepo.getInstance(RuntimeEnvironment.getApplication());
        team = new Team("T1", "Lions", "#FF0000", "LIO", "2026", user, "U12", "A", "City FC", "North");
        opponent = new Team("T2", "Tigers", "#0000FF", "TIG", "2026", user, "U12", "A", "Town FC", "North");
        teams.insertTeam(team);
        teams.insertTeam(opponent);
        PlayerRepo playerRepo = PlayerRepo.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 11; i++) {
            // Pn wears number n, and only P1 has position "G", so a lineup of these players has
            // exactly one goalie.
            Player player = new Player("P" + i, "T1", "First" + i, "Last" + i, i, i == 1 ? "G" : "F");
            playerRepo.insertPlayer(player);
            players.add(player);
        }
        team.setRoster(players);
        game.setGameID("G1");
        game.setTeamID("T1");
        game.setTeam2ID("T2");
        game.setGameName("Cup final");
        game.setDate(new Date());
        game.setLocation("Home");
        game.setReportType("Cup");
        game.setTeam1(team);
        game.setTeam2(opponent);
        // Saved last, once both teams and all the players are in the database.
        GameRepo.getInstance(RuntimeEnvironment.getApplication()).insertGame(game);
    }
}
