/*
 * Declares a request to resend a game's statistics by email through a SOAP service client supplied
 * by the caller. Its view learns of success, or of failure with a text message.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.model.Game;

public interface EmailStatsPresenter extends BasePresenter {
    void resendEmailGame(Game game, SOAPWebServiceCalls soapWebServiceCalls, SOAPWebServicesUser user);

    interface GameActivityView extends BaseView {
        void onEmailStatsSuccessful();
        void onEmailStatsFailure(String message);
    }
}
