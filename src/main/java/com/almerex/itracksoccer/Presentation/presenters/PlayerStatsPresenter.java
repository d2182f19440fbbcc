/*
 * Declares player statistics requests, either by team id or from a goal event list together with a
 * PlayerStats list. A view receives the stats list. Unlike most presenters here, it does not
 * extend BasePresenter.
 */
package com.almerex.itracksoccer.Presentation.presenters;

import com.almerex.itracksoccer.Presentation.ui.BaseView;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.PlayerStats;

import java.util.List;

public interface PlayerStatsPresenter {
    void getPlayersStatsForTeam(String teamId);
    void getPlayersStats(List<Event> goalEventList, List<PlayerStats> playerStatsList);


    interface PlayersStatsView extends BaseView{
        void playersStatsRetrieved(List<PlayerStats> playerStatsList);
    }
}
