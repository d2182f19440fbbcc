package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;

/**
 * The web call to make is chosen by the enum given to setParameters.
 */
public interface LogoutInteractor extends Interactor
{
	/**
	 * Must be set before execution.
	 */
	public void setParameters(Constants.LoginWebCalls call);
	
	
	
	
	 //----------START of interface for logout from MAIN screen-------------// 
	   public interface MainActivityView
	   {
		  /**
		   * Logout result for the main screen.
		   */
		  public void onLogoutMainSuccess();
		  /**
		   * The failure type and text follow the other interactors' pattern.
		   */
		  public void onLogoutMainFailure(Constants.LogoutErrorMessages errorMessageType, String errorMessage);
		   
	   }
	//---------END of interface for logout from MAIN screen----------------//
	//-----------------------------------------------------------------------//
		
		  //----------START of interface for logout from ACCOUNT screen-------------// 
		   public interface AccountActivityView
		   {
			  /**
			   * The account screen variant, with names distinct so one class can implement both.
			   */
			  public void onLogoutAccountSuccess();
			  /**
			   * Failure for the account screen.
			   */
			  public void onLogoutAccountFailure(Constants.LogoutErrorMessages errorMessageType, String errorMessage);
			   
		   }
		//---------END of interface for logout from ACCOUNT screen----------------//
}
