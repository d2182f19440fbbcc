/*
 * Wraps GameDao in one process-wide instance, the same way GameEventRepo wraps GameEventDao. Each
 * method calls read() or write() on the DAO, delegates a single call, then calls close(). All
 * methods are synchronized on the one instance, so calls on the shared DAO run one after another.
 * The DAO's results are returned unchanged.
 */
package com.almerex.itracksoccer.Database;

import android.content.Context;

import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameRepo implements GameRepository {
    private GameDao db;
    private WeakReference context;
    private GameRepo() {
    }

    private void setDatabase(Context context) {
        this.context = new WeakReference(context);
        db = new GameDao(context);
    }
    /**
     * Binds to the first Context given; once db is set, later Contexts go unused.
     */
    public static GameRepo getInstance(Context c) {

        if (SingletonHelper.INSTANCE.db == null)
            SingletonHelper.INSTANCE.setDatabase(c);
        return SingletonHelper.INSTANCE;
    }

    @Override
    public synchronized long insertGame(Game game) {
        db.write();
        long id = db.insertGame(game);
        db.close();
        return id;
    }


    @Override
    public synchronized List<String> getAllLocations() {
        db.read();
        List<String> stringList = db.getAllLocations();
        db.close();
        return stringList;
    }

    @Override
    public synchronized List<String> getAllReportType() {
        db.read();
        List<String> stringList = db.getAllReportTypes();
        db.close();
        return stringList;
    }

    /**
     * getAllGames, getPlayedGames and getUpcomingGames share one DAO query and differ only in the
     * selector string they pass: ALLTEAM, PLAYED or UPCOMING.
     */
    @Override
    public synchronized List<Game> getAllGames(String teamID) {
        db.read();
        List<Game> gameList = db.getGamesByType("ALLTEAM", teamID);
        db.close();
        return gameList;
    }

    @Override
    public synchronized List<Game> getPlayedGames(String teamID) {
        db.read();
        List<Game> gameList = db.getGamesByType("PLAYED", teamID);
        db.close();
        return gameList;
    }

    @Override
    public synchronized List<Game> getUpcomingGames(String teamID) {
        db.read();
        List<Game> gameList = db.getGamesByType("UPCOMING", teamID);
        db.close();
        return gameList;
    }

    @Override
    public synchronized long updateGame(Game game) {
        db.write();
        long id = db.updateGame(game);
        db.close();
        return id;
    }


    @Override
    public synchronized long updateGameOnFinished(Game game) {
        db.write();
        long id = db.updateGameOnFinished(game);
        db.close();
        return id;
    }

    @Override
    public synchronized long updateGameStart(Game game) {
        db.write();
        long id = db.updateGameStart(game);
        db.close();
        return id;
    }

    @Override
    public synchronized boolean deletGame(String ID) {
        db.read();
        boolean id = db.deleteGame(ID);
        db.close();
        return id;
    }

    /**
     * The whole team list goes to the DAO in one call under a single open and close.
     */
    @Override
    public synchronized List<Game> getGamesForUpdate(List<Team> teamList) {
        db.read();
        List<Game> gameList = db.getGamesForUpdate(teamList);
        db.close();
        return gameList;
    }

    /**
     * Returns nothing, so the caller gets no count of affected rows for this step.
     */
    @Override
    public synchronized void updateGameAfterUpload(List<Game> gameList) {
        db.write();
        db.updateGameAfterUpload(gameList);
        db.close();
    }

    @Override
    public synchronized List<String> getAllGamesID(String teamID) {
        db.read();
        List<String> IDs = db.getAllGamesID(teamID);
        db.close();
        return IDs;
    }

    @Override
    public synchronized boolean hasUnfinishedGame(String teamID) {
        db.read();
        boolean has = db.hasUnfinishedGame(teamID);
        db.close();
        return has;
    }

    @Override
    public synchronized boolean deleteAllTestGames() {
        db.read();
        boolean result = db.deleteAllTestGame();
        db.close();
        return result;
    }

    /**
     * INSTANCE is built once, when getInstance first touches this holder class.
     */
    private static class SingletonHelper {
        private static final GameRepo INSTANCE = new GameRepo();

    }

}
