package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;

/**
 * Does not extend BasePresenter, and its view does not extend BaseView, unlike most presenters
 * here.
 */
public interface GamePlayActivityPresenter {
    void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls webServiceCalls);
    /**
     * Forgot password outcomes for the game play screen; failure adds a message string.
     */
    interface GamePlayActivityView {
        void onForgotPasswordGameSuccess(Constants.ForgotMessages forgotMessage);
        void onForgotPasswordGameFailure(Constants.ForgotMessages forgotMessage, String message);
    }
}
