/*
 * Sends logout token updates for either the main screen or the account screen. Each constructor
 * stores one of the two views. Each update method builds a LogoutInteractorImpl with this
 * presenter cast to its screen's interface, sets the web-call type, and executes it. Results
 * return through the matching success and failure methods, which forward to the stored view. A
 * presenter built for one screen must therefore only call that screen's update method.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.LogoutPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.LogoutInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.LogoutInteractorImpl;

public class LogoutPresenterImpl extends AbstractPresenter implements LogoutPresenter,LogoutInteractor.MainActivityView, LogoutInteractor.AccountActivityView {
	
	/**
	 * Only one of these two fields is set per instance, by whichever constructor ran; the other
	 * stays null.
	 */
	LogoutPresenter.MainActivityView mainActivityView = null;
	LogoutPresenter.AccountActivityView accountActivityView = null;

	public LogoutPresenterImpl(Executor threadExecutor, MainThread mainThread,
			LogoutPresenter.AccountActivityView mView) {
		super(threadExecutor, mainThread);
		this.accountActivityView = mView;
		
	}

	public LogoutPresenterImpl(Executor executor, MainThread mainThread,LogoutPresenter.MainActivityView mMainActivityView) {
		super(executor, mainThread);
		this.mainActivityView = mMainActivityView;
	}

	/**
	 * Main-screen results; mainActivityView is set only by the constructor that takes a
	 * MainActivityView.
	 */
	@Override
	public void onLogoutMainSuccess() {
		mainActivityView.onLogoutMainSuccess();
	}

	@Override
	public void onLogoutMainFailure(Constants.LogoutErrorMessages mError, String message) {
		mainActivityView.onLogoutMainFailure(mError, message);
	}

	/**
	 * Account-screen results need the account constructor, the only one that sets
	 * accountActivityView.
	 */
	@Override
	public void onLogoutAccountSuccess() {
		accountActivityView.onLogoutAccountSuccess();
	}

	@Override
	public void onLogoutAccountFailure(Constants.LogoutErrorMessages mError, String message) {
		accountActivityView.onLogoutAccountFailure(mError, message);
	}


	/**
	 * The lifecycle hooks are empty. The interactor is local to each update call, so nothing is
	 * held between calls.
	 */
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
	public void destroy() {
		
	}

	@Override
	public void updateTokensOnLogout(SOAPWebServicesUser mUser, SOAPWebServiceCalls soapWebServiceCall,Constants.LoginWebCalls mLoginWebCallType) {
		// The cast makes LogoutInteractor.MainActivityView the static callback type handed over,
		// steering results to the main-screen methods above.
		LogoutInteractor mLogoutInteractor = new LogoutInteractorImpl(mExecutor, mMainThread, (LogoutInteractor.MainActivityView) this,soapWebServiceCall, mUser);
		// setParameters runs before execute so the web-call type is in place when the interactor
		// starts.
		mLogoutInteractor.setParameters(mLoginWebCallType);
		mLogoutInteractor.execute();
	}

	@Override
	public void updateTokensOnLogoutAccount(SOAPWebServicesUser mUser,
			SOAPWebServiceCalls soapWebServiceCall,Constants.LoginWebCalls mLoginWebCallType) {
		// Same steps as updateTokensOnLogout; the cast to AccountActivityView sends results to the
		// account methods instead.
		LogoutInteractor mLogoutInteractor = new LogoutInteractorImpl(mExecutor, mMainThread, (LogoutInteractor.AccountActivityView) this,soapWebServiceCall, mUser);
		mLogoutInteractor.setParameters(mLoginWebCallType);
		mLogoutInteractor.execute();
	}

}
