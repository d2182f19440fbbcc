/*
 * Declares the account screen's password requests and the view that receives their outcome. Both
 * requests return void, so a result reaches the screen only through a View callback. Success
 * carries a Constants message value, and failure adds a text message.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;

public interface AccountActivityPresenter extends BasePresenter {

    void forgotPassword(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls);
    /**
     * The old and new passwords arrive as plain strings, and this contract sets no rule on their
     * length or on whether they differ.
     */
    void changePassword(SOAPWebServicesUser user, String oldPassword,
                        String newPassword, SOAPWebServiceCalls soapWebServiceCalls);

    interface View extends BaseView {
        void onForgotPasswordAccountSuccess(Constants.ForgotMessages forgotMessage);
        void onForgotPasswordAccountFailure(Constants.ForgotMessages forgotMessage, String message);
        void changePasswordSuccessful(Constants.ChangePasswordMessages changePasswordMessage);
        void changePasswordFailure(Constants.ChangePasswordMessages changePasswordMessage, String message);
    }
}
