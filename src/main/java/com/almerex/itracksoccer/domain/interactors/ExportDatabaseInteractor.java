/*
 * Interactor contract that takes a web-service user through its single setter and reports the
 * outcome through ExportDatabaseCallback, as either plain success or failure with an error string.
 */
package com.almerex.itracksoccer.domain.interactors;

import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.interactors.base.Interactor;

public interface ExportDatabaseInteractor extends Interactor
{
	//===================================//
    //*****callback for export database***//
	//===================================//
	public interface ExportDatabaseCallback
	{
		public void onExportedSuccess();
		/**
		 * The error string is the only failure detail; no error type is passed.
		 */
		public void onExportedFailed(String error);
	}
	
	
	//=================================================//
	//*******************SETTER METHODS*****************//
	//=================================================//
	public void setParameters(SOAPWebServicesUser user);
	//==================END============================//
	//==================================================//
}
