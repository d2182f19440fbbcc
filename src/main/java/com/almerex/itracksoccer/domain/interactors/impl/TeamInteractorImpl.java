/*
 * Performs team database work for several screens through one interactor: each constructor stores
 * the TeamRepository and exactly one callback type, and the caller sets a TeamQuery plus any team,
 * team ID or user name before run executes. run switches on that query, reads or writes through
 * the repository, and posts the result to the callback that matches the query through mMainThread.
 * notifyError and notifySuccess map the same query type to that callback's failure or success
 * method, so the query type and the constructor used must agree or a null callback is invoked.
 * Parameters stay in fields, so a reused instance keeps values from earlier setParameters calls.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.TeamInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.IOException;
import java.util.List;

/**
 * A query whose callback field was not set by the chosen constructor fails with a
 * NullPointerException when its result is posted.
 */
public class TeamInteractorImpl extends AbstractInteractor implements TeamInteractor {
    /**
     * Written data for INSERT_TEAM and UPDATE_TEAM; set only through the two-argument
     * setParameters.
     */
    private Team team;
    /**
     * Read by GET_TEAM, GET_ALL_TEAM_ADDEDIT and UPDATE_TEAM_NEW.
     */
    private String teamID;
    private TeamRepository repository;
    /**
     * Scopes the queries GET_ALL_TEAM, GET_MYTEAM, GET_OPP_TEAM, GET_ALL_TEAM_ADDEDIT, SET_TEAMID
     * and CHECK_FOR_UPLOAD to one user.
     */
    private String userName;

