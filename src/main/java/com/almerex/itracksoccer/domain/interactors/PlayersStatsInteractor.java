/*
 * Interactor contract that is given a list of events, a list of PlayerStats and a team ID, and
 * hands back a list of PlayerStats through its single callback.
 */
package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.domain.interactors.base.Interactor;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.PlayerStats;

import java.util.List;

public interface PlayersStatsInteractor extends Interactor
{
		
    //---setter functions --//
	//----------Details---------------//
 	public void setList(List<Event> eventList, List<PlayerStats> playersList);
 	public void setTeamID(String teamID);
 	//----END of setter functions----//
	//===============================//
	public interface PlayerStatsCallBack
	{
		 /**
		  * The callback has no failure method.
		  */
		 public void playersStatsRetrieved(List<PlayerStats> playerStatsList);
	}


	
}
