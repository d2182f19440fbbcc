package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.List;

/**
 * The query enum picks the operation; the remaining overloads supply its data.
 */
public interface GameInteractor extends Interactor
{
//-----setting the parameters ------//
//-----------parameters------------//  
	
	public void setParameters(Constants.GameQuery query);
   /**
    * A team id, not a game id; games are looked up per team.
    */
   public void setParameters(String teamID);
   /**
    * Game data for insert, update, start, finish or result queries.
    */
   public void setParameters(Constants.GameQuery query, Game game);

//----END of setting the parameters ----//
//-------------------------------------//

//--------callback to update after the completion of insertion/update of game------//
//----------------------------------Details--------------------------------//

   //callback for inserting or editting a game----//
   public interface GameAddEditCallBack
   {
   	/**
   	 * Insert and update each have their own pair; no id is returned for a new game.
   	 */
   	public void onGameInsertedSuccess();
   	public void onGameInsertedFailure();
   	
   	/**
   	 * Update result for the add/edit screen.
   	 */
   	public void onGameUpdateSuccess();
   	public void onGameUpdateFailure();
   	
   	/**
   	 * Locations and report types arrive as two separate lists.
   	 */
   	public void onLocationReportRetrievedSuccess(List<String> locations, List<String> reportTypes);
   	/**
   	 * Failure of the location report.
   	 */
   	public void onLocationReportRetrievedFailure();
   }

//---END of callback to update after the completion of insertion/update of game---//
//-----------------------------------------------------------------------------//

//--------callback to update after the retrieval of list of games for the teams-------//
//----------------------------------Details--------------------------------//

   //callback for retrieval of list of games----//
   public interface GameActivityCallBack
   {
      /**
       * isUnfinishedGameAvailable tells the view whether the team has a game still in progress.
       */
      public void onAllGameRetrievedSuccess(List<Game> allGames, boolean isUnfinishedGameAvailable); 
   	/**
   	 * The retrieval failures carry no reason.
   	 */
   	public void onAllGameRetrievedFailure();

   	/**
   	 * Upcoming games, with the same flag meaning as above.
   	 */
   	public void onUpcomingGameRetrievedSuccess(List<Game> upcomingGames, boolean isUnfinishedGameAvailable);
   	public void onUpcomingGameRetrievedFailure();

   	/**
   	 * Played games, with the same flag.
   	 */
   	public void onPlayedGameRetrievedSuccess(List<Game> playedGames, boolean isUnfinishedGameAvailable); 
   	public void onPlayedGameRetrievedFailure();

   	/**
   	 * This query has only a success path; no failure callback exists.
   	 */
   	public void hasUnfinishedGameRetrievedSuccess(boolean isUnfinishedGame);

   	
   	/**
   	 * Delete result shown on the games list.
   	 */
   	public void onGameDeleteSuccess();
   	public void onGameDeleteFailure();

   	/**
   	 * Finish result shown on the games list.
   	 */
   	public void onGameFinishedSuccess();
   	public void onGameFinishedFailure();
   }

//---END of callback to update after the retrieval of list of games for a team--//
//-----------------------------------------------------------------------------//

//--------------------callback to update after the deletion of a  game-------------------//
//----------------------------------Details---------------------------------------------------//

   //callback for deleting from AccountActivity----//
   public interface AccountActivityCallBack
   {
   	/**
   	 * Deletes test games from the account screen.
   	 */
   	public void onDeleteTestGameSuccess();
   	public void onDeleteTestGameFailure();
   }

//---END of callback to update after the deletion of a  game----//
//-----------------------------------------------------------//
	
//------callback to update after the start and the finish of a game------//
//---------------------------------------Details--------------------------------//

  //callback for the game being started or when finished----//
  public interface GamePlayActivityCallBack
  {
  	/**
  	 * Start and finish updates made during play.
  	 */
  	public void onGameStartUpdateSuccess();
  	public void onGameStartUpdateFailure();
  	
  	/**
  	 * The finished update from the play screen, separate from GameActivityCallBack's finish.
  	 */
  	public void onGameFinishedUpdateSuccess();
  	public void onGameFinishedUpdateFailure();
  	
  }

//------END of callback to update after the start and the finish of a game--------//
//------------------------------------------------------------------------------//

//--------------callback to update after the result of a game has been updated-----------//
//----------------------------------Details-----------------------------------------------//

   //callback for updating the result from EventEditActivity----//
   public interface EventEditActivityCallBack
   {
   	/**
   	 * Called after the score is saved from event editing.
   	 */
   	public void onResultUpdatedSuccess();
      public void onResultUpdatedFailure();
   }

//---END of callback to update after result of a game has been updated----//
//------------------------------------------------------------------------//

}
