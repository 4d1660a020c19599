/*
 * Builds an overlay of on-screen game controls from a list of GameKeyAdapterInfo records, creating
 * one button, joystick or direction-pad view per record and storing the record in that view's tag.
 * populateKeyViews filters the records, binds and adds the views, then positions them either after
 * the first global layout or through a posted runnable. Positioning places each child relative to
 * the view's height and then re-applies joystick and direction-pad visibility. The tag is the
 * shared state: positioning, alpha, enable and refresh logic all read the record back through
 * getKeyAdapterInfo. Subclasses get each new view through onKeyLayoutReady before it is added.
 */
package com.calsara.games.jostick

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SizeUtils
import com.calsara.games.entity.DaoMmkv
import com.calsara.games.entity.GameKeyAdapterConfig
import com.calsara.games.entity.GameKeyAdapterInfo

import util.setVisibility

abstract class BaseGameControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TouchCallbackFrameLayout.AlphaCallback {

    /**
     * Called for each newly created key view before its id is generated and before it is added, so
     * a subclass can attach listeners or extra setup.
     */
    abstract fun onKeyLayoutReady(keyLayout: ConstraintLayout)

    /**
     * Set true by the first positioning pass; nothing here sets it back to false.
     */
    var initLocationSuccess = false
    var inEditMode = false
    /**
     * Last alpha passed to setChildAlpha; refreshKeyView uses it as the fallback for keys that
     * have no alpha of their own.
     */
    var defAlpha = 1.0f
    var keyInfo: List<GameKeyAdapterInfo>? = null
    var enableMouseLock = false
    var enableMouseTouch = false
    var enableMouseTouchButton = false
    var enableMousePad = false
    var hideMouseArrow = false

    var hasHideSwitch = false
    var hideSwitchState = false
    var visibleState = false

    var screenStick = false
    var hasMultiController = false

