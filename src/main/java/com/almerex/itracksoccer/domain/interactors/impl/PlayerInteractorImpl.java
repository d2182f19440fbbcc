/*
 * Performs one player database operation per run, chosen by the query type, and reports the
 * outcome to the PlayersActivityCallback through mMainThread. Inserts and updates write the
 * player, read it back by id and copy the caller's status onto the returned copy. The list queries
 * read players for teamID, and the on-ice queries also use gameID. A null read result is passed to
 * notifyError, which posts the failure callback for the same query type. The setters only store
 * values, so callers must set the query and any player, team or game it needs before run.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Database.Repository.PlayerRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.PlayerInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.util.List;

public class PlayerInteractorImpl extends AbstractInteractor implements PlayerInteractor {

    private PlayersActivityCallback mView=null;
    private PlayerRepository repository;
    /**
     * Needed for INSERT_PLAYER and UPDATE_PLAYER; only setParameters(queryType, player) sets it,
     * and if it is null, player.getPlayerID() throws NullPointerException in those cases.
     */
    private Player player;
    /**
     * These fields keep their values across runs, so a later query reuses the team and game set
     * earlier unless they are replaced.
     */
    private String teamID=null;
    private String gameID=null;

    private List<PlayersOnIce> playersOnIce;
    private Constants.PlayerQuery queryType;

    public PlayerInteractorImpl(Executor threadExecutor,
                                MainThread mainThread,
                                PlayersActivityCallback mView,
                                PlayerRepository repository) {
        super(threadExecutor, mainThread);
        this.mView=mView;
        this.repository=repository;
    }

    @Override
    public void run() {
        // A null queryType makes this switch throw; any value without a case does nothing and
        // posts no callback.
        switch (queryType)
        {
            case INSERT_PLAYER:
                repository.insertPlayer(player);

                // Reading the player back by id checks the insert; a null result is reported as an
                // insert failure.
                final Player newPlayers=repository.getSinglePlayer(player.getPlayerID());

                if(newPlayers!=null) {
                    // The repository copy's status is overwritten with the caller's, so the view
                    // receives the status it passed in.
                    newPlayers.setStatus(player.getStatus());
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                        mView.onPlayerInsertedSuccess(newPlayers);
                        }
                    });
                }
                else
                {
                    notifyError();
                }
                break;

            case GET_ALL_PLAYERS:
                final List<Player> playersList=repository.getAllPlayersforTeam(teamID);

                // Only null counts as failure; an empty list is still posted as success.
                if(playersList!=null)
                {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                        mView.onPlayerListRetrievedSuccess(playersList);
                        }
                    });
                }
                else
                    notifyError();
                break;

            case UPDATE_PLAYER:
                repository.updatePlayer(player);

                // The id comes from the passed player, so the update and the read-back refer to
                // the same player.
                String id = player.getPlayerID();
                final Player updatedPlayer = repository.getSinglePlayer(id);

                if(updatedPlayer!=null) {
                    updatedPlayer.setStatus(player.getStatus());

                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                        mView.onPlayersUpdated(updatedPlayer);
                        }
                    });
                } else
                    notifyError();

                break;
            case GET_ALL_PLAYERS_ONICE:
                // Uses both teamID and gameID; either may still be null if its setter was not
                // called before run.
                final List<Player> playersOnIceList=repository.getAllPlayersOnIce(teamID,gameID);

                if(playersOnIceList!=null)
                {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                        mView.getAllPlayersOnIceSuccess(playersOnIceList);
                        }
                    });
                }
                else
                    notifyError();
                break;

            case GET_PLAYERS_ONICE_GAME:
                // Takes the same inputs as the previous case but runs a different repository query
                // and uses a different callback.
                final List<Player> playersOnIceListGame=repository.getAllPlayersOnIceforGame(teamID,gameID);

                if(playersOnIceListGame!=null)
                {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                        mView.onPlayersOnIceGameRetrievedSuccess(playersOnIceListGame);
                        }
                    });
                }
                else
                    notifyError();
                break;
        }
    }

    private void notifyError()
    {
        // Switches on the same queryType as run, so each failure callback matches the success
        // callback of that case.
        switch (queryType)
        {
            case INSERT_PLAYER:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                    mView.onPlayerInsertedFailure();
                    }
                });
                break;

            case GET_ALL_PLAYERS:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                    mView.onPlayerListRetrievedFailure();
                    }
                });
                break;

            case UPDATE_PLAYER:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                    mView.onPlayersUpdatedFailure();
                    }
                });
                break;

            case GET_ALL_PLAYERS_ONICE:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                    mView.getAllPlayersOnIcefailure();
                    }
                });
                break;

            case GET_PLAYERS_ONICE_GAME:
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                    mView.onPlayersOnIceGameRetrievedFailure();
                    }
                });
                break;
        }
    }

    @Override
    public void setParameters(Constants.PlayerQuery queryType, Player player) {
        this.player=player;
        this.queryType=queryType;
    }

    @Override
    public void setParameters(Constants.PlayerQuery queryType) {
        this.queryType=queryType;
    }

    @Override
    public void setParameters(String teamID) {
        // Despite the shared name, this overload sets only the team id and leaves the query type
        // unchanged.
        this.teamID=teamID;
    }

    @Override
    public void setParameters(List<PlayersOnIce> playersOnIce) {
        this.playersOnIce=playersOnIce;
    }
    @Override
    public void setGameID(String gameID) {
        this.gameID=gameID;
    }
}
