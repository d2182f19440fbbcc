/*
 * Declares the main screen's store version check and password reset request. The view receives the
 * version result as an RxJava Observable of Boolean rather than a plain value, so it must
 * subscribe to read it. The view also receives a new device id and the reset outcome.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;

import io.reactivex.Observable;

public interface MainActivityPresenter extends BasePresenter {
    void getTheVersionFromStore();
    void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls);

    interface MainActivityView extends BaseView {
        void getStoreVersion(Observable<Boolean> isUpTodate);
        void newDeviceID(String deviceId);
        void onForgotPasswordMainSuccess(Constants.ForgotMessages forgotMessage);
        void onForgotPasswordMainFailure(Constants.ForgotMessages forgotMessage, String message);
    }
}
