package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.util.List;

/**
 * The query enum selects the operation; the list or game id supplies its data.
 */
public interface PlayersOnIceInteractor extends Interactor
{
	//---setter functions --//
	//----------Details---------------//
	
	public void setParameters(Constants.PlayersOnIceQuery query);
	/**
	 * The list of players on ice to insert or update.
	 */
	public void setParameters(Constants.PlayersOnIceQuery query, List<PlayersOnIce> playerList);
	/**
	 * The game whose players on ice are read or deleted.
	 */
	public void setParameters(String gameID);
	
	//----callback for players activity-----//
	//=========================//
	public interface PlayersActivityCallback
	{
		/**
		 * Update and insert results reported to the players screen, with no payload.
		 */
		public void onPlayersOnIceUpdatedSuccess();
		public void onPlayersOnIceUpdatedFailure();
		
		/**
		 * Insert result for the players screen.
		 */
		public void onPlayerOnIceInsertedSuccess();
		public void onPlayerOnIceInsertedFailure();
		
	}
	//===callback for players activity===//
	//===========================//
	
	//---callback for game activity---//
	//===============================================//
     public interface GameActivityCallBack
	 {
	    /**
	     * Delete result on the game screen.
	     */
	    public void onPlayersOnIceDeletedSuccess();
		   public void onPlayersOnIceDeletedFailure();
		
	 }
	//===END of Callback function for game activity--//
    //=======================================//
    
  //---callback for edit event activity---//
	//===============================================//
     public interface EditEventActivityCallBack
	 {
		 /**
		  * Returns Player objects, not PlayersOnIce records.
		  */
		 public void onPlayersRetrievedSuccess(List<Player> listOfPlayersOnIce);
		 public void onPlayersRetrievedFailure();
		
	 }
	//===END of Callback function for edit event activity--//
    //=======================================//
	
 	//---callback for team dialog activity-------//
 	//===============================================//
      public interface TeamActivityCallBack
 	  {
 	        /**
 	         * The Team suffix keeps these method names unique across the callbacks.
 	         */
 	        public void onPlayersOnIceRetrievedSuccessTeam(List<Player> listOfPlayersOnIce);
 		   public void onPlayersOnIceRetrievedFailureTeam();
 		
 	  }
 	//===END of Callback function for team dialog activity--//
    //=======================================//
    
  //==========callback interface for stats activity=================//
	//==========================Details=========================//
	
	public interface StatsActivityCallBack
	{
		/**
		 * Players on ice for the stats screen.
		 */
		public void onPlayersOnIceStatsRetrievedSuccess(List<Player> playersList);
		public void onPlayersOnIceStatsRetrievedFailure();
		
	}
		
//=======END of callback interface for stats activity==========//
		//=================================================//
  
}
