/*
 * Declares report upload requests from four screens: main, team, game play and account. Each
 * request takes a user name, a device id and a user record. Each screen has its own view whose
 * callbacks report completion, a user alert, an error with a Constants.Error value and text, a
 * server message and progress text. The Team, Game and Account suffixes keep the callback names
 * distinct, so one class can implement several of these views without clashes.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;

public interface GetReportPresenter extends BasePresenter {
    /**
     * Only the main screen variant takes a statsEmail flag.
     */
    void uploadForReport(String userName, String deviceID, SOAPWebServicesUser user, boolean statsEmail);
    /**
     * The three screen variants below share one parameter list, and the method name chooses which
     * view is told of the result.
     */
    void uploadForReportTeamScreen(String userName, String deviceID, SOAPWebServicesUser user);

    void uploadReportAccount(String userName, String deviceID, SOAPWebServicesUser user);
    void uploadReportGamePlay(String userName, String deviceID, SOAPWebServicesUser user);

    /**
     * Only this view has its own completion and failure callbacks for the stats case, which
     * matches the statsEmail flag taken only by uploadForReport.
     */
    interface MainActivityView extends BaseView{
            void onReportUpdateComplete();
            void onReportUpdateCompleteStats();
            void onReportUpdateCompleteStatsFailure(Constants.Error error, String message);
            void onUserFailureAlert(Constants.Error error, String message);
            void onReportUpdateError(Constants.Error error, String message);
            /**
             * Server messages arrive as plain text without a Constants.Error value, unlike alerts
             * and errors.
             */
            void onServerMessage(String message);
            void onProgressUpdate(String message);
    }

    interface TeamActivityView extends BaseView {
        void onReportUpdateCompleteTeam();
        void onUserFailureAlertTeam(Constants.Error error, String message);
        void onReportUpdateErrorTeam(Constants.Error error, String message);
        void onServerMessageTeam(String message);
        void onProgressUpdateTeam(String message);
    }

    /**
     * Although it is named like a screen, this is a view interface that the game play screen
     * implements.
     */
    interface GamePlayActivity extends BaseView {
        void onReportUpdateCompleteGame();
        void onUserFailureAlertGame(Constants.Error error, String message);
        void onReportUpdateErrorGame(Constants.Error error, String message);
        void onServerMessageGame(String message);
        void onProgressUpdateGame(String message);
    }

    interface AccountActivity extends BaseView {
        void onReportUpdateCompleteAccount();
        void onUserFailureAlertAccount(Constants.Error error, String message);
        void onReportUpdateErrorAccount(Constants.Error error, String message);
        void onServerMessageAccount(String message);
        void onProgressUpdateAccount(String message);
    }


}
