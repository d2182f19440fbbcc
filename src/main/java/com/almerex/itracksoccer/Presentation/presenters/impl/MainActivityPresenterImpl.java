/*
 * Supports the main screen with three jobs. On resume it creates a device ID, hands it to the
 * view, tags crash reports with it, and then runs the initial token setup. It starts
 * forgot-password requests and forwards their results to the view. It builds an RxJava stream that
 * fetches the app's Play Store page, scrapes the listed version, and reports whether it is newer
 * than the installed version. The stream is only built here and handed to the view; no network
 * work happens until something subscribes.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.MainActivityPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ForgotPasswordInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.ForgotPasswordInteractorImpl;
import com.almerex.itracksoccer.domain.model.GenerateDeviceID;
import com.almerex.itracksoccer.domain.model.TokenStorage;
import com.almerex.itracksoccer.domain.model.Version;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.jsoup.Jsoup;

public class MainActivityPresenterImpl extends AbstractPresenter implements MainActivityPresenter, ForgotPasswordInteractor.MainActivityCallBack {
	
	private MainActivityView mainActivityView = null;
	/**
	 * Used only to build TokenStorage for the initial token setup.
	 */
	private Context context;
	
	public MainActivityPresenterImpl(Executor executor, MainThread mainThread, MainActivityView mView, Context mContext) {
		super(executor, mainThread);
		this.mainActivityView = mView;
		this.context = mContext;
	}
	
	@Override
	public void onError(String message) {
		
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

	/**
	 * generateDeviceID runs outside the try, so its exceptions reach the caller. A failure in
	 * token setup is printed and recorded to Crashlytics, and resume still returns normally.
	 */
	@Override
	public void resume() {
		generateDeviceID();
		try {
			initialTokenSetup();
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
	
	/**
	 * Runs on every resume, so the view and the Crashlytics user ID receive whatever
	 * GenerateDeviceID returns each time.
	 */
	private void generateDeviceID(){
		String mDeviceID = GenerateDeviceID.generateDeviceID();		
		mainActivityView.newDeviceID(mDeviceID);
		FirebaseCrashlytics.getInstance().setUserId(mDeviceID);
	}
	
	private void initialTokenSetup() throws Exception{
		TokenStorage mTokenStorage = new TokenStorage(context);
		mTokenStorage.initialTokenSetup();
	}

	@Override
	public void forgotPassword(SOAPWebServicesUser mUser, SOAPWebServiceCalls soapWebServiceCall) {
		ForgotPasswordInteractor mForgotPasswordInteractor = new ForgotPasswordInteractorImpl(mExecutor, mMainThread, this, mUser, soapWebServiceCall);
		mForgotPasswordInteractor.execute();
	}
	
	@Override
	public void getTheVersionFromStore() {
		// fromCallable defers storeVersion until subscription. subscribeOn(io) moves the page
		// fetch off the main thread, and observeOn(mainThread) makes the map step below, and the
		// subscriber, run on the Android main thread.
		Observable<Boolean> observable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
            	return storeVersion();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String storeVersionl) throws Exception {
            	String versionName;
				try {
					// The installed version name is read from PackageManager. If the package is
					// not found, the same "0.0.000" placeholder that storeVersion returns on
					// failure is used.
					versionName = Soccer.getContext().getPackageManager().getPackageInfo(Soccer.getContext().getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					versionName = "0.0.000";
				}        	
            	Version mStoreVersion = new Version(storeVersionl);
            	Version mCompareVersion = new Version(versionName);
            	// True only when compareTo returns exactly 1, which the code treats as the store
            	// version ranking above the installed one; any other result gives false.
            	if(mStoreVersion.compareTo(mCompareVersion) == 1){
            		return true;
            	}
            	else{
            	return false;	
            	}
            }
        });
		mainActivityView.getStoreVersion(observable);
	}
	
	/**
	 * Returns the scraped version text, or "0.0.000" when any step fails.
	 */
	private String storeVersion() {
		String versionNumber = null;
		try {
			// The base URL comes from the store.endpoint system property, falling back to
			// play.google.com. The package name fills the id query parameter. The timeout of 30000
			// ms is 30 seconds.
			final String urlOfAppFromPlayStore = System.getProperty("store.endpoint", "https://play.google.com") + "/store/apps/details?id=" + Soccer.getContext().getPackageName() + "&hl=it";
			// If the selector matches nothing, Jsoup's first() returns null and ownText throws.
			// The catch below turns that, like any network or parse error, into "0.0.000".
			versionNumber = Jsoup.connect(urlOfAppFromPlayStore).timeout(30000)
				.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
				.referrer("http://www.google.com")
				.get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first()
				.ownText();
		} catch (Exception e) {
			e.printStackTrace();
			versionNumber = "0.0.000";
		}
		return versionNumber;
	}

	/**
	 * Forgot-password results are forwarded unchanged to mainActivityView.
	 */
	@Override
	public void onForgotPasswordMainSuccess(Constants.ForgotMessages mError) {
		mainActivityView.onForgotPasswordMainSuccess(mError);
	}

	@Override
	public void onForgotPasswordMainFailure(Constants.ForgotMessages mError, String message) {
		mainActivityView.onForgotPasswordMainFailure(mError, message);
	}

}
