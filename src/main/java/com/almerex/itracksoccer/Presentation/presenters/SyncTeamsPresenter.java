/*
 * Declares team sync requests from the login/register and account screens, each taking the user
 * and a SOAP client. Each screen's view gets success, failure and progress callbacks. Failure and
 * progress both carry a Constants.SyncTeams value with a text, and the Login suffix keeps the two
 * views' method names distinct.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;

public interface SyncTeamsPresenter extends BasePresenter {
    void syncTeamsLoginRegister(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls);
    void syncTeamsAccount(SOAPWebServicesUser user, SOAPWebServiceCalls soapWebServiceCalls);

    interface LoginRegisterView extends BaseView {
        void onSyncTeamsLoginSuccessful();
        void onSyncTeamsLoginFailure(Constants.SyncTeams syncTeams, String message);
        void onSyncProgressLoginUpdate(Constants.SyncTeams syncTeams, String message);
    }

    interface AccountView extends BaseView {
        void onSyncTeamsSuccessful();
        void onSyncTeamsFailure(Constants.SyncTeams syncTeams, String message);
        void onSyncProgressUpdate(Constants.SyncTeams syncTeams, String message);
    }
}
