/*
 * Declares the storage operations for game events: inserting, updating and deleting single events,
 * clearing one game's events, reading events for one game or a list of games, goal totals for a
 * game, and marking events after upload.
 */
package com.almerex.itracksoccer.Database.Repository;

import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.List;

public interface GameEventRepository {
    long insertGameEvent(Event event);

    List<Event> getEvents(String gameID);

    List<Event> getAllEventsForGames(List<String> gameIDs);

    boolean deleteAllGameEvent(String gameID);

    long deleteGameEvent(Event eventModel);


    int[] getTotalGoals(Game game);

    long updateGameEvent(Event eventModel);

    void updateGameEventsAfterUpload(List<Event> games);
}
