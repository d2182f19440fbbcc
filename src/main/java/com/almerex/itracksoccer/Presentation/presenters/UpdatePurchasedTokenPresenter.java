/*
 * Declares a presenter that sends a user's Purchases to the server. It also declares a view with
 * one success callback and one failure callback for that update.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.model.Purchases;

public interface UpdatePurchasedTokenPresenter extends BasePresenter {
    void updateTokensToServer(SOAPWebServicesUser user, Purchases purchases);

    interface GameActivityView extends BaseView{

        void onTokensUpdatedToServerSuccessful();
        void onTokensUpdatedToServerFailure();
    }
}
