/*
 * Declares storage for a game's on-ice change records: inserting, listing per game, deleting one
 * player's records for a game, marking a record to send, and lookups of suspension and out-time
 * for a player.
 */
package com.almerex.itracksoccer.Database.Repository;

import com.almerex.itracksoccer.domain.model.OnIceChanges;

import java.util.List;

public interface OnIceChangesRepository {
    boolean checkPlayerWasSuspension(String playerID);

    String getPlayerOutTimeInGame(String playerID, String gameID);

    boolean deleteOnIceChanges(String playerID, String gameID);

    long insertOnIceChanges(OnIceChanges changesModel);

    List<OnIceChanges> getAllOnIceChanges(String gameID);


    long updateOnIceChangesToSend(OnIceChanges changesModel);

}
