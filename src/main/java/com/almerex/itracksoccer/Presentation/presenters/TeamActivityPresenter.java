/*
 * Declares a password reset request from the team screen and its view callbacks. Neither interface
 * extends BasePresenter or BaseView, unlike most presenters here.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;

public interface TeamActivityPresenter {
    void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls webServiceCalls);
    interface TeamActivityView {
        void onForgotPasswordTeamSuccess(Constants.ForgotMessages forgotMessage);
        void onForgotPasswordTeamFailure(Constants.ForgotMessages forgotMessage, String message);
    }
}
