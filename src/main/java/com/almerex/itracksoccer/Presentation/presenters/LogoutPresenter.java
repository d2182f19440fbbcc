/*
 * Declares logout requests that update tokens for the main and account screens. Each takes the
 * user, a SOAP client and a Constants.LoginWebCalls selector. Results go to the matching view,
 * whose failure callback carries a Constants.LogoutErrorMessages value and a text.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;

public interface LogoutPresenter extends BasePresenter {
    void updateTokensOnLogout(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls, Constants.LoginWebCalls loginWebCall);
    /**
     * Has the same parameters as updateTokensOnLogout, so only the method name routes the result
     * to the account view.
     */
    void updateTokensOnLogoutAccount(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls, Constants.LoginWebCalls loginWebCall);

    interface MainActivityView extends BaseView{
        void onLogoutMainSuccess();
        void onLogoutMainFailure(Constants.LogoutErrorMessages logoutErrorMessage, String message);
    }

    interface AccountActivityView extends BaseView{
        void onLogoutAccountSuccess();
        void onLogoutAccountFailure(Constants.LogoutErrorMessages logoutErrorMessage, String message);
    }
}