    /**
     * callback serves INSERT_TEAM, UPDATE_TEAM, GET_TEAM and GET_SELECTS; view serves
     * GET_ALL_TEAM, GET_MYTEAM, GET_OPP_TEAM and, when no main-screen callback is set,
     * CHECK_FOR_UPLOAD.
     */
    private AddEditTeamCallBack callback = null;
    private TeamActivityCallBack view = null;
    /**
     * gameCallBack serves GET_ALL_TEAM_ADDEDIT and UPDATE_TEAM_NEW; loginRegisterCallBack serves
     * SET_TEAMID; mainActivityCallBack serves CHECK_FOR_UPLOAD.
     */
    private GameAddEditCallBack gameCallBack = null;
    private LoginRegisterCallBack loginRegisterCallBack = null;
    private MainActivityCallBack mainActivityCallBack = null;
    /**
     * Has no default; a setParameters overload taking a query type must be called before run,
     * because switching on a null enum throws NullPointerException.
     */
    private Constants.TeamQuery QueryType;
    /**
     * Each of the five constructors differs only in which callback field it fills; the rest stay
     * null.
     */
    public TeamInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamRepository repository, AddEditTeamCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.callback= mView;
    }
    public TeamInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamRepository repository, GameAddEditCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.gameCallBack= mView;
    }
    public TeamInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamRepository repository, LoginRegisterCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.loginRegisterCallBack= mView;
    }
    public TeamInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamRepository repository, MainActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.mainActivityCallBack= mView;
    }

    public TeamInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamRepository repository, TeamActivityCallBack mView) {
        super(threadExecutor, mainThread);
        this.repository = repository;
        this.view= mView;
    }

    @Override
    public void run() {
      // A query type without a case here, if any exists, makes run do nothing and post nothing.
      switch (QueryType)
      {
          case INSERT_TEAM:
              // A negative id is treated as failure; zero or any positive id counts as success.
              long insertId = repository.insertTeam(team);
              if(insertId < 0)
              {
                  notifyError();
              }
              else
              {
                  notifySuccess();
              }
              break;

          case UPDATE_TEAM:
              // Only a negative count is a failure here, so an update that changes zero rows still
              // reports success.
              long noOfRows = repository.updateTeam(team);
              if(noOfRows < 0)
              {
                  notifyError();
              }
              else
              {
                  notifySuccess();
              }
              break;

          case GET_TEAM:
              // All five lookup lists are loaded even when the team is not found; only the team
              // itself is checked for null, and the lists are handed over as returned.
              final Team retrievedTeam = repository.getTeam(teamID);
              final List seasons = repository.getAllSeasons();
              final List ages = repository.getAllAges();
              final List levels = repository.getAllLevels();
              final List clubs = repository.getAllClubs();
              final List leagues = repository.getAllLeagues();
              if(retrievedTeam == null)
              {
                  notifyError();
              }
              else
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          // An IOException from the callback is printed and recorded with
                          // Crashlytics instead of propagating out of the posted Runnable.
                          try {
                              callback.retrievedTeamSeason(retrievedTeam,seasons,ages,levels,clubs,leagues);
                          } catch (IOException e) {
                              e.printStackTrace();
                              FirebaseCrashlytics.getInstance().recordException(e);
                          }
                      }
                  });
              }
              break;

          case GET_ALL_TEAM:
              final List allTeam = repository.getAllTeams(userName);
              final List seasonList = repository.getAllSeasons();
              // Only the team list decides success; the season list is passed along even if it is
              // null.
              if(allTeam == null)
              {
                  notifyError();
              }
              else
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          view.onTeamsRetrieved(allTeam,seasonList);
                      }
                  });
              }
              break;
          case GET_SELECTS:
              final List teamSeason = repository.getAllSeasons();
              final List teamAge = repository.getAllAges();
              final List teamLevel = repository.getAllLevels();
              final List teamClub = repository.getAllClubs();
              final List teamLeague = repository.getAllLeagues();

              // Only the season list is checked; null age, level, club or league lists would still
              // reach the callback.
              if(teamSeason == null)
              {
                  notifyError();
              }
              else
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          try {
                              callback.retrievedSelects(teamSeason,teamAge,teamLevel,teamClub,teamLeague);
                          } catch (IOException e) {
                              e.printStackTrace();
                              FirebaseCrashlytics.getInstance().recordException(e);
                          }
                      }
                  });
              }
              break;
          case GET_MYTEAM:

              final List myTeam = repository.getMyTeams(userName);
              final List mySeason = repository.getAllSeasons();
              // The unfinished game is passed as-is and may be null when there is none; it does
              // not affect success.
              final Game unFinishedGame = repository.getUnFinishedGame(userName);
              if(myTeam == null)
              {
                  notifyError();
              }
              else
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          view.onMyTeamsRetrieved(myTeam,mySeason,unFinishedGame);
                      }
                  });
              }
              break;
          case GET_OPP_TEAM:
              final List oppTeam = repository.getOpponentTeams(userName);
              final List oppSeason = repository.getAllSeasons();
              if(oppTeam == null)
              {
                  notifyError();
              }
              else
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          view.onOppTeamsRetrieved(oppTeam,oppSeason);
                      }
                  });
              }
              break;

          case GET_ALL_TEAM_ADDEDIT:
              final List allGameAddTeam = repository.getAllTeamsAddEdit(userName, teamID);
              if(allGameAddTeam == null)
              {
                  notifyError();
              }
              else
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          gameCallBack.onOppTeamsRetrievedGameAddEdit(allGameAddTeam);
                      }
                  });
              }
              break;

          case SET_TEAMID:
              // SET_TEAMID posts directly to loginRegisterCallBack because notifyError and
              // notifySuccess have no case for it; a negative value is failure.
              long returnVal = repository.setTeamsWithID(userName);
              if (returnVal<0)
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          loginRegisterCallBack.onTeamIDSetFailure();
                      }
                  });
              }
              else {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          loginRegisterCallBack.onTeamIDSetSuccess();
                      }
                  });
              }
              break;
          case UPDATE_TEAM_NEW:
              long noOfRowsEffected = repository.updateTeamToNew(teamID);
              // Unlike UPDATE_TEAM, zero affected rows counts as failure here; at least one row
              // must change.
              if(noOfRowsEffected >0)
              {
                  notifySuccess();
              }
              else
              {
                  notifyError();
              }
              break;

          case CHECK_FOR_UPLOAD:
              final boolean requiresUpload = repository.checkForUpload(userName);
              // There is no error path; the result always goes to exactly one screen, the main
              // screen when its callback exists and otherwise the team screen.
              if (mainActivityCallBack!= null)
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          mainActivityCallBack.checkForUpLoadFromMainScreen(requiresUpload);
                      }
                  });
              }
              else
              {
                  mMainThread.post(new Runnable() {
                      @Override
                      public void run() {
                          view.checkForUpLoadFromTeamScreen(requiresUpload);
                      }
                  });
              }
              break;
      }
    }

    /**
     * Sets the query and the team together; use this overload for INSERT_TEAM and UPDATE_TEAM so
     * team is not left null or stale.
     */
    @Override
    public void setParameters(Constants.TeamQuery QueryType, Team team) {
        this.QueryType = QueryType;
        this.team= team;
    }

    @Override
    public void setParameters(Constants.TeamQuery QueryType) {
        this.QueryType= QueryType;
    }

    /**
     * Only sets the team ID; the query type must still be set through another overload.
     */
    @Override
    public void setParameters(String ID) {
        this.teamID= ID;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Posts the failure method of the callback that run uses for the current query; query types
     * with no case here post nothing.
     */
    private void notifyError() {
        switch (QueryType)
        {
            case INSERT_TEAM:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTeamInsertedFailure();
                    }
                });
                break;
            case GET_ALL_TEAM:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onTeamsRetrievedFailure();
                    }
                });
                break;
            case GET_TEAM:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.retrievedTeamFailure();
                    }
                });
                break;

            case GET_SELECTS:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                            callback.retrievedSelectsFailure();
                    }
                });
                break;

            case UPDATE_TEAM:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTeamUpdateFailure();
                    }
                });
                break;
            case GET_MYTEAM:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onMyTeamsRetrievedFailure();
                    }
                });
                break;
            case GET_OPP_TEAM:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onOppTeamsRetrievedFailure();
                    }
                });
                break;

            case GET_ALL_TEAM_ADDEDIT:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameCallBack.onOppTeamsRetrievedFailureGameAddEdit();
                    }
                });
                break;

            case UPDATE_TEAM_NEW:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameCallBack.onUpdateTeamToNewFailure();
                    }
                });
                break;
        }

    }

    /**
     * Only the three write queries need a plain success signal; read queries post their data
     * directly from run instead.
     */
    private void notifySuccess() {
        switch (QueryType)
        {
            case INSERT_TEAM:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTeamInsertedSuccess();
                    }
                });
                break;
            case UPDATE_TEAM:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTeamUpdateSuccess();
                    }
                });
                break;
            case UPDATE_TEAM_NEW:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gameCallBack.onUpdateTeamToNewSuccess();
                    }
                });
                break;
        }
    }
}
