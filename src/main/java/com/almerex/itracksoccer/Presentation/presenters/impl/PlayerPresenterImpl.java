/*
 * Connects the player screen to PlayerInteractorImpl for inserting, updating and loading players.
 * Each request builds a fresh interactor around the caller's PlayerRepository, sets the query type
 * and its arguments, and then executes it. The query enum, not the method name, is what differs
 * between otherwise identical requests. Results come back through the PlayersActivityCallback
 * methods, which forward them to the view. Team lists are sorted by position on the way; the other
 * lists pass through unsorted.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Database.Repository.PlayerRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.PlayerPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.PlayerInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.PlayerInteractorImpl;
import com.almerex.itracksoccer.domain.model.Player;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayerPresenterImpl extends AbstractPresenter implements PlayerPresenter,PlayerInteractor.PlayersActivityCallback{
	/**
	 * Set once in the constructor; every callback forwards to it, so it must be non-null.
	 */
	private PlayerActivityView mView;

	public PlayerPresenterImpl(Executor executor, MainThread mainThread, PlayerActivityView mView) {
		super(executor, mainThread);
		this.mView = mView;
	}

	/**
	 * insertPlayer and updatePlayer have identical bodies. Only mQuery distinguishes the two
	 * requests passed to the interactor.
	 */
	@Override
	public void insertPlayer(PlayerRepository mPlayerRepository, Player mPlayer, Constants.PlayerQuery mQuery) {
		PlayerInteractor mPlayerInteractor = new PlayerInteractorImpl(mExecutor, mMainThread,this, mPlayerRepository);
		mPlayerInteractor.setParameters(mQuery,mPlayer);
		mPlayerInteractor.execute();
	}

	@Override
	public void getPlayersForTeam(PlayerRepository mPlayerRepository, String teamID, Constants.PlayerQuery mQuery) {
		PlayerInteractor mPlayerInteractor = new PlayerInteractorImpl(mExecutor, mMainThread,this, mPlayerRepository);
		// Team ID and query type go through two separate setParameters overloads. Both must run
		// before execute so the interactor starts with both set.
		mPlayerInteractor.setParameters(teamID);
		mPlayerInteractor.setParameters(mQuery);
		mPlayerInteractor.execute();
	}

	@Override
	public void updatePlayer(PlayerRepository mPlayerRepository, Player mPlayer, Constants.PlayerQuery mQuery) {
		PlayerInteractor mPlayerInteractor = new PlayerInteractorImpl(mExecutor, mMainThread,this, mPlayerRepository);
		mPlayerInteractor.setParameters(mQuery,mPlayer);
		mPlayerInteractor.execute();
	}

	/**
	 * The lifecycle hooks are empty. Interactors are local to each request, so the presenter has
	 * nothing to pause or release.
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
	
	@Override
	public void destroy() {
		
	}

	@Override
	public void onPlayerInsertedSuccess(Player mPlayers) {
		mView.onPlayerInsertedSuccess(mPlayers);
		
	}

	@Override
	public void onPlayerInsertedFailure() {
		mView.onPlayerInsertedFailure();
		
	}

	@Override
	public void onPlayerListRetrievedSuccess(List<Player> mPlayers) {
		// Sorts the interactor's list in place by position string, ignoring case. For example,
		// "defense", "Forward" and "goalie" come out in that order whatever their case.
		// Collections.sort is stable, so players with the same position keep their received order.
		Collections.sort(mPlayers, new Comparator<Player>() {
			@Override
			public int compare(Player player1, Player player2) {
				return player1.getPosition().compareToIgnoreCase(player2.getPosition());
			}
		});
		// The view receives the same list object the interactor supplied, now reordered.
		mView.onPlayerListRetrievedSuccess(mPlayers);
	}

	@Override
	public void onPlayerListRetrievedFailure() {
        mView.onPlayerListRetrievedFailure();		
	}

	@Override
	public void onPlayersUpdated(Player mUpdatePlayers) {
		mView.onPlayersUpdated(mUpdatePlayers);
	}

	@Override
	public void onPlayersUpdatedFailure() {
		mView.onPlayersUpdatedFailure();
	}

	/**
	 * Same setup as getPlayersForTeam plus setGameID. It has the same body as getAllPlayersOnIce,
	 * so the caller's mQuery is what tells the two apart.
	 */
	@Override
	public void getPlayersForGame(PlayerRepository mPlayerRepository,String teamID, String gameID, Constants.PlayerQuery mQuery) {
		PlayerInteractor mPlayerInteractor = new PlayerInteractorImpl(mExecutor, mMainThread,this, mPlayerRepository);
		mPlayerInteractor.setParameters(teamID);
		mPlayerInteractor.setParameters(mQuery);
		mPlayerInteractor.setGameID(gameID);
		mPlayerInteractor.execute();		
	}

	@Override
	public void getAllPlayersOnIce(PlayerRepository mPlayerRepository, String teamID, String gameID, Constants.PlayerQuery mQuery) {
		PlayerInteractor mPlayerInteractor = new PlayerInteractorImpl(mExecutor, mMainThread,this, mPlayerRepository);
		mPlayerInteractor.setParameters(teamID);
		mPlayerInteractor.setParameters(mQuery);
		mPlayerInteractor.setGameID(gameID);
		mPlayerInteractor.execute();	
	}

	/**
	 * The on-ice list is forwarded as received, without the position sort applied to team lists.
	 */
	@Override
	public void getAllPlayersOnIceSuccess(List<Player> playersList) {
		mView.getAllPlayersOnIceSuccess(playersList);
	}

	@Override
	public void getAllPlayersOnIcefailure() {
		mView.onPlayersUpdatedFailure();		
	}

	/**
	 * Game on-ice results are also passed through unsorted.
	 */
	@Override
	public void onPlayersOnIceGameRetrievedSuccess(List<Player> players) {
		mView.onPlayersOnIceGameRetrievedSuccess(players);
	}

	@Override
	public void onPlayersOnIceGameRetrievedFailure() {
		mView.onPlayersOnIceGameRetrievedFailure();
	}

}
