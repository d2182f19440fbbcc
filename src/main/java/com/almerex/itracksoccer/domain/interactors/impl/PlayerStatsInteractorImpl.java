/*
 * Computes per-player soccer statistics on a worker thread and hands the resulting PlayerStats
 * list to a callback on the main thread. Two input paths feed the same tally. With no team ID, run
 * uses the event and stats lists supplied through setList. With a team ID, it loads the team's
 * game IDs, players and those games' events from repositories, and builds a fresh stats list
 * first. The lists and team ID are held in fields, so setList or setTeamID must be called before
 * run.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Database.GameEventRepo;
import com.almerex.itracksoccer.Database.GameRepo;
import com.almerex.itracksoccer.Database.PlayerRepo;
import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Database.Repository.GameRepository;
import com.almerex.itracksoccer.Database.Repository.PlayerRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.PlayersStatsInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.Coordinates;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayerStats;

import java.util.ArrayList;
import java.util.List;

public class PlayerStatsInteractorImpl extends AbstractInteractor implements PlayersStatsInteractor {
    private PlayerStatsCallBack callBack;
    /**
     * Events to tally, either supplied by setList or loaded for the team's games; it must be
     * non-null by the time generatePlayerStats runs.
     */
    private List<Event> eventList = null;
    /**
     * The working stats list; generatePlayerStats changes it in place, and the posted callback
     * reads it when it runs on the main thread.
     */
    private List<PlayerStats> playerStatsList = null;
    /**
     * Chooses the path in run: null means use the lists from setList, and non-null means load
     * everything for this team.
     */
    private String teamID = null;
    private GameRepository gameRepository = null;
    private PlayerRepository playerRepository = null;
    private GameEventRepository eventRepository = null;

    public PlayerStatsInteractorImpl(Executor threadExecutor, MainThread mainThread, PlayerStatsCallBack mainView) {
        super(threadExecutor, mainThread);
        this.callBack = mainView;

    }

    @Override
    public void run() {
        // With no team ID, the tally goes straight onto the caller's lists, so both must have been
        // supplied through setList.
        if (teamID == null) {
            playerStatsList = generatePlayerStats();

            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    callBack.playersStatsRetrieved(playerStatsList);
                }
            });
        } else {
            // This path replaces playerStatsList with one entry per team player before tallying,
            // so any list from setList is discarded.
            generatePlayerStatsForTeams();

            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    callBack.playersStatsRetrieved(playerStatsList);
                }
            });
        }
    }

    /**
     * Order matters here: createPlayerStats must build the stats list before generatePlayerStats
     * iterates it. Events are fetched for every game ID of the team, so the tally covers all its
     * games.
     */
    private void generatePlayerStatsForTeams() {
        gameRepository = GameRepo.getInstance(Soccer.getContext());
        List<String> gamesID = gameRepository.getAllGamesID(teamID);

        playerRepository = PlayerRepo.getInstance(Soccer.getContext());
        List<Player> playerList = playerRepository.getAllPlayersforTeam(teamID);
        createPlayerStats(playerList);

        eventRepository = GameEventRepo.getInstance(Soccer.getContext());
        eventList = eventRepository.getAllEventsForGames(gamesID);

        playerStatsList = generatePlayerStats();

    }

    private void createPlayerStats(List<Player> list) {
        playerStatsList = new ArrayList<PlayerStats>();
        for (Player player : list) {
            PlayerStats playerStats = new PlayerStats(player.getPlayerID());

            // The display name is the last name, a comma with no space, then the first name,
            // giving Last,First.
            playerStats.setPlayerName(player.getLastName() + "," + player.getFirstName());
            playerStats.setPlayerNo(String.valueOf(player.getNumber()));

            playerStatsList.add(playerStats);
        }
    }

    /**
     * Checks every player against every event, so the work grows with players times events. An
     * event counts toward a player only when its shooter ID matches the player ID, ignoring case.
     * Counts are added to whatever the PlayerStats objects already hold, and the same list object
     * is returned.
     */
    private List<PlayerStats> generatePlayerStats() {
        for (PlayerStats playerStats : playerStatsList) {
            for (Event event : eventList) {
                // One matching event can raise several categories at once. For example, shot type
                // 2 with passes 7 adds one shot, one goal and one incomplete pass, plus two
                // coordinate entries.
                if (playerStats.getPlayerID().equalsIgnoreCase(event.getPlayerIDShot())) {
                    //shots on net/miss/shots blocked
                    if (event.getShotType() == 3 || event.getShotType() == 4) {
                        //shots
                        playerStats.setShots(playerStats.getShots() + 1);
                        //missed
                        playerStats.setMissed(playerStats.getMissed() + 1);

                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(),
                                event.getShotX2(), event.getShotY2(), com.almerex.itracksoccer.Enum.Constants.EventType.MISS_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        playerStats.getCoordinates().add(coordinates);
                    } else if (event.getShotType() == 2) {
                        //goals
                        //shot
                        playerStats.setShots(playerStats.getShots() + 1);
                        playerStats.setGoals(playerStats.getGoals() + 1);

                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(),
                                event.getShotX2(), event.getShotY2(), Constants.EventType.GOAL_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        playerStats.getCoordinates().add(coordinates);
                    } else if (event.getShotType() == 5) {
                        //corners
                        //shot
                        playerStats.setShots(playerStats.getShots() + 1);
                        playerStats.setCorner(playerStats.getCorner() + 1);

                        // Type 5 counts as a shot and a corner, but its coordinates use the same
                        // MISS_MYTEAM type as types 3 and 4.
                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(),
                                event.getShotX2(), event.getShotY2(), Constants.EventType.MISS_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        playerStats.getCoordinates().add(coordinates);
                    } else if (event.getShotType() == 1) {
                        //On Net
                        //shot
                        playerStats.setShots(playerStats.getShots() + 1);

                        // Type 1 adds only a shot, and any shot type outside 1 to 5 adds nothing
                        // in this chain.
                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(),
                                event.getShotX2(), event.getShotY2(), Constants.EventType.ONNET_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        playerStats.getCoordinates().add(coordinates);
                    }

                    //counting fouls
                    if (event.getFouls() > 0) {
                        // Any positive foul value adds exactly one foul, so a value of 2 still
                        // counts once.
                        playerStats.setFouls(playerStats.getFouls() + 1);

                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(),
                                event.getShotX2(), event.getShotY2(), Constants.EventType.FOUL_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        playerStats.getCoordinates().add(coordinates);
                    }

                    //counting passes
                    if (event.getPasses() == 7) {
                        //Incomplete passes
                        playerStats.setIncompletePasses(playerStats.getIncompletePasses() + 1);
                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(),
                                event.getShotX2(), event.getShotY2(), Constants.EventType.PASS_INCOMPLETE_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        playerStats.getCoordinates().add(coordinates);
                    } else if (event.getPasses() > 0) {
                        // Any positive passes value other than 7 counts as one completed pass; 7
                        // is tested first, so it never reaches this branch.
                        playerStats.setPasses(playerStats.getPasses() + 1);

                        Coordinates coordinates = new Coordinates(event.getShotX(), event.getShotY(),
                                event.getShotX2(), event.getShotY2(), Constants.EventType.PASS_MYTEAM);
                        coordinates.setPeriod(event.getPeriod());
                        playerStats.getCoordinates().add(coordinates);
                    }
                    //counting tackles
                    if (event.getTackles() == 1) {
                        // Tackles and offsides count only on an exact value of 1, and they add no
                        // coordinates.
                        playerStats.setTackles(playerStats.getTackles() + 1);
                    }
                    //counting offsides
                    if (event.getOffsides() == 1) {
                        playerStats.setOffsides(playerStats.getOffsides() + 1);
                    }
                }
            }
        }
        return playerStatsList;
    }

    @Override
    public void setList(List<Event> eventList, List<PlayerStats> playerStatsList) {
        // The lists are stored by reference, so the tally in run changes the caller's PlayerStats
        // objects.
        this.eventList = eventList;
        this.playerStatsList = playerStatsList;
    }

    @Override
    public void setTeamID(String teamID) {
        // A non-null ID switches run to the repository path on its next execution.
        this.teamID = teamID;
    }
}
