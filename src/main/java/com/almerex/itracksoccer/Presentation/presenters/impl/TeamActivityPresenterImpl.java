/*
 * Presenter for the team screen that sends a forgot-password request through a SOAP web service
 * via an interactor. forgotPassword creates a ForgotPasswordInteractorImpl with this as callback
 * plus the user and service-call object, then executes it. The interactor answers through the
 * success or failure method, which forwards the message enum to the view, along with an error
 * string on failure.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.TeamActivityPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ForgotPasswordInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.ForgotPasswordInteractorImpl;

public class TeamActivityPresenterImpl extends AbstractPresenter implements TeamActivityPresenter, ForgotPasswordInteractor.TeamActivityCallBack {


    /**
     * Set once in the constructor and used by both callbacks.
     */
    TeamActivityPresenter.TeamActivityView mView;

    public TeamActivityPresenterImpl(Executor executor, MainThread mainThread,TeamActivityPresenter.TeamActivityView mView) {
        super(executor, mainThread);
        this.mView=mView;

    }

    /**
     * Unlike the other presenters, the parameters go through the interactor constructor rather
     * than setter calls.
     */
    @Override
    public void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls) {
        ForgotPasswordInteractor interactor=new ForgotPasswordInteractorImpl(mExecutor,mMainThread,this,user,soapWebServiceCalls);
        interactor.execute();
    }

    @Override
    public void onForgotPasswordTeamSuccess(Constants.ForgotMessages forgotMessages) {
            mView.onForgotPasswordTeamSuccess(forgotMessages);
    }

    @Override
    public void onForgotPasswordTeamFailure(Constants.ForgotMessages forgotMessages,String errorMessage) {
        mView.onForgotPasswordTeamFailure(forgotMessages,errorMessage);
    }
}
