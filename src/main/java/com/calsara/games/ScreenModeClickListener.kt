package com.calsara.games

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.calsara2.gechaer.R

/**
 * Highlights container as the chosen screen mode and applies resizeMode to retroView. container is
 * expected to be one of the three screen-mode layouts.
 */
class ScreenModeClickListener(
    val activity: MainActivity,
    val container: ConstraintLayout,
    val resizeMode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.run {
            // All three buttons get the unselected look first, so only the clicked one stays
            // highlighted.
            listOf(cl_screen_full, cl_screen_original, cl_screen_small).forEach {
                it.setBackgroundResource(R.drawable.rect_button_gray)
            }
            listOf(tv_screen_full, tv_screen_original, tv_screen_small).forEach {
                it.setTextColor(resources.getColor(R.color.app_color_9b))
            }
            listOf(iv_screen_full, iv_screen_original, iv_screen_small).forEach {
                it.setImageResource(R.mipmap.icon_screen_full)
            }
            container.setBackgroundResource(R.drawable.rect_button_green)
            // A container that is none of the three gets the green background, but every label and
            // icon stays unselected.
            when (container) {
                cl_screen_full -> {
                    tv_screen_full.setTextColor(resources.getColor(R.color.app_color_white))
                    iv_screen_full.setImageResource(R.mipmap.icon_screen_full_click)
                }
                cl_screen_original -> {
                    tv_screen_original.setTextColor(resources.getColor(R.color.app_color_white))
                    iv_screen_original.setImageResource(R.mipmap.icon_screen_original_click)
                }
                cl_screen_small -> {
                    tv_screen_small.setTextColor(resources.getColor(R.color.app_color_white))
                    iv_screen_small.setImageResource(R.mipmap.icon_screen_small_click)
                }
            }
            retroView.setResizeMode(resizeMode)
        }
    }

}
