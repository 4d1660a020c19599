/*
 * Routes a view's touch events to one of two static handlers, chosen by actionType. A value of 0
 * sends them to the editor handler, and any other value sends them to the in-game handler. The
 * controller is cast to the matching subclass, so a mismatch throws ClassCastException.
 */
package com.calsara.games.jostick;

import android.view.MotionEvent;
import android.view.View;

public final class ControllerTouchListener implements View.OnTouchListener {

    public final BaseGameControllerView controller;
    public final int actionType; // 0 = editable controller, otherwise game controller

    public ControllerTouchListener(BaseGameControllerView controller, int actionType) {
        this.controller  = controller;
        this.actionType  = actionType;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (actionType) {
            case 0:
                EditableGameControllerView.handleEditorTouch(
                        (EditableGameControllerView) controller, v, event);
                // Both branches return true to consume the event, so the view keeps getting the
                // rest of the gesture.
                return true;
            default:
                GameControllerView.handleTouch(
                        (GameControllerView) controller, v, event);
                return true;
        }
    }
}
