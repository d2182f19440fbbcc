/*
 * Declares operations on a game's players-on-ice records, each taking the repository, a
 * Constants.PlayersOnIceQuery selector and a game id. Inserts and updates take a list of
 * PlayersOnIce, while reads hand back lists of Player to the edit, stats or team views. Three of
 * the five nested views do not extend BaseView.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayersOnIcePresenter extends BasePresenter {
    /**
     * Puts the list before the game id, whereas updatePlayersOnIce puts it after, so the order
     * must be checked when switching between the two.
     */
    void insertPlayersOnIce(PlayersOnIceRepository playersOnIceRepository, List<PlayersOnIce> playerList, Constants.PlayersOnIceQuery playersOnIceQuery,
                            String gameId);
    void getPlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery playersOnIceQuery, String gameId);
    /**
     * Has the same parameters as getPlayersOnIce and getPlayersOnIceTeam, so the method name alone
     * selects which view receives the list.
     */
    void getPlayersOnIceStats(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery playersOnIceQuery, String gameId);
    void getPlayersOnIceTeam(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery playersOnIceQuery, String gameId);
    void updatePlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery playersOnIceQuery,
                            String gameId, List<PlayersOnIce> playerList);
    void deletePlayersOnIce(PlayersOnIceRepository playersOnIceRepository, Constants.PlayersOnIceQuery playersOnIceQuery, String gameId);

    /**
     * Shares its name with PlayerPresenter.PlayerActivityView, but it is a separate type with
     * different callbacks.
     */
    interface PlayerActivityView extends BaseView {
        void onPlayerOnIceInsertedSuccess();
        void onPlayerOnIceInsertedFailure();
        void onPlayersOnIceUpdatedSuccess();
        void onPlayersOnIceUpdatedFailure();
    }

    interface EditEventActivityView extends BaseView {
        void onPlayersRetrievedSuccess(List<Player> playerList);
        void onPlayersRetrievedFailure();
    }

    /**
     * Reports only the delete outcome, with no detail on failure.
     */
    interface GameActivityCallBack {
        void onPlayersOnIceDeletedSuccess();
        void onPlayersOnIceDeletedFailure();
    }

    interface StatsActivityView {
        void onPlayersOnIceStatsRetrievedSuccess(List<Player> playerList);
        void onPlayersOnIceStatsRetrievedFailure();
    }

    interface TeamActivityView {
        void onPlayersOnIceRetrievedSuccessTeam(List<Player> playerList);
        void onPlayersOnIceRetrievedFailureTeam();
    }
}
