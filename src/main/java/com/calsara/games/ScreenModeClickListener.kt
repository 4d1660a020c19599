/*
 * Highlights the chosen screen-size button and applies resizeMode to retroView. Each click first
 * resets all three buttons to a gray background, gray text and the full-screen icon. It then
 * paints the clicked container green and gives it white text and its own pressed icon.
 */
package com.calsara.games

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.calsara2.gechaer.R

class ScreenModeClickListener(
    val activity: MainActivity,
    val container: ConstraintLayout,
    val resizeMode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.run {
            listOf(clScreenFull, clScreenOriginal, clScreenSmall).forEach {
                it.setBackgroundResource(R.drawable.rect_button_gray)
            }
            listOf(tvScreenFull, tvScreenOriginal, tvScreenSmall).forEach {
                it.setTextColor(resources.getColor(R.color.app_color_9b))
            }
            listOf(ivScreenFull, ivScreenOriginal, ivScreenSmall).forEach {
                // All three icons reset to icon_screen_full, not to each button's own unpressed
                // icon.
                it.setImageResource(R.mipmap.icon_screen_full)
            }
            container.setBackgroundResource(R.drawable.rect_button_green)
            // A container other than the three known ones gets only the green background, with no
            // text or icon change.
            when (container) {
                clScreenFull -> {
                    tvScreenFull.setTextColor(resources.getColor(R.color.app_color_white))
                    ivScreenFull.setImageResource(R.mipmap.icon_screen_full_click)
                }
                clScreenOriginal -> {
                    tvScreenOriginal.setTextColor(resources.getColor(R.color.app_color_white))
                    ivScreenOriginal.setImageResource(R.mipmap.icon_screen_original_click)
                }
                clScreenSmall -> {
                    tvScreenSmall.setTextColor(resources.getColor(R.color.app_color_white))
                    ivScreenSmall.setImageResource(R.mipmap.icon_screen_small_click)
                }
            }
            // The mode is applied after the UI update and passed through unchanged.
            retroView.setResizeMode(resizeMode)
        }
    }

}
