package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Presentation.ui.Views.SelectableEvent;
import com.almerex.itracksoccer.Presentation.ui.Views.SelectableEventViewHolder;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.domain.model.EventSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each EventSelect in a SelectableEvent that carries the checked state; the single-selection
 * branch in onEventSelected is the only one that clears other rows.
 */
public class EventSelectAdapter  extends RecyclerView.Adapter implements SelectableEventViewHolder.OnItemSelectedListener {

    private List<SelectableEvent> listEvents = new ArrayList<>();

    private boolean isMultiSelectionEnabled = false;

    SelectableEventViewHolder.OnItemSelectedListener listener;

    public EventSelectAdapter(SelectableEventViewHolder.OnItemSelectedListener listener, List<EventSelect> listItem) {
        this.listener = listener;
        for(EventSelect event: listItem){
            SelectableEvent sEvent = new SelectableEvent(event,false);
            listEvents.add(sEvent);
        }
        // The first event is preselected, but the listener is told only when its type is above 1.
        if (listEvents.size() > 0){
            SelectableEvent sEvent = listEvents.get(0);
            System.out.println(listEvents.get(0).getName());
            sEvent.setSelected(true);
            if(listEvents.get(0).getType() > 1){
                listener.onEventSelected(sEvent);
            }
        }
    }

    @Override
    public SelectableEventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.substitute_list, viewGroup, false);
        return new SelectableEventViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // now bind the event propeties for each row from the listEvents, and label name of the row from ViewHolder
        SelectableEventViewHolder holder = (SelectableEventViewHolder) viewHolder;
        SelectableEvent eventBeingBinded = listEvents.get(i);
        holder.textView.setText(eventBeingBinded.getName());
        // TODO filling the selectedVent in SelectableEventViewHolder is  redundantly see what other way we can know which selectable event row is selected
        holder.eventSelected = eventBeingBinded;
        // now set the check box for all items as per the isSelected from listEvent
        holder.setChecked(holder.eventSelected.isSelected());
    }

    @Override
    public int getItemCount() {
        return listEvents.size();
    }

    /**
     * Returns the wrapped SelectableEvent objects themselves, not new EventSelect copies.
     */
    public List<EventSelect> getSelectedItems() {
        List<EventSelect> selectedItems = new ArrayList<>();
        for (SelectableEvent event : listEvents) {
            if (event.isSelected()) {
                selectedItems.add(event);
            }
        }
        return selectedItems;
    }


    // 2 for multi selection, 1 for single selection
    @Override
    public int getItemViewType(int position) {
        // Since the multi-selection flag is never changed here, every row reports type 1.
        return isMultiSelectionEnabled ? SelectableEventViewHolder.MULTI_SELECTION : SelectableEventViewHolder.SINGLE_SELECTION;
    }

    @Override
    public void onEventSelected(SelectableEvent eventSelected) {
        // this is for single tap apps, so here reset all other selections
        if (!isMultiSelectionEnabled) {
            for (SelectableEvent event : listEvents) {
                // Clears every other selected row; the tapped row is only set true if it already
                // reports selected, so tapping it off leaves nothing selected.
                if (!event.equals(eventSelected) && event.isSelected()) {
                    event.setSelected(false);
                } else if (event.equals(eventSelected) && eventSelected.isSelected()) {
                    event.setSelected(true);
                }
            }
            // A full rebind is needed because any row may have changed state.
            notifyDataSetChanged();
        }
        // now notify selection to the listener
        listener.onEventSelected(eventSelected);
    }
}
