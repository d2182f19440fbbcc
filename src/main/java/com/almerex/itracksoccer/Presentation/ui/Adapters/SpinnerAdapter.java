/*
 * Holds the strings a spinner shows, starting empty and using the platform's simple item and
 * drop-down layouts.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner of plain texts; addList replaces what it shows, keeping position i on item i.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void addList(List<String> items) {
        // Clearing first drops the old items, so entries are never doubled.
        clear();
        addAll(items);
    }
}
