package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;
import com.almerex.itracksoccer.domain.model.Game;

/**
 * Each setParameters overload fills one input; all three are expected to be set before the
 * interactor runs.
 */
public interface EmailStatsInteractor extends Interactor
{
	//***************set the parameters****************//
	//*************************************************//
	public void setParameters(Game currentGame);
	/**
	 * Overloads are chosen by static type, so passing a literal null here is ambiguous and will
	 * not compile without a cast.
	 */
	public void setParameters(SOAPWebServiceCalls webService);
	public void setParameters(SOAPWebServicesUser user);
	
	//****************END of Methods set parameters****//
	//*************************************************//
	
	//======callback to indicate the completion of task(when done in background)=======//
	//==================================================================================//
	
	public interface GameAdapterCallBack
	{
		/**
		 * Reported on completion of background work; no payload, the caller only learns that the
		 * email went out.
		 */
		public void onEmailStatsSuccessful();
		
		/**
		 * The failure carries only a string, so no error category is available to branch on.
		 */
		public void onEmailStatsFailure(String error);
	}

//====END of callback to indicate the completion of task(when done in background)=======//
//=====================================================================================//
	
}
