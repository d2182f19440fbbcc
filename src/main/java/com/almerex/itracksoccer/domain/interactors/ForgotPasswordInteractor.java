package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;

/**
 * One nested callback per screen that can start a forgot-password request, so each screen gets
 * distinctly named methods.
 */
public interface ForgotPasswordInteractor extends Interactor
{
	
		 //-----START of interface for forgot password in LOGINREGISTER activity-------------//
		 //--------------------------Details--------------------------------------------------//
		    public interface ForgotPasswordCallback
			{
				/**
				 * The message type tells outcomes apart on success too, not just on failure.
				 */
				public void onUserForgotPasswordSuccess(Constants.ForgotMessages forgotMessageType);
                /**
                 * errorMessage is display text; forgotMessageType is what code should branch on.
                 */
                public void onUserForgotPasswordFailure(Constants.ForgotMessages forgotMessageType, String errorMessage);
				
			}
		 
		 //-----END of interface for forgot password in LOGINREGISTER-------------------//
		 //-----------------------------------------------------------------------------//
			
		 //--------START of interface for forgot password in MAIN activity -------------//
		 //--------------------------Details--------------------------------------------------//
		    public interface MainActivityCallBack
			{
				/**
				 * Same outcome as the login-screen callback, under names that cannot clash when a
				 * main screen implements several callbacks.
				 */
				public void onForgotPasswordMainSuccess(Constants.ForgotMessages forgotMessageType);
                /**
                 * The failure shape matches every other screen's failure method.
                 */
                public void onForgotPasswordMainFailure(Constants.ForgotMessages forgotMessageType, String errorMessage);
				
			}
		 
		 //---END of interface for forgot password in MAIN activity -------------------//
		 //-----------------------------------------------------------------------------//
			
		 //--------START of interface for forgot password in ACCOUNT activity -------------//
		 //--------------------------Details--------------------------------------------------//
		    public interface AccountActivityCallback
			{
				/**
				 * The Account suffix keeps these methods apart from the other screens' variants in
				 * one implementing class.
				 */
				public void onForgotPasswordAccountSuccess(Constants.ForgotMessages forgotMessageType);
                /**
                 * The failure pairs the enum with free text, as elsewhere.
                 */
                public void onForgotPasswordAccountFailure(Constants.ForgotMessages forgotMessageType, String errorMessage);
				
			}
		 
		 //---END of interface for forgot password in ACCOUNT activity -------------------//
		 //-----------------------------------------------------------------------------//	
			
			//-----------------------------------------------------------------------------//
	   //--------START of interface for forgot password in TEAM activity -------------//
      //--------------------------Details--------------------------------------------------//
         public interface TeamActivityCallBack
	      {
              /**
               * The team-screen variant has the same signature shape as the others.
               */
              public void onForgotPasswordTeamSuccess(Constants.ForgotMessages forgotMessageType);
              /**
               * The failure carries both a message type and text.
               */
              public void onForgotPasswordTeamFailure(Constants.ForgotMessages forgotMessageType, String errorMessage);
		
	      }

      //---END of interface for forgot password in TEAM activity -------------------//
     //-----------------------------------------------------------------------------//	
			
		 //--------START of interface for forgot password in GAME activity -------------//
		 //--------------------------Details--------------------------------------------------//
		    public interface GameActivityCallBack
			{
				/**
				 * The game-screen variant follows the same pattern as the other four screens.
				 */
				public void onForgotPasswordGameSuccess(Constants.ForgotMessages forgotMessageType);
               /**
                * Failure as in the other screen callbacks.
                */
               public void onForgotPasswordGameFailure(Constants.ForgotMessages forgotMessageType, String errorMessage);
				
			}
		 
		 //---END of interface for forgot password in GAME activity -------------------//
		 //-----------------------------------------------------------------------------//	
			
		
}
