/*
 * Declares one call that sends an error text to the server for a user, with no view callback to
 * report its outcome.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;

public interface ErrorLogPresenter extends BasePresenter{
    void sendErrorToServer(SOAPWebServicesUser user, String error);
}
