/*
 * Connects the account screen to two interactors. changePassword and forgotPassword each build a
 * fresh interactor from the shared executor and main thread, pass this presenter in as its
 * callback, and execute it straight away. When an interactor finishes, it calls one of the four
 * callback methods here. Each of these forwards its message enum and error value unchanged to the
 * view given to the constructor. The lifecycle methods and onError hold no logic.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.AccountActivityPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.AccountActivityInteractor;
import com.almerex.itracksoccer.domain.interactors.ForgotPasswordInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.ChangePasswordInteractorImpl;
import com.almerex.itracksoccer.domain.interactors.impl.ForgotPasswordInteractorImpl;

public class AccountActivityPresenterImpl extends AbstractPresenter implements
        AccountActivityPresenter, AccountActivityInteractor.ChangePasswordCallback, ForgotPasswordInteractor.AccountActivityCallback {
    /**
     * The callbacks call this field without a null check. It must therefore be set, as the
     * constructor does, before any interactor reports back.
     */
    AccountActivityPresenter.View mView = null;

    public AccountActivityPresenterImpl(Executor executor, MainThread mainThread, AccountActivityPresenter.View mView) {
        super(executor, mainThread);
        this.mView = mView;
    }

    @Override
    public void changePassword(SOAPWebServicesUser user, String oldPassword, String password, SOAPWebServiceCalls caller) {
        // Each call creates its own interactor. Two overlapping requests therefore run
        // independently, and both report through the same callbacks and view.
        new ChangePasswordInteractorImpl(mExecutor, mMainThread, this,user, oldPassword, password, caller).execute();
    }

    @Override
    public void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls caller) {
        new ForgotPasswordInteractorImpl(mExecutor, mMainThread, this,user, caller).execute();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void changePasswordSuccessful(Constants.ChangePasswordMessages changePasswordMessages) {
        mView.changePasswordSuccessful(changePasswordMessages);
    }

    @Override
    public void changePasswordFailure(Constants.ChangePasswordMessages message, String errorNumber) {
        // The error number passes through untouched, so the view decides how to present it.
        mView.changePasswordFailure(message,errorNumber);
    }

    @Override
    public void onForgotPasswordAccountSuccess(Constants.ForgotMessages message) {
        mView.onForgotPasswordAccountSuccess(message);
    }

    @Override
    public void onForgotPasswordAccountFailure(Constants.ForgotMessages message, String error_id) {
        mView.onForgotPasswordAccountFailure(message, error_id);
    }
}
