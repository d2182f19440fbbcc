/*
 * Declares the team presenter contract. Each request method takes the TeamRepository to work
 * against and a Constants.TeamQuery value that tags the request, plus a team, team ID, email, game
 * ID or season where the request needs one. The nested view interfaces group the callbacks by
 * screen: login/register, add/edit team, team lists, game add/edit and the main screen. Most
 * callback pairs have one success method and one failure method. The failure methods take no
 * arguments, so a view learns only that a request failed.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.IOException;
import java.util.List;

public interface TeamPresenter extends BasePresenter {
    void insertTeam(TeamRepository teamRepository, Team team, Constants.TeamQuery team_id_update_rosterplayers);
    void getTeam(TeamRepository teamRepository, String teamID, Constants.TeamQuery my_team_adapter);
    void getAllTeam(TeamRepository teamRepository, Constants.TeamQuery my_team_adapter, String teamID);
    void getMyTeam(TeamRepository teamRepository, Constants.TeamQuery my_team_adapter, String teamID);
    void getOppTeam(TeamRepository teamRepository, Constants.TeamQuery opp_team_adapter, String teamID);
    void updateTeam(TeamRepository teamRepository, Team team, Constants.TeamQuery team_id_update_rosterplayers);

    void getSelects(TeamRepository teamRepository, Constants.TeamQuery add_edit_team);

    void setTeamId(TeamRepository teamRepository, Constants.TeamQuery addedit_team_id_updated, String teamID);

    void checkForUploadMainScreen(TeamRepository teamRepository, Constants.TeamQuery checkforupload_mainscreen, String email);

    void checkForUploadTeamScreen(TeamRepository teamRepository, Constants.TeamQuery checkforupload_teamscreen, String email);

    void updateTeamNewGameAddEdit(TeamRepository teamRepository, Constants.TeamQuery game_add_edit_update_to_new, String gameID);

    void getOppTeamsGameAddEdit(TeamRepository teamRepository, Constants.TeamQuery game_add_edit_opp_teams, String teamID, String current_season);

    interface LoginRegisterView extends BaseView{
        void onTeamIDSetSuccess();

        void onTeamIDSetFailure();
    }

    interface AddEditTeamView extends BaseView{

        void onTeamInsertedSuccess();

        void onTeamInsertedFailure();


        /**
         * Delivers the team together with five option lists. It declares IOException, so any
         * implementing view must handle it or declare it in turn.
         */
        void retrievedTeamSeason(Team team, List<String> seasonList, List<String> ageList, List<String> levelList, List<String> clubList, List<String> leagueList) throws IOException;

        void retrievedTeamFailure();

        /**
         * Carries the same five option lists as retrievedTeamSeason but no team. This suits a
         * screen with no existing team to load.
         */
        void retrievedSelects(List<String> seasonList, List<String> ageList, List<String> levelList, List<String> clubList, List<String> leagueList) throws IOException;

        void retrievedSelectsFailure();

        void onTeamUpdateSuccess();
        void onTeamUpdateFailure();
    }

    interface TeamActivityView extends BaseView{

        void onTeamsRetrieved(List<Team> myTeamList, List<String> seasonList);

        void onTeamsRetrievedFailure();
        void onOppTeamsRetrieved(List<Team> teamList, List<String> seasonList);

        void onOppTeamsRetrievedFailure();

        /**
         * Unlike onTeamsRetrieved, this callback also passes a Game alongside the team and season
         * lists.
         */
        void onMyTeamsRetrieved(List<Team> myTeamList, List<String> seasonList, Game game);
        void onMyTeamsRetrievedFailure();

        /**
         * The boolean tells the team screen whether an upload is due. The main screen has its own
         * callback of the same kind.
         */
        void checkForUpLoadFromTeamScreen(boolean upLoad);
    }

    interface GameAddEditView extends BaseView{

        void onUpdateTeamToNewSuccess();
        void onUpdateTeamToNewFailure();

        void onOppTeamsRetrievedGameAddEdit(List<Team> team_list);

        void onOppTeamsRetrievedFailureGameAddEdit();
    }

    interface MainScreenView extends BaseView {
        void checkForUpLoadFromMainScreen(boolean result);
    }
}
