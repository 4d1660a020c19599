/*
 * Holds back a request for window insets until the view is attached to a window, then removes
 * itself. Detach events are ignored.
 */
package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.ViewCompat;

// One-shot listener: removes itself on the first attach.
public final class RequestInsetsOnAttachListener implements View.OnAttachStateChangeListener {
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View v) {
        // Removed before acting so a later re-attach never runs this again; the listener fires at
        // most once.
        v.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(v);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View v) {
    }
}
