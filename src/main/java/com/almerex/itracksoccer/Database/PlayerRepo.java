/*
 * Implements PlayerRepository by delegating to a single PlayerDao built from the first Context
 * passed to getInstance; Contexts passed later are ignored. Each implemented method returns the
 * DAO's result unchanged after the connection is closed, so returned lists and Player objects hold
 * no open cursor.
 */
package com.almerex.itracksoccer.Database;

import android.content.Context;

import com.almerex.itracksoccer.Database.Repository.PlayerRepository;
import com.almerex.itracksoccer.domain.model.Player;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Process-wide singleton wrapping PlayerDao. Each call opens the database, runs one DAO method and
 * closes it; the calls are synchronized, as they share a single connection field.
 */
public class PlayerRepo implements PlayerRepository {
    /**
     * A weak reference does not keep the Context from being garbage collected.
     */
    private WeakReference context;
    /**
     * Null until the first getInstance call; that null check decides whether setDatabase runs.
     */
    private PlayerDao db;


    private PlayerRepo() {
    }

    /**
     * Builds the DAO that every later call shares; the DAO opens no connection at this point.
     */
    private void setDatabase(Context mContext) {

        this.context = new WeakReference(mContext);

        db = new PlayerDao(mContext);


    }

    /**
     * Only the first call with a Context creates the DAO, and every call returns the same
     * instance.
     */
    public static PlayerRepo getInstance(Context mcontext) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(mcontext);

        }
        return SingletonHelper.INSTANCE;
    }


    /**
     * The JVM creates INSTANCE once, the first time SingletonHelper is used.
     */
    private static class SingletonHelper {
        private static final PlayerRepo INSTANCE = new PlayerRepo();
    }


    @Override
    public List<Player> getAllPlayers() {
        return null;
    }

    @Override
    public Player getPlayer(String playerID) {
        return null;
    }

    /**
     * Returns PlayerDao.insertPlayer's value, which is TeamDao's result or -1, not the new row id.
     */
    @Override
    public synchronized long insertPlayer(Player player) {
        db.write();
        long playerID = db.insertPlayer(player);
        db.close();

        return playerID;
    }

    /**
     * Returns TeamDao's result, or -1 when no row matched the player's id.
     */
    @Override
    public synchronized long updatePlayer(Player player) {
        db.write();
        long playerID = db.updatePlayer(player);
        db.close();
        return playerID;
    }

    @Override
    public synchronized List<Player> getAllPlayersforTeam(String ID) {
        db.read();
        List<Player> PlayerList = db.getAllPlayersforTeam(ID);
        db.close();
        return PlayerList;
    }

    @Override
    public synchronized List<Player> getNewPlayersforTeam(String ID) {
        db.read();
        List<Player> PlayerList = db.getNewPlayersforTeam(ID);
        db.close();
        return PlayerList;
    }

    /**
     * Lists only team players that have a PlayersOnIce row for the game.
     */
    @Override
    public synchronized List<Player> getAllPlayersOnIce(String TeamID,String GameID) {
        db.read();
        List<Player> PlayerList = db.getAllPlayersOnIce(TeamID,GameID);
        db.close();
        return PlayerList;
    }

    @Override
    public synchronized List<Player> getAllPlayersOnIceWithID(List<String> players) {
        db.read();
        List<Player> PlayerList = db.getAllPlayersOnIceWithID(players);
        db.close();
        return PlayerList;
    }

    @Override
    public synchronized void updatePlayerAfterUpload(List<Player> mPlayerList) {
        db.write();
        db.updatePlayerAfterUpload(mPlayerList);
        db.close();
    }

    @Override
    public synchronized Player getSinglePlayer(String playerID) {
        db.read();
        Player player = db.getSinglePlayer(playerID);
        db.close();
        return player;
    }

    /**
     * Returns the roster as adjusted by PlayersOnIceDao when the game has on-ice records;
     * otherwise it returns the team's full roster.
     */
    @Override
    public synchronized List<Player> getAllPlayersOnIceforGame(String TeamID,String gameID) {
        db.read();
        List<Player> PlayerList = db.getAllPlayersOnIceforGame(TeamID,gameID);
        db.close();
        return PlayerList;
    }

    /**
     * Runs the per-player upsert on the connection opened here and closes it once the whole list
     * has been processed.
     */
    @Override
    public synchronized void addPlayerFromServer(List<Player> playerList) {
        db.read();
        db.addPlayerFromServer(playerList);
        db.close();
    }






}
