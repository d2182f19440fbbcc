/*
 * Starts a database export for a user and relays the result. exportDatabased builds an interactor
 * with this presenter as its callback. The interactor then reports through onExportedSuccess or
 * onExportedFailed, and both forward to the view given at construction.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Presentation.presenters.ExportDatabasePresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ExportDatabaseInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.ExportDatabaseInteractorImpl;

public class ExportDatabasePresenterImpl extends AbstractPresenter implements ExportDatabasePresenter, ExportDatabaseInteractor.ExportDatabaseCallback {

    /**
     * The callbacks dereference this field directly. The constructor must therefore receive a
     * non-null view before an export is started.
     */
    private ExportDatabaseView view = null;

    public ExportDatabasePresenterImpl(Executor executor, MainThread mainThread, ExportDatabaseView view) {
        super(executor, mainThread);
        this.view = view;
    }
    @Override
    public void destroy() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onExportedSuccess() {
        view.onExportedSuccess();
    }

    @Override
    public void onExportedFailed(String error) {
        // The error text reaches the view unchanged.
        view.onExportedFailed(error);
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
    public void exportDatabased(SOAPWebServicesUser user) {
        // A new interactor is made for each export request, so no state carries over between
        // exports.
        ExportDatabaseInteractor interactor = new ExportDatabaseInteractorImpl(mExecutor, mMainThread, this);
        interactor.setParameters(user);
        interactor.execute();
    }
}
