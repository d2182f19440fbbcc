/*
 * Sends one error message to the server's mobileErrorLog SOAP method when the interactor runs.
 * setUser and setErrorMessage supply the user and text and need to be called before run(). Nothing
 * is posted back to the main thread, and the server's response is discarded.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ErrorLogInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;

import org.ksoap2.serialization.SoapObject;

public class ErrorLogInteractorImpl extends AbstractInteractor implements ErrorLogInteractor {


    private SOAPWebServicesUser user = null;
    private String error = null;
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    public ErrorLogInteractorImpl(Executor threadExecutor, MainThread mainThread) {
        super(threadExecutor, mainThread);
    }

    @Override
    public void run() {
        // A new client is created on every run, so any earlier value in this field is replaced
        // before use.
        soapWebServiceCalls = new SOAPWebServiceCalls();
        SoapObject noticeResponse = soapWebServiceCalls.mobileErrorLog(user, error);
        soapWebServiceCalls.soapCall(noticeResponse, MOBILE_ERROR_LOGS);
    }

    @Override
    public void setUser(SOAPWebServicesUser user) {
        this.user = user;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.error = errorMessage;
    }
}
