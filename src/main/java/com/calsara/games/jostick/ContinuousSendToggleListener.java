/*
 * Passes a switch's checked state to the controller's static setter for the selected key's
 * continuous-send flag.
 */
package com.calsara.games.jostick;

import android.widget.CompoundButton;

/**
 * Ties the continuous-send switch to one editable controller.
 */
public final class ContinuousSendToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Fixed at construction, so one listener always serves the same editor view.
     */
    public final EditableGameControllerView controller;

    public ContinuousSendToggleListener(EditableGameControllerView controller) {
        this.controller = controller;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Forwards the checked state as the current key's continuous-send flag on every change, in
        // either direction.
        EditableGameControllerView.setCurrentKeyContinuousSend(controller, isChecked);
    }
}
