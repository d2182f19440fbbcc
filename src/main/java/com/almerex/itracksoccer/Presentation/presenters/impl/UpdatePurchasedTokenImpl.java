/*
 * Sends purchased tokens to the server for the game screen. updateTokensToServer builds a new
 * UpdatePurchasedTokeninteractorImpl with this as its callback, gives it the user and the
 * purchase, and runs it through the executor from AbstractPresenter. The interactor's success or
 * failure callback is forwarded unchanged to the stored view.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Presentation.presenters.UpdatePurchasedTokenPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.UpdatePurchasedTokenInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.UpdatePurchasedTokeninteractorImpl;
import com.almerex.itracksoccer.domain.model.Purchases;

public class UpdatePurchasedTokenImpl extends AbstractPresenter implements UpdatePurchasedTokenPresenter,UpdatePurchasedTokenInteractor.GameActivityCallback {

	private UpdatePurchasedTokenPresenter.GameActivityView gameActivityView;

	public UpdatePurchasedTokenImpl(Executor executor, MainThread mainThread, GameActivityView gameActivityView) {
		super(executor, mainThread);
		this.gameActivityView = gameActivityView;
	}
	@Override
	public void updateTokensToServer(SOAPWebServicesUser user, Purchases purchases) {
		// The user and the purchase are both set before execute. Each call makes a new interactor,
		// so separate calls share no interactor state.
		UpdatePurchasedTokenInteractor interactor =new UpdatePurchasedTokeninteractorImpl(mExecutor,mMainThread,this);
		interactor.setUser(user);
		interactor.setPurchasedObject(purchases);
		interactor.execute();
	}

	@Override
	public void onTokensUpdatedToServerSuccessful() {
		gameActivityView.onTokensUpdatedToServerSuccessful();
	}

	@Override
	public void onTokensUpdatedToServerFailure() {
		gameActivityView.onTokensUpdatedToServerFailure();
	}
	/**
	 * The lifecycle hooks and onError are empty, and the interactor started above is not kept, so
	 * nothing is cancelled here.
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
}
