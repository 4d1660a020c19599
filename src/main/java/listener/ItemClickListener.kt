package listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter

class ItemClickListener(val viewHolder: RecyclerView.ViewHolder, val adapter: BaseQuickAdapter<*, *>):View.OnClickListener {
    override fun onClick(view: View?) {
        // -1 means the holder no longer has a position in the adapter
        val count = viewHolder.c()
        if (count != -1) {
            // The handler is looked up by the clicked view's id; if there is no entry, nothing
            // runs.
            adapter.e?.get(view!!.id)?.a(adapter, view, count)
        }
    }
}
