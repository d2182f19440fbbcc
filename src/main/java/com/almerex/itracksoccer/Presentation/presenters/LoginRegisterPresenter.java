/*
 * Declares the view that receives the outcome of each request. Registration and reset report a
 * Constants message value, plus a text on failure. Login success carries only a text, while login
 * failure adds a Constants.LoginErrorMessages value.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;

/**
 * Login, registration and password reset; the password and service client come from the
 * caller.
 */
public interface LoginRegisterPresenter extends BasePresenter {
    void registerUser(SOAPWebServicesUser webServicesUser, String password, SOAPWebServiceCalls soapWebServiceCalls);
    void loginUser(SOAPWebServicesUser webServicesUser, String password, SOAPWebServiceCalls soapWebServiceCalls);
    void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls);

    interface View extends BaseView {
        void onUserRegisterSuccess(Constants.RegisterMessages registerMessage);
        void onUserRegisterFailure(Constants.RegisterMessages registerMessage, String message);
        /**
         * Unlike the other success callbacks here, this one receives a plain string rather than a
         * Constants value.
         */
        void onUserLoginSuccess(String message);
        void onUserLoginFailure(Constants.LoginErrorMessages loginErrorMessage, String message);
        void onUserForgotPasswordSuccess(Constants.ForgotMessages forgotMessage);
        void onUserForgotPasswordFailure(Constants.ForgotMessages forgotMessage, String message);
    }
}
