package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;
import com.almerex.itracksoccer.domain.model.Purchases;

/**
 * Both setters must be called before running the token upload.
 */
public interface UpdatePurchasedTokenInteractor extends Interactor
{
	/**
	 * The purchase whose tokens are sent to the server.
	 */
	public void setPurchasedObject(Purchases purchases);
	public void setUser(SOAPWebServicesUser user);
	
	
	
	//------------callback for game activity when the tokens have been updated to the server--------//
	//----------------------------------Details-------------------------------------------------------------------//
		   public interface GameActivityCallback
		   {
		    /**
		     * Neither callback carries detail; failure gives no reason.
		     */
		    public void onTokensUpdatedToServerFailure();
		  public void onTokensUpdatedToServerSuccessful();

		   }

	//--------------END of callback for game activity when the tokens have been updated to the server-------//
	//--------------------------------------------------------------------------------------------------------------------//



}
