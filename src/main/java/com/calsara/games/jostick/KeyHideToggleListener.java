/*
 * Passes a switch's checked state, on every change, to the controller's static setter for the
 * selected key's hide flag.
 */
package com.calsara.games.jostick;

import android.widget.CompoundButton;

/**
 * Ties the hide switch to one editable controller.
 */
public final class KeyHideToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Fixed at construction, so the listener always updates this same editor.
     */
    public final EditableGameControllerView controller;

    public KeyHideToggleListener(EditableGameControllerView controller) {
        this.controller = controller;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new checked state is passed straight through as the current key's hide flag.
        EditableGameControllerView.setCurrentKeyHide(controller, isChecked);
    }
}
