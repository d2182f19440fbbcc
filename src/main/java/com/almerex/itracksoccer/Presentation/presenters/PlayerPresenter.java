/*
 * Declares player reads and writes against the player repository, each with a
 * Constants.PlayerQuery selector from the caller. Players are picked by team id, or by team id
 * together with game id, while insert and update take a Player. Outcomes go to PlayerActivityView,
 * where inserts and updates pass a Player back and reads deliver a list.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Database.Repository.PlayerRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.domain.model.Player;

import java.util.List;

public interface PlayerPresenter extends BasePresenter {
    void getPlayersForTeam(PlayerRepository playerRepository, String teamId, Constants.PlayerQuery playerQuery);
    void getPlayersForGame(PlayerRepository playerRepository, String teamId, String gameId, Constants.PlayerQuery playerQuery);
    void insertPlayer(PlayerRepository playerRepository, Player player, Constants.PlayerQuery playerQuery);
    void updatePlayer(PlayerRepository playerRepository, Player player, Constants.PlayerQuery playerQuery);
    /**
     * Takes the same team id, game id and selector as getPlayersForGame, so only the name
     * distinguishes the two calls.
     */
    void getAllPlayersOnIce(PlayerRepository playerRepository, String teamId, String gameId, Constants.PlayerQuery playerQuery);

    interface PlayerActivityView extends BaseView {
        void onPlayerInsertedSuccess(Player player);
        void onPlayerInsertedFailure();
        void onPlayerListRetrievedSuccess(List<Player> playersList);
        void onPlayerListRetrievedFailure();
        void onPlayersUpdated(Player player);
        void onPlayersUpdatedFailure();
        void getAllPlayersOnIceSuccess(List<Player> playersList);
        void getAllPlayersOnIceFailure();
        /**
         * Forms a second players-on-ice pair beside getAllPlayersOnIceSuccess and
         * getAllPlayersOnIceFailure, and both pairs carry a player list.
         */
        void onPlayersOnIceGameRetrievedFailure();
        void onPlayersOnIceGameRetrievedSuccess(List<Player> playerList);
    }
}
