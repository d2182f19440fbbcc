/*
 * Declares a database export request for a user, and a view that learns of success or of failure
 * with a text message.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;

public interface ExportDatabasePresenter extends BasePresenter {
    void exportDatabased(SOAPWebServicesUser user);
    interface ExportDatabaseView extends BaseView {
        void onExportedSuccess();
        void onExportedFailed(String message);
    }
}
