/*
 * Runs one game-event database operation and reports its outcome to a screen callback, posting
 * every report through mMainThread so the callback runs on the main thread. Each constructor
 * stores exactly one of five callback kinds and leaves the rest null. The caller then uses the
 * setParameters overloads to store the query type and its inputs before run() is invoked. run()
 * switches on the query type and calls the repository. Queries that return data post their result
 * directly, while the others go through notifySuccess or notifyError, which pick a callback by
 * testing which fields are non-null. Retrieved events can be turned into team-tagged Coordinates
 * for drawing, optionally narrowed to the last period.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.GameEventInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.Coordinates;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.ArrayList;
import java.util.List;

public class GameEventInteratorImpl extends AbstractInteractor implements GameEventInteractor {

    /**
     * Source of all reads and writes; run() is the only method that calls it.
     */
    private GameEventRepository repository;
    /**
     * Event passed to insert, update or delete; only the two-argument setParameters sets it.
     */
    private Event gameEvent;
    /**
     * Selects the branch in run(), notifyError() and notifySuccess(); it must be set before run(),
     * since a switch on a null enum throws NullPointerException.
     */
    private Constants.GameEventQuery QueryType;
    /**
     * Gameplay callback; notifyError and notifySuccess test it for null to choose between it and
     * the edit-event or replay callback.
     */
    private GamePlayActivityCallBack callback = null;
    private StatsCallBack statsCallBack = null;
    private ReplayActivityCallBack replayActivityCallBack = null;
    private GameActivityCallBack gameActivityCallBack = null;
    private EditEventActivityCallBack editEventActivityCallBack = null;
    /**
     * Key passed to getEvents for GET_GAMEEVENT and to deleteAllGameEvent for
     * DELETE_ALLEVENTS_GAME.
     */
    private String ID;
    /**
     * Needed by GET_ALL_COORDINATES and GET_GOALS, and also by GET_GAMEEVENT for a non-stats
     * caller with a non-empty list, because getGameAllCoordinates reads team1 from it to split
     * events by team.
     */
    private Game gameObj;

    /**
     * The overload is chosen by the static type of mView, and that choice fixes which callbacks
     * this interactor can reach.
     */
    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository,
                                  EditEventActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.editEventActivityCallBack = mView;
    }

    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository,
                                  GameActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.gameActivityCallBack = mView;
    }


    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository,
                                  GamePlayActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.callback = mView;
    }

    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository,
                                  ReplayActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.replayActivityCallBack = mView;
    }


    public GameEventInteratorImpl(Executor threadExecutor, MainThread mainThread,
                                  GameEventRepository repository,
                                  StatsCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.statsCallBack = mView;
    }


    /**
     * The setParameters overloads overwrite only the fields they take, so values from earlier
     * calls stay in place.
     */
    @Override
    public void setParameters(Constants.GameEventQuery QueryType, Event gameEvent) {
        this.gameEvent = gameEvent;
        this.QueryType = QueryType;
    }

    @Override
    public void setParameters(String ID) {
        this.ID = ID;
    }


    @Override
    public void setParameters(Constants.GameEventQuery QueryType) {
        this.QueryType = QueryType;
    }


    @Override
    public void setParameters(Game gameObj) {
        this.gameObj = gameObj;
    }


    @Override
    public void run() {
        // Each case reads the fields it needs, so setParameters must have supplied them for the
        // chosen query type.
        switch (QueryType) {
            case INSERT_GAMEEVENT:

                // A negative row result counts as failure; zero or any positive value counts as
                // success.
                Long result = repository.insertGameEvent(gameEvent);
                if (result < 0) {
                    notifyError();
                } else {
                    notifySuccess();
                }
                break;

            case UPDATE_GAMEEVENT:

                Long result1 = repository.updateGameEvent(gameEvent);
                if (result1 < 0) {
                    notifyError();
                } else {
                    notifySuccess();
                }
                break;

            case DELETE_EVENT:

                Long result2 = repository.deleteGameEvent(gameEvent);
                if (result2 < 0) {
                    notifyError();
                } else {
                    notifySuccess();
                }
                break;


            case GET_GAMEEVENT:

                // A null list is a failure, but an empty list is a success and is still delivered.
                final List<Event> eventList = repository.getEvents(ID);
                if (eventList == null) {
                    notifyError();
                } else {

                    // The stats screen gets the raw events; any other caller gets the events plus
                    // drawable coordinates.
                    if (statsCallBack != null) {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                statsCallBack.onGameEventsRetrievedSuccess(eventList);
                            }
                        });
                    } else {
                        // This stays null when there are no events, so the callback receives null
                        // for the coordinates rather than an empty list.
                        List<Coordinates> listCoordinates = null;
                        if (eventList.size() != 0) {
                            List<Coordinates> listAllCoordinates = getGameAllCoordinates(eventList);
                            // The period comes from the last event in list order, not the highest
                            // period. For example, events with periods 1, 1, 2 give period 2, so
                            // only coordinates tagged 2 are kept.
                            listCoordinates = getCoordinatesLastPeriod(eventList.get(eventList.size() - 1).getPeriod(), listAllCoordinates);
                        }
                        // A final copy is needed because the anonymous Runnable can capture only
                        // effectively final locals, and listCoordinates is assigned twice.
                        final List<Coordinates> finalCoordinatesLastPeriod = listCoordinates;
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onEventsRetrievedSuccess(eventList, finalCoordinatesLastPeriod);
                            }
                        });
                    }
                }
                break;


            case GET_ALL_COORDINATES:

                // Events are looked up by the game object's ID here, not by the ID field.
                List<Event> allEventsList = repository.getEvents(gameObj.getGameID());
                if (allEventsList == null) {
                    notifyError();
                } else {

                    final List<Coordinates> coordinatesList = getGameAllCoordinates(allEventsList);

                    // A set gameplay callback takes precedence; otherwise the replay callback
                    // receives the same list.
                    if (callback != null) {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAllCoordinatesRetrievedSuccess(coordinatesList);
                            }
                        });
                    } else {

                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                replayActivityCallBack.coordinatesRetrievedSuccess(coordinatesList);
                            }
                        });
                    }

                }
                break;


            case GET_GOALS:

                // Success is posted here directly because notifySuccess has no GET_GOALS branch.
                final int[] goalsArray = repository.getTotalGoals(gameObj);

                if (goalsArray == null) {
                    notifyError();
                } else {
                    // The game screen callback is preferred when set; otherwise the edit-event
                    // screen receives the goal array.
                    if (gameActivityCallBack != null) {
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                gameActivityCallBack.onGoalsRetrievedSuccess(goalsArray);
                            }
                        });
                    } else {

                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                editEventActivityCallBack.onUpdatedGoalsRetrievedSuccess(goalsArray);
                            }
                        });
                    }
                }
                break;

            case DELETE_ALLEVENTS_GAME:

                // Only TRUE reports success; FALSE goes to notifyError.
                Boolean deleteAll = repository.deleteAllGameEvent(ID);
                if (deleteAll == true) {
                    notifySuccess();
                } else {
                    notifyError();
                }
                break;

        }
    }


    // Shot types 3, 4 and 5 count as misses, 1 is on net, 2 is a goal; passes value 7 marks an incomplete pass.
    private List<Coordinates> getGameAllCoordinates(List<Event> eventList) {
        // One event can add up to three entries, one each for shot, foul and pass, and all of them
        // take the shot start and end fields. For example, a team1 event with shot type 2, fouls 1
        // and passes 7 yields GOAL_MYTEAM, FOUL_MYTEAM and PASS_INCOMPLETE_MYTEAM at the same
        // points.
        List<Coordinates> coordinatesList = new ArrayList<>();
        for (Event event : eventList) {
            // An event whose team ID does not match team1's, ignoring case, goes to the opponent
            // branch, and so does an event with a null team ID.
            if (!gameObj.getTeam1().getTeamID().equalsIgnoreCase(event.getPlayerTeamID())) {

                // Shot types outside 1 to 5, such as 0, add no shot entry, but the foul and pass
                // checks below still run.
                if (event.getShotType() == 3 || event.getShotType() == 4
                        || event.getShotType() == 5) {

                    Coordinates xyCoordinatesMISS = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(), event.getShotY2(), Constants.EventType.MISS_OPPTEAM);
                    // Each entry copies the event's period so that getCoordinatesLastPeriod can
                    // filter on it.
                    xyCoordinatesMISS.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesMISS);

                } else if (event.getShotType() == 1) {

                    Coordinates xyCoordinatesMISS = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(), event.getShotY2(), Constants.EventType.ONNET_OPPTEAM);
                    xyCoordinatesMISS.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesMISS);

                } else if (event.getShotType() == 2) {

                    Coordinates xyCoordinatesMISS = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(), event.getShotY2(), Constants.EventType.GOAL_OPPTEAM);
                    xyCoordinatesMISS.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesMISS);
                }

                // The foul check is independent of the shot check, so one event may add both
                // entries.
                if (event.getFouls() > 0) {
                    Coordinates xyCoordinatesFOUL = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(), event.getShotY2(), Constants.EventType.FOUL_OPPTEAM);
                    xyCoordinatesFOUL.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesFOUL);
                }

                // The value 7 is tested before the general positive test, so it produces only the
                // incomplete-pass entry and never a plain pass entry as well.
                if (event.getPasses() == 7) {
                    Coordinates xyCoordinatesPASSINCOMPLETE = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(),
                            event.getShotY2(), Constants.EventType.PASS_INCOMPLETE_OPPTEAM);
                    xyCoordinatesPASSINCOMPLETE.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesPASSINCOMPLETE);
                } else if (event.getPasses() > 0) {
                    Coordinates xyCoordinatesPASS = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(),
                            event.getShotY2(), Constants.EventType.PASS_OPPTEAM);
                    xyCoordinatesPASS.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesPASS);
                }
            } else {

                // This branch mirrors the opponent branch with the MYTEAM event types.
                if (event.getShotType() == 3 || event.getShotType() == 4
                        || event.getShotType() == 5) {

                    Coordinates xyCoordinatesMISS = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(), event.getShotY2(), Constants.EventType.MISS_MYTEAM);
                    xyCoordinatesMISS.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesMISS);


                } else if (event.getShotType() == 1) {

                    Coordinates xyCoordinatesMISS = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(), event.getShotY2(), Constants.EventType.ONNET_MYTEAM);
                    xyCoordinatesMISS.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesMISS);

                } else if (event.getShotType() == 2) {

                    Coordinates xyCoordinatesMISS = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(), event.getShotY2(), Constants.EventType.GOAL_MYTEAM);
                    xyCoordinatesMISS.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesMISS);

                }

                if (event.getFouls() > 0) {
                    Coordinates xyCoordinatesFOUL = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(), event.getShotY2(), Constants.EventType.FOUL_MYTEAM);
                    xyCoordinatesFOUL.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesFOUL);
                }

                if ((event.getPasses() == 7)) {
                    Coordinates xyCoordinatesPASSINCOMPLETE = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(),
                            event.getShotY2(), Constants.EventType.PASS_INCOMPLETE_MYTEAM);
                    xyCoordinatesPASSINCOMPLETE.setPeriod(event.getPeriod());
                    coordinatesList.add(xyCoordinatesPASSINCOMPLETE);
                } else if (event.getPasses() > 0) {
                    Coordinates xyCoordinatesPASS = new Coordinates(event.getShotX(), event.getShotY(), event.getShotX2(),
                            event.getShotY2(), Constants.EventType.PASS_MYTEAM);
                    xyCoordinatesPASS.setPeriod(event.getPeriod());

                    coordinatesList.add(xyCoordinatesPASS);
                }
            }
        }
        // Order follows the event list, and within each event it is shot, then foul, then pass.
        return coordinatesList;
    }

    /**
     * Keeps only entries whose period equals the argument exactly and preserves their order. It
     * returns a new list, which is empty when nothing matches.
     */
    private List<Coordinates> getCoordinatesLastPeriod(int period, List<Coordinates> coordinatesList) {
        List<Coordinates> specificCoordinatesList = new ArrayList<>();
        for (Coordinates coordinate : coordinatesList) {
            if (coordinate.getPeriod() == period) {
                specificCoordinatesList.add(coordinate);
            }
        }
        return specificCoordinatesList;
    }


    /**
     * Routes a failure to the callback that matches the query type, using the same callback
     * precedence as the success paths.
     */
    private void notifyError() {
        switch (QueryType) {
            case INSERT_GAMEEVENT:
                // Insert failures are reported only to the gameplay callback.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEventInsertedFailure();
                    }
                });
                break;
            case UPDATE_GAMEEVENT:
                // The gameplay callback is used when set; otherwise the edit-event screen is told.
                if (callback != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEventUpdatedFailure();
                        }
                    });
                } else {

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            editEventActivityCallBack.onUpdateFailure();
                        }
                    });
                }
                break;

            case DELETE_EVENT:
                if (callback != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEventDeleteFailure();
                        }
                    });
                } else {


                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            editEventActivityCallBack.onDeleteFailure();
                        }
                    });

                }
                break;

            case GET_GAMEEVENT:

                // Stats is checked first, matching the order run() uses on the success path.
                if (statsCallBack != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            statsCallBack.onGameEventsRetrievedFailure();
                        }
                    });
                } else {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEventsRetrievedFailure();
                        }
                    });
                }
                break;

            case GET_ALL_COORDINATES:

                // The gameplay callback is used when set; otherwise the replay screen is notified.
                if (callback != null) {

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAllCoordinatesRetrievedFailure();
                        }
                    });
                } else {

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            replayActivityCallBack.coordinatesRetrievedFailure();
                        }
                    });
                }
                break;

            case GET_GOALS:

                // The game screen is preferred when set; otherwise the edit-event screen is
                // notified.
                if (gameActivityCallBack != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            gameActivityCallBack.onGoalsRetrievedFailure();
                        }
                    });
                } else {

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            editEventActivityCallBack.onUpdatedGoalsRetrievedFailure();
                        }
                    });
                }
                break;

            case DELETE_ALLEVENTS_GAME:

                // The delete-all outcome goes only to the game screen callback.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameActivityCallBack.onDeleteOfEventsForGameFailure();
                    }
                });
                break;
        }
    }

    /**
     * Handles only the write queries (insert, update, delete and delete-all), because the
     * retrieval queries post their data from run() themselves.
     */
    private void notifySuccess() {
        switch (QueryType) {
            case INSERT_GAMEEVENT:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEventInsertedSuccess();
                    }
                });
                break;
            case UPDATE_GAMEEVENT:
                // The gameplay callback takes precedence; otherwise the edit-event screen gets the
                // update result.
                if (callback != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEventUpdatedSuccess();
                        }
                    });

                } else {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            editEventActivityCallBack.onUpdateSuccess();
                        }
                    });

                }
                break;

            case DELETE_EVENT:
                // The same precedence applies to single-event deletes.
                if (callback != null) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEventDeleteSuccess();
                        }
                    });
                } else {


                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            editEventActivityCallBack.onDeleteSuccess();
                        }
                    });

                }
                break;

            case DELETE_ALLEVENTS_GAME:
                // Delete-all success, like its failure, is reported to the game screen callback.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameActivityCallBack.onDeleteOfEventsForGameSuccess();
                    }
                });
                break;

        }
    }

}
