/*
 * Bridges the team screens to the team interactor. Each request method builds a new
 * TeamInteractorImpl over the given repository, sets the query and ids on it, and starts it with
 * the executor and main thread held by AbstractPresenter. The interactor reports back through one
 * of the five callback interfaces this class implements, and each callback forwards the result to
 * the view field for that screen. Each constructor fills exactly one view field and leaves the
 * other four null, so an instance serves one screen, and only that screen's callbacks should reach
 * it.
 */
package com.almerex.itracksoccer.Presentation.presenters.impl;

import com.almerex.itracksoccer.Database.Repository.TeamRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.TeamPresenter;
import com.almerex.itracksoccer.Presentation.presenters.base.AbstractPresenter;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.TeamInteractor;
import com.almerex.itracksoccer.domain.interactors.impl.TeamInteractorImpl;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.IOException;
import java.util.List;

public class TeamPresenterImpl extends AbstractPresenter implements TeamPresenter,
        TeamInteractor.AddEditTeamCallBack,TeamInteractor.TeamActivityCallBack,TeamInteractor.GameAddEditCallBack,
	TeamInteractor.LoginRegisterCallBack,TeamInteractor.MainActivityCallBack{

	/**
	 * Set only by the AddEditTeamView constructor. The insert, update, single-team and selects
	 * callbacks use it.
	 */
	public TeamPresenter.AddEditTeamView mView;
	/**
	 * Set only by the TeamActivityView constructor. It receives the all-team, my-team and
	 * opponent-team lists and the team-screen upload check.
	 */
	public TeamPresenter.TeamActivityView view;
	/**
	 * Set only by the GameAddEditView constructor. It receives the opponent list and the
	 * team-update results for the game add/edit screen.
	 */
	public TeamPresenter.GameAddEditView gameAddEditView;
	/**
	 * Set only by the LoginRegisterView constructor. setTeamId shows progress on it, and both
	 * team-ID callbacks hide that progress.
	 */
	public TeamPresenter.LoginRegisterView loginRegisterView;
	/**
	 * Set only by the MainScreenView constructor. It receives only the main-screen upload check
	 * result.
	 */
	public TeamPresenter.MainScreenView mainScreenView;


	/**
	 * The five constructors differ only in the view parameter type. Java picks the overload from
	 * the argument's static type, and that choice decides which view field is filled.
	 */
	public TeamPresenterImpl(Executor executor, MainThread mainThread, AddEditTeamView mView) {
		super(executor, mainThread);
		this.mView = mView;
	}

	public TeamPresenterImpl(Executor executor, MainThread mainThread, TeamActivityView mView) {
		super(executor, mainThread);
		this.view = mView;
	}

	public TeamPresenterImpl(Executor executor, MainThread mainThread, GameAddEditView gameAddEditView) {
		super(executor, mainThread);
		this.gameAddEditView = gameAddEditView;
	}

	public TeamPresenterImpl(Executor executor, MainThread mainThread, TeamPresenter.LoginRegisterView mView) {
		super(executor, mainThread);
		loginRegisterView =mView;
	}

	public TeamPresenterImpl(Executor executor, MainThread mainThread, TeamPresenter.MainScreenView mainScreenView) {
		super(executor, mainThread);
		this.mainScreenView =mainScreenView;

	}


	@Override
	public void insertTeam(TeamRepository repository, Team teamObj, Constants.TeamQuery query) {
		// The cast sets the static type of this, since the class implements all five callback
		// interfaces. It decides which callback group the interactor reports through; here that is
		// the add/edit group, which answers through mView.
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.AddEditTeamCallBack)this);
		interactor.setParameters(query,teamObj);
		interactor.execute();
    }

	@Override
	public void getAllTeam(TeamRepository repository,Constants.TeamQuery query,String id) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository, (TeamInteractor.TeamActivityCallBack)this);
		interactor.setParameters(query);
		interactor.setUserName(id);
		interactor.execute();
	}

	@Override
	public void getMyTeam(TeamRepository repository,Constants.TeamQuery query, String id) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.TeamActivityCallBack) this);
		interactor.setParameters(query);
		interactor.setUserName(id);
		interactor.execute();
	}

	@Override
	public void getOppTeam(TeamRepository repository,Constants.TeamQuery query,String id) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.TeamActivityCallBack)this);
		interactor.setParameters(query);
		interactor.setUserName(id);
		interactor.execute();
	}

	@Override
	public void getTeam(TeamRepository repository,String id, Constants.TeamQuery query) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.AddEditTeamCallBack)this);
		interactor.setParameters(query);
		interactor.setParameters(id);
		interactor.execute();
	}

	@Override
	public void getSelects(TeamRepository repository,Constants.TeamQuery query) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.AddEditTeamCallBack)this);
		interactor.setParameters(query);
		interactor.execute();
	}

	@Override
	public void updateTeam(TeamRepository repository,Team teamObj, Constants.TeamQuery query) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.AddEditTeamCallBack)this);
		interactor.setParameters(query,teamObj);
		interactor.execute();
	}

	@Override
	public void getOppTeamsGameAddEdit(TeamRepository repository,Constants.TeamQuery query,String id,String myTeamID) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.GameAddEditCallBack)this);
		interactor.setParameters(query);
		interactor.setUserName(id);
		interactor.setParameters(myTeamID);
		interactor.execute();

	}

	@Override
	public void setTeamId(TeamRepository repository,Constants.TeamQuery query,String id) {
		// Progress is shown before the interactor starts. It stays visible until
		// onTeamIDSetSuccess or onTeamIDSetFailure hides it.
		loginRegisterView.showProgress();
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.LoginRegisterCallBack)this);
		interactor.setParameters(query);
		interactor.setUserName(id);
		interactor.execute();

	}

	@Override
	public void updateTeamNewGameAddEdit(TeamRepository repository,Constants.TeamQuery query,String id) {
		// The id goes in through setParameters, not setUserName. The outcome reaches
		// onUpdateTeamToNewSuccess or onUpdateTeamToNewFailure on gameAddEditView.
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.GameAddEditCallBack)this);
		interactor.setParameters(query);
		interactor.setParameters(id);
		interactor.execute();

	}

	@Override
	public void checkForUploadMainScreen(TeamRepository repository,Constants.TeamQuery query,String id) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.MainActivityCallBack)this);
		interactor.setParameters(query);
		interactor.setUserName(id);
		interactor.execute();
	}

	@Override
	public void checkForUploadTeamScreen(TeamRepository repository,Constants.TeamQuery query,String id) {
		TeamInteractor interactor =new TeamInteractorImpl(mExecutor,mMainThread,repository,(TeamInteractor.TeamActivityCallBack)this);
		interactor.setParameters(query);
		interactor.setUserName(id);
		interactor.execute();
	}


	/**
	 * The lifecycle hooks and onError do nothing. The presenter keeps no reference to the
	 * interactors it starts, so none of them is paused or cancelled here.
	 */
	@Override
	public void destroy() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }


    @Override
    public void onTeamInsertedSuccess() {
        mView.onTeamInsertedSuccess();
    }

    @Override
    public void onTeamInsertedFailure() {
        mView.onTeamInsertedFailure();
    }

    @Override
    public void retrievedTeamSeason(Team team, List<String> seasonList, List<String> ageList, List<String> levelList, List<String> clubList, List<String> leaguesList) throws IOException {
        // Any IOException the view throws passes straight back to the interactor that made this
        // call.
        mView.retrievedTeamSeason(team, seasonList, ageList, levelList, clubList, leaguesList);
    }

    @Override
    public void retrievedTeamFailure() {
        mView.retrievedTeamFailure();
    }

    @Override
    public void retrievedSelects(List<String> seasonList, List<String> ageList, List<String> levelList, List<String> clubList, List<String> leaguesList) throws IOException {
        mView.retrievedSelects(seasonList, ageList, levelList, clubList, leaguesList);
    }

    @Override
    public void retrievedSelectsFailure() {
        mView.retrievedSelectsFailure();
    }

    @Override
    public void onTeamUpdateSuccess() {
        mView.onTeamUpdateSuccess();
    }

    @Override
    public void onTeamUpdateFailure() {
        mView.onTeamUpdateFailure();
    }

	@Override
	public void onTeamsRetrieved(List<Team> teamList, List<String> seasonList) {
		view.onTeamsRetrieved(teamList, seasonList);
	}

	@Override
	public void onTeamsRetrievedFailure() {
		view.onTeamsRetrievedFailure();
	}

	@Override
	public void onMyTeamsRetrieved(List<Team> myTeamList, List<String> seasonList, Game gameObej) {
		view.onMyTeamsRetrieved(myTeamList,seasonList,gameObej);
	}

	@Override
	public void onMyTeamsRetrievedFailure() {
		view.onMyTeamsRetrievedFailure();
	}

	@Override
	public void onOppTeamsRetrieved(List<Team> oppTeamList, List<String> seasonList) {
		// Progress on the team screen is hidden before the opponent list is handed over.
		view.hideProgress();
		view.onOppTeamsRetrieved(oppTeamList,seasonList);
	}

	@Override
	public void onOppTeamsRetrievedFailure() {
		view.onOppTeamsRetrievedFailure();;
	}

	@Override
	public void checkForUpLoadFromTeamScreen(boolean value) {
		view.checkForUpLoadFromTeamScreen(value);
	}

	@Override
	public void onOppTeamsRetrievedGameAddEdit(List<Team> teamList) {
		gameAddEditView.onOppTeamsRetrievedGameAddEdit(teamList);

	}

	@Override
	public void onOppTeamsRetrievedFailureGameAddEdit() {
		gameAddEditView.onOppTeamsRetrievedFailureGameAddEdit();
	}

	@Override
	public void onUpdateTeamToNewSuccess() {
		gameAddEditView.onUpdateTeamToNewSuccess();
	}

	@Override
	public void onUpdateTeamToNewFailure() {
		gameAddEditView.onUpdateTeamToNewFailure();
	}

	@Override
	public void onTeamIDSetSuccess() {
		loginRegisterView.hideProgress();
		loginRegisterView.onTeamIDSetSuccess();
	}

	@Override
	public void onTeamIDSetFailure() {
		loginRegisterView.hideProgress();
		loginRegisterView.onTeamIDSetFailure();
	}

	@Override
	public void checkForUpLoadFromMainScreen(boolean value) {
		mainScreenView.checkForUpLoadFromMainScreen(value);
	}
}
