/*
 * Presenter that starts player-stats work on an interactor and shows the result on its single
 * view. Both request methods show progress and build a new PlayerStatsInteractorImpl with this as
 * callback. They then set its input and execute it, and playersStatsRetrieved hides progress and
 * delivers the list.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Presentation.presenters.PlayerStatsPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.PlayersStatsInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.PlayerStatsInteractorImpl;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.PlayerStats;

import java.util.List;

public class PlayersStatsPresenterImpl extends AbstractPresenter implements PlayerStatsPresenter,PlayersStatsInteractor.PlayerStatsCallBack {

    public PlayerStatsPresenter.PlayersStatsView mView = null;

    public PlayersStatsPresenterImpl(Executor executor, MainThread mainThread, PlayerStatsPresenter.PlayersStatsView mView) {
        super(executor, mainThread);
        this.mView=mView;
    }


    /**
     * Inputs are the given events and player-stats lists, handed to the interactor together with
     * setList.
     */
    @Override
    public void getPlayersStats(List<Event> eventsList, List<PlayerStats> playersStatsList) {
        mView.showProgress();
        PlayersStatsInteractor playersStatsInteractor=new PlayerStatsInteractorImpl(mExecutor,mMainThread,this);
        playersStatsInteractor.setList(eventsList,playersStatsList);
        playersStatsInteractor.execute();
    }

    /**
     * Only the team ID is given to the interactor here; setList is not called.
     */
    @Override
    public void getPlayersStatsForTeam(String teamID) {
        mView.showProgress();
        PlayersStatsInteractor playersStatsInteractor=new PlayerStatsInteractorImpl(mExecutor,mMainThread,this);
        playersStatsInteractor.setTeamID(teamID);
        playersStatsInteractor.execute();
    }

    /**
     * Both request paths end here; progress is hidden before the list is handed to the view.
     */
    @Override
    public void playersStatsRetrieved(List<PlayerStats> playerStatsList) {
        mView.hideProgress();
        mView.playersStatsRetrieved(playerStatsList);
    }
}
