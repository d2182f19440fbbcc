/*
 * Interactor contract with setters that supply an error message and a web-service user; it
 * declares no result callback.
 */
package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;

public interface ErrorLogInteractor extends Interactor
{
	//----- setter methods ----//
	public void setErrorMessage(String error);
	public void setUser(SOAPWebServicesUser user);
	//----- END of setter methods ----//
	//--------------------------------//
}
