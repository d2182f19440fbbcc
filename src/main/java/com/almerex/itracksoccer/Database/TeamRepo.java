/*
 * Gives one process-wide implementation of TeamRepository that forwards every call to a single
 * TeamDao. getInstance must run first: it creates the lazily held singleton and, on the first
 * call, builds the DAO from the given context. After that, each public method repeats the same
 * sequence on the shared DAO: open it in read or write mode, make one DAO call, close it and
 * return the result. Every method is synchronized on the singleton, so only one open, call and
 * close cycle runs at a time.
 */
package com.almerex.itracksoccer.Database;

import android.content.Context;

import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.lang.ref.WeakReference;
import java.util.List;

public class TeamRepo implements TeamRepository {
    /**
     * Shared DAO for every method; getInstance treats null here as the sign that setup has not run
     * yet.
     */
    private TeamDao db;
    private WeakReference context;

    /**
     * Called only from getInstance while db is null; it builds the DAO from the given context and
     * keeps the context only through a weak reference, so the singleton does not keep it alive.
     */
    private void setDatabase(Context context) {
        this.context = new WeakReference(context);
        db = new TeamDao(context);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when SingletonHelper is first touched inside
     * getInstance, so the instance is built lazily and only once.
     */
    private static class SingletonHelper {
        private static final TeamRepo INSTANCE = new TeamRepo();

    }

    private TeamRepo() {
    }

    /**
     * The context argument matters only on a call that finds db null; later calls return the same
     * instance and ignore the argument, so the DAO stays bound to the first context passed in.
     */
    public static TeamRepo getInstance(Context context) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    /**
     * Every method below follows the same open, call, close sequence; synchronized keeps a second
     * thread from closing the shared DAO while another call is still using it.
     */
    @Override
    public synchronized long insertTeam(Team team) {
        db.write();
        long status = db.insertTeam(team);
        db.close();
        return status;
    }

    @Override
    public synchronized List<Team> getAllTeams(String userName) {
        db.read();
        // ALLTEAM, MYTEAM and OPPONENTTEAM are selector strings for one DAO query, so these three
        // getters differ only in the string they pass.
        List<Team> teamModel = db.getTeamsByType("ALLTEAM", userName);
        db.close();
        return teamModel;
    }

    @Override
    public synchronized List<Team> getMyTeams(String userName) {
        db.read();
        List<Team> teamModel = db.getTeamsByType("MYTEAM", userName);
        db.close();
        return teamModel;
    }

    @Override
    public synchronized List<Team> getOpponentTeams(String userName) {
        db.read();
        List<Team> teamModel = db.getTeamsByType("OPPONENTTEAM", userName);
        db.close();
        return teamModel;
    }

    @Override
    public synchronized long setTeamsWithID(String userName) {
        db.write();
        long status = db.setTeamsWithID(userName);
        db.close();
        return status;
    }

    @Override
    public synchronized List<Team> getTeamsForUpload(String userName) {
        db.read();
        List<Team> teamModel = db.getTeamsForUpload(userName);
        db.close();
        return teamModel;
    }

    @Override
    public synchronized void updateTeamsUploadFinished(List<Team> teamList) {
        db.write();
        db.updateTeamsUploadFinished(teamList);
        db.close();
    }

    @Override
    public synchronized long updateTeamToNew(String teamID) {
        db.write();
        long status = db.updateTeamToNew(teamID);
        db.close();
        return status;
    }

    @Override
    public synchronized boolean checkForUpload(String userID) {
        db.write();
        boolean status = db.checkForUpload(userID);
        db.close();
        return status;
    }

    @Override
    public synchronized Game getUnFinishedGame(String teamID) {
        db.read();
        // Maps to the DAO's incomplete-games query, which returns a single Game for the team
        // instead of a list.
        Game gameModel = db.getIncompleteGames(teamID);
        db.close();
        return gameModel;
    }

    @Override
    public synchronized List<String> addTeamFromServer(List<Team> teamList) {
        db.write();
        List<String> teams = db.addTeamFromServer(teamList);
        db.close();
        return teams;
    }

    @Override
    public synchronized List<Team> getTeamsWithNoPlayer(String userName) {
        db.read();
        // Delegates to the DAO's getTeams(userName); this layer adds no filtering of its own.
        List<Team> teams = db.getTeams(userName);
        db.close();
        return teams;
    }

    @Override
    public synchronized void deleteTeamDetails(String teamID) {
        db.read();
        db.deleteTeamDetails(teamID);
        db.close();
    }

    @Override
    public synchronized List<Team> getAllTeamsAddEdit(String username, String myteamID) {
        db.read();
        // The team ID is passed through as the second argument of the DAO's opponent-teams query.
        List<Team> teamModel = db.getAllTeamsOpp(username, myteamID);
        db.close();
        return teamModel;
    }

    @Override
    public synchronized List<String> getAllSeasons() {
        // The season, age, club, level and league lookups take no user or team argument and return
        // plain strings from the DAO.
        db.read();
        List<String> seasons = db.getAllSeasons();
        db.close();
        return seasons;
    }

    @Override
    public synchronized List<String> getAllAges() {
        db.read();
        List<String> ages = db.getAllAges();
        db.close();
        return ages;
    }

    @Override
    public synchronized List<String> getAllClubs() {
        db.read();
        List<String> clubs = db.getAllClubs();
        db.close();
        return clubs;
    }

    @Override
    public synchronized List<String> getAllLevels() {
        db.read();
        List<String> levels = db.getAllLevels();
        db.close();
        return levels;
    }

    @Override
    public synchronized List<String> getAllLeagues() {
        db.read();
        List<String> leagues = db.getAllLeagues();
        db.close();
        return leagues;
    }

    @Override
    public synchronized Team getTeam(String teamID) {
        db.read();
        Team team = db.getTeam(teamID);
        db.close();
        return team;
    }

    @Override
    public synchronized long updateTeam(Team team) {
        db.write();
        long status = db.updateTeam(team);
        db.close();
        return status;
    }
}
