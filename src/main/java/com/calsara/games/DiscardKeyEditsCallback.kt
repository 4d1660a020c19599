/*
 * A listener passed to a confirmation popup. It keeps a reference to the activity it acts on.
 */
package com.calsara.games

import com.lxj.xpopup.interfaces.OnConfirmListener

class DiscardKeyEditsCallback(val activity: MainActivity) : OnConfirmListener {
    /**
     * On confirm, shows the game control layout of the held activity, leaving the key editor
     * without saving.
     */
    override fun onConfirm() {
        activity.showGameControlLayout()
    }
}
