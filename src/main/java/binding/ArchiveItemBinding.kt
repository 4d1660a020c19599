/*
 * Holds the views of one archive list row. They are looked up by id once from the row's root, so
 * an adapter can fill them without searching again.
 */
package binding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.calsara2.gechaer.R

/**
 * View binding of rv_item_archive_info.
 */
class ArchiveItemBinding private constructor(
    val root: View,
    val ivArchiveImage: ImageView,
    val tvArchiveName: TextView,
    val ivEditName: ImageView,
    val tvCreateTime: TextView,
    val btnSaveArchive: Button,
    val btnDeleteArchive: Button,
) {
    companion object {
        /**
         * Takes the inflated row view and resolves each id in the same order as the property list.
         */
        fun bind(root: View) = ArchiveItemBinding(
            root,
            root.findViewById(R.id.iv_archive_image),
            root.findViewById(R.id.tv_archive_name),
            root.findViewById(R.id.iv_edit_name),
            root.findViewById(R.id.tv_create_time),
            root.findViewById(R.id.btn_save_archive),
            root.findViewById(R.id.btn_delete_archive),
        )
    }
}
