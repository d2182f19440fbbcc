// Stand-in for com.skydoves.colorpickerview.listeners.ColorListener (colorpickerview 1.x, not served).
package com.skydoves.colorpickerview.listeners;

public interface ColorListener {
    void onColorSelected(int color, boolean fromUser);
}
