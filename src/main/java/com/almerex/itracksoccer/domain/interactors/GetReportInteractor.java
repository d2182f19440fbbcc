package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;

/**
 * All four setters are inputs for one report run; set them before execution.
 */
public interface GetReportInteractor extends Interactor
{
	//------------set parameters of the methods-------//
	public void setUser(SOAPWebServicesUser user);
	
	/**
	 * The user name is set separately from the user object.
	 */
	public void setUserName(String userName);
	
	/**
	 * The device id identifies which device is reporting.
	 */
	public void setDeviceID(String deviceID);
	
	/**
	 * Works as a setter despite its name: it switches the run to its email-stats variant.
	 */
	public void isEmailStats(boolean emailStats);
	
	//--------END of setting parameters of the methods----//


	//*****callback to update the view*********//
	//=================================================//
	//******************Details**********************//
 public interface MainActivityCallBack
 {
 	/**
 	 * Completion of a normal report update.
 	 */
 	public void onReportUpdateComplete();
 	
 	/**
 	 * errorType is for branching; error is display text.
 	 */
 	public void onReportUpdateError(Constants.Error errorType, String error);
 	
 	/**
 	 * Passes along a message from the server, apart from errors.
 	 */
 	public void onServerMessage(String message);
 	
 	/**
 	 * May be called repeatedly while the report runs.
 	 */
 	public void onProgressUpdate(String message);
 	/**
 	 * Completion of the email-stats variant, reported separately from onReportUpdateComplete.
 	 */
 	public void	onReportUpdateCompleteStats();
 	public void onReportUpdateCompleteStatsFailure(Constants.Error errorType, String error);
 	
 	/**
 	 * A user-facing alert, distinct from onReportUpdateError.
 	 */
 	public void onUserFailureAlert(Constants.Error error, String message);
 }
	
//*****END of calback to update the view********//
//==============================================//
	
 
 //*****callback to update the view*********//
 //=================================================//
 //******************Details**********************//
public interface GameActivityCallBack
{
	/**
	 * The Game-suffixed copy of the main-screen callback; it lacks the stats variants.
	 */
	public void onReportUpdateCompleteGame();
	
	public void onReportUpdateErrorGame(Constants.Error errorType, String error);
	
	public void onServerMessageGame(String message);
	
	public void onProgressUpdateGame(String message);
	/**
	 * User-facing alert on the game screen.
	 */
	public void onUserFailureAlertGame(Constants.Error error, String message);
}

//*****END of calback to update the view********//
//==============================================//
	
 

	 //*****callback to update the view*********//
	 //=================================================//
	 //******************Details**********************//
	 public interface AccountActivityCallBack
	 {
	 	 /**
	 	  * The account screen variant, with the same shape as the game one.
	 	  */
	 	 public void onReportUpdateCompleteAccount();
		 	
		 public void onReportUpdateErrorAccount(Constants.Error errorType, String error);
		 
		 public void onServerMessageAccount(String message);
		 
		 public void onProgressUpdateAccount(String message);
		/**
		 * User-facing alert on the account screen.
		 */
		public void onUserFailureAlertAccount(Constants.Error error, String message);
	 }
		
//*****END of calback to update the view********//
//==============================================//
	 
 //*****callback to update the view*********//
 //=================================================//
 //******************Details**********************//
public interface TeamActivityCallBack
{
	 /**
	  * The team screen variant.
	  */
	 public void onReportUpdateCompleteTeam();
 	
 	 public void onReportUpdateErrorTeam(Constants.Error errorType, String error);
 	
 	 public void onServerMessageTeam(String message);
 	
 	 public void onProgressUpdateTeam(String message);
 	 /**
 	  * User-facing alert on the team screen.
 	  */
 	 public void onUserFailureAlertTeam(Constants.Error error, String message);
}

//*****END of calback to update the view********//
//==============================================//	

 
 
 
}
