package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;

/**
 * Domain-side contract for the account screen; a view that wants password-change results
 * implements the nested callback.
 */
public interface AccountActivityInteractor extends Interactor
{
	 //--------- START of interface inside the class -------//
	 //-----------------------------------------------------//
	 
	 //====================================//
	 //*******callback for change password**//
	 //====================================//
	 public interface ChangePasswordCallback
	 {
		   /**
		    * Success and failure both carry a message type, so callers branch on the enum rather
		    * than parse text.
		    */
		   public void changePasswordSuccessful(Constants.ChangePasswordMessages requestSuccess);
		   /**
		    * errorMessage is free text for display; errorType is what code should switch on.
		    */
		   public void changePasswordFailure(Constants.ChangePasswordMessages errorType, String errorMessage);
     }
	 
	
	 //**** END of interfaces inside the class *****//
	 //--------------------------------------------//

}
