/*
 * Handles a forgot-password request from a screen. forgotPassword builds a
 * ForgotPasswordInteractorImpl from the inherited executor and main thread, this presenter as its
 * callback, and the given user and web service, then starts it. The two callbacks forward the
 * outcome unchanged to the stored view. The lifecycle hooks and onError do nothing.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GamePlayActivityPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ForgotPasswordInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.ForgotPasswordInteractorImpl;

public class GamePlayActivityPresenterImpl extends AbstractPresenter implements GamePlayActivityPresenter, ForgotPasswordInteractor.GameActivityCallBack {

    /**
     * The only view this presenter reports to. It is set once by the constructor, and both
     * callbacks need it non-null.
     */
    GamePlayActivityView mView;

    public GamePlayActivityPresenterImpl(Executor mExecutor, MainThread mMainThread, GamePlayActivityView mView) {
        super(mExecutor, mMainThread);
        this.mView = mView;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onError(String message) {

    }

    /**
     * A new interactor is made for each request. This presenter goes in as the callback, and the
     * user and web service are fixed at construction, so nothing is left to set before execute.
     */
    @Override
    public void forgotPassword(final SOAPWebServicesUser swsUser, SOAPWebServiceCalls soapWebService) {

        ForgotPasswordInteractor sendEmailInteractor = new ForgotPasswordInteractorImpl(this.mExecutor, this.mMainThread, this, swsUser, soapWebService);
        sendEmailInteractor.execute();
    }

    @Override
    public void onForgotPasswordGameSuccess(Constants.ForgotMessages errorMesg) {
        mView.onForgotPasswordGameSuccess(errorMesg);
    }

    /**
     * Passes both the message code and the accompanying text through to the view.
     */
    @Override
    public void onForgotPasswordGameFailure(Constants.ForgotMessages errorMessage, String message) {
        mView.onForgotPasswordGameFailure(errorMessage,message);
    }
}
