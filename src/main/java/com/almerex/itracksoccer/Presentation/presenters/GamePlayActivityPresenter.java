/*
 * Declares the password reset request made from the game play screen, taking the user and a SOAP
 * client from the caller. Its view gets a Constants.ForgotMessages value on success, and that
 * value plus a text on failure.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;

/**
 * Its view does not extend BaseView, unlike most presenters here.
 */
public interface GamePlayActivityPresenter extends BasePresenter {
    void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls webServiceCalls);
    interface GamePlayActivityView {
        void onForgotPasswordGameSuccess(Constants.ForgotMessages forgotMessage);
        void onForgotPasswordGameFailure(Constants.ForgotMessages forgotMessage, String message);
    }
}
