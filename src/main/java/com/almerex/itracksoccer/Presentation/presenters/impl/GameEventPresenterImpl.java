/*
 * Connects five screens to the game-event interactor. Each request method builds a fresh
 * GameEventInteratorImpl from the executor and main thread inherited from AbstractPresenter,
 * together with the repository and this presenter typed as one callback interface. It then sets
 * the query parameters and starts the interactor. Results come back through the callback methods,
 * and each one forwards straight to one of five view fields. Each constructor fills only one of
 * those fields, so an instance should be used only for requests whose callbacks land on the view
 * it was built with. The lifecycle hooks and onError do nothing.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GameEventPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.GameEventInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.GameEventInteratorImpl;
import com.almerex.itracksoccer.domain.model.Coordinates;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.List;

public class GameEventPresenterImpl extends AbstractPresenter implements GameEventPresenter, GameEventInteractor.GamePlayActivityCallBack,
                                                                GameEventInteractor.StatsCallBack, GameEventInteractor.ReplayActivityCallBack,
                                                                GameEventInteractor.GameActivityCallBack, GameEventInteractor.EditEventActivityCallBack{

    /**
     * Set only by the GamePlayView constructor. The insert, update, delete, coordinate and
     * event-list callbacks forward here and need it non-null.
     */
    public GamePlayView mView;
    /**
     * Set only by the StatsView constructor. It is the target of onGameEventsRetrievedSuccess and
     * onGameEventsRetrievedFailure.
     */
    public StatsView statsView;
    /**
     * Set only by the ReplayActivityView constructor. It receives the coordinatesRetrievedSuccess
     * and coordinatesRetrievedFailure callbacks.
     */
    public ReplayActivityView replayActivityView;
    /**
     * Set only by the GameActivityView constructor. It receives the goals callbacks and the
     * delete-all-events-for-a-game callbacks.
     */
    public GameActivityView gameActivityView;
    /**
     * Set only by the EditEventActivity constructor. It receives the update, delete and
     * updated-goals callbacks.
     */
    public EditEventActivity editEventActivity;

    /**
     * Each constructor passes the executor and main thread to AbstractPresenter and stores its
     * view in one field, leaving the other four null. Pick the constructor that matches the screen
     * whose callbacks this instance will serve.
     */
    public GameEventPresenterImpl(Executor mExecutor, MainThread mMainThread, GamePlayView mView) {
        super(mExecutor, mMainThread);
        this.mView = mView;
    }

    public GameEventPresenterImpl(Executor mExecutor, MainThread mMainThread, StatsView mView) {
        super(mExecutor, mMainThread);
        this.statsView = mView;
    }

    public GameEventPresenterImpl(Executor mExecutor, MainThread mMainThread, ReplayActivityView mView) {
        super(mExecutor, mMainThread);
        this.replayActivityView = mView;
    }

    public GameEventPresenterImpl(Executor mExecutor, MainThread mMainThread, GameActivityView mView) {
        super(mExecutor, mMainThread);
        this.gameActivityView = mView;
    }

    public GameEventPresenterImpl(Executor mExecutor, MainThread mMainThread, EditEventActivity mView) {
        super(mExecutor, mMainThread);
        this.editEventActivity = mView;
    }

    /**
     * The presenter keeps no reference to the interactors it starts, so these hooks have nothing
     * to pause, stop or cancel.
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

    /**
     * Forwards the insert result to mView. Like every callback here it adds no logic and does no
     * thread switching of its own, so the view runs on whatever thread the callback is invoked
     * from.
     */
    @Override
    public void onEventInsertedSuccess() {
        mView.onGameEventInsertedSuccess();
    }

    @Override
    public void onEventInsertedFailure() {
        mView.onGameEventInsertedFailure();
    }

    @Override
    public void onEventUpdatedSuccess() {
        mView.onEventUpdatedSuccess();
    }

    @Override
    public void onEventUpdatedFailure() {
        mView.onEventUpdatedFailure();
    }

    @Override
    public void onEventDeleteSuccess() {
        mView.onEventDeleteSuccess();
    }

    @Override
    public void onEventDeleteFailure() {
        mView.onEventDeleteFailure();
    }

    @Override
    public void onAllCoordinatesRetrievedSuccess(List<Coordinates> coordinatesList) {
        mView.onAllCoordinatesRetrievedSuccess(coordinatesList);
    }

    @Override
    public void onAllCoordinatesRetrievedFailure() {
        mView.onAllCoordinatesRetrievedFailure();
    }

    /**
     * Passes the events and their coordinates to the game-play view together in one call.
     */
    @Override
    public void onEventsRetrievedSuccess(List<Event> eventList, List<Coordinates> coordinatesList) {
        mView.onGameEventsRetrievedSuccess(eventList,coordinatesList);
    }

    @Override
    public void onEventsRetrievedFailure() {
        mView.onGameEventsRetrievedFailure();
    }

    /**
     * Does nothing, so a message reported here reaches no view.
     */
    @Override
    public void onError(String message) {

    }



    /**
     * A new interactor is built on every call, so two requests never share parameter state. The
     * cast fixes GamePlayActivityCallBack as the type handed to the interactor. setParameters must
     * run before execute so that the query type and event are in place when the work starts.
     */
    @Override
    public void insertGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Event gameEvent) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType,gameEvent);
        gameEventInteractor.execute();   }

    /**
     * Runs the same steps as insertGameEvent. Only the QueryType the caller passes tells the
     * interactor to update rather than insert.
     */
    @Override
    public void updateGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Event gameEvent) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType,gameEvent);
        gameEventInteractor.execute();
    }

    /**
     * Also identical to insertGameEvent apart from the QueryType the caller supplies, which is
     * what selects deletion.
     */
    @Override
    public void deleteGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Event gameEvent) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType,gameEvent);
        gameEventInteractor.execute();
    }

    /**
     * Sets the query type and the game id through two separate setParameters calls, both before
     * execute. Here the presenter is cast to StatsCallBack, unlike the insert, update and delete
     * requests.
     */
    @Override
    public void getAllGameEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, String gameID) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.StatsCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType);
        gameEventInteractor.setParameters(gameID);
        gameEventInteractor.execute();
    }

    /**
     * Passes the whole Game rather than its id, and hands the presenter over as a
     * GamePlayActivityCallBack.
     */
    @Override
    public void getAllGameCoordinates(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Game gameObj) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType);
        gameEventInteractor.setParameters(gameObj);
        gameEventInteractor.execute();
    }

    /**
     * Sets the same parameters as getAllGameCoordinates, but hands the presenter over as a
     * ReplayActivityCallBack, so it belongs on an instance built with the ReplayActivityView
     * constructor.
     */
    @Override
    public void getCoordinatesReplay(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Game gameObj) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.ReplayActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType);
        gameEventInteractor.setParameters(gameObj);
        gameEventInteractor.execute();    }

    /**
     * Sets the game both as an object and by its id. gameObj must therefore not be null, because
     * getGameID() is called on it before the interactor starts.
     */
    @Override
    public void getAllEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Game gameObj) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.GamePlayActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType);
        gameEventInteractor.setParameters(gameObj);
        gameEventInteractor.setParameters(gameObj.getGameID());
        gameEventInteractor.execute();    }

    /**
     * Sends the game with the presenter typed as GameActivityCallBack, which pairs it with the
     * GameActivityView constructor.
     */
    @Override
    public void getGoals(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Game game) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.GameActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType);
        gameEventInteractor.setParameters(game);
        gameEventInteractor.execute();
    }

    /**
     * Sets the same parameters as getGoals, but registers the presenter as an
     * EditEventActivityCallBack for the edit screen.
     */
    @Override
    public void getUpdatedGoals(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Game game) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.EditEventActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType);
        gameEventInteractor.setParameters(game);
        gameEventInteractor.execute();
    }

    /**
     * Mirrors updateGameEvent but registers the presenter as an EditEventActivityCallBack, so it
     * belongs on an instance built with the EditEventActivity constructor.
     */
    @Override
    public void updateEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Event gameEvent) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.EditEventActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType,gameEvent);
        gameEventInteractor.execute();
    }

    /**
     * Follows the same pattern as updateEvent; the QueryType the caller passes selects deletion.
     */
    @Override
    public void deleteEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, Event gameEvent) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.EditEventActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType,gameEvent);
        gameEventInteractor.execute();
    }

    /**
     * Works by game id alone, with the presenter cast to GameActivityCallBack, so it is meant for
     * an instance built with the GameActivityView constructor.
     */
    @Override
    public void deleteAllEventForGame(GameEventRepository gameEventRepository, Constants.GameEventQuery QueryType, String gameID) {
        final GameEventInteractor gameEventInteractor =
                new GameEventInteratorImpl(mExecutor, mMainThread, gameEventRepository, (GameEventInteractor.GameActivityCallBack)GameEventPresenterImpl.this);
        gameEventInteractor.setParameters(QueryType);
        gameEventInteractor.setParameters(gameID);
        gameEventInteractor.execute();
    }


    @Override
    public void onGameEventsRetrievedSuccess(List<Event> eventList) {
        statsView.onGameEventsRetrievedSuccess(eventList);
    }

    @Override
    public void onGameEventsRetrievedFailure() {
        statsView.onGameEventsRetrievedFailure();
    }

    @Override
    public void coordinatesRetrievedSuccess(List<Coordinates> coordinatesList) {
        replayActivityView.coordinatesRetrievedSuccess(coordinatesList);
    }

    @Override
    public void coordinatesRetrievedFailure() {
        replayActivityView.coordinatesRetrievedFailure();
    }

    /**
     * Hands the goals array through unchanged; its length and layout are whatever the interactor
     * produced.
     */
    @Override
    public void onGoalsRetrievedSuccess(int[] goals) {
        gameActivityView.onGoalsRetrievedSuccess(goals);
    }

    @Override
    public void onGoalsRetrievedFailure() {
        gameActivityView.onGoalsRetrievedFailure();
    }

    @Override
    public void onDeleteOfEventsForGameSuccess() {
        gameActivityView.onDeleteOfEventsForGameSuccess();
    }

    @Override
    public void onDeleteOfEventsForGameFailure() {
        gameActivityView.onDeleteOfEventsForGameFailure();
    }

    @Override
    public void onUpdateSuccess() {
        editEventActivity.onUpdateSuccess();
    }

    @Override
    public void onUpdateFailure() {
        editEventActivity.onUpdateFailure();
    }

    @Override
    public void onDeleteSuccess() {
        editEventActivity.onDeleteSuccess();
    }

    @Override
    public void onDeleteFailure() {
        editEventActivity.onDeleteFailure();
    }

    /**
     * Same shape as onGoalsRetrievedSuccess, but the array lands on editEventActivity rather than
     * gameActivityView.
     */
    @Override
    public void onUpdatedGoalsRetrievedSuccess(int[] goals) {
        editEventActivity.onUpdatedGoalsRetrievedSuccess(goals);
    }

    @Override
    public void onUpdatedGoalsRetrievedFailure() {
        editEventActivity.onUpdatedGoalsRetrievedFailure();
    }


}
