/*
 * Keeps one process-wide instance in front of PlayersOnIceDao, and each method wraps a single DAO
 * call in open, call and close so callers never manage the connection. Every data method is
 * synchronized on that instance, so only one of them uses the shared DAO's database at a time.
 * getInstance builds the DAO from the first Context it receives and ignores later ones.
 */
package com.almerex.itracksoccer.Database;

import android.content.Context;

import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements the Repository Pattern Design
 */
public class PlayersOnIceRepo implements PlayersOnIceRepository {

    private PlayersOnIceDao db;
    /**
     * A weak reference, so it does not by itself keep the Context from being collected.
     */
    private WeakReference context;

    private PlayersOnIceRepo() {
    }

    private void setDatabase(Context context){
        this.context = new WeakReference(context);
        this.db = new PlayersOnIceDao(context);
    }

    /**
     * Builds the DAO only while it is still null. Every call returns the same instance, and a
     * later call's context is ignored.
     */
    public static PlayersOnIceRepo getInstance(Context context) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE when SingletonHelper is first used, and class initialization makes
     * that creation happen once.
     */
    private static class SingletonHelper {

        //Singleton Instance
        private static final PlayersOnIceRepo INSTANCE = new PlayersOnIceRepo();

    }

    @Override
    public synchronized boolean insertPlayersOnIce(List<PlayersOnIce> pList, String GameID) {
        boolean wasInserted;

        // The DAO's insert depends on this write(). The close() afterwards releases the
        // connection, so no connection stays open between calls.
        db.write();
        wasInserted = db.insertPlayersOnIce(pList, GameID);
        db.close();

        return wasInserted;
    }

    @Override
    public synchronized List<String> getPlayersOnIce(String GameID) {
        // Opens a readable connection for the lookup and closes it before returning the list.
        db.read();
        List<String> nameList = db.getPlayersOnIce(GameID);
        db.close();

        return nameList;
    }

    @Override
    public synchronized boolean deletePlayersOnIceForGame(String GameID) {
        boolean wasDeleted;
        db.read();
        wasDeleted = db.deletePlayersOnIceForGame(GameID);
        db.close();

        return wasDeleted;
    }

    @Override
    public synchronized boolean updatePlayersOnIce(String GameID, List<PlayersOnIce> pList) {
        boolean wasUpdated;

        // Opens a writable connection because the update deletes and reinserts the game's rows.
        db.write();
        wasUpdated = db.updatePlayersOnIceForGame(GameID, pList);
        db.close();

        return wasUpdated;
    }

    @Override
    public synchronized void updatePlayerOnIce(String playerID,String gameID,int status){
        db.write();
        db.updatePlayerOnIce(playerID,gameID,status);
        db.close();
    }

    @Override
    public synchronized List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> gameList) {
        db.read();
        List<PlayersOnIce> playerList = db.getPlayersOnIceForUpdate(gameList);
        db.close();

        return playerList;
    }

    @Override
    public synchronized List<Player> getPlayersOnIcePlayers(String GameID) {
        // PlayerDao's lookup runs inside this open/close window because it borrows the DAO's open
        // connection.
        db.read();
        List<Player> playersList = db.getPlayersOnIcePlayers(GameID);
        db.close();

        return playersList;
    }

    @Override
    public synchronized List<PlayersOnIce> getPlayersOnIceOForGame(String GameID) {
        db.read();
        List<PlayersOnIce> playerList = db.getPlayersOnIceForGame(GameID);
        db.close();

        return playerList;
    }
}
