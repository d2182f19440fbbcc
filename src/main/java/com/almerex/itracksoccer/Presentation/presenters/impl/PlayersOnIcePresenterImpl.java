/*
 * Presenter that turns players-on-ice requests from several screens into interactor runs and
 * passes each result back to the screen that asked. Each constructor stores exactly one of five
 * view fields and leaves the others null, so an instance only serves the callbacks for the view it
 * was built with. Every request method builds a new PlayersOnIceInteractorImpl with the inherited
 * executor and main thread. It hands the interactor this presenter cast to one callback interface,
 * sets its parameters and calls execute. The interactor then calls the matching success or failure
 * method, which forwards straight to the stored view.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.PlayersOnIcePresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.PlayersOnIceInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.PlayersOnIceInteractorImpl;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.util.List;

public class PlayersOnIcePresenterImpl extends AbstractPresenter implements PlayersOnIcePresenter, PlayersOnIceInteractor.PlayersActivityCallback, PlayersOnIceInteractor.EditEventActivityCallBack, PlayersOnIceInteractor.GameActivityCallBack, PlayersOnIceInteractor.StatsActivityCallBack,PlayersOnIceInteractor.TeamActivityCallBack {

    /**
     * Exactly one of these five view fields is non-null per instance, set by whichever constructor
     * was used; each callback group below dereferences only its own field.
     */
    private PlayersOnIcePresenter.PlayerActivityView playerActivityView = null;
    private PlayersOnIcePresenter.EditEventActivityView editEventActivityView = null;
    private PlayersOnIcePresenter.GameActivityCallBack gameActivityCallBack = null;
    private PlayersOnIcePresenter.StatsActivityView statsActivityView = null;
    private PlayersOnIcePresenter.TeamActivityView teamActivityView = null;

    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, PlayersOnIcePresenter.EditEventActivityView mView) {
        super(executor, mainThread);
        editEventActivityView = mView;

    }

    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, PlayersOnIcePresenter.GameActivityCallBack mView) {
        super(executor, mainThread);
        gameActivityCallBack = mView;

    }

    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, PlayersOnIcePresenter.PlayerActivityView mView) {
        super(executor, mainThread);
        playerActivityView = mView;

    }

    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, PlayersOnIcePresenter.StatsActivityView mView) {
        super(executor, mainThread);
        statsActivityView = mView;
    }

    public PlayersOnIcePresenterImpl(Executor executor, MainThread mainThread, PlayersOnIcePresenter.TeamActivityView mView) {
        super(executor, mainThread);
        teamActivityView = mView;
    }

    /**
     * destroy, pause, resume and stop do nothing; the presenter keeps its view reference for its
     * whole life.
     */
    @Override
    public void destroy() {

    }

    /**
     * The message is not forwarded; failures reach views only through the per-operation failure
     * callbacks below.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    /**
     * Insert and update results both arrive through the PlayersActivityCallback methods, so both
     * go to playerActivityView.
     */
    @Override
    public void onPlayerOnIceInsertedSuccess() {
        playerActivityView.onPlayerOnIceInsertedSuccess();

    }

    @Override
    public void onPlayerOnIceInsertedFailure() {
        playerActivityView.onPlayerOnIceInsertedFailure();

    }

    @Override
    public void onPlayersOnIceUpdatedSuccess() {
        playerActivityView.onPlayersOnIceUpdatedSuccess();

    }

    @Override
    public void onPlayersOnIceUpdatedFailure() {
        playerActivityView.onPlayersOnIceUpdatedFailure();

    }

    /**
     * Uses the same callback type as updatePlayersOnIce; the list and query type are set together
     * in one call and the ID through a separate overload.
     */
    @Override
    public void insertPlayersOnIce(PlayersOnIceRepository repository,List<PlayersOnIce> player, Constants.PlayersOnIceQuery queryType, String ID) {


        // The cast sets the static type of the callback argument, which picks the matching
        // interactor constructor signature even though this object implements all five callback
        // interfaces.
        PlayersOnIceInteractor interactor=new PlayersOnIceInteractorImpl(mExecutor,mMainThread,(PlayersOnIceInteractor.PlayersActivityCallback)this,repository);
        interactor.setParameters(queryType,player);
        interactor.setParameters(ID);
        interactor.execute();
    }

    /**
     * Results come back through onPlayersRetrievedSuccess or onPlayersRetrievedFailure, so this
     * needs an instance built with an EditEventActivityView.
     */
    @Override
    public void getPlayersOnIce(PlayersOnIceRepository repository, Constants.PlayersOnIceQuery queryType, String ID) {

        PlayersOnIceInteractor interactor=new PlayersOnIceInteractorImpl(mExecutor,mMainThread,(PlayersOnIceInteractor.EditEventActivityCallBack)this,repository);
        interactor.setParameters(ID);
        interactor.setParameters(queryType);
        interactor.execute();
    }

    /**
     * Results come back through the deleted-success and deleted-failure callbacks, which use
     * gameActivityCallBack.
     */
    @Override
    public void deletePlayersOnIce(PlayersOnIceRepository repository, Constants.PlayersOnIceQuery queryType, String ID) {
        PlayersOnIceInteractor interactor=new PlayersOnIceInteractorImpl(mExecutor,mMainThread,(PlayersOnIceInteractor.GameActivityCallBack)this,repository);
        interactor.setParameters(ID);
        interactor.setParameters(queryType);
        interactor.execute();
    }

    @Override
    public void updatePlayersOnIce(PlayersOnIceRepository repository, Constants.PlayersOnIceQuery queryType, String ID, List<PlayersOnIce> ListPlayersOnIce) {
        PlayersOnIceInteractor interactor=new PlayersOnIceInteractorImpl(mExecutor,mMainThread,(PlayersOnIceInteractor.PlayersActivityCallback)this,repository);
        interactor.setParameters(queryType,ListPlayersOnIce);
        interactor.setParameters(ID);
        interactor.execute();
    }

    /**
     * Routed through StatsActivityCallBack, so results land in statsActivityView.
     */
    @Override
    public void getPlayersOnIceStats(PlayersOnIceRepository repository, Constants.PlayersOnIceQuery queryType, String ID) {
        PlayersOnIceInteractor interactor=new PlayersOnIceInteractorImpl(mExecutor,mMainThread,(PlayersOnIceInteractor.StatsActivityCallBack)this,repository);
        interactor.setParameters(ID);
        interactor.setParameters(queryType);
        interactor.execute();
    }

    /**
     * The team ID goes through the same single-string setParameters overload used for the ID
     * elsewhere; results arrive on the Team callbacks and teamActivityView.
     */
    @Override
    public void getPlayersOnIceTeam(PlayersOnIceRepository repository, Constants.PlayersOnIceQuery queryType, String TeamID) {
        PlayersOnIceInteractor interactor=new PlayersOnIceInteractorImpl(mExecutor,mMainThread,(PlayersOnIceInteractor.TeamActivityCallBack)this,repository);
        interactor.setParameters(TeamID);
        interactor.setParameters(queryType);
        interactor.execute();
    }

    /**
     * Called by the interactor with the retrieved players; the list is passed on unchanged to
     * editEventActivityView.
     */
    @Override
    public void onPlayersRetrievedSuccess(List<Player> playerList) {
           editEventActivityView.onPlayersRetrievedSuccess(playerList);
    }

    @Override
    public void onPlayersRetrievedFailure() {
        editEventActivityView.onPlayersRetrievedFailure();
    }

    @Override
    public void onPlayersOnIceDeletedSuccess() {
       gameActivityCallBack.onPlayersOnIceDeletedSuccess();
    }

    @Override
    public void onPlayersOnIceDeletedFailure() {
        gameActivityCallBack.onPlayersOnIceDeletedFailure();
    }

    /**
     * Stats results are Player objects, not PlayersOnIce records, and go unchanged to
     * statsActivityView.
     */
    @Override
    public void onPlayersOnIceStatsRetrievedSuccess(List<Player> players) {
        statsActivityView.onPlayersOnIceStatsRetrievedSuccess(players);
    }

    @Override
    public void onPlayersOnIceStatsRetrievedFailure() {
        statsActivityView.onPlayersOnIceStatsRetrievedFailure();
    }

    @Override
    public void onPlayersOnIceRetrievedSuccessTeam(List<Player> playersList) {
            teamActivityView.onPlayersOnIceRetrievedSuccessTeam(playersList);
    }

    @Override
    public void onPlayersOnIceRetrievedFailureTeam() {
        teamActivityView.onPlayersOnIceRetrievedFailureTeam();
    }
}
