/*
 * Binds a list of archive records to RecyclerView rows, or an empty list when given null. Each row
 * shows a formatted creation time, a thumbnail loaded with Glide and a name chosen by save type.
 * Every bind first hides the edit, save and delete controls so a recycled row never keeps them,
 * then shows them again only for user saves.
 */
package archive

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.ArchiveItemBinding
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.calsara.games.entity.ArchiveInfo
import com.calsara2.gechaer.R
import java.text.DateFormat
import java.util.Date
import util.setVisibility

class ArchiveAdapter(items: List<ArchiveInfo>?) : BaseQuickAdapter<ArchiveInfo, ArchiveAdapter.ArchiveViewHolder>(items ?: emptyList()) {

    /**
     * The private constructor forces creation through the parent-based one, which inflates with
     * attachToRoot false so RecyclerView can attach the view itself.
     */
    class ArchiveViewHolder private constructor(val binding: ArchiveItemBinding) : RecyclerView.ViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            ArchiveItemBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.rv_item_archive_info, parent, false))
        )
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ArchiveViewHolder {
        return ArchiveViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ArchiveViewHolder, position: Int, item: ArchiveInfo?) {
        holder.apply {
            binding.apply {
                tvCreateTime.text = if (item != null) {
                    // Date formats are cached per thread, keyed by their pattern
                    val format: DateFormat = TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")
                    // Date(long) reads createTime as milliseconds since the epoch.
                    format.format(Date(item.createTime))
                } else {
                    null
                }
                // This runs even for a null item, so the new request replaces the recycled
                // ImageView's earlier one.
                Glide.with(holder.itemView.context).load(item?.archiveImgPath).into(ivArchiveImage)
                // Reset all three controls on every bind, because type 1 turns them on and views
                // are reused.
                ivEditName.setVisibility(false)
                btnSaveArchive.setVisibility(false)
                btnDeleteArchive.setVisibility(false)
                //存档类型，0 = 自动 1 = 用户存档  2  = 快速存档
                when (item?.saveType) {
                    // Any other saveType, or a null item, leaves tvArchiveName as it was.
                    0 -> {
                        // The number comes from the adapter position, not stored data: position 0
                        // shows 自动存档1.
                        tvArchiveName.text = "自动存档${position + 1}"
                    }
                    1 -> {
                        // An empty name falls back to the position, so a nameless save at position
                        // 2 shows 存档3.
                        tvArchiveName.text = if (item!!.name.isNotEmpty()) item!!.name else "存档${position + 1}"
                        ivEditName.setVisibility(true)
                        btnSaveArchive.setVisibility(true)
                        btnDeleteArchive.setVisibility(true)
                    }
                    2 -> {
                        tvArchiveName.text = "快速存档"
                    }
                }
            }
        }
    }
}
