/*
 * Sends an error message for a user to the server through ErrorLogInteractor. No callback is
 * passed and no view is held, so the caller never learns whether the send worked.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Presentation.presenters.ErrorLogPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ErrorLogInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.ErrorLogInteractorImpl;

public class ErrorLogPresenterImpl  extends AbstractPresenter implements ErrorLogPresenter{
    public ErrorLogPresenterImpl(Executor executor, MainThread mainThread) {
        super(executor, mainThread);
    }

    @Override
    public void sendErrorToServer(SOAPWebServicesUser user, String error) {
        // Unlike the other presenters, this one builds its interactor with only the executor and
        // main thread, and passes no callback.
        ErrorLogInteractor interactor = new ErrorLogInteractorImpl(mExecutor, mMainThread);
        // Both the message and the user are set before execute, so the interactor has them when it
        // starts.
        interactor.setErrorMessage(error);
        interactor.setUser(user);
        interactor.execute();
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
}
