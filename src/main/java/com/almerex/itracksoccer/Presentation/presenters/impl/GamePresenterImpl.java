/*
 * Connects five screens to the game interactor. Each request builds a fresh GameInteractorImpl
 * with the inherited executor and main thread, the repository and this presenter cast to one
 * callback interface, sets the query parameters, and starts it. Callbacks forward results to one
 * of five view fields. Each constructor sets only one of those fields, so an instance serves only
 * the requests whose replies reach its own view. deleteTestGame is the only request that touches a
 * view directly: it shows progress before starting, and both of its replies hide it again. The
 * lifecycle hooks and onError do nothing.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GamePresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.GameInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.GameInteractorImpl;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.List;

public class GamePresenterImpl extends AbstractPresenter implements GamePresenter, GameInteractor.GameAddEditCallBack, GameInteractor.GameActivityCallBack,
        GameInteractor.GamePlayActivityCallBack,GameInteractor.EventEditActivityCallBack,GameInteractor.AccountActivityCallBack{

    /**
     * Set only by the GameAddEditView constructor. The insert, update and location/report-type
     * callbacks forward here. Unlike the other four view fields it is public.
     */
    public GamePresenter.GameAddEditView mView;
    /**
     * Set only by the GameActivityView constructor. It receives the game lists, finish, delete and
     * unfinished-game callbacks.
     */
    private GamePresenter.GameActivityView gameActivityView;
    /**
     * Set only by the GamePlayActivityView constructor. It receives the game start and finish
     * update callbacks.
     */
    private GamePresenter.GamePlayActivityView gamePlayActivityView;
    /**
     * Set only by the EventEditActivityView constructor. Its only callbacks are the result-update
     * ones.
     */
    private GamePresenter.EventEditActivityView eventEditActivityView;
    /**
     * Set only by the AccountView constructor. It is also used directly for progress in
     * deleteTestGame and its two replies.
     */
    private GamePresenter.AccountView accountView;

    /**
     * Each constructor passes the executor and main thread to AbstractPresenter and stores its
     * view in one field, leaving the other four null.
     */
    public GamePresenterImpl(Executor mExecutor, MainThread mMainThread, GameAddEditView mView) {
        super(mExecutor, mMainThread);
        this.mView = mView;
    }

    public GamePresenterImpl(Executor mExecutor, MainThread mMainThread, GameActivityView mView) {
        super(mExecutor, mMainThread);
        this.gameActivityView = mView;
    }

    public GamePresenterImpl(Executor mExecutor, MainThread mMainThread, GamePlayActivityView mView) {
        super(mExecutor, mMainThread);
        this.gamePlayActivityView = mView;
    }

    public GamePresenterImpl(Executor mExecutor, MainThread mMainThread, EventEditActivityView mView) {
        super(mExecutor, mMainThread);
        this.eventEditActivityView = mView;
    }

    public GamePresenterImpl(Executor mExecutor, MainThread mMainThread, AccountView mView) {
        super(mExecutor, mMainThread);
        this.accountView = mView;
    }

    /**
     * No interactor is kept after it is started, so none of the lifecycle hooks has anything to
     * pause, stop or release.
     */
    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onGameInsertedSuccess() {
        mView.onGameInsertedSuccess();
    }

    @Override
    public void onGameInsertedFailure() {
        mView.onGameInsertedFailure();
    }

    /**
     * Forwards the two lists as received, locations first and then report types.
     */
    @Override
    public void onLocationReportRetrievedSuccess(List<String> locations, List<String> reportTypes) {
        mView.onLocationReportRetrievedSuccess(locations,reportTypes);
    }

    @Override
    public void onLocationReportRetrievedFailure() {
        mView.onLocationReportRetrievedFailure();
    }

    @Override
    public void onGameUpdateSuccess() {
        mView.onGameUpdateSuccess();
    }

    @Override
    public void onGameUpdateFailure() {
        mView.onGameUpdateFailure();
    }

    /**
     * Does nothing, so a message reported here reaches no view.
     */
    @Override
    public void onError(String message) {

    }

    /**
     * The query type and the game go in through one setParameters call, before execute. The
     * presenter is passed as a GameAddEditCallBack.
     */
    @Override
    public void insertGame(GameRepository gameRepository, Game gameObj, Constants.GameQuery QueryType) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameAddEditCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType,gameObj);
        gameInteractor.execute();    }

    /**
     * Only a query type is set; no game or team id is passed for this lookup.
     */
    @Override
    public void getLocationReportType(GameRepository gameRepository, Constants.GameQuery QueryType) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameAddEditCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType);
        gameInteractor.execute();
    }

    /**
     * getAllGames, getPlayedGames, getUpcomingGames and checkUnfinishedGame all run these same
     * steps with a team id. Only the QueryType the caller passes tells them apart.
     */
    @Override
    public void getAllGames(GameRepository gameRepository, Constants.GameQuery QueryType, String teamID) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType);
        gameInteractor.setParameters(teamID);
        gameInteractor.execute();
    }

    /**
     * Identical steps to getAllGames; the QueryType picks the played set.
     */
    @Override
    public void getPlayedGames(GameRepository gameRepository, Constants.GameQuery QueryType, String teamID) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType);
        gameInteractor.setParameters(teamID);
        gameInteractor.execute();
    }

    /**
     * Identical steps to getAllGames; the QueryType picks the upcoming set.
     */
    @Override
    public void getUpcomingGames(GameRepository gameRepository, Constants.GameQuery QueryType, String teamID) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType);
        gameInteractor.setParameters(teamID);
        gameInteractor.execute();
    }

    /**
     * Same shape as insertGame, with the update chosen by the QueryType.
     */
    @Override
    public void updateGame(GameRepository gameRepository, Game gameObj, Constants.GameQuery QueryType) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameAddEditCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType,gameObj);
        gameInteractor.execute();
    }

    /**
     * Same shape as updateGame, but the presenter goes in as a GamePlayActivityCallBack, pairing
     * it with the GamePlayActivityView constructor.
     */
    @Override
    public void updateGameFinished(GameRepository gameRepository, Game gameObj, Constants.GameQuery QueryType) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GamePlayActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType,gameObj);
        gameInteractor.execute();

    }

    /**
     * Passes the presenter as a GamePlayActivityCallBack, as updateGameFinished does; the
     * QueryType marks this as the start update.
     */
    @Override
    public void updateGameStart(GameRepository gameRepository, Game gameObj, Constants.GameQuery QueryType) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GamePlayActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType,gameObj);
        gameInteractor.execute();
    }

    /**
     * Despite its name this is a request, not a callback. It sends the game with the presenter
     * typed as GameActivityCallBack and is separate from onGameFinishedSuccess and
     * onGameFinishedFailure.
     */
    @Override
    public void onGameFinished(GameRepository gameRepository, Game gameObj, Constants.GameQuery QueryType) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType,gameObj);
        gameInteractor.execute();
  }

    /**
     * Passes the presenter as an EventEditActivityCallBack, which pairs it with the
     * EventEditActivityView constructor.
     */
    @Override
    public void onGameResultUpdate(GameRepository gameRepository, Game gameObj, Constants.GameQuery QueryType) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.EventEditActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType,gameObj);
        gameInteractor.execute();

    }

    /**
     * Deletes by game id only, with the presenter cast to GameActivityCallBack.
     */
    @Override
    public void deleteGame(GameRepository gameRepository, Constants.GameQuery QueryType, String gameID) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType);
        gameInteractor.setParameters(gameID);
        gameInteractor.execute();

    }

    /**
     * Takes the team id and the presenter typed as GameActivityCallBack.
     */
    @Override
    public void checkUnfinishedGame(GameRepository gameRepository, Constants.GameQuery QueryType, String teamID) {
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.GameActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType);
        gameInteractor.setParameters(teamID);
        gameInteractor.execute();
    }

    /**
     * Shows progress on accountView before starting, and both onDeleteTestGameSuccess and
     * onDeleteTestGameFailure hide it, so each request is matched by one hide. Only a query type
     * is set. accountView must be non-null, so this needs the AccountView constructor.
     */
    @Override
    public void deleteTestGame(GameRepository gameRepository, Constants.GameQuery QueryType) {
        accountView.showProgress();
        final GameInteractor gameInteractor =
                new GameInteractorImpl(mExecutor, mMainThread, gameRepository, (GameInteractor.AccountActivityCallBack)GamePresenterImpl.this);
        gameInteractor.setParameters(QueryType);
        gameInteractor.execute();
    }

    /**
     * Passes the list together with the flag saying whether an unfinished game exists, so the list
     * screen gets both in one call.
     */
    @Override
    public void onAllGameRetrievedSuccess(List<Game> gameList, boolean isUnfinishedGameAvailable) {
        gameActivityView.onAllGameRetrievedSuccess(gameList, isUnfinishedGameAvailable);
    }

    @Override
    public void onAllGameRetrievedFailure() {
        gameActivityView.onAllGameRetrievedFailure();
    }

    @Override
    public void onUpcomingGameRetrievedSuccess(List<Game> upcomingGameList, boolean isUnfinishedGameAvailable) {
        gameActivityView.onUpcomingGameRetrievedSuccess(upcomingGameList, isUnfinishedGameAvailable);
    }

    @Override
    public void onUpcomingGameRetrievedFailure() {
        gameActivityView.onUpcomingGameRetrievedFailure();
    }

    @Override
    public void onPlayedGameRetrievedSuccess(List<Game> playedGameList, boolean isUnfinishedGameAvailable) {
        gameActivityView.onPlayedGameRetrievedSuccess(playedGameList, isUnfinishedGameAvailable);
    }

    @Override
    public void onPlayedGameRetrievedFailure() {
        gameActivityView.onPlayedGameRetrievedFailure();
    }

    /**
     * The names differ here: this callback calls onGameFinishedUpdateSuccess on gameActivityView.
     * The method named onGameFinishedUpdateSuccess further down forwards to gamePlayActivityView
     * instead.
     */
    @Override
    public void onGameFinishedSuccess() {
        gameActivityView.onGameFinishedUpdateSuccess();
    }

    @Override
    public void onGameFinishedFailure() {
        gameActivityView.onGameFinishedUpdateFailure();
    }

    @Override
    public void onGameDeleteSuccess() {
        gameActivityView.onGameDeleteSuccess();
    }

    @Override
    public void onGameDeleteFailure() {
        gameActivityView.onGameDeleteFailure();
    }

    @Override
    public void hasUnfinishedGameRetrievedSuccess(boolean isAvailable) {
        gameActivityView.hasUnfinishedGameRetrievedSuccess(isAvailable);
    }

    /**
     * Has the same name as the view method called in onGameFinishedSuccess, but this one targets
     * the play screen view.
     */
    @Override
    public void onGameFinishedUpdateSuccess() {
        gamePlayActivityView.onGameFinishedUpdateSuccess();
    }

    @Override
    public void onGameFinishedUpdateFailure() {
        gamePlayActivityView.onGameFinishedUpdateFailure();
    }

    @Override
    public void onGameStartUpdateSuccess() {
        gamePlayActivityView.onGameStartUpdateSuccess();
    }

    @Override
    public void onGameStartUpdateFailure() {
        gamePlayActivityView.onGameStartUpdateFailure();
    }

    @Override
    public void onResultUpdatedSuccess() {
        eventEditActivityView.onResultUpdatedSuccess();
    }

    @Override
    public void onResultUpdatedFailure() {
        eventEditActivityView.onResultUpdatedFailure();    }

    /**
     * Hides progress before reporting success, undoing the showProgress call from deleteTestGame.
     */
    @Override
    public void onDeleteTestGameSuccess() {
        accountView.hideProgress();
        accountView.onDeleteTestGameSuccess();
    }

    /**
     * Hides progress before reporting failure, so the indicator is cleared on both outcomes.
     */
    @Override
    public void onDeleteTestGameFailure() {
        accountView.hideProgress();
        accountView.onDeleteTestGameFailure();    }
}
