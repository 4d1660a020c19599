/*
 * Provides a holder whose item view is a FrameLayout built in code to fill its parent, exposed as
 * layout for callers to fill, and declares view type 0.
 */
package holder

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import callback.ItemHolderCallback

class FrameViewHolder(recycler: RecyclerView) : RecyclerView.ViewHolder(FrameLayout(recycler.context).apply {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    /**
     * This runs in the constructor argument before the holder exists, so the helper must be an
     * object, not an instance method.
     */
    FrameCleaner.clearLayout(this)
}), ItemHolderCallback {
    companion object {
        const val viewType = 0
    }

    val layout: FrameLayout = (itemView as FrameLayout)

    object FrameCleaner {
        fun clearLayout(layout: FrameLayout) {
            layout.apply {
                removeAllViews()
            }
        }
    }
}
