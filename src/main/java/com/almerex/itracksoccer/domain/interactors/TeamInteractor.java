package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.IOException;
import java.util.List;

/**
 * The query enum picks the operation; the other setters supply its inputs.
 */
public interface TeamInteractor extends Interactor
{
	//-----------Setting the parameters of the methods--------//
	//=========================================================//
	
public void setParameters(Constants.TeamQuery query);
  
/**
 * A literal null is ambiguous with setUserName only if the overloads collide; here it only clashes
 * with the enum overloads.
 */
public void setParameters(String teamID);
   
/**
 * Team data for insert or update queries.
 */
public void setParameters(Constants.TeamQuery query, Team team);
   
/**
 * The user name is used by team lookups.
 */
public void setUserName(String name);

	//-----------END of Setting the parameters of the methods----//
	//=========================================================//
	
//----callback interface for TeamDialog----//
//=======================Details=============================//
   
    public interface TeamActivityCallBack
  	{
    
    	/**
    	 * Delivers the teams together with the seasons and a game in one call.
    	 */
    	public void onMyTeamsRetrieved(List<Team> myTeamsList, List<String> seasons, Game game); 
    	
    	/**
    	 * Reports whether the upload check from the team screen finished.
    	 */
    	public void checkForUpLoadFromTeamScreen(boolean checkDone);
    	
    	public void onMyTeamsRetrievedFailure();
    	
    	/**
    	 * The teams arrive with the list of seasons.
    	 */
    	public void onTeamsRetrieved(List<Team> teamsList, List<String> seasons);
    	public void onTeamsRetrievedFailure();
    	
    	public void onOppTeamsRetrieved(List<Team> oppTeamsList, List<String> seasons);
    	public void onOppTeamsRetrievedFailure();
    }
		
//  callback interface for TeamDialog----//
//=====================================================//
	
//----callback interface for AddEditTeamDialog----//
 //=======================Details=============================//
	   public interface AddEditTeamCallBack
	 	{
		   	public void onTeamInsertedSuccess();
		    public void onTeamInsertedFailure();
		    public void onTeamUpdateSuccess();
		    public void onTeamUpdateFailure();
		    
		    /**
		     * Lookup lists for the form; it may throw IOException, so callers must handle that.
		     */
		    public void retrievedSelects(List<String> seasonList, List<String> ageList, List<String> levelList, List<String> clubList, List<String> leagueList) throws IOException;
		    public void retrievedSelectsFailure();
		    
		    /**
		     * There is no success pair here; success arrives through retrievedTeamSeason.
		     */
		    public void retrievedTeamFailure();
		    
		    /**
		     * The team comes with the same lookup lists; it may throw IOException.
		     */
		    public void retrievedTeamSeason(Team team, List<String> seasonList, List<String> ageList, List<String> levelList, List<String> clubList, List<String> leagueList) throws IOException;
		    
	    }
			
	//  callback interface for AddEditTeamDialog----//
	//=====================================================//
	
	
	//----callback interface for LoginRegister----//
	 //=======================Details=============================//
		   public interface LoginRegisterCallBack
		 	{
			   /**
			    * Result of setting the team id after login.
			    */
			   public void onTeamIDSetSuccess();
			   public void onTeamIDSetFailure();
		    }
				
		//  callback interface for LoginRegister----//
		//=====================================================//
		
		//----callback interface for MainActivity----//
		 //=======================Details=============================//
		   public interface MainActivityCallBack
		 	{
		    
		    	/**
		    	 * The main-screen counterpart of checkForUpLoadFromTeamScreen.
		    	 */
		    	public void checkForUpLoadFromMainScreen(boolean checkDone);
		    	
		    }
				
		//----END callback interface for MainActivity----//
		//=====================================================//

public interface GameAddEditCallBack
  	{
    
    	/**
    	 * Opponent teams for the game add/edit screen, without an id list.
    	 */
    	public void onOppTeamsRetrievedGameAddEdit(List<Team> oppTeamsList);
    	
    	public void onOppTeamsRetrievedFailureGameAddEdit();
    	
    	/**
    	 * Result of switching a team to a new one.
    	 */
    	public void onUpdateTeamToNewSuccess();
    	
    	public void onUpdateTeamToNewFailure();
    }
		
//  END of callback interface for GameAddEdit----//
//=====================================================//
   
}
