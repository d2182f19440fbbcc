/*
 * Exposes GameEventDao through one process-wide instance that opens the database before each call
 * and closes it afterwards, so no handle stays open between calls. Every method is synchronized on
 * that instance, which keeps one call's open-use-close sequence on the shared DAO from
 * interleaving with another's.
 */
package com.almerex.itracksoccer.Database;

import android.content.Context;

import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameEventRepo implements GameEventRepository {
    private GameEventDao db;
    private WeakReference context;

    private GameEventRepo() {
    }

    private void setDatabase(Context context) {
        this.context = new WeakReference(context);
        db = new GameEventDao(context);
    }

    /**
     * The DAO is built from the first Context passed in; later calls ignore their argument because
     * db is then non-null.
     */
    public static GameEventRepo getInstance(Context c) {

        if (SingletonHelper.INSTANCE.db == null)
            SingletonHelper.INSTANCE.setDatabase(c);
        return SingletonHelper.INSTANCE;
    }

    @Override
    public synchronized long insertGameEvent(Event gameEvent) {
        db.write();
        long id = db.insertGameEvent(gameEvent);
        db.close();

        return id;

    }

    @Override
    public synchronized long updateGameEvent(Event gameEvent) {
        db.write();
        long id = db.updateGameEvent(gameEvent);
        db.close();
        return id;
    }

    @Override
    public synchronized long deleteGameEvent(Event gameEvent) {
        db.write();
        long id = db.deleteGameEvent(gameEvent);
        db.close();
        return id;
    }

    @Override
    public synchronized List<Event> getEvents(String ID) {
        db.read();
        List<Event> events = db.getGameEvents(ID);
        db.close();

        return events;
    }


    @Override
    public synchronized int[] getTotalGoals(Game gameObj) {
        db.read();
        int[] ID = db.getTotalGoals(gameObj);
        db.close();
        return ID;
    }

    @Override
    public synchronized boolean deleteAllGameEvent(String ID) {
        db.read();
        boolean flag = db.deleteAllGameEvent(ID);
        db.close();
        return flag;
    }

    @Override
    public synchronized void updateGameEventsAfterUpload(List<Event> eventList) {
        db.write();
        db.updateGameEventsAfterUpload(eventList);
        db.close();
    }

    @Override
    public synchronized List<Event> getAllEventsForGames(List<String> gameID) {
        db.read();
        List<Event> events = db.getAllEventsForGames(gameID);
        db.close();
        return events;
    }

    /**
     * INSTANCE is created when this holder class is first loaded, on the first getInstance call,
     * and JVM class initialisation runs that creation once.
     */
    private static class SingletonHelper {
        private static final GameEventRepo INSTANCE = new GameEventRepo();

    }
}
