/*
 * Runs game-related repository operations and reports each outcome to one screen callback, with
 * every callback invocation posted through the main-thread handle inherited from the base
 * interactor. Each instance is built with exactly one of five callback types, and the other
 * callback fields stay null. A caller sets the query type, plus a game or an id where the query
 * needs one, through setParameters. When run executes, it switches on that query type and calls
 * the matching repository method. It then either posts the result itself or defers to notifyError
 * or notifySuccess, which switch on the same query type to pick the callback method.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.GameInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.List;

public class GameInteractorImpl extends AbstractInteractor implements GameInteractor{

    /**
     * Only the callback passed to the chosen constructor is non-null, so each query type works
     * only on an instance built with the callback that its cases call.
     */
    private GameInteractor.GameAddEditCallBack callback = null;
    private GameInteractor.GameActivityCallBack gameActivityCallBack = null;
    private GameInteractor.GamePlayActivityCallBack gamePlayActivityCallBack = null;
    private GameInteractor.EventEditActivityCallBack eventEditActivityCallBack = null;
    private AccountActivityCallBack accountActivityCallBack = null;
    private GameRepository repository;
    /**
     * Set by setParameters and read by run, notifyError and notifySuccess, so it must be set
     * before run and must not change while a run is in progress.
     */
    private  Constants.GameQuery QueryType;
    /**
     * Input for the insert and update queries; setParameters(QueryType) alone leaves any earlier
     * game in place.
     */
    private Game game;
    /**
     * Account or game key passed to the repository by the retrieval, unfinished-check and delete
     * queries.
     */
    private  String id;

    /**
     * Every constructor stores the repository and one callback; the overload the compiler picks
     * from the static type of mView decides which callback field is filled.
     */
    public GameInteractorImpl(Executor threadExecutor, MainThread mainThread,
                              GameRepository repository, AccountActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.accountActivityCallBack = mView;
    }

    public GameInteractorImpl(Executor threadExecutor, MainThread mainThread,
                              GameRepository repository, GameInteractor.EventEditActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.eventEditActivityCallBack = mView;
    }

    public GameInteractorImpl(Executor threadExecutor, MainThread mainThread,
                              GameRepository repository, GameInteractor.GameActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.gameActivityCallBack = mView;
    }

    public GameInteractorImpl(Executor threadExecutor, MainThread mainThread,
                              GameRepository repository, GameInteractor.GameAddEditCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.callback = mView;
    }

    public GameInteractorImpl(Executor threadExecutor, MainThread mainThread,
                              GameRepository repository, GameInteractor.GamePlayActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.gamePlayActivityCallBack = mView;
    }

    @Override
    public void setParameters(Constants.GameQuery QueryType, Game game) {
        this.QueryType = QueryType;
        this.game = game;
    }

    @Override
    public void setParameters(Constants.GameQuery QueryType) {
        this.QueryType = QueryType;
    }

    /**
     * Sets only the id, so a separate setParameters(QueryType) call is still needed before run.
     */
    @Override
    public void setParameters(String ID) {
        this.id = ID;
    }

    @Override
    public void run() {
        // Starts at -1, so a write that does not assign it would read as a failure; only the write
        // cases overwrite it.
        long rowId = -1;
        boolean flag = false;
        switch (QueryType) {
            case INSERT_GAME:
                rowId = repository.insertGame (game);
                // A negative row id counts as failure and zero or above as success: insertGame
                // returning -1 posts onGameInsertedFailure, returning 7 posts
                // onGameInsertedSuccess.
                if (rowId < 0) {
                    notifyError ();
                } else {
                    notifySuccess ();
                }
                break;
            case GET_ALL_LOCATION_REPORTTYPE:
                // Both lists are fetched before either is checked, and the raw List types are
                // passed on to the callback as they are.
                final List locationList = repository.getAllLocations ();
                final List reportTypeList = repository.getAllReportType ();

                // Success needs both lists non-null, and empty lists still count as success; if
                // either is null, notifyError posts onLocationReportRetrievedFailure.
                if(locationList != null  && reportTypeList != null) {
                    this.mMainThread.post (new Runnable () {
                        @Override
                        public void run() {
                            // Goes to the add/edit callback, not the game-list callback, so this
                            // query needs an instance built with GameAddEditCallBack.
                            callback.onLocationReportRetrievedSuccess (locationList, reportTypeList);
                        }
                    });
                } else {
                    notifyError ();
                }
                break;
            case GET_ALL_GAME:
                // The results are held in final locals because the anonymous Runnable below can
                // only capture final variables.
                final List<Game> allGameList = repository.getAllGames (id);
                // The unfinished-game flag is fetched even when the list turns out null, and it is
                // delivered together with the list in a single callback.
                final boolean value = repository.hasUnfinishedGame (id);
                if (allGameList == null) {
                    notifyError ();
                } else {
                    this.mMainThread.post (new Runnable () {
                        @Override
                        public void run() {
                            gameActivityCallBack.onAllGameRetrievedSuccess (allGameList, value);
                        }
                    });
                }
                break;
            case UPDATE_GAME:
                // Uses the same negative-means-failure rule as insert, and the result goes to the
                // add/edit callback.
                rowId = repository.updateGame (game);
                if(rowId <0) {
                    notifyError ();
                } else {
                    notifySuccess ();
                }
                break;
            case UPDATE_GAME_ONFINISHED:
                // The success or failure callback for this case depends on which of three callback
                // fields is set.
                rowId = repository.updateGameOnFinished (game);
                if(rowId <0) {
                    notifyError ();
                } else {
                    notifySuccess ();
                }
                break;
            case UPDATE_GAME_START:
                // The result is reported only to the game-play callback.
                rowId = repository.updateGameStart (game);
                if(rowId <0) {
                    notifyError ();
                } else {
                    notifySuccess ();
                }
                break;
            case GET_PLAYED_GAME:
                // Same shape as the all-games case, but it fetches played games and calls the
                // played-game callback methods.
                final List<Game> playedGameList = repository.getPlayedGames (id);
                final boolean playedValue = repository.hasUnfinishedGame (id);
                if (playedGameList == null) {
                    notifyError ();
                } else {
                    this.mMainThread.post (new Runnable () {
                        @Override
                        public void run() {
                            gameActivityCallBack.onPlayedGameRetrievedSuccess (playedGameList, playedValue);
                        }
                    });
                }
                break;
            case GET_UPCOMING_GAME:
                // Same shape again, for upcoming games.
                final List<Game> upcomingGameList = repository.getUpcomingGames (id);
                final boolean upcomingValue = repository.hasUnfinishedGame (id);
                if (upcomingGameList == null) {
                    notifyError ();
                } else {
                    this.mMainThread.post (new Runnable () {
                        @Override
                        public void run() {
                            gameActivityCallBack.onUpcomingGameRetrievedSuccess (upcomingGameList, upcomingValue);
                        }
                    });
                }
                break;
            case DELETE_GAME:
                // The repository returns a boolean here instead of a row id, and the outcome goes
                // to the game-activity callback.
                if(repository.deletGame (id)) {
                    notifySuccess ();
                } else {
                    notifyError ();
                }
                break;
            case GET_UNFINISHED_GAME:
                // Has no failure path: whatever hasUnfinishedGame returns, true or false, is
                // posted as a success.
                flag = repository.hasUnfinishedGame (id);
                final boolean isUnfinished = flag;
                this.mMainThread.post (new Runnable () {
                    @Override
                    public void run() {
                        gameActivityCallBack.hasUnfinishedGameRetrievedSuccess (isUnfinished);
                    }
                });
                break;
            case DELETE_ALL_TESTGAME:
                // Takes no id or game; the outcome goes to the account callback.
                if(repository.deleteAllTestGames ()) {
                    notifySuccess ();
                } else {
                    notifyError ();
                }
                break;
        }
    }
    /**
     * Maps the current query type to its failure callback and posts it to the main thread.
     * GET_UNFINISHED_GAME has no case here because run never reports a failure for it.
     */
    private void notifyError() {
        switch (QueryType) {
            case INSERT_GAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGameInsertedFailure();
                    }
                });
                break;
            case GET_ALL_LOCATION_REPORTTYPE:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLocationReportRetrievedFailure();
                    }
                });
                break;
            case GET_ALL_GAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameActivityCallBack.onAllGameRetrievedFailure();
                    }
                });
                break;
            case UPDATE_GAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGameUpdateFailure();
                    }
                });
                break;
            case UPDATE_GAME_ONFINISHED:
                // Picks the first non-null callback in the order game-play, game-activity,
                // event-edit. An instance built with EventEditActivityCallBack has the first two
                // null, so it receives onResultUpdatedFailure.
                if(gamePlayActivityCallBack != null){
                    this.mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            gamePlayActivityCallBack.onGameFinishedUpdateFailure();
                        }
                    });
                } else if (gameActivityCallBack != null){
                    this.mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            gameActivityCallBack.onGameFinishedFailure();
                        }
                    });
                } else {
                    // This is the fallback branch, so it assumes the instance was built with
                    // EventEditActivityCallBack.
                    this.mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            eventEditActivityCallBack.onResultUpdatedFailure();
                        }
                    });
                }

                break;
            // Only the game-play callback receives start-update failures.
            case UPDATE_GAME_START:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gamePlayActivityCallBack.onGameStartUpdateFailure();
                    }
                });
                break;
            case GET_PLAYED_GAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameActivityCallBack.onPlayedGameRetrievedFailure();
                    }
                });
                break;
            case GET_UPCOMING_GAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameActivityCallBack.onUpcomingGameRetrievedFailure();
                    }
                });
                break;
            // Delete failures go to the game-activity callback, so DELETE_GAME needs an instance
            // built with GameActivityCallBack.
            case DELETE_GAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameActivityCallBack.onGameDeleteFailure();
                    }
                });
                break;
            // Reached only from DELETE_ALL_TESTGAME, whose callback is the account callback.
            case DELETE_ALL_TESTGAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        accountActivityCallBack.onDeleteTestGameFailure ();
                    }
                });
                break;
        }
    }

    /**
     * Covers only the write and delete queries; retrieval queries post their data directly from
     * run and never call this method.
     */
    private void notifySuccess() {
        switch (QueryType) {
            case INSERT_GAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGameInsertedSuccess();
                    }
                });
                break;
            case UPDATE_GAME:
                this.mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGameUpdateSuccess();
                    }
                });
                break;
            // Uses the same callback priority as the failure branch, so a given instance gets its
            // success and failure reports on the same callback.
            case UPDATE_GAME_ONFINISHED:
                if(gamePlayActivityCallBack != null){
                    this.mMainThread.post(new Runnable () {
                        @Override
                        public void run() {
                            gamePlayActivityCallBack.onGameFinishedUpdateSuccess ();
                        }
                    });
                } else if (gameActivityCallBack != null){
                    this.mMainThread.post(new Runnable () {
                        @Override
                        public void run() {
                            gameActivityCallBack.onGameFinishedSuccess ();
                        }
                    });
                } else {
                    this.mMainThread.post(new Runnable () {
                        @Override
                        public void run() {
                            eventEditActivityCallBack.onResultUpdatedSuccess ();
                        }
                    });
                }
                break;
            // The start-update success, like its failure, goes only to the game-play callback.
            case UPDATE_GAME_START:
                this.mMainThread.post(new Runnable () {
                    @Override
                    public void run() {
                        gamePlayActivityCallBack.onGameStartUpdateSuccess ();
                    }
                });
                break;
            // Delete success goes to the same game-activity callback as delete failure.
            case DELETE_GAME:
                this.mMainThread.post (new Runnable () {
                    @Override
                    public void run() {
                        gameActivityCallBack.onGameDeleteSuccess ();
                    }
                });
                break;
            // Test-game deletion success is reported to the account callback, the only callback
            // this query uses.
            case DELETE_ALL_TESTGAME:
                this.mMainThread.post (new Runnable () {
                    @Override
                    public void run() {
                        accountActivityCallBack.onDeleteTestGameSuccess ();
                    }
                });
                break;
        }
    }
}
