/*
 * Gives the app one shared OnIceChangesRepository that forwards each call to an OnIceChangesDao,
 * opening the database before the call and closing it after. getInstance creates the DAO from the
 * Context of the first call that finds it missing; contexts passed later are ignored. The JVM
 * creates INSTANCE once, when SingletonHelper is first used, so all callers share the same object
 * and its lock.
 */
package com.almerex.itracksoccer.Database;

import android.content.Context;

import com.almerex.itracksoccer.Database.Repository.OnIceChangesRepository;
import com.almerex.itracksoccer.domain.model.OnIceChanges;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each call opens the helper's database, runs one DAO call and closes it again; the calls are
 * synchronized, so one call's close cannot end another's open connection.
 */
public class OnIceChangesRepo implements OnIceChangesRepository {

    /**
     * Set once by setDatabase and shared by every synchronized method, so those methods take turns
     * using its single db field.
     */
    private OnIceChangesDao db;
    private WeakReference context;

    private OnIceChangesRepo() {

    }

    private void setDatabase(Context context) {

        this.context = new WeakReference<>(context);
        this.db = new OnIceChangesDao(context);


    }

    /**
     * The DAO is built only while it is still null, so later calls return the same instance with
     * the first context.
     */
    public static OnIceChangesRepo getInstance(Context context) {
        if (SingletonHelper.INSTANCE.db == null) {
            SingletonHelper.INSTANCE.setDatabase(context);
        }
        return SingletonHelper.INSTANCE;
    }

    @Override
    public synchronized long insertOnIceChanges(OnIceChanges modelOnIceChanges) {
        // Inserts and updates open the writable database, which the DAO's db field then points to
        // for the call.
        db.write();
        long id = db.insertOnIceChanges(modelOnIceChanges);
        db.close();
        return id;
    }

    @Override
    public synchronized long updateOnIceChangesToSend(OnIceChanges modelOnIceChanges) {
        db.write();
        long updatedRow = db.updateOnIceChangesToSend(modelOnIceChanges);
        db.close();
        return updatedRow;

    }

    @Override
    public synchronized boolean deleteOnIceChanges(String playerID, String gameID) {
        db.read();
        boolean isDeleted = db.deleteOnIceChanges(playerID,gameID);
        db.close();
        return isDeleted;
    }

    @Override
    public synchronized List<OnIceChanges> getAllOnIceChanges(String gameID) {
        // The returned list is built in full before close, so callers can use it after the
        // database is closed.
        db.read();
        List<OnIceChanges> allList = db.getAllOnIceChanges(gameID);
        db.close();
        return allList;
    }

    @Override
    public synchronized boolean checkPlayerWasSuspension(String playerID) {
        db.read();
        boolean isExit = db.checkPlayerWasSuspension(playerID);
        db.close();
        return isExit;
    }

    @Override
    public synchronized String getPlayerOutTimeInGame(String  playerID, String gameID) {
        db.read();
        String timeInGame = db.getPlayerOutTimeInGame(playerID,gameID);
        db.close();
        return timeInGame;
    }

    /**
     * Holder class that keeps the singleton unbuilt until getInstance first reads INSTANCE.
     */
    private static class SingletonHelper {
        private static final OnIceChangesRepo INSTANCE = new OnIceChangesRepo();
    }

}
