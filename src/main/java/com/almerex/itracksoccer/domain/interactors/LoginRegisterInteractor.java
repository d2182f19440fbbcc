package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;

/**
 * This interface only declares callbacks; no parameter setters exist here.
 */
public interface LoginRegisterInteractor extends Interactor
{
	//----- START of call back that will update the login instance---//
 //-----------------------------------------------------------------//
		
	public interface LoginCallback
	{
		/**
		 * On success the caller gets the user's name as a string.
		 */
		public void onUserLoginSuccess(String userName);
		/**
		 * The failure type is for branching; the text is for display.
		 */
		public void onUserLoginFailure(Constants.LoginErrorMessages errorMessageType, String errorMessage);
	}

 //------END of call back that will update the login instance---//
//-----------------------------------------------------------------//
	
	//====register call back for user loggin or info====//
	//==================================================//
	
	public interface RegisterCallback
	{
		/**
		 * Success also carries a message type, since registration has several success outcomes.
		 */
		public void onUserRegisterSuccess(Constants.RegisterMessages modelMessageType);
		/**
		 * Failure pairs the enum with text.
		 */
		public void onUserRegisterFailure(Constants.RegisterMessages modelMessageType, String errorMessage);
	}
			
	//====END of register call back for user loggin or info====//
	//==================================================//
	
	
	
}
