/*
 * Shows one combo key's settings: a label button, a combo switch, and A, B, X and Y buttons whose
 * backgrounds show which letters are enabled. bindKeyInfo loads a key's state and keeps that key's
 * combo list; setViewAndData flips one letter in that same list, so the change lands in the bound
 * key's own items.
 */
package com.calsara.games.jostick

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.kyleduo.switchbutton.SwitchButton
import com.calsara.games.entity.ComboItemInfo
import com.calsara.games.entity.GameKeyAdapterInfo
import com.calsara2.gechaer.R

class GroupKeySingleView : ConstraintLayout {

    private lateinit var btn_group_key_a: Button
    private lateinit var btn_group_key_b: Button
    private lateinit var btn_group_key_x: Button
    private lateinit var btn_group_key_y: Button
    private lateinit var btn_group_key_f: JoyStickButtonView
    private lateinit var sb_key_combo: SwitchButton
    /**
     * Empty until bindKeyInfo supplies a combo list, so setViewAndData before that changes
     * nothing.
     */
    private var comboItemInfoList: List<ComboItemInfo> = mutableListOf()

    /**
     * Lazy, so the map is built on first use in initViews after the four buttons are found;
     * reading it before then would hit unset lateinit fields.
     */
    private val buttonMap by lazy {
        mapOf(
            "A" to btn_group_key_a,
            "B" to btn_group_key_b,
            "X" to btn_group_key_x,
            "Y" to btn_group_key_y
        )
    }

    var gameKeyAdapterInfo: GameKeyAdapterInfo? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_group_key_single_view, this, true)
        btn_group_key_a = view.findViewById(R.id.btn_group_key_a)
        btn_group_key_b = view.findViewById(R.id.btn_group_key_b)
        btn_group_key_x = view.findViewById(R.id.btn_group_key_x)
        btn_group_key_y = view.findViewById(R.id.btn_group_key_y)
        btn_group_key_f = view.findViewById(R.id.btn_group_key_f)
        sb_key_combo = view.findViewById(R.id.sb_key_combo)

        buttonMap.forEach { (key, button) ->
            button.setOnClickListener(ControlClickListener(2, this, key))
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun bindKeyInfo(gameKeyAdapterInfo: GameKeyAdapterInfo) {
        this.gameKeyAdapterInfo = gameKeyAdapterInfo
        gameKeyAdapterInfo.keyInfo?.word?.let { btn_group_key_f.setText(it) }
        // The listener of an earlier bind would write this state into its own item.
        sb_key_combo.setOnCheckedChangeListener(null)
        // Uses enableCombo; the per-letter flags only drive the button backgrounds.
        sb_key_combo.isChecked = gameKeyAdapterInfo.enableCombo
        gameKeyAdapterInfo.keyInfo?.combo?.let { comboList ->
            comboItemInfoList = comboList
            // Items whose word is not A, B, X or Y have no button and are skipped; green marks
            // enabled, black disabled.
            comboList.forEach { comboItem ->
                buttonMap[comboItem.word]?.background = context.getDrawable(
                    if (comboItem.isEnable) R.mipmap.icon_circle_green else R.mipmap.icon_circle_black
                )
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setViewAndData(word: String) {
        // Example: with A enabled, setViewAndData("A") disables it and turns its button black; an
        // unknown word does nothing.
        comboItemInfoList.find { it.word == word }?.let { comboItem ->
            comboItem.isEnable = !comboItem.isEnable
            buttonMap[word]?.background = context.getDrawable(
                if (comboItem.isEnable) R.mipmap.icon_circle_green else R.mipmap.icon_circle_black
            )
        }
    }
}
