/*
 * Edits where each on-screen game key sits and how it looks. Every key view carries its
 * GameKeyAdapterInfo as its tag, and each drag, alpha, size, shape, hide or repeat change is
 * written back into that object. currentChooseView is the selection that those panel actions work
 * on, and currentTouchView limits dragging to one key at a time. The constructor adds the panels
 * and then the four corner markers at index 0, so the markers are always the first children.
 * populateKeyViews rebuilds the keys and then puts the two panels on top, and the save and back
 * actions hand the tagged infos to editCallback.
 */
package com.calsara.games.jostick

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.kyleduo.switchbutton.SwitchButton
import com.calsara.games.entity.BaseKeyInfo
import com.calsara.games.entity.GameKeyAdapterInfo
import com.calsara2.gechaer.R
import util.readAsset
import util.setVisibility
import util.toJson2
import kotlin.math.abs

/**
 * The editing form of the base controller view. It also acts as GroupKeyView's EditCallback, so
 * the group key panel reports its edits back to this view.
 */
@SuppressLint("ResourceType")
class EditableGameControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseGameControllerView(context, attrs, defStyleAttr),
    GroupKeyView.EditCallback {
    /**
     * The last list passed to populateKeyViews.
     */
    private var gameKeyAdapterInfos: List<GameKeyAdapterInfo>? = null
    /**
     * Raw screen position where the current drag started; it is compared with mSlop to tell a tap
     * from a drag.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Raw position of the last ACTION_MOVE that was applied, so each move shifts the key only by
     * the distance since the previous one.
     */
    private var moveX = 0f
    private var moveY = 0f
    /**
     * Becomes true once the finger passes mSlop in either axis and stays true until the next
     * ACTION_DOWN.
     */
    private var mMove = false
    private var mLastDownTime: Long = 0
    /**
     * The key being dragged right now; touches on any other key are refused until ACTION_UP or
     * ACTION_CANCEL clears it.
     */
    private var currentTouchView: View? = null
    /**
     * Target of the alpha, size, shape, hide and repeat actions; null means those actions apply to
     * every key.
     */
    private var currentChooseView: View? = null
    /**
     * The system touch slop in pixels, read once in init.
     */
    private var mSlop: Int
    /**
     * Four 10dp markers drawn at the corners of the selected key.
     */
    private val mLeftTopView: View
    private val mRightTopView: View
    private val mLeftBottomView: View
    private val mRightBottomView: View
    /**
     * Taken once, when the view is built; a key whose middle is left of this value belongs to area
     * 0, otherwise to area 2.
     */
    private val mCenterBaseLine = ScreenUtils.getScreenWidth() / 2f
    /**
     * Distance in pixels within which a dropped key's edge snaps to another key's edge.
     */
    private val mAlignThreshold = SizeUtils.dp2px(5f)
    /**
     * Number of leading children that snapping skips, which matches the four corner markers that
     * init inserts at index 0.
     */
    val lineCount = 4
    private var groupKeyView: GroupKeyView
    var editCallback: EditCallback? = null
    private var isEdited = false
    /**
     * When false, a dropped key keeps its exact position and is only clamped to the screen.
     */
    var enableAutoAlign = true
    val gameType: String = "gba".lowercase()
    private var joyStickChooseView: JoyStickChooseView
    private var cl_cross_rocker: ConstraintLayout
    private var cl_classic_rocker: ConstraintLayout
    private var iv_rocker_close: ImageView
    private var iv_cross_rocker: ImageView
    private var tv_cross_rocker: TextView
    private var iv_classic_rocker: ImageView
    private var tv_classic_rocker: TextView
    private var cl_joy_stick_edit_popup: ConstraintLayout
    private var btn_popup_arrow: ImageView
    private var cl_popup_arrow: ConstraintLayout
    private var btn_key_alpha_minus: Button
    private var btn_key_alpha_add: Button
    private var btn_key_size_minus: Button
    private var btn_key_size_add: Button
    private var btn_edit_key_joy_stick: Button
    private var sb_key_hide: SwitchButton
    private var sb_key_combo: SwitchButton
    /**
     * Drag handler for key views: ACTION_DOWN selects the key and syncs the panel, ACTION_MOVE
     * moves it, and ACTION_UP or ACTION_CANCEL snaps, clamps and stores its position in
     * screen-height units.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val commonTouchListener = View.OnTouchListener { keyView, event ->
        if (currentTouchView != null && currentTouchView !== keyView) {
            // Returning false lets a second finger on another key do nothing while a drag is in
            // progress.
            return@OnTouchListener false
        }
        // Multi-touch gestures are ignored, so only single-finger drags move keys.
        if (event.pointerCount > 1) {
            return@OnTouchListener false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Selection is set before the switches below are updated, so any checked-change
                // callback they fire writes to this key and not the previous one.
                currentTouchView = keyView
                currentChooseView = keyView
                setCornerViewsVisible(true)
                val gameKeyAdapterInfo = getKeyAdapterInfo(keyView)
                // A key with no info or no alpha counts as fully opaque, which disables the
                // alpha-add button.
                val alpha = gameKeyAdapterInfo?.alpha ?: 1f
                setAlphaButtonEnable(alpha)
                // The hide switch is usable only when the key's info allows hiding; otherwise it
                // is disabled and keeps its old checked state.
                if (gameKeyAdapterInfo != null && gameKeyAdapterInfo.enableHide) {
                    sb_key_hide.isEnabled = true
                    sb_key_hide.isChecked =
                        gameKeyAdapterInfo.keyInfo?.isHide ?: false
                } else {
                    sb_key_hide.isEnabled = false
                }
                if (gameKeyAdapterInfo != null && gameKeyAdapterInfo.enableContinuousSend) {
                    sb_key_combo.isEnabled = true
                    sb_key_combo.isChecked =
                        gameKeyAdapterInfo.keyInfo?.isContinuousSend ?: false
                } else {
                    sb_key_combo.isEnabled = false
                }
                // Raw coordinates are used because the key moves under the finger, and
                // view-relative coordinates would shift as it moves.
                downX = event.rawX
                downY = event.rawY
                moveY = downY
                moveX = downX
                mMove = false
                mLastDownTime = System.currentTimeMillis()
                updateCornerViews(keyView)
                true
            }

            // For example, with slop 8 and a down at rawX 100, a move to 105 returns false and the
            // key stays put; a move to 110 sets mMove, and the key jumps by 110-100 = 10, so the
            // slop distance is not lost.
            MotionEvent.ACTION_MOVE -> {
                val x = event.rawX - downX
                val y = event.rawY - downY
                if (abs(x) > mSlop || abs(y) > mSlop) {
                    mLastDownTime = 0
                    mMove = true
                }
                if (!mMove) {
                    return@OnTouchListener false
                }
                // Adds only the step since the last move, then records the new raw position for
                // the next step.
                keyView.x = keyView.x + event.rawX - moveX
                keyView.y = keyView.y + event.rawY - moveY
                updateCornerViews(keyView)
                moveX = event.rawX
                moveY = event.rawY
                true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Releasing the drag lock first lets any key start a new drag, even when no info
                // is attached to this one.
                currentTouchView = null
                val left = keyView.x
                // measuredWidth / 2 is integer division. For example, x=100 and width 81 give
                // middle 140.0, compared against mCenterBaseLine, which is half the screen width.
                val middle = left + keyView.measuredWidth / 2
                // 0: 左半屏, 2: 右半屏
                val showArea = if (middle < mCenterBaseLine) {
                    0
                } else {
                    2
                }
                // Only a key that has info gets its area updated; a key without info is still
                // snapped and clamped.
                var gameKeyAdapterInfo = keyView.tag as? GameKeyAdapterInfo
                gameKeyAdapterInfo?.run {
                    area = showArea
                }
                var alignMeX = keyView.x
                var alignMeY = keyView.y
                // Every child after the corner markers except this key is checked, in child order.
                if (enableAutoAlign) {
                    for (i in lineCount until childCount) {
                        val other = getChildAt(i)
                        if (other !== keyView) {
                            // Left edges snap first, otherwise right edges, each within
                            // mAlignThreshold. alignMeX is updated inside the loop, so a later
                            // child can re-snap a value an earlier child already moved.
                            if (abs(other.x - alignMeX) <= mAlignThreshold) {
                                alignMeX = other.x
                            } else if (abs(other.x + other.measuredWidth - (alignMeX + keyView.measuredWidth)) <= mAlignThreshold) {
                                alignMeX = other.x + other.measuredWidth - keyView.measuredWidth
                            }
                            // The vertical pass works the same way: top edges snap first,
                            // otherwise bottom edges.
                            if (abs(other.y - alignMeY) <= mAlignThreshold) {
                                alignMeY = other.y
                            } else if (abs(other.y + other.measuredHeight - (alignMeY + keyView.measuredHeight)) <= mAlignThreshold) {
                                alignMeY =
                                    other.y + other.measuredHeight - keyView.measuredHeight
                            }
                        }
                    }
                }
                // Clamping runs after snapping so that a snap can never leave the view outside
                // 0..screen width horizontally or 0..screen height vertically.
                alignMeX = if (alignMeX < 0) 0f else alignMeX
                alignMeY = if (alignMeY < 0) 0f else alignMeY
                // Clamping to 0 runs before the far-edge check, so a key taller than the screen
                // ends up with its bottom at the screen edge and its top above 0.
                alignMeY =
                    if (alignMeY + keyView.measuredHeight > ScreenUtils.getScreenHeight()) (ScreenUtils.getScreenHeight() - keyView.measuredHeight).toFloat() else alignMeY
                alignMeX =
                    if (alignMeX + keyView.measuredWidth > ScreenUtils.getScreenWidth()) (ScreenUtils.getScreenWidth() - keyView.measuredWidth).toFloat() else alignMeX
                // The view is moved only once, to the final snapped and clamped spot, so the drag
                // leaves no half-snapped state.
                keyView.x = alignMeX
                keyView.y = alignMeY
                gameKeyAdapterInfo = keyView.tag as? GameKeyAdapterInfo
                gameKeyAdapterInfo?.run {
                    if (area == 2) {
                        // On the right half, xAxis is measured from the right edge rather than the
                        // left, and both axes are divided by the screen height. For example, with
                        // screen width 2000, screen height 1000, x=1700 and width 200, xAxis is
                        // (2000-1700-200)/1000 = 0.1, the same value a left-side key at x=100
                        // gets.
                        xAxis = (ScreenUtils.getScreenWidth() - alignMeX - keyView.measuredWidth) / ScreenUtils.getScreenHeight()
                    } else {
                        // On the left half xAxis is x over the screen height; for example, x=100
                        // with height 1000 gives 0.1.
                        xAxis = alignMeX / ScreenUtils.getScreenHeight()
                    }
                    // yAxis always uses the top edge, divided by the screen height.
                    yAxis = alignMeY / ScreenUtils.getScreenHeight()
                }
                // The markers are moved to the final position, and the drag state is cleared for
                // the next touch.
                updateCornerViews(keyView)
                mLastDownTime = 0
                true
            }

            else -> false
        }
    }

    /**
     * Both buttons are enabled first, so at most one ends up disabled. For example, alpha 1.0
     * disables add and 0.2 disables minus, while 0.5 leaves both enabled.
     */
    private fun setAlphaButtonEnable(alpha: Float) {
        LogUtils.log(LogUtils.D, "test", "alpha: $alpha")
        btn_key_alpha_add.isEnabled = true
        btn_key_alpha_minus.isEnabled = true
        if (alpha > 0.9f) {
            btn_key_alpha_add.isEnabled = false
        } else if (alpha < 0.3f) {
            btn_key_alpha_minus.isEnabled = false
        }
    }


    /**
     * The first child that is a direction pad, or null when there is none.
     */
    private val joyStickDirectionKeyView: JoyStickDirectionKeyView?
        get() {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is JoyStickDirectionKeyView) return child
            }
            return null
        }

    /**
     * The first child that is a stick, or null when there is none.
     */
    private val joyStickView: JoystickView?
        get() {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is JoystickView) return child
            }
            return null
        }

    /**
     * The mode is read only from the stick's info: enableJoyStick true shows the stick, hides the
     * pad, and highlights the classic choice in green. With no stick, or no info, the pad is shown
     * and the cross choice is highlighted.
     */
    fun updateRockerMode() {
        val stick = joyStickView
        val padView = joyStickDirectionKeyView
        val gameKeyAdapterInfo = stick?.let { getKeyAdapterInfo(it) }
        val isJoyStick =
            gameKeyAdapterInfo?.enableJoyStick ?: false

        stick?.setVisibility(isJoyStick)
        padView?.setVisibility(!isJoyStick)

        val (crossColor, crossImage) =
            if (isJoyStick) Pair(R.color.app_color_9b, R.mipmap.icon_cross_rocker)
            else Pair(R.color.app_color_white, R.mipmap.icon_cross_rocker_click)

        val (classicColor, classicImage) =
            if (isJoyStick) Pair(R.color.app_color_white, R.mipmap.icon_classic_rocker_click)
            else Pair(R.color.app_color_9b, R.mipmap.icon_classic_rocker)

        tv_cross_rocker.setTextColor(resources.getColor(crossColor))
        tv_classic_rocker.setTextColor(resources.getColor(classicColor))

        iv_cross_rocker.setImageResource(crossImage)
        iv_classic_rocker.setImageResource(classicImage)

        cl_cross_rocker.setBackgroundResource(
            if (isJoyStick) R.drawable.rect_button_gray
            else R.drawable.rect_button_green
        )

        cl_classic_rocker.setBackgroundResource(
            if (isJoyStick) R.drawable.rect_button_green
            else R.drawable.rect_button_gray
        )
    }


    /**
     * Writes opposite flags into the pad's and the stick's info, then refreshes the views. For
     * example, tapping the cross choice passes true, which sets the stick's enableJoyStick to
     * false, so updateRockerMode shows the pad.
     */
    fun switchRockerMode(enableDirectionStick: Boolean) {
        val padView = joyStickDirectionKeyView
        val stickView = joyStickView
        val padInfo = padView?.let { getKeyAdapterInfo(it) }
        padInfo?.enableDirectionStick = enableDirectionStick
        stickView?.let { getKeyAdapterInfo(it) }?.enableJoyStick = !enableDirectionStick
        updateRockerMode()
    }


    /**
     * Takes the key's measured size and the markers' laid-out width, so it gives correct spots
     * only after both have been laid out.
     */
    fun updateCornerViews(v: View) {
        Log.d("test", "v.measuredWidth : ${v.measuredWidth}")
        mLeftTopView.y = v.y
        mLeftTopView.x = v.x
        // Markers sit inside the four corners of v. The bottom ones subtract width as a height,
        // which relies on the markers being square, SizeUtils.dp2px(10f) in both dimensions.
        mRightTopView.x = v.x + v.measuredWidth - mRightTopView.width
        mRightTopView.y = v.y
        mLeftBottomView.x = v.x
        mLeftBottomView.y = v.y + v.measuredHeight - mLeftBottomView.width
        mRightBottomView.x = v.x + v.measuredWidth - mRightBottomView.width
        mRightBottomView.y = v.y + v.measuredHeight - mRightBottomView.width
    }

    /**
     * The extension functions here take the view as their receiver and can reach its private
     * members. Inside the class they are called on the implicit this.
     */
    companion object {

        /**
         * Rotation 180 on the arrow marks the edit popup as collapsed, which is the state
         * togglePopup reads.
         */
        fun EditableGameControllerView?.showGroupKeyPanel() {
            this?.groupKeyView?.setVisibility(true)
            this?.cl_joy_stick_edit_popup?.setVisibility(false)
            this?.btn_popup_arrow?.rotation = 180f
        }

        /**
         * Does nothing when the receiver is null or no key is selected. Otherwise it stores the
         * flag in the key's info and re-renders the key.
         */
        @JvmStatic
        fun EditableGameControllerView?.setCurrentKeyHide(hide: Boolean) {
            val view = this?.currentChooseView ?: return
            getKeyAdapterInfo(view)?.run {
                keyInfo?.isHide = hide
            }
            this?.refreshKeyView(view)
        }


        /**
         * Only the key's info changes; the key view is not refreshed here.
         */
        @JvmStatic
        fun EditableGameControllerView?.setCurrentKeyContinuousSend(send: Boolean) {
            val view = this?.currentChooseView ?: return
            getKeyAdapterInfo(view)?.run {
                keyInfo?.isContinuousSend = send
            }
        }


        /**
         * The arrow's rotation is the only record of the popup state: 180 means collapsed, so the
         * popup is shown and the arrow turns back to 0.
         */
        fun EditableGameControllerView.togglePopup() {
            btn_popup_arrow.let {
                if (it.rotation == 180f) {
                    cl_joy_stick_edit_popup.setVisibility(true)
                    it.rotation = 0f
                } else {
                    cl_joy_stick_edit_popup.setVisibility(false)
                    it.rotation = 180f
                }
            }
        }

        /**
         * resetSelection expands the popup, and the next lines collapse it again while the chooser
         * is open.
         */
        fun EditableGameControllerView?.showJoyStickChooseView() {
            this?.resetSelection()
            this?.joyStickChooseView?.setVisibility(true)
            this?.cl_joy_stick_edit_popup?.setVisibility(false)
            this?.btn_popup_arrow?.rotation = 180f
        }

        /**
         * Clears the selection and markers before reporting the save, so no marker is left over
         * from editing.
         */
        fun EditableGameControllerView?.finishEditing() {
            this?.resetSelection()
            this?.editCallback?.onSaveClick()
        }


        /**
         * Collects the info of every tagged child, in child order, and hands the list to
         * editCallback.onBackClick.
         */
        fun EditableGameControllerView?.dispatchKeyInfos() {
            val gameKeyAdapterInfos = (0 until (this?.childCount ?: 0)).mapNotNull {
                this?.getChildAt(it)?.tag as? GameKeyAdapterInfo
            }
            this?.editCallback?.onBackClick(gameKeyAdapterInfos as ArrayList<GameKeyAdapterInfo>)
        }


        /**
         * Restores the default layout from the bundled JSON asset. A missing asset becomes an
         * empty string, and a failed or empty parse leaves the current keys in place, but the
         * selection is still reset and isEdited is set.
         */
        fun EditableGameControllerView.loadKeyConfig(context: Context) {
            val defaultInfoContent =
                context.readAsset(
                    if (gameType == "iso") "psp_game_key_info.json"
                    else "game_key_info.json"
                ) ?: ""

            var defaultInfos: MutableList<GameKeyAdapterInfo>? = null
            try {
                //加载键位配置
                defaultInfos = Gson().fromJson(
                    defaultInfoContent,
                    object : TypeToken<MutableList<GameKeyAdapterInfo>>() {}.type

                )
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()

            } catch (e: JsonIOException) {
                e.printStackTrace()
            }
            if (null != defaultInfos) {
                // populateKeyViews removes every tagged key before building the defaults, so old
                // and default keys never appear together.
                populateKeyViews(defaultInfos)
            }
            this.setCornerViewsVisible(false)
            this.resetSelection()
            this.isEdited = true
        }


        /**
         * One image serves all four corners, turned by rotation: -90 top left, 0 top right, 90
         * bottom right and 180 bottom left.
         */
        fun Context.createCornerView(rotation: Float): ImageView {
            return ImageView(this).apply {
                x = 0f
                y = 0f
                this.rotation = rotation
                scaleType = ImageView.ScaleType.FIT_XY
                background = resources.getDrawable(R.mipmap.icon_view_edit_bg, null)
            }
        }

        /** Runs the key drag listener for a key view and event. */
        @JvmStatic
        fun handleEditorTouch(editor: EditableGameControllerView, keyView: View, event: MotionEvent) =
            editor.commonTouchListener.onTouch(keyView, event)

        /** Grows the knob (keyInfo.circleSize) of the selected stick, or of every stick, by one step. */
        fun adjustRadius(editor: EditableGameControllerView) = editor.run {
            for (view in selectedOrAllKeys()) {
                // Views that are not sticks, or that have no keyInfo, are skipped.
                val keyInfo = (view as? JoystickView)?.let { getKeyAdapterInfo(it) }?.keyInfo ?: continue
                // An unset size counts as 54 and grows by 12 while it stays under 102: 54, 66, 78,
                // 90, 102, and then it stops.
                val radius = keyInfo.circleSize ?: 54
                if (radius < 102) {
                    keyInfo.circleSize = radius + 12
                    refreshKeyView(view)
                }
            }
        }

        /** Switches between the cross pad and the classic stick. */
        fun switchMode(editor: EditableGameControllerView) = editor.run {
            // Passing the current enableJoyStick as enableDirectionStick flips the mode. For
            // example, true becomes switchRockerMode(true), which sets enableJoyStick to false and
            // shows the pad.
            switchRockerMode(joyStickView?.let { getKeyAdapterInfo(it) }?.enableJoyStick == true)
        }

        /** Rebinds the selected key's view from its data. */
        fun setSelectedData(editor: EditableGameControllerView) {
            editor.currentChooseView?.let { editor.refreshKeyView(it) }
        }

        /** Gives every key the alpha of the selected key. */
        fun applyAlpha(editor: EditableGameControllerView) = editor.run {
            // Returns without any change when no key is selected or the selected key has no alpha;
            // otherwise each child is refreshed after its alpha is copied.
            val alpha = currentChooseView?.let { getKeyAdapterInfo(it) }?.alpha ?: return@run
            for (i in 0 until childCount) {
                getKeyAdapterInfo(getChildAt(i))?.alpha = alpha
                refreshKeyView(getChildAt(i))
            }
        }

        /** Gives every button the shape of the selected button. */
        fun applyViewShape(editor: EditableGameControllerView) = editor.run {
            // Works only when the selected key is a JoyStickButtonView with an icon; other kinds
            // of key are left as they are.
            val icon = (currentChooseView as? JoyStickButtonView)?.let { getKeyAdapterInfo(it) }?.keyInfo?.icon ?: return@run
            for (i in 0 until childCount) {
                val view = getChildAt(i) as? JoyStickButtonView ?: continue
                getKeyAdapterInfo(view)?.keyInfo?.icon = icon
                refreshKeyView(view)
            }
        }

        /**
         * Index used by init to insert the corner markers, so they take the first lineCount places
         * among the children.
         */
        const val DEFAULT_INDEX = 0
    }

    init {
        // mSlop and the non-null view fields have no initializers, so init must assign each of
        // them before anything reads them.
        mSlop = ViewConfiguration.get(context).scaledTouchSlop
        inEditMode = true
        // The group key panel starts hidden, and both its close icon and its background tap hide
        // it again.
        groupKeyView = GroupKeyView(context)
        groupKeyView.setVisibility(false)
        groupKeyView.editCallback = this@EditableGameControllerView
        //退出组合按键编辑面板
        groupKeyView.findViewById<ImageView>(R.id.iv_group_key_close)
            ?.setOnClickListener {
                groupKeyView.setVisibility(false)
            }
        groupKeyView.findViewById<View>(R.id.view_bg_group_key)?.setOnClickListener {
            groupKeyView.setVisibility(false)
        }
        // The stick chooser is created hidden; its views are looked up once here and later
        // restyled by updateRockerMode.
        joyStickChooseView = JoyStickChooseView(context)
        joyStickChooseView.setVisibility(false)
        with(joyStickChooseView) {
            cl_cross_rocker = findViewById(R.id.cl_cross_rocker)
            cl_classic_rocker = findViewById(R.id.cl_classic_rocker)
            iv_rocker_close = findViewById(R.id.iv_rocker_close)
            iv_cross_rocker = findViewById(R.id.iv_cross_rocker)
            tv_cross_rocker = findViewById(R.id.tv_cross_rocker)
            iv_classic_rocker = findViewById(R.id.iv_classic_rocker)
            tv_classic_rocker = findViewById(R.id.tv_classic_rocker)

        }
        with(joyStickChooseView) {
            findViewById<View>(R.id.view_bg_joy_stick_setting).setOnClickListener {
                joyStickChooseView.setVisibility(false)
            }
            //左侧面板退出按钮
            findViewById<ImageView>(R.id.iv_rocker_close)?.setOnClickListener {
                joyStickChooseView.setVisibility(false)
            }
            // Cross chooses the direction pad and classic chooses the stick; each choice is saved
            // into the key infos right away.
            findViewById<ConstraintLayout>(R.id.cl_cross_rocker)?.setOnClickListener {
                switchRockerMode(true)
            }
            findViewById<ConstraintLayout>(R.id.cl_classic_rocker)?.setOnClickListener {
                switchRockerMode(false)
            }
        }
        //操作提示
        with(View.inflate(context, R.layout.layout_joy_stick_edit_tips, this)) {
            //移除
            findViewById<ImageView>(R.id.iv_close_tips).setOnClickListener(EditableViewClickListener(this, 5))
        }
        // The edit popup is inflated into this view, and its buttons are looked up into the fields
        // used by the touch handler and the adjust methods.
        View.inflate(context, R.layout.layout_joy_stick_edit_popup, this).run {
            cl_joy_stick_edit_popup = findViewById(
                R.id.cl_joy_stick_edit_popup,
            )
            btn_popup_arrow = findViewById(R.id.btn_popup_arrow)
            cl_popup_arrow = findViewById(R.id.cl_popup_arrow)
            btn_key_alpha_minus = findViewById(R.id.btn_key_alpha_minus)
            btn_key_alpha_add = findViewById(R.id.btn_key_alpha_add)
            btn_key_size_minus = findViewById(R.id.btn_key_size_minus)
            btn_key_size_add = findViewById(R.id.btn_key_size_add)
            btn_edit_key_joy_stick = findViewById(R.id.btn_edit_key_joy_stick)
            //保存
            findViewById<Button>(R.id.btn_edit_key_save).setOnClickListener {
                // Saving is reported through editCallback.onSaveClick, while back goes through
                // dispatchKeyInfos with the current infos.
                finishEditing()
            }
            //遥感方式
            if (gameType == "iso") btn_edit_key_joy_stick.visibility = INVISIBLE
            //退出
            findViewById<Button>(R.id.btn_edit_key_back).setOnClickListener {
                dispatchKeyInfos()
            }
            //恢复默认设置直接加载默认数据
            findViewById<Button>(R.id.btn_edit_key_default).setOnClickListener {
                loadKeyConfig(context)
            }
            //高级设置弹出组合按键配置项面板
            findViewById<Button>(R.id.btn_edit_group_key).setOnClickListener {
                showGroupKeyPanel()
            }
            //透明度减与增加
            btn_key_alpha_minus.setOnClickListener {
                // adjustAlpha(true) lowers alpha and adjustAlpha(false) raises it; adjustSize
                // follows the same rule below.
                adjustAlpha(true)
            }
            btn_key_alpha_add.setOnClickListener {
                adjustAlpha(false)
            }
            //按键大小的增减
            btn_key_size_minus.setOnClickListener {
                adjustSize(true)
            }
            btn_key_size_add.setOnClickListener {
                adjustSize(false)
            }
            //展开或收起操作面板
            cl_popup_arrow.setOnClickListener {
                togglePopup()
            }
            //遥感方式设置
            btn_edit_key_joy_stick.setOnClickListener {
                //显示遥感设置界面
                showJoyStickChooseView()
            }
            //隐藏按键配置
            sb_key_hide = findViewById<SwitchButton>(R.id.sb_key_hide).apply {
                // Checked changes write straight into the selected key, or do nothing when no key
                // is selected.
                setOnCheckedChangeListener { _, isChecked ->
                    this@EditableGameControllerView.setCurrentKeyHide(isChecked)
                }
            }
            //连发配置
            sb_key_combo = findViewById<SwitchButton>(R.id.sb_key_combo).apply {
                setOnCheckedChangeListener { _, isChecked ->
                    this@EditableGameControllerView.setCurrentKeyContinuousSend(isChecked)
                }
            }
        }

        // Markers are created only after the popup is inflated, so inserting them at index 0 puts
        // them in front of every other child.
        mLeftTopView = context.createCornerView(-90f)
        mRightTopView = context.createCornerView(0f)
        mLeftBottomView = context.createCornerView(180f)
        mRightBottomView = context.createCornerView(90f)
        // Each insert at index 0 pushes the earlier ones up, leaving LeftBottom, RightBottom,
        // RightTop and LeftTop at indices 0 to 3.
        addView(mLeftTopView, DEFAULT_INDEX, FrameLayout.LayoutParams(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f)))
        addView(mRightTopView, DEFAULT_INDEX, FrameLayout.LayoutParams(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f)))
        addView(mRightBottomView, DEFAULT_INDEX, FrameLayout.LayoutParams(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f)))
        addView(mLeftBottomView, DEFAULT_INDEX, FrameLayout.LayoutParams(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f)))
        // The markers stay hidden until a key is touched.
        setCornerViewsVisible(false)
    }

    /**
     * Collects the same tagged infos as dispatchKeyInfos, serializes them with toJson2, and passes
     * the string to callback synchronously.
     */
    fun exportKeyInfoJson(callback: (String) -> Unit) {
        val list = mutableListOf<GameKeyAdapterInfo>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val gameKeyAdapterInfo = child.tag as? GameKeyAdapterInfo
            gameKeyAdapterInfo?.run {
                list.add(this)
            }
        }
        callback(list.toJson2())
    }

    /** The selected key alone, else every child. */
    private fun selectedOrAllKeys() = currentChooseView?.let { listOf(it) } ?: (0 until childCount).map { getChildAt(it) }

    /**
     * Steps the shape (keyInfo.icon, a JoyStickButtonView.Mode ordinal) of the selected button, or of
     * every button, back when previous is true and forward otherwise.
     */
    fun changeViewShape(previous: Boolean) {
        // Adding modes - 1 instead of subtracting 1 keeps the remainder non-negative. For example,
        // with 4 modes icon 0 goes back to 3, and icon 3 goes forward to 0.
        val modes = JoyStickButtonView.Mode.values().size
        for (view in selectedOrAllKeys()) {
            val keyInfo = (view as? JoyStickButtonView)?.let { getKeyAdapterInfo(it) }?.keyInfo ?: continue
            keyInfo.icon = (keyInfo.icon + if (previous) modes - 1 else 1) % modes
            refreshKeyView(view)
        }
    }

    /**
     * Puts the panel back to its idle state: popup expanded, nothing selected, markers hidden, and
     * both switches unchecked and disabled.
     */
    fun resetSelection() {
        //操作面板重置
        cl_joy_stick_edit_popup.setVisibility(true)
        btn_popup_arrow.rotation = 0f
        //清除当前选中的View
        currentChooseView = null
        // The switches are unchecked while a key may still be selected, so it is safest to clear
        // currentChooseView before it, as done above.
        setCornerViewsVisible(false)
        sb_key_hide.isChecked = false
        sb_key_combo.isChecked = false
        sb_key_hide.isEnabled = false
        sb_key_combo.isEnabled = false
    }

    fun setCornerViewsVisible(visible: Boolean) {
        mLeftTopView.setVisibility(visible)
        mRightTopView.setVisibility(visible)
        mLeftBottomView.setVisibility(visible)
        mRightBottomView.setVisibility(visible)
    }

    /**
     * Keeps the markers on the selected key after the base class updates the sticks.
     */
    override fun updateStickEnables() {
        super.updateStickEnables()
        if (currentChooseView != null) {
            updateCornerViews(currentChooseView!!)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A touch on the empty area deselects the current key and re-enables both alpha buttons.
        // The editor layer keeps the touch, so it never reaches the game below.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            //清除当前选中的View
            currentChooseView = null
            //透明度增加可用
            btn_key_alpha_add.isEnabled = true
            //透明度减少可用
            btn_key_alpha_minus.isEnabled = true
            setCornerViewsVisible(false)
        }
        super.onTouchEvent(event)
        return true
    }

    /**
     * Removes the old keys, lets the base class build new ones, and then re-adds the chooser and
     * group panels last, so they are drawn and touched above the keys.
     */
    override fun populateKeyViews(keyInfos: List<GameKeyAdapterInfo>) {
        //将现有的View清除
        resetSelection()
        gameKeyAdapterInfos = keyInfos
        // Walks from the end so removing a child does not shift the indices still to be visited.
        for (i in childCount - 1 downTo 0) {
            val child: View = getChildAt(i)
            // Untagged children, such as the corner markers and the inflated panels, stay; tagged
            // keys and the two panels are removed.
            if (child !is JoyStickChooseView && child !is GroupKeyView) {
                val info = child.tag as? GameKeyAdapterInfo
                if (info == null) continue
            }
            removeViewAt(i)
        }
        // The group panel receives only the infos marked isCombo.
        super.populateKeyViews(keyInfos)
        //添加操作面板布局到当前布局
        addView(joyStickChooseView)
        //组合按键配置界面
        addView(groupKeyView)
        //绑定组合按键
        groupKeyView.bindKeyInfos(keyInfos.filter { it.isCombo }.toMutableList())
        //手柄按键设置
        updateRockerMode()
    }

    /**
     * Shows each combo button only when its enableCombo flag is set, and hides it otherwise.
     */
    override fun onEdited() {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child is JoyStickButtonView) {
                val info = getKeyAdapterInfo(child)
                if (info?.isCombo == true) {
                    // A key hidden when the keys were placed had no width, so a right-side one is
                    // placed again from the right edge once it is laid out.
                    if (info.enableCombo && info.area == 2 && child.visibility == View.GONE) {
                        viewTreeObserver.addOnGlobalLayoutListener(OneShotLayoutListener(this) {
                            // This is the inverse of the right-side xAxis rule. For example, width
                            // 2000, height 1000, xAxis 0.1 and width 200 give x = 1700.
                            child.x = width - info.xAxis * height - child.measuredWidth
                        })
                    }
                    if (info.enableCombo) child.setVisibility(true) else child.setVisibility(false)
                }
            }
        }
    }

    /**
     * In edit mode, each key with info except keyType 3 gets a ControllerTouchListener, and sticks
     * are closed with their pointer set from the info.
     */
    override fun onKeyLayoutReady(layout: ConstraintLayout) {
        val info = layout.tag as? GameKeyAdapterInfo
        if (info != null) {
            if (info.keyType != 3) {
                layout.setOnTouchListener(ControllerTouchListener(this, 0))
            }
            if (layout is JoystickView) {
                layout.closeStick()
                layout.setShowPointer(info.keyInfo?.showPointer ?: false, true)
            }
        }
    }

    /**
     * 调整按键透明度，decrease 为 true 时降低透明度
     */
    fun adjustAlpha(decrease: Boolean) {
        // Steps are 0.2, clamped to 0.3..1.0. For example, decreasing from 1.0 gives 0.8, 0.6 and
        // 0.4; then 0.4 > 0.3 gives 0.2, which is stored as 0.3.
        val increment = if (decrease) -0.2f else 0.2f
        val threshold = if (decrease) 0.3f else 1.0f
        //有选中的View时只调整它，否则调整全部
        val keyViews = selectedOrAllKeys()
        // Holds the largest unclamped new alpha; -1 means no key changed.
        var maxAlpha = -1f
        for (buttonView in keyViews) {
            if (buttonView !is JoyStickDirectionKeyView && buttonView !is JoystickView && buttonView !is JoyStickButtonView) {
                continue
            }
            //获取原来的info信息
            val info = getKeyAdapterInfo(buttonView) ?: continue
            val alpha = info.alpha ?: 1f
            if (decrease && alpha > threshold || !decrease && alpha < threshold) {
                // newAlpha stays unclamped, so the 0.2 in the example reaches setAlphaButtonEnable
                // and disables minus.
                var newAlpha = alpha + increment
                info.alpha = newAlpha.coerceIn(0.3f, 1.0f)
                refreshKeyView(buttonView)
                if (maxAlpha != -1f) {
                    newAlpha = maxOf(maxAlpha, newAlpha)
                }
                maxAlpha = newAlpha
            }
        }
        // If no view changed, every key is already at the limit: one more step past the threshold
        // disables the button that was pressed.
        setAlphaButtonEnable(if (maxAlpha == -1f) threshold + increment else maxAlpha)
    }


    /**
     * 调整按键大小，decrease 为 true 时缩小
     */
    fun adjustSize(decrease: Boolean) {
        // Sizes are in dp and change by 10 per press. A stick's width and height follow the size,
        // while a button's height does and its width wraps its content.
        val step = if (decrease) -10 else 10
        //有选中的View时只调整它，否则调整全部
        val keyViews = selectedOrAllKeys()
        for (buttonView in keyViews) {
            if (buttonView !is JoyStickDirectionKeyView && buttonView !is JoystickView && buttonView !is JoyStickButtonView) {
                continue
            }
            //获取原来的info信息
            val info = getKeyAdapterInfo(buttonView) ?: continue
            val keyInfo: BaseKeyInfo? = info.keyInfo
            val sizeValueProgress = keyInfo?.size ?: 0
            // A direction pad and a stick share the same limits: 110 when shrinking and 200 when
            // growing.
            val isJoyStick =
                buttonView is JoyStickDirectionKeyView || buttonView is JoystickView
            //大小的临界值
            val maxSize =
                if (isJoyStick) if (decrease) 110 else 200 else {
                    when (keyInfo?.code) {
                        108 -> if (decrease) 20 else 40
                        109 -> if (decrease) 20 else 40
                        999 -> if (decrease) 20 else 40
                        102 -> if (decrease) 40 else 60
                        103 -> if (decrease) 40 else 60
                        else -> if (decrease) 50 else 80
                    }
                }
            // Each limit is checked before the step. For example, a plain button at 70 growing
            // becomes 80, and the next press changes nothing; shrinking goes 80, 70, 60, 50 and
            // then stops.
            if (decrease && sizeValueProgress > maxSize || !decrease && sizeValueProgress < maxSize) {
                var newProgress = sizeValueProgress
                newProgress += step
                keyInfo?.size = newProgress
                buttonView.setLayoutParams(
                    FrameLayout.LayoutParams(
                        if (isJoyStick) SizeUtils.dp2px(newProgress.toFloat()) else FrameLayout.LayoutParams.WRAP_CONTENT,
                        SizeUtils.dp2px(newProgress.toFloat()),
                        (buttonView.layoutParams as FrameLayout.LayoutParams).gravity,
                    )
                )
                //放大的话，自动向左上角偏移几个像素
                val offset = SizeUtils.dp2px((if (decrease) 5 else -5).toFloat())
                // Moving by half of the 10dp change keeps a stick centred, since both of its sides
                // change by 10dp.
                buttonView.setX(buttonView.x + offset)
                buttonView.setY(buttonView.y + offset)
            }
        }
        // Posted, so the markers are placed after the new layout params have been measured.
        post {
            currentChooseView?.let { updateCornerViews(it) }
        }
    }

    /**
     * Receives the editor's exits: back with the current key infos, and save with no data.
     */
    interface EditCallback {
        fun onBackClick(keyItems: ArrayList<GameKeyAdapterInfo>)

        fun onSaveClick()
    }


}
