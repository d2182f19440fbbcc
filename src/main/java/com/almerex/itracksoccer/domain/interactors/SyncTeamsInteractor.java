package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;

/**
 * Needs both the web service and the user set before running.
 */
public interface SyncTeamsInteractor extends Interactor
{
	//--------Setting the parameters---------//
	//=====================================//
	
	public void setParameters(SOAPWebServiceCalls webService);
   /**
    * A literal null is ambiguous between the two overloads and needs a cast.
    */
   public void setParameters(SOAPWebServicesUser user);
	
   //-------END of the setting of parameters-//
	//======================================//
	
	
	
	 //----callback for the account activity--//
	 //=============================================//
	 //-----------Details------------------------//
	 public interface AccountActivityCallback
	   {
       /**
        * Called once after every team has synced.
        */
       public void onSyncTeamsSuccessful(); 
			
			/**
			 * Called repeatedly; the enum marks the sync stage and the message is display text.
			 */
			public void onSyncProgressUpdate(Constants.SyncTeams syncTeamsEnumerator, String message);
			 
	     /**
	      * The enum says which stage failed.
	      */
	     public void onSyncTeamsFailure(Constants.SyncTeams syncTeamsEnumerator, String errorMessage);
	     
   	}


 //---END of callback for the account activity--//
	//============================================//
	
	 //----callback for the login/register activity--//
	 //===================================================//
	 //-----------Details------------------------//
	 public interface LoginRegisterCallback
	   {
       /**
        * The login-screen variant, with names distinct from the account ones.
        */
       public void onSyncTeamsLoginSuccessful(); 
			
			/**
			 * Progress updates during sync after login.
			 */
			public void onSyncProgressLoginUpdate(Constants.SyncTeams syncTeamsEnumerator, String message);
	     /**
	      * Failure with its stage and text.
	      */
	     public void onSyncTeamsLoginFailure(Constants.SyncTeams syncTeamsEnumerator, String errorMessage);
	 
   	}


  //---END of callback for the login/register activity--//
   //===============================================//
	
	
}
