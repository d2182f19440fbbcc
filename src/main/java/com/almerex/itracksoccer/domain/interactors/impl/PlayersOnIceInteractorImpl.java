/*
 * Runs one players-on-ice repository operation on a worker thread, chosen by the query type, and
 * reports the outcome through the view callback the constructor stored. Callers first use the
 * setParameters overloads to set the query type and the ID, plus the list for insert and update.
 * run then switches on the query and calls the repository with those fields. The boolean or list
 * result goes to notifySuccess, notifyError or a direct post, and every callback call is posted to
 * the main thread. Each query type reports to fixed callbacks, so the constructor must match the
 * query that will run.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Database.Repository.PlayersOnIceRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.PlayersOnIceInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.util.List;

public class PlayersOnIceInteractorImpl extends AbstractInteractor implements PlayersOnIceInteractor {

    /**
     * Each constructor sets one of these five callbacks and leaves the rest null. The notify paths
     * pick a target by query type and by null checks.
     */
    private PlayersActivityCallback mPlayersActivityView = null;
    private EditEventActivityCallBack editEventActivityCallBack = null;
    private GameActivityCallBack gameActivityCallBack = null;
    private StatsActivityCallBack statsActivityCallBack = null;
    private TeamActivityCallBack teamActivityCallBack = null;
    /**
     * Used only by insert and update; setParameters(query) leaves any earlier list in place.
     */
    private List<PlayersOnIce> playersOnIceList = null;
    private Constants.PlayersOnIceQuery queryType = null;
    private PlayersOnIceRepository repository = null;
    /**
     * Identifier passed to every repository call; it is set through setParameters(String),
     * separately from the query.
     */
    private String ID;

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayersActivityCallback mView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);
        this.mPlayersActivityView = mView;
        this.repository = repository;
    }

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, EditEventActivityCallBack mView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);
        this.editEventActivityCallBack = mView;
        this.repository = repository;
    }


    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, GameActivityCallBack mView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);
        this.gameActivityCallBack = mView;
        this.repository = repository;
    }

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, StatsActivityCallBack mView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);
        this.statsActivityCallBack = mView;
        this.repository = repository;
    }

    public PlayersOnIceInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamActivityCallBack mView, PlayersOnIceRepository repository) {
        super(threadExecutor, mainThread);
        this.teamActivityCallBack = mView;
        this.repository = repository;
    }


    @Override
    public void setParameters(Constants.PlayersOnIceQuery query, List<PlayersOnIce> list) {
        queryType = query;
        playersOnIceList = list;
    }

    @Override
    public void setParameters(Constants.PlayersOnIceQuery query) {
        queryType = query;

    }

    @Override
    public void setParameters(String ID) {
        this.ID = ID;
    }


    @Override
    public void run() {
        // queryType must be set before run, since switching on a null enum reference throws
        // NullPointerException. A query value not listed here posts nothing.
        switch (queryType) {
            case INSERT_PLAYERS_ONICE:
                // Insert reports to mPlayersActivityView, so it needs the PlayersActivityCallback
                // constructor.
                boolean ifInserted = repository.insertPlayersOnIce(playersOnIceList, ID);
                if (ifInserted) {
                    notifySuccess();
                } else {
                    notifyError();
                }
                break;
            case DELETE_PLAYERSONICE_GAME:
                // Delete reports to gameActivityCallBack, so it needs the GameActivityCallBack
                // constructor.
                boolean ifDeleted = repository.deletePlayersOnIceForGame(ID);
                if (ifDeleted) {
                    notifySuccess();
                } else {
                    notifyError();
                }
                break;
            case GET_PLAYERSONICE:
                final List<Player> playersOnIce = repository.getPlayersOnIcePlayers(ID);
                // Only a null result counts as failure; an empty list is still delivered as
                // success.
                if (playersOnIce != null) {

                    // Success goes to the first non-null callback in the order stats, edit event,
                    // team. Built with a players or game callback, nothing is posted. The list is
                    // final so the posted runnables can capture it.
                    if (statsActivityCallBack != null) {

                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                statsActivityCallBack.onPlayersOnIceStatsRetrievedSuccess(playersOnIce);
                            }
                        });

                    } else if (editEventActivityCallBack != null) {

                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                editEventActivityCallBack.onPlayersRetrievedSuccess(playersOnIce);
                            }
                        });

                    } else if (teamActivityCallBack != null) {

                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                teamActivityCallBack.onPlayersOnIceRetrievedSuccessTeam(playersOnIce);
                            }
                        });

                    }
                } else {
                    notifyError();
                }
                break;
            case UPDATE_PLAYERSONICE:
                // Update passes the ID first and the list second, the reverse of the insert call,
                // and it reports to mPlayersActivityView like insert.
                boolean ifUpdated = repository.updatePlayersOnIce(ID, playersOnIceList);
                if (ifUpdated) {
                    notifySuccess();
                } else {
                    notifyError();
                }
                break;
        }
    }

    /**
     * There is no GET case here, because run posts retrieval results directly along with the list.
     */
    private void notifySuccess() {
        switch (queryType) {
            case INSERT_PLAYERS_ONICE:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayersActivityView.onPlayerOnIceInsertedSuccess();
                    }
                });
                break;
            case DELETE_PLAYERSONICE_GAME:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameActivityCallBack.onPlayersOnIceDeletedSuccess();
                    }
                });
                break;
            case UPDATE_PLAYERSONICE:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayersActivityView.onPlayersOnIceUpdatedSuccess();
                    }
                });
                break;
        }
    }

    private void notifyError() {
        switch (queryType) {
            case INSERT_PLAYERS_ONICE:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayersActivityView.onPlayerOnIceInsertedFailure();
                    }
                });
                break;
            case DELETE_PLAYERSONICE_GAME:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameActivityCallBack.onPlayersOnIceDeletedFailure();
                    }
                });
                break;
            case GET_PLAYERSONICE:

                // Uses the same priority order as the success path in run, so the callback that
                // would receive the list also receives the failure.
                if (statsActivityCallBack != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            statsActivityCallBack.onPlayersOnIceStatsRetrievedFailure();
                        }
                    });

                } else if (editEventActivityCallBack != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            editEventActivityCallBack.onPlayersRetrievedFailure();
                        }
                    });

                } else if (teamActivityCallBack != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamActivityCallBack.onPlayersOnIceRetrievedFailureTeam();
                        }
                    });

                }
                break;
            case UPDATE_PLAYERSONICE:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayersActivityView.onPlayersOnIceUpdatedFailure();
                    }
                });
                break;
        }
    }
}
