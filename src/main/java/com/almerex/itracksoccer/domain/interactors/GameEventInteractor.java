package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;
import com.almerex.itracksoccer.domain.model.Coordinates;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.List;

/**
 * Which operation runs is chosen by the query passed to setParameters; the other overloads supply
 * its inputs.
 */
public interface GameEventInteractor extends Interactor
{
//----------START of methods to set parameters -----------//
//--------------------Details----------------------------------------------------//
   public void setParameters(Constants.GameEventQuery query);
   /**
    * Passing a literal null is ambiguous with the Game overload and needs a cast.
    */
   public void setParameters(String gameID);
   /**
    * Used for queries that act on a single event, such as insert, update or delete.
    */
   public void setParameters(Constants.GameEventQuery query, Event gameEvent);
   /**
    * Takes the whole game, unlike the overload that takes only an id string.
    */
   public void setParameters(Game game);


//-------END of methods to set parameters---------------//
//-----------------------------------------------------//

//----callback (interface) for deletion of the events of a game and retrieval of goals---//
//----------------------------Details----------------------------------------------------------//

  public interface GameActivityCallBack
	{
		/**
		 * Deletes all events of one game; the success callback carries no count.
		 */
		public void onDeleteOfEventsForGameSuccess();
		/**
		 * The failure callbacks in this interface carry no reason at all.
		 */
		public void onDeleteOfEventsForGameFailure();
		/**
		 * Goals arrive as a plain int array; its layout is fixed by the implementation.
		 */
		public void onGoalsRetrievedSuccess(int[] goals);
		/**
		 * The goals failure has no detail to report.
		 */
		public void onGoalsRetrievedFailure();
	}

//-----END of callback (interface) for deletion of the events of a game and retrieval of goals-------------//
//-----------------------------------------------------------------------//

//----callback (interface) for retrieval of list of game events----// 
//----------------------------Details----------------------------------------------------------//

  public interface StatsCallBack
	{
		/**
		 * The whole event list for a game is delivered in one call.
		 */
		public void onGameEventsRetrievedSuccess(List<Event> eventList);
		/**
		 * Failure gives no reason.
		 */
		public void onGameEventsRetrievedFailure();
		
	}

//-----END of callback (interface) for retrieval of list of game events-------------//
//-----------------------------------------------------------------------//

//----callback (interface) for retrieval of list of coordinates for a game event---//
//----------------------------Details----------------------------------------------------------//

  public interface ReplayActivityCallBack
	{
		/**
		 * Coordinates for a single event, used for replay.
		 */
		public void coordinatesRetrievedFailure();
		/**
		 * The list is handed over as produced; callers should not assume a size.
		 */
		public void coordinatesRetrievedSuccess(List<Coordinates> coordinates);
		
	}

//-----END of callback (interface) for retrieval of list of coordinates for a game event-------------//
//-----------------------------------------------------------------------//
	
	//----callback (interface) for insertion, deletion, update, retrieval of list of game event and coordinates for a game---//
		//----------------------------Details----------------------------------------------------------//

		  public interface GamePlayActivityCallBack
			{
			    /**
			     * Each insert, delete or update has a separate success and failure pair with no
			     * payload.
			     */
			    public void onEventInsertedSuccess();
			    /**
			     * The insert failure carries no reason.
			     */
			    public void onEventInsertedFailure();
			    public void onEventDeleteSuccess();
			    public void onEventDeleteFailure();
			    public void onEventUpdatedSuccess();
			    public void onEventUpdatedFailure();
				/**
				 * Events and coordinates come together in one callback; a caller needing both
				 * lists waits for this single call.
				 */
				public void onEventsRetrievedSuccess(List<Event> eventsList, List<Coordinates> coordinatesList);
				/**
				 * Failure covers the combined retrieval.
				 */
				public void onEventsRetrievedFailure();
				/**
				 * Coordinates for every event of the game, not just one.
				 */
				public void onAllCoordinatesRetrievedSuccess(List<Coordinates> coordinatesList);
				/**
				 * Failure of the all-coordinates query.
				 */
				public void onAllCoordinatesRetrievedFailure();
			}

		//-----END of callback (interface) for insertion, deletion, update, retrieval of list of game event and coordinates for a game -------------//
		//-----------------------------------------------------------------------//
	
		//----callback (interface) for update and delete of game events---//
				//----------------------------Details----------------------------------------------------------//

				  public interface EditEventActivityCallBack
					{
						/**
						 * Edit screen: delete and update of one event.
						 */
						public void onDeleteSuccess();
						public void onDeleteFailure();
						/**
						 * Success carries nothing; recomputed totals arrive separately.
						 */
						public void onUpdateSuccess();
						public void onUpdateFailure();
						
						/**
						 * Goals recomputed after an edit, in the same int array form as
						 * onGoalsRetrievedSuccess.
						 */
						public void onUpdatedGoalsRetrievedSuccess(int[] updatedGoals);
						/**
						 * Failure of the goals recount.
						 */
						public void onUpdatedGoalsRetrievedFailure();
					}

				//-----END of callback (interface) for update and delete of game events---------------//
				//-----------------------------------------------------------------------//
			
}
