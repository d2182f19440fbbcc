/*
 * Declares the team storage operations that TeamRepo implements: inserting, updating and reading
 * teams, a user's own, opponent or all teams, upload and server-sync bookkeeping, lookup of a
 * team's unfinished game, removal of a team's details, and distinct season, age, club, level and
 * league lists.
 */
package com.almerex.itracksoccer.Database.Repository;

import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.util.List;

public interface TeamRepository {
    long insertTeam(Team team);

    List<Team> getAllTeams(String userName);

    List<Team> getMyTeams(String userName);

    List<Team> getOpponentTeams(String userName);

    long setTeamsWithID(String userName);

    List<Team> getTeamsForUpload(String userName);

    void updateTeamsUploadFinished(List<Team> teamList);

    long updateTeamToNew(String teamID);

    boolean checkForUpload(String userID);

    Game getUnFinishedGame(String teamID);

    List<String> addTeamFromServer(List<Team> teamList);

    List<Team> getTeamsWithNoPlayer(String userName);

    void deleteTeamDetails(String teamID);

    List<Team> getAllTeamsAddEdit(String userName, String teamID);

    List<String> getAllSeasons();

    List<String> getAllAges();

    List<String> getAllClubs();

    List<String> getAllLevels();

    List<String> getAllLeagues();

    Team getTeam(String teamID);

    long updateTeam(Team team);
}
