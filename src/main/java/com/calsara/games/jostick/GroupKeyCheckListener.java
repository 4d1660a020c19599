/*
 * Passes check-box toggles to GroupKeyView.onComboToggled, together with the adapter info, group
 * view and key fixed at construction, so each listener instance serves one key.
 */
package com.calsara.games.jostick;

import android.widget.CompoundButton;

import com.calsara.games.entity.GameKeyAdapterInfo;

public final class GroupKeyCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final GameKeyAdapterInfo  info;
    public final GroupKeyView        groupView;
    public final String              key;

    public GroupKeyCheckListener(GameKeyAdapterInfo info,
                                 GroupKeyView groupView,
                                 String key) {
        this.info      = info;
        this.groupView = groupView;
        this.key       = key;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button itself is not passed on, only its new checked state.
        GroupKeyView.onComboToggled(info, groupView, key, isChecked);
    }
}
