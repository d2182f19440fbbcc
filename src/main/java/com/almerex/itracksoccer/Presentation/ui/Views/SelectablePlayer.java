/*
 * Wraps a Player with a selection flag for list use. The constructor copies the player's identity,
 * names, number, position, status, display and substitute fields into a new object, then sets the
 * flag.
 */
package com.almerex.itracksoccer.Presentation.ui.Views;

import com.almerex.itracksoccer.domain.model.Player;

public class SelectablePlayer extends Player {

    private boolean isSelected = false;

    public SelectablePlayer(Player item, boolean selected) {
        super (item.getPlayerID(), item.getTeamID(), item.getFirstName(), item.getLastName(),
                item.getNumber(), item.getPosition());
        this.setStatus(item.getStatus());
        this.setDisplay(item.isDisplay());
        this.setWasSubstitute(item.isWasSubstitute());
        this.setSubstituteTime(item.getSubstituteTime());
        this.isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
