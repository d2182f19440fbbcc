/*
 * Drives registration, login and password reset for a single view. Each request method shows the
 * view's progress indicator, builds a one-shot interactor with this presenter as its callback, and
 * executes it. Each success and failure callback hides the progress indicator first and then
 * passes the result to the view. The indicator is therefore hidden only when one of these
 * callbacks arrives.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.LoginRegisterPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ForgotPasswordInteractor;
import com.almerex.itracksoccer.domain.interactors.LoginRegisterInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.ForgotPasswordInteractorImpl;
import com.almerex.itracksoccer.domain.interactors.impl.LoginInteractorImpl;
import com.almerex.itracksoccer.domain.interactors.impl.RegisterInteractorImpl;

public class LoginRegisterPresenterImpl extends AbstractPresenter implements LoginRegisterPresenter,LoginRegisterInteractor.RegisterCallback, LoginRegisterInteractor.LoginCallback, ForgotPasswordInteractor.ForgotPasswordCallback {
    	
	/**
	 * Assigned once in the constructor. Every request and callback dereferences it, so it must be
	 * non-null.
	 */
	public View mView;
	
	public LoginRegisterPresenterImpl(Executor threadExecutor, MainThread mainThread, View mView) {
		super(threadExecutor,mainThread);
		this.mView = mView;
	}

	/**
	 * The lifecycle hooks are empty. Each interactor is local to its request, so there is nothing
	 * to pause or release.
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
	
	/**
	 * The password travels as its own argument beside mUser. The given SOAPWebServiceCalls
	 * instance is handed on to the interactor with it.
	 */
	@Override
	public void registerUser(SOAPWebServicesUser mUser,String mPassword, SOAPWebServiceCalls soapWebServiceCall) {
		mView.showProgress();
		LoginRegisterInteractor mLoginRegisterInteractor = new RegisterInteractorImpl(mExecutor, mMainThread, this, mUser,mPassword, soapWebServiceCall);
		mLoginRegisterInteractor.execute();
	}

	@Override
	public void loginUser(SOAPWebServicesUser mUser,String mPassword, SOAPWebServiceCalls soapWebServiceCall) {
		mView.showProgress();
		// Same shape as registerUser; only the interactor class differs.
		LoginRegisterInteractor mLoginRegisterInteractor = new LoginInteractorImpl(mExecutor, mMainThread, this, mUser,mPassword, soapWebServiceCall);
		mLoginRegisterInteractor.execute();
	}

	@Override
	public void forgotPassword(SOAPWebServicesUser mUser, SOAPWebServiceCalls soapWebServiceCall) {
		// There is no password argument here; the reset request gets only mUser and the
		// web-service calls object.
		mView.showProgress();
		ForgotPasswordInteractor mForgotPasswordInteractor = new ForgotPasswordInteractorImpl(mExecutor, mMainThread, this, mUser, soapWebServiceCall);
		mForgotPasswordInteractor.execute();
	}

	/**
	 * Progress is hidden before the view gets the outcome, so the indicator is already gone while
	 * the view handles it. Every callback below keeps this order.
	 */
	@Override
	public void onUserRegisterSuccess(Constants.RegisterMessages mSuccess) {
		mView.hideProgress();
         mView.onUserRegisterSuccess(mSuccess);		
	}

	@Override
	public void onUserRegisterFailure(Constants.RegisterMessages mError, String message) {
		mView.hideProgress();
		mView.onUserRegisterFailure(mError, message);
	}

	@Override
	public void onUserLoginSuccess(String userDetailsData) {
		mView.hideProgress();
    	mView.onUserLoginSuccess(userDetailsData);
	}

	@Override
	public void onUserLoginFailure(Constants.LoginErrorMessages mError, String message) {
		mView.hideProgress();
		mView.onUserLoginFailure(mError, message);
	}

	@Override
	public void onUserForgotPasswordSuccess(Constants.ForgotMessages mSuccess) {
		mView.hideProgress();
         mView.onUserForgotPasswordSuccess(mSuccess);	
	}

	/**
	 * A failure carries both an enum code and a free-text message, and both reach the view
	 * unchanged.
	 */
	@Override
	public void onUserForgotPasswordFailure(Constants.ForgotMessages mError,
			String message) {
		mView.hideProgress();
		mView.onUserForgotPasswordFailure(mError, message);
	}
	
	

}
