/*
 * Declares game storage operations: inserting and updating games, including at start and at
 * finish, listing a team's upcoming, played or all games and their IDs, distinct location and
 * report-type lists, upload bookkeeping, a check for unfinished games, and deleting one game or
 * all test games.
 */
package com.almerex.itracksoccer.Database.Repository;

import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.util.List;

public interface GameRepository {

    long insertGame(Game game);

    List<String> getAllLocations();

    List<String> getAllReportType();

    List<Game> getGamesForUpdate(List<Team> teamModel);

    void updateGameAfterUpload(List<Game> game);

    long updateGameStart(Game gameModel);

    List<Game> getUpcomingGames(String teamID);

    List<Game> getPlayedGames(String teamID);

    List<Game> getAllGames(String teamID);

    boolean deletGame(String gameID);

    List<String> getAllGamesID(String teamID);

    long updateGame(Game game);

    long updateGameOnFinished(Game gameModel);

    boolean hasUnfinishedGame(String teamID);

    boolean deleteAllTestGames();
}
