package listener

import android.view.View
import com.lxj.easyadapter.MultiItemTypeAdapter
import com.lxj.easyadapter.ViewHolder

class ItemLongClickListener(val adapter: Any, val viewHolder: ViewHolder): View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // adapter must be a MultiItemTypeAdapter; any other type makes this cast throw.
        adapter as MultiItemTypeAdapter<*>
        if (adapter.h != null) {
            viewHolder.c()
            adapter.e.size()
            adapter.h!!
        }
        // Long clicks are never consumed
        return false
    }
}
