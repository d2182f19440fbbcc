/*
 * Presenter that runs team synchronisation against a SOAP web service for two screens, the account
 * screen and the login/register screen. Each constructor fills one of the two view fields and
 * leaves the other null. Both request methods create a new SyncTeamsInteractorImpl with this cast
 * to the callback interface for their screen. They pass the user and the service-call object and
 * then execute. The interactor reports progress, success or failure through that interface, and
 * each callback forwards to the matching view.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.SyncTeamsPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.SyncTeamsInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.SyncTeamsInteractorImpl;

public class SyncTeamsPresenterImpl extends AbstractPresenter implements SyncTeamsPresenter, SyncTeamsInteractor.AccountActivityCallback, SyncTeamsInteractor.LoginRegisterCallback {

    /**
     * Only the field set by the constructor is non-null, so syncTeamsAccount needs an AccountView
     * instance and syncTeamsLoginRegister a LoginRegisterView instance.
     */
    SyncTeamsPresenter.AccountView accountView=null;
    SyncTeamsPresenter.LoginRegisterView loginRegisterView=null;

    public SyncTeamsPresenterImpl(Executor executor, MainThread mainThread, SyncTeamsPresenter.AccountView mView) {
        super(executor, mainThread);
        accountView=mView;
    }

    public SyncTeamsPresenterImpl(Executor executor, MainThread mainThread, SyncTeamsPresenter.LoginRegisterView mView) {
        super(executor, mainThread);
        loginRegisterView=mView;
    }

    /**
     * The lifecycle hooks and onError are empty; sync errors reach views only through the failure
     * callbacks.
     */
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
    public void syncTeamsAccount(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls) {

        // The cast fixes the static callback type, choosing which interactor constructor signature
        // is matched and so which set of callback methods the interactor can reach.
        SyncTeamsInteractor interactor=new SyncTeamsInteractorImpl(mExecutor,mMainThread, (SyncTeamsInteractor.AccountActivityCallback)this);
        interactor.setParameters(user);
        interactor.setParameters(soapWebServiceCalls);
        interactor.execute();

        }

    @Override
    public void syncTeamsLoginRegister(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls) {
        SyncTeamsInteractor interactor=new SyncTeamsInteractorImpl(mExecutor,mMainThread, (SyncTeamsInteractor.LoginRegisterCallback)this);
        interactor.setParameters(user);
        interactor.setParameters(soapWebServiceCalls);
        interactor.execute();
    }

    @Override
    public void onSyncTeamsSuccessful() {
            accountView.onSyncTeamsSuccessful();
    }

    @Override
    public void onSyncTeamsFailure(Constants.SyncTeams syncTeamsError, String errorMessage) {
            accountView.onSyncTeamsFailure(syncTeamsError,errorMessage);
    }

    /**
     * Progress steps arrive as a step enum plus a value string and are forwarded as they are.
     */
    @Override
    public void onSyncProgressUpdate(Constants.SyncTeams syncStepsHeader, String progressValue) {
            accountView.onSyncProgressUpdate(syncStepsHeader,progressValue);
    }

    @Override
    public void onSyncTeamsLoginSuccessful() {
        loginRegisterView.onSyncTeamsLoginSuccessful();
    }

    @Override
    public void onSyncTeamsLoginFailure(Constants.SyncTeams syncTeamsError, String errorMessage) {
        loginRegisterView.onSyncTeamsLoginFailure(syncTeamsError,errorMessage);
    }

    @Override
    public void onSyncProgressLoginUpdate(Constants.SyncTeams syncStepsHeader, String progressValue) {
            loginRegisterView.onSyncProgressLoginUpdate(syncStepsHeader,progressValue);
    }
}