    //region 初始化按键坐标和样式
    companion object {

        fun updateChildLocations(parent: BaseGameControllerView) {
            setChildViewLocation(parent)
        }

        @JvmStatic
        fun getKeyAdapterInfo(keyView: View): GameKeyAdapterInfo? {
            // Key views carry their record in the tag; any other child yields null and is skipped
            // by the callers.
            return keyView.tag as? GameKeyAdapterInfo
        }

        /**
         * Coordinates are fractions of the parent's height, so keys scale with height. For
         * example, on a 1920x1080 parent, area 0 with xAxis 0.1 and yAxis 0.5 lands at x=108,
         * y=540. Area 2 with the same values and a 200px-wide child lands at x=1920-108-200=1612.
         * Any other area value leaves the child where it is.
         */
        private fun setChildViewLocation(parent: BaseGameControllerView) {
            parent.initLocationSuccess = true
            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                val keyAdapterInfo = getKeyAdapterInfo(child)
                keyAdapterInfo?.let { adapterInfo ->
                    // Area 0 is placed from the left edge, 2 from the right edge, 1 is horizontally centred
                    when (adapterInfo.area) {
                        0 -> {
                            child.x = adapterInfo.xAxis * parent.height
                            child.y = adapterInfo.yAxis * parent.height
                        }

                        2 -> {
                            child.x = parent.width - adapterInfo.xAxis * parent.height - child.measuredWidth
                            child.y = adapterInfo.yAxis * parent.height
                        }

                        // Only y is set here; horizontal centring comes from the CENTER_HORIZONTAL
                        // gravity given in populateKeyViews.
                        1 -> {
                            child.y = adapterInfo.yAxis * parent.height
                        }
                    }
                }
            }
            // Visibility of sticks is re-applied after every positioning pass.
            parent.updateStickEnables()
        }
    }

    /**
     * Stores the alpha, then applies it only to children without their own; a per-key alpha always
     * wins.
     */
    final override fun setChildAlpha(alpha: Float) {
        defAlpha = alpha
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val keyAdapterInfo = getKeyAdapterInfo(child)
            val alphaValue = keyAdapterInfo?.alpha ?: alpha
            child.alpha = alphaValue
        }
    }

    /**
     * Only JoystickView and JoyStickDirectionKeyView children are touched, each following the flag
     * in its own record.
     */
    open fun updateStickEnables() {
        for (index in 0 until childCount) {
            val child = getChildAt(index)

            if (child is JoystickView) {
                getKeyAdapterInfo(child)?.let { adapterInfo ->
                    child.setVisibility(adapterInfo.enableJoyStick)
                }
            }

            if (child is JoyStickDirectionKeyView) {
                getKeyAdapterInfo(child)?.let { adapterInfo ->
                    child.setVisibility(adapterInfo.enableDirectionStick)
                }
            }
        }
    }

    /**
     * keyInfo is replaced, but children already present are not removed here.
     */
    open fun populateKeyViews(infos: List<GameKeyAdapterInfo>) {
        keyInfo = infos
        infos.forEachIndexed { index, info ->
            if (inEditMode || info.keyInfo?.isHide != true) {
                if (inEditMode || info.keyType != 1 || info.enableJoyStick) {
                    if (inEditMode || info.keyType != 5 || info.enableDirectionStick) {

                        // The stored transparency is divided by 100, so 80 becomes 0.8. This local
                        // shadows the defAlpha field, which stays unchanged.
                        val defAlpha = DaoMmkv.INSTANCE.gameMenuKeysTransparent / 100.0f

                        // Key types other than 0, 1, 2, 4, 5, 13 and 14 produce no view and are
                        // dropped.
                        val itemView: ConstraintLayout? = when (info.keyType) {
                            0, 4, 13, 14 ->
                                JoyStickButtonView(context).apply { bindButtonView(this, info, defAlpha) }

                            1 ->
                                JoystickView(context).apply { bindJoystickView(this, info, defAlpha) }

                            5, 2 ->
                                JoyStickDirectionKeyView(context).apply { bindDirectionView(this, info, defAlpha) }

                            else -> null
                        }

                        itemView?.let { view ->
                            onKeyLayoutReady(view)
                            // An id is generated from the record's list index only when it is
                            // missing, so existing ids are kept.
                            if (info.keyInfo?.id.isNullOrEmpty()) {
                                info.keyInfo?.generateId(index)
                            }
                            // Joysticks and direction pads are square, sized in dp from the record
                            // or from the config default. Buttons get wrap-content width and a
                            // fixed height.
                            val layoutParams = when (info.keyType) {
                                1 -> LayoutParams(
                                    SizeUtils.dp2px((info.keyInfo?.size ?: GameKeyAdapterConfig.JOYSTICK_SIZE[2]).toFloat()),
                                    SizeUtils.dp2px((info.keyInfo?.size ?: GameKeyAdapterConfig.JOYSTICK_SIZE[2]).toFloat())
                                )

                                2, 5 -> LayoutParams(
                                    SizeUtils.dp2px((info.keyInfo?.size ?: GameKeyAdapterConfig.DIRECTION_SIZE[2]).toFloat()),
                                    SizeUtils.dp2px((info.keyInfo?.size ?: GameKeyAdapterConfig.DIRECTION_SIZE[2]).toFloat())
                                )

                                else -> LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    SizeUtils.dp2px((info.keyInfo?.size ?: GameKeyAdapterConfig.BUTTON_SIZE[2]).toFloat())
                                )
                            }

                            if (info.area == 1) {
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                            }

                            addView(view, layoutParams)
                        }
                    }
                }
            }
        }

        // Position the keys now if already measured, otherwise after the first layout pass
        if (width == 0 || height == 0) {
            // The listener removes itself on its first callback, so positioning runs once per call
            // even though global layout fires repeatedly.
            val layoutListener = OneShotLayoutListener(this) {
                updateChildLocations(it)
            }
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        } else {
            // The size is already known, so positioning is deferred to a later message on the
            // view's queue.
            this.post { updateChildLocations(this) }
        }
    }

    /**
     * Applies record fields with these defaults: text size 14, empty text, icon mode 1 and
     * rotation 0. The hide marker is only applied in edit mode, and a combo button's visibility
     * follows enableCombo.
     */
    fun bindButtonView(button: JoyStickButtonView, info: GameKeyAdapterInfo, alpha: Float) {
        button.setTextSize((info.keyInfo?.textSize ?: 14).toFloat())
        button.setText(info.keyInfo?.word ?: "")
        button.setIconMode(info.keyInfo?.icon ?: 1)
        button.rotation = info.keyInfo?.rotation?.toFloat() ?: 0f
        if (inEditMode) {
            button.setHide(info.keyInfo?.isHide ?: false)
        }
        if (info.isCombo) {
            button.setVisibility(info.enableCombo)
        }

        // The tag must be set so that positioning, alpha and refresh can find the record again.
        button.tag = info
        button.alpha = info.alpha ?: alpha
    }

    fun bindDirectionView(directionKeyView: JoyStickDirectionKeyView, info: GameKeyAdapterInfo, alpha: Float) {
        // List entries are read by index in up, left, down, right order. A null list or null entry
        // falls back to the matching DPAD code.
        val upCode = info.keyInfo?.directionKeyList?.get(0)?.code ?: KeyEvent.KEYCODE_DPAD_UP
        val leftCode = info.keyInfo?.directionKeyList?.get(1)?.code ?: KeyEvent.KEYCODE_DPAD_LEFT
        val downCode = info.keyInfo?.directionKeyList?.get(2)?.code ?: KeyEvent.KEYCODE_DPAD_DOWN
        val rightCode = info.keyInfo?.directionKeyList?.get(3)?.code ?: KeyEvent.KEYCODE_DPAD_RIGHT

        directionKeyView.setDirectionEvents(upCode, leftCode, downCode, rightCode)
        if (inEditMode) {
            directionKeyView.setHide(info.keyInfo?.isHide ?: false)
        }
        directionKeyView.alpha = info.alpha ?: alpha
        directionKeyView.tag = info
        // Only an explicit true enables corner touch; null counts as false.
        directionKeyView.needCorner = info.enableCornerTouch == true
    }

    fun bindJoystickView(joystickView: JoystickView, info: GameKeyAdapterInfo, alpha: Float) {
        joystickView.setShowPointer(info.keyInfo?.showPointer == true, false)
        joystickView.setNeedCorner(info.enableCornerTouch == true)
        // Circle size defaults to 54 dp and is converted to pixels.
        joystickView.setCircleSize(SizeUtils.dp2px((info.keyInfo?.circleSize ?: 54).toFloat()))
        joystickView.setCircleText(info.keyInfo?.word ?: "")

        // Direction labels are only set when the direction stick is enabled. getOrNull tolerates
        // short lists, and missing entries get an empty label and KEYCODE_F1.
        if (info.enableDirectionStick) {
            val firstDirection = Pair(
                info.keyInfo?.directionKeyList?.getOrNull(0)?.word ?: "",
                info.keyInfo?.directionKeyList?.getOrNull(0)?.code ?: KeyEvent.KEYCODE_F1
            )
            val secondDirection = Pair(
                info.keyInfo?.directionKeyList?.getOrNull(1)?.word ?: "",
                info.keyInfo?.directionKeyList?.getOrNull(1)?.code ?: KeyEvent.KEYCODE_F1
            )
            val thirdDirection = Pair(
                info.keyInfo?.directionKeyList?.getOrNull(2)?.word ?: "",
                info.keyInfo?.directionKeyList?.getOrNull(2)?.code ?: KeyEvent.KEYCODE_F1
            )
            val fourthDirection = Pair(
                info.keyInfo?.directionKeyList?.getOrNull(3)?.word ?: "",
                info.keyInfo?.directionKeyList?.getOrNull(3)?.code ?: KeyEvent.KEYCODE_F1
            )

            joystickView.setDirectionValues(
                firstDirection,
                secondDirection,
                thirdDirection,
                fourthDirection
            )
        }

        if (inEditMode) {
            joystickView.setHide(info.keyInfo?.isHide ?: false)
        }

        joystickView.alpha = info.alpha ?: alpha
        joystickView.tag = info
    }

    /**
     * On the first global layout it removes itself, then calls back with the parent, but only if
     * the parent is a BaseGameControllerView.
     */
    internal class OneShotLayoutListener(
        private val parentView: View,
        private val updateLocationsCallback: (BaseGameControllerView) -> Unit
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The observer is read again at callback time and checked with isAlive before removal,
            // because an observer obtained earlier may no longer be alive.
            val viewTreeObserver = this.parentView.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            (this.parentView as? BaseGameControllerView)?.let { updateLocationsCallback(it) }
        }
    }

    /**
     * Re-binds an existing key view from its tag using defAlpha; views without a record are
     * ignored. The casts rely on keyType matching the view class created in populateKeyViews, and
     * types 2 and 5 share direction binding.
     */
    fun refreshKeyView(keyView: View) {
        val adapterInfo = getKeyAdapterInfo(keyView) ?: return
        when (adapterInfo.keyType) {
            0,
            4,
            13,
            14 -> bindButtonView(
                keyView as JoyStickButtonView,
                adapterInfo,
                defAlpha
            )

            1 -> bindJoystickView(keyView as JoystickView, adapterInfo, defAlpha)
            2 -> bindDirectionView(keyView as JoyStickDirectionKeyView, adapterInfo, defAlpha)
            5 -> bindDirectionView(keyView as JoyStickDirectionKeyView, adapterInfo, defAlpha)
            else -> {}
        }
    }
}
