/*
 * Declares game event operations for the play, stats, edit, game list and replay screens. Each
 * operation takes the event repository and a Constants.GameEventQuery selector passed in by the
 * caller. Methods return void, so results flow back only through the nested views, which pair each
 * success callback with a failure callback that carries no detail. Events are addressed by an
 * Event, by a Game, or by a game id string.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Database.Repository.GameEventRepository;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.presenters.base.BasePresenter;
import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.domain.model.Coordinates;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;

import java.util.List;

public interface GameEventPresenter extends BasePresenter {
    void insertGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event);
    void getAllEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);
    void deleteEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event);
    void updateEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event);
    /**
     * Goal results reach GameActivityView as an int array, while getUpdatedGoals below has the
     * same parameters and reports to EditEventActivity.
     */
    void getGoals(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);
    void getAllGameCoordinates(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);
    void getCoordinatesReplay(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);
    void getUpdatedGoals(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Game game);

    /**
     * Takes a bare game id instead of a Game, so a caller can use it without loading the game
     * record.
     */
    void deleteAllEventForGame(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameId);

    /**
     * Keyed by a game id string, whereas getAllEvents takes a Game object.
     */
    void getAllGameEvents(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, String gameId);

    /**
     * Has the same parameter list as updateEvent, so only the method name tells the two apart.
     */
    void updateGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event);

    /**
     * Has the same parameter list as deleteEvent, so only the method name tells the two apart.
     */
    void deleteGameEvent(GameEventRepository gameEventRepository, Constants.GameEventQuery gameEventQuery, Event event);

    interface GamePlayView extends BaseView {
        void onGameEventInsertedSuccess();
        void onGameEventInsertedFailure();
        /**
         * Events and coordinates arrive as two separate lists, and this contract does not say
         * whether they line up by index.
         */
        void onGameEventsRetrievedSuccess(List<Event> eventList, List<Coordinates> coordinatesList);
        void onGameEventsRetrievedFailure();
        void onEventDeleteSuccess();
        void onEventDeleteFailure();
        void onEventUpdatedSuccess();
        void onEventUpdatedFailure();
        void onAllCoordinatesRetrievedSuccess(List<Coordinates> coordinatesList);
        void onAllCoordinatesRetrievedFailure();
    }
    /**
     * Its onGameEventsRetrievedSuccess takes one list where GamePlayView's takes two, so a class
     * implementing both views must supply both overloads.
     */
    interface StatsView extends BaseView {
        void onGameEventsRetrievedSuccess(List<Event> eventList);
        void onGameEventsRetrievedFailure();
    }
    interface EditEventActivity extends BaseView {
        void onDeleteSuccess();
        void onDeleteFailure();
        void onUpdateSuccess();
        void onUpdateFailure();
        /**
         * This contract does not fix the array's length or what each index counts, so callers must
         * follow the implementation.
         */
        void onUpdatedGoalsRetrievedSuccess(int[] goals);
        void onUpdatedGoalsRetrievedFailure();
    }

    interface GameActivityView extends BaseView {
        /**
         * This is the same int array form as onUpdatedGoalsRetrievedSuccess, but it is declared on
         * a separate view type.
         */
        void onGoalsRetrievedSuccess(int[] goals);
        void onGoalsRetrievedFailure();
        void onDeleteOfEventsForGameSuccess();
        void onDeleteOfEventsForGameFailure();
    }
    /**
     * Receives only coordinates, without the event list that GamePlayView gets.
     */
    interface ReplayActivityView extends BaseView{
        void coordinatesRetrievedSuccess(List<Coordinates> coordinatesList);
        void coordinatesRetrievedFailure();
    }
}
