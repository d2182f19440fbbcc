/*
 * Connects four screens to report uploads run by GetReportInteractorImpl. Each constructor stores
 * one screen's view. Each upload method builds a fresh interactor, gives it the device ID, user
 * name and user, and executes it with this presenter cast to that screen's callback interface.
 * Results come back through the matching family of callback methods, which pass them unchanged to
 * the stored view. Only the view given to the constructor is non-null, so an instance must be used
 * only with the upload method and callbacks of the screen it was built for.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.GetReportPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.GetReportInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.GetReportInteractorImpl;

public class GetReportPresenterImpl extends AbstractPresenter
implements GetReportPresenter,GetReportInteractor.MainActivityCallBack,GetReportInteractor.TeamActivityCallBack,
GetReportInteractor.GameActivityCallBack,GetReportInteractor.AccountActivityCallBack{

	/**
	 * Exactly one of these four fields is set, by whichever constructor ran; the other three stay
	 * null for the life of the instance.
	 */
	private MainActivityView mainActivityView = null;
	private TeamActivityView teamActivityView = null;
	private GamePlayActivity gamePlayActivity = null;
	private AccountActivity accountActivity = null;

	public GetReportPresenterImpl(Executor threadExecutor, MainThread mainThread,
			MainActivityView mView) {
		super(threadExecutor, mainThread);
		this.mainActivityView = mView;
	}

	public GetReportPresenterImpl(Executor executor, MainThread mainThread, TeamActivityView mView) {
		super(executor, mainThread);
		this.teamActivityView = mView;
	}

	public GetReportPresenterImpl(Executor executor, MainThread mainThread, GamePlayActivity mView) {
		super(executor, mainThread);
		this.gamePlayActivity = mView;
	}

	public GetReportPresenterImpl(Executor executor, MainThread mainThread, AccountActivity mView) {
		super(executor, mainThread);
		this.accountActivity = mView;		
	}

	/**
	 * The lifecycle and error hooks do nothing. Interactors are local to each upload call, so the
	 * presenter holds nothing that needs pausing or releasing.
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
	 * The cast makes MainActivityCallBack the static type handed to the interactor, so this upload
	 * reports through the main-screen methods below. This is the only upload path that calls
	 * isEmailStats; the other three never set it.
	 */
	@Override
	public void uploadForReport(String userName,String deviceID,SOAPWebServicesUser mUser, boolean statsEmail){
		// A new interactor per call means two uploads never share settings set through the
		// setters.
		GetReportInteractor mGetReportInteractor = new GetReportInteractorImpl(mExecutor, mMainThread,
				(GetReportInteractor.MainActivityCallBack) this);
		mGetReportInteractor.setDeviceID(deviceID);
		mGetReportInteractor.setUserName(userName);
		mGetReportInteractor.setUser(mUser);
		mGetReportInteractor.isEmailStats(statsEmail);
		// execute comes last so every setter has already run. The outcome is not returned; it is
		// delivered through the callback methods.
		mGetReportInteractor.execute();
	}

	/**
	 * Same sequence as uploadForReport but without the stats-email flag. The cast to
	 * TeamActivityCallBack routes results to the team methods, which need teamActivityView.
	 */
	@Override
	public void uploadForReportTeamScreen(String userName,String deviceID, SOAPWebServicesUser mUser){
		GetReportInteractor mGetReportInteractor = new GetReportInteractorImpl(mExecutor, mMainThread,
				(GetReportInteractor.TeamActivityCallBack) this);
		mGetReportInteractor.setDeviceID(deviceID);
		mGetReportInteractor.setUserName(userName);
		mGetReportInteractor.setUser(mUser);
		mGetReportInteractor.execute();
	}

	/**
	 * Game-screen variant: the same three setters, with results routed to the game methods that
	 * forward to gamePlayActivity.
	 */
	@Override
	public void uploadReportGamePlay(String userName, String deviceID, SOAPWebServicesUser mUser) {
		GetReportInteractor mGetReportInteractor = new GetReportInteractorImpl(mExecutor, mMainThread,
				(GetReportInteractor.GameActivityCallBack) this);
		mGetReportInteractor.setDeviceID(deviceID);
		mGetReportInteractor.setUserName(userName);
		mGetReportInteractor.setUser(mUser);
		mGetReportInteractor.execute();
	}

	/**
	 * Account-screen variant: the same setter order, with results routed to the account methods
	 * that forward to accountActivity.
	 */
	@Override
	public void uploadReportAccount(String userName, String deviceID, SOAPWebServicesUser mUser) {
		GetReportInteractor mGetReportInteractor = new GetReportInteractorImpl(mExecutor, mMainThread,
				(GetReportInteractor.AccountActivityCallBack) this);
		mGetReportInteractor.setDeviceID(deviceID);
		mGetReportInteractor.setUserName(userName);
		mGetReportInteractor.setUser(mUser);
		mGetReportInteractor.execute();
	}

	/**
	 * Main-screen callbacks start here. Each one forwards straight to mainActivityView, so the
	 * instance must have come from the MainActivityView constructor.
	 */
	@Override
	public void onProgressUpdate(String message) {
		mainActivityView.onProgressUpdate(message);
	}

	@Override
	public void onReportUpdateComplete() {
		mainActivityView.onReportUpdateComplete();
	}

	@Override
	public void onReportUpdateCompleteStats() {
		mainActivityView.onReportUpdateCompleteStats();
	}

	/**
	 * The stats failure arrives through its own method, separate from onReportUpdateError, so the
	 * view receives the two outcomes through different entry points.
	 */
	@Override
	public void onReportUpdateCompleteStatsFailure(Constants.Error mError, String message) {
		mainActivityView.onReportUpdateCompleteStatsFailure(mError, message);
	}

	@Override
	public void onReportUpdateError(Constants.Error mError, String message) {
		mainActivityView.onReportUpdateError(mError, message);
	}

	@Override
	public void onUserFailureAlert(Constants.Error mError, String message) {
		mainActivityView.onUserFailureAlert(mError, message);
	}

	@Override
	public void onServerMessage(String message) {
		mainActivityView.onServerMessage(message);
	}

	/**
	 * Team-screen callbacks; teamActivityView is non-null only when the TeamActivityView
	 * constructor was used.
	 */
	@Override
	public void onProgressUpdateTeam(String message) {
		teamActivityView.onProgressUpdateTeam(message);
	}

	@Override
	public void onReportUpdateCompleteTeam() {
		teamActivityView.onReportUpdateCompleteTeam();
	}

	@Override
	public void onReportUpdateErrorTeam(Constants.Error mError, String message) {
		teamActivityView.onReportUpdateErrorTeam(mError, message);
	}

	@Override
	public void onUserFailureAlertTeam(Constants.Error mError, String message) {
		teamActivityView.onUserFailureAlertTeam(mError, message);
	}

	@Override
	public void onServerMessageTeam(String message) {
		teamActivityView.onServerMessageTeam(message);
	}

	/**
	 * Game-screen callbacks forward to gamePlayActivity, which only the GamePlayActivity
	 * constructor sets.
	 */
	@Override
	public void onProgressUpdateGame(String message) {
		gamePlayActivity.onProgressUpdateGame(message);
	}

	@Override
	public void onReportUpdateCompleteGame() {
		gamePlayActivity.onReportUpdateCompleteGame();
	}

	@Override
	public void onReportUpdateErrorGame(Constants.Error mError, String message) {
		gamePlayActivity.onReportUpdateErrorGame(mError, message);
	}

	@Override
	public void onUserFailureAlertGame(Constants.Error mError, String message) {
		gamePlayActivity.onUserFailureAlertGame(mError, message);
	}

	@Override
	public void onServerMessageGame(String message) {
		gamePlayActivity.onServerMessageGame(message);
	}

	/**
	 * Account-screen callbacks forward to accountActivity, which only the AccountActivity
	 * constructor sets.
	 */
	@Override
	public void onProgressUpdateAccount(String message) {
		accountActivity.onProgressUpdateAccount(message);
	}

	@Override
	public void onReportUpdateCompleteAccount() {
		accountActivity.onReportUpdateCompleteAccount();
	}

	@Override
	public void onReportUpdateErrorAccount(Constants.Error mError, String message) {
		accountActivity.onReportUpdateErrorAccount(mError, message);
	}

	@Override
	public void onUserFailureAlertAccount(Constants.Error mError, String message) {
		accountActivity.onUserFailureAlertAccount(mError, message);
	}

	@Override
	public void onServerMessageAccount(String message) {
		accountActivity.onServerMessageAccount(message);
	}

}
