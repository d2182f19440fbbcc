/*
 * Declares storage for the players on ice in each game: bulk insert or replace of a game's list, a
 * per-player update with an int status, reading IDs, Player objects or PlayersOnIce rows for a
 * game, collecting rows for several games, and deleting a game's entries.
 */
package com.almerex.itracksoccer.Database.Repository;

import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayersOnIceRepository {

    boolean insertPlayersOnIce(List<PlayersOnIce> players, String gameID);

    boolean updatePlayersOnIce(String gameID, List<PlayersOnIce> players);

    List<String> getPlayersOnIce(String gameID);

    boolean deletePlayersOnIceForGame(String gameID);

    void updatePlayerOnIce(String playerID, String gameID, int status);

    List<Player> getPlayersOnIcePlayers(String gameID);

    List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> gameIDS);

    List<PlayersOnIce> getPlayersOnIceOForGame(String gameID);
}
