/*
 * Player interactor contract whose work is picked by a Constants.PlayerQuery; the other setters
 * supply its inputs: team ID, a player, a PlayersOnIce list and a game ID. Results return through
 * PlayersActivityCallback as paired success and failure methods, one pair per kind of query.
 */
package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.util.List;

public interface PlayerInteractor extends Interactor
{
	//----call back functions for queries related to player---//
	//-----------------Details----------------------------//
	public interface PlayersActivityCallback
	{
		/**
		 * Failure methods take no argument, so no cause reaches the view.
		 */
		public void onPlayerListRetrievedSuccess(List<Player> playersList);
		public void onPlayerListRetrievedFailure();
		
		public void onPlayersOnIceGameRetrievedSuccess(List<Player> playersList);
		public void onPlayersOnIceGameRetrievedFailure();
		
		public void getAllPlayersOnIceSuccess(List<Player> playersList);
		public void getAllPlayersOnIcefailure();
		
		public void onPlayerInsertedSuccess(Player player);
		public void onPlayerInsertedFailure();
		
		public void onPlayersUpdated(Player player);
		public void onPlayersUpdatedFailure();
	}
	//---END of callback functions for queries related to player--//
    //---------------------------------------------------------//
	
	public void setParameters(Constants.PlayerQuery query);
	 /**
	  * Overload that sets the query together with the player it works on.
	  */
	 public void setParameters(Constants.PlayerQuery query, Player player);
	 public void setParameters(String teamID);
	 public void setParameters(List<PlayersOnIce> playersOnIce);
	 public void setGameID(String gameID);

}
