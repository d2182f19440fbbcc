/*
 * Declares player storage operations: inserting and updating players, listing all players, a
 * team's players or its new ones, two single-player lookups by ID, listing on-ice players by team
 * and game or by an ID list, and merging players from the server or after upload.
 */
package com.almerex.itracksoccer.Database.Repository;

import com.almerex.itracksoccer.domain.model.Player;

import java.util.List;

public interface PlayerRepository {

    long insertPlayer(Player playerModel);

    List<Player> getAllPlayersforTeam(String teamID);

    List<Player> getNewPlayersforTeam(String teamID);

    void updatePlayerAfterUpload(List<Player> newPlayerModels);

    void addPlayerFromServer(List<Player> player);

    long updatePlayer(Player newPlayer);

    List<Player> getAllPlayersOnIce(String teamID, String gameID);

    List<Player> getAllPlayersOnIceforGame(String teamID, String gameID);

    List<Player> getAllPlayers();

    Player getSinglePlayer(String playerID);

    Player getPlayer(String playerID);

    List<Player> getAllPlayersOnIceWithID(List<String> playersonIce);
}
