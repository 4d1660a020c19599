/*
 * Lays out four single-key slots, F1 to F4, from layout_group_key_view and binds a list of
 * GameKeyAdapterInfo items to them by each item's keyInfo word. Every constructor inflates the
 * layout and fills the slot map, so bindKeyInfos can be called right after construction. Toggling
 * a slot's sb_key_combo switch writes enableCombo back into the bound item and then calls
 * editCallback, which the owner sets to hear about edits.
 */
package com.calsara.games.jostick

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.kyleduo.switchbutton.SwitchButton
import com.calsara.games.entity.GameKeyAdapterInfo
import com.calsara2.gechaer.R

class GroupKeyView : ConstraintLayout {
    public constructor(context: Context) : super(context) {
        initViews()
    }

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    public constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    lateinit var group_key_single_view_f1: GroupKeySingleView

    lateinit var group_key_single_view_f2: GroupKeySingleView

    lateinit var group_key_single_view_f3: GroupKeySingleView

    lateinit var group_key_single_view_f4: GroupKeySingleView
    var editCallback: EditCallback? = null
    /**
     * Empty until initViews swaps in the four-entry map; Kotlin runs this initializer before each
     * secondary constructor body, so the swap is not overwritten.
     */
    private var buttonMap: Map<String, GroupKeySingleView> = HashMap()

    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_group_key_view, this)
        group_key_single_view_f1 = findViewById(R.id.group_key_single_view_f1)
        group_key_single_view_f2 = findViewById(R.id.group_key_single_view_f2)
        group_key_single_view_f3 = findViewById(R.id.group_key_single_view_f3)
        group_key_single_view_f4 = findViewById(R.id.group_key_single_view_f4)
        buttonMap = mapOf(
            "F1" to group_key_single_view_f1,
            "F2" to group_key_single_view_f2,
            "F3" to group_key_single_view_f3,
            "F4" to group_key_single_view_f4,
        )
    }

    interface EditCallback {
        fun onEdited()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun bindKeyInfos(list: List<GameKeyAdapterInfo>) {
        // Items whose word is null or is not one of F1 to F4 find no slot and are skipped. If two
        // items share a word, the later one is bound last, and its listener replaces the earlier
        // one because a switch holds one checked listener.
        list.forEach { item ->
            val key = item.keyInfo?.word
            val buttonView = buttonMap[key]
            buttonView?.let {
                it.bindKeyInfo(item)
                val switchButton = it.findViewById<SwitchButton>(R.id.sb_key_combo)
                switchButton.setOnCheckedChangeListener { _, isChecked ->
                    onComboToggled(item, this, key, isChecked)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun onComboToggled(
            item: GameKeyAdapterInfo,
            groupView: GroupKeyView,
            key: String?,
            isChecked: Boolean
        ) {
            // Mutates the bound item in place, so anyone holding the list sees the new combo flag
            // before onEdited fires.
            item.enableCombo = isChecked
            groupView.editCallback?.onEdited()
        }
    }
}
