/*
 * Copies an EventSelect's name, number and type into a new object and adds a mutable selected
 * flag.
 */
package com.almerex.itracksoccer.Presentation.ui.Views;

import com.almerex.itracksoccer.domain.model.EventSelect;

/**
 * An EventSelect copy that carries a selection flag for list pickers.
 */
public class SelectableEvent extends EventSelect {

    private boolean isSelected = false;

    public SelectableEvent(EventSelect item, boolean selected) {
        // Copies the values rather than wrapping the item, so toggling this flag leaves the source
        // item untouched.
        super(item.getName(), item.getNumber(), item.getType());
        this.isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
