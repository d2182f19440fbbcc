/*
 * Declares game record operations for the add/edit, game list, play, account and event edit
 * screens. Each operation takes the game repository and a Constants.GameQuery selector from the
 * caller. Every method returns void, so results come back only through the nested views'
 * callbacks. A game is addressed by a Game object, a game id or a team id; deleteTestGame and
 * getLocationReportType take neither.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.List;

public interface GamePresenter extends BasePresenter {
    void insertGame(GameRepository gameRepository, Game game, Constants.GameQuery gameQuery);
    void updateGame(GameRepository gameRepository, Game game, Constants.GameQuery gameQuery);
    void deleteGame(GameRepository gameRepository, Constants.GameQuery gameQuery, String gameId);
    /**
     * The three list reads share one signature keyed by team id, and each has its own success and
     * failure pair in GameActivityView.
     */
    void getAllGames(GameRepository gameRepository, Constants.GameQuery gameQuery, String teamID);
    void getPlayedGames(GameRepository gameRepository, Constants.GameQuery gameQuery, String teamID);
    void getUpcomingGames(GameRepository gameRepository, Constants.GameQuery gameQuery, String teamID);
    void deleteTestGame(GameRepository gameRepository, Constants.GameQuery gameQuery);
    void getLocationReportType(GameRepository gameRepository, Constants.GameQuery gameQuery);
    /**
     * Shares its parameters with updateGameStart, onGameFinished and onGameResultUpdate, so the
     * method name alone selects the operation.
     */
    void updateGameFinished(GameRepository gameRepository, Game game, Constants.GameQuery gameQuery);
    void updateGameStart(GameRepository gameRepository, Game game, Constants.GameQuery gameQuery);
    /**
     * Takes a team id, and the answer comes back as a boolean in
     * hasUnfinishedGameRetrievedSuccess.
     */
    void checkUnfinishedGame(GameRepository gameRepository, Constants.GameQuery gameQuery, String teamID);
    void onGameFinished(GameRepository gameRepository, Game game, Constants.GameQuery gameQuery);
    void onGameResultUpdate(GameRepository gameRepository, Game game, Constants.GameQuery gameQuery);

    interface GameAddEditView extends BaseView {
        void onGameInsertedSuccess();
        void onGameInsertedFailure();
        void onGameUpdateSuccess();
        void onGameUpdateFailure();
        /**
         * Locations and report types arrive as two separate string lists, and nothing here
         * requires them to be the same length.
         */
        void onLocationReportRetrievedSuccess(List<String> locationsList, List<String> reportTypeList);
        void onLocationReportRetrievedFailure();
    }

    interface GameActivityView extends BaseView {
        /**
         * Each list callback also hands back an addNewGame flag alongside the games.
         */
        void onAllGameRetrievedSuccess(List<Game> gameList, boolean addNewGame);
        void onAllGameRetrievedFailure();
        void onUpcomingGameRetrievedSuccess(List<Game> gameList, boolean addNewGame);
        void onUpcomingGameRetrievedFailure();
        void onPlayedGameRetrievedSuccess(List<Game> gameList, boolean addNewGame);
        void onPlayedGameRetrievedFailure();
        void onGameDeleteSuccess();
        void onGameDeleteFailure();
        /**
         * Carries only a boolean, and this view declares no failure counterpart for it.
         */
        void hasUnfinishedGameRetrievedSuccess(boolean hasUnfinishedGame);
        /**
         * GamePlayActivityView declares the same two finished callbacks with identical signatures,
         * so a class implementing both views satisfies both with one method each.
         */
        void onGameFinishedUpdateFailure();
        void onGameFinishedUpdateSuccess();
    }

    /**
     * Does not extend BaseView, unlike the other views in this presenter.
     */
    interface GamePlayActivityView {
        void onGameStartUpdateSuccess();
        void onGameStartUpdateFailure();
        void onGameFinishedUpdateFailure();
        void onGameFinishedUpdateSuccess();
    }


    /**
     * Pairs with deleteTestGame, which takes no game id.
     */
    interface AccountView extends BaseView {
        void onDeleteTestGameSuccess();
        void onDeleteTestGameFailure();
    }

    /**
     * Reports the outcome of a result update for the event edit screen.
     */
    interface EventEditActivityView extends BaseView {
        void onResultUpdatedSuccess();
        void onResultUpdatedFailure();
    }
}
