/*
 * Resends a game's stats by email. resendEmailGame configures a fresh interactor with the game,
 * the user and the calling web-service object, then runs it. The interactor reports back through
 * the two GameAdapterCallBack methods, and these forward the outcome to the view.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Presentation.presenters.EmailStatsPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.EmailStatsInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.EmailStatsInteractorImpl;
import com.almerex.itracksoccer.domain.model.Game;

public class EmailStatsPresenterImpl extends AbstractPresenter implements EmailStatsPresenter, EmailStatsInteractor.GameAdapterCallBack {

    /**
     * This field is used without a null check when results arrive. It is assigned in the
     * constructor.
     */
    GameActivityView gameActivityView = null;

    public EmailStatsPresenterImpl(Executor executor, MainThread mainThread, GameActivityView gameActivityView) {
        super(executor, mainThread);
        this.gameActivityView = gameActivityView;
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

    @Override
    public void onEmailStatsSuccessful() {
        gameActivityView.onEmailStatsSuccessful();
    }

    @Override
    public void onEmailStatsFailure(String errorNumber) {
        // The error number is forwarded as received, with no mapping or check.
        gameActivityView.onEmailStatsFailure(errorNumber);
    }


    @Override
    public void resendEmailGame(Game game, SOAPWebServiceCalls from, SOAPWebServicesUser user) {
        EmailStatsInteractor interactor = new EmailStatsInteractorImpl(mExecutor, mMainThread, this);
        // setParameters is overloaded, and the argument's static type picks which value is stored.
        // All three calls come before execute, so the values are in place when the interactor
        // runs.
        interactor.setParameters(game);
        interactor.setParameters(user);
        interactor.setParameters(from);
        interactor.execute();
    }

}
