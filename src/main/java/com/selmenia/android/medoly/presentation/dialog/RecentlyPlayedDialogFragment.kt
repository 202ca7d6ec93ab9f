/*
 * Shows a dialog listing recently played media under sticky day headers and returns the data paths
 * of the rows the user ticks. onCreateDialog starts a coroutine that fills the adapter from the
 * player use case, while it builds a list view sized to 70% of the screen height. The adapter
 * keeps checkedMap, mapping row position to data path; checkbox and row clicks toggle entries in
 * it. When the positive button is pressed, invokeListener reads the same map and puts it into the
 * result bundle, or shows a toast and stops when the map is empty.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.ThumbnailReader
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import com.selmenia.android.medoly.databinding.LayoutRecentlyHeadBinding
import com.selmenia.android.medoly.databinding.LayoutRecentlyItemBinding
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.presentation.MainCoroutineScope
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.util.Date

/**
 * Recently played dialog fragment
 */
class RecentlyPlayedDialogFragment : AbstractDialogFragment(), CoroutineScope by MainCoroutineScope() {

    /** Player use case  */
    private val useCase : PlayerUseCase by inject()
    /** Media thumbnail image reader  */
    private val thumbnailReader: ThumbnailReader by inject()

    /** List adaptor  */
    private val adapter: RecentPlayedListAdapter by lazy {
        RecentPlayedListAdapter(context).apply {
            // With this, clear() and addAll() in setList do not notify the list view by
            // themselves; setList notifies once at the end.
            setNotifyOnChange(false)
        }
    }
    
    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog returned by the superclass is discarded; this method builds and returns its
        // own AlertDialog.
        super.onCreateDialog(savedInstanceState)

        // Loading runs asynchronously, so the list starts empty and is filled when setList runs
        // after the suspend call returns.
        launch {
            adapter.setList(useCase.getRecentlyPlayedList())
        }

        val display = DisplayMetrics()
        // Fills display with the screen metrics so that the list height can be derived from the
        // screen height.
        context.windowManager.defaultDisplay.getMetrics(display)
        val listView = StickyListHeadersListView(context).apply {
            // The list height is 70% of the screen height, so a 2000 px tall screen gives a 1400
            // px list.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (display.heightPixels * 0.7).toInt())
            setFastScrollEnabled(true)
            setAdapter(this@RecentlyPlayedDialogFragment.adapter)
        }

        val listLayout = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(listView)
        }

        val builder = AlertDialog.Builder(context).apply {
            setTitle(R.string.title_dialog_recently_played)
            setView(listLayout)
            setPositiveButton(R.string.label_button_open, null)
            setNeutralButton(android.R.string.cancel, null)
        }

        return builder.create()
    }

    /**
     * {@inheritDoc}
     */
    override fun invokeListener(which: Int, data: Bundle?, isDismiss: Boolean) {
        // A null data argument becomes an empty bundle, so putSerializable always has a target and
        // the superclass never receives null.
        val checkedData = data ?: Bundle()
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Open
                val checkedMap = adapter.checkedMap
                if (checkedMap.isEmpty()) {
                    // Not checked
                    context.toast(R.string.error_dialog_recently_played_nomedia)
                    return
                }
                // The map is keyed by list position, with the data path as the value; HashMap is
                // Serializable, so it can go into the bundle as is.
                checkedData.putSerializable(ARG_RESULT_CHECKED_MAP, checkedMap)
            }
            else -> {}
        }
        // Buttons other than positive pass the bundle on unchanged.
        super.invokeListener(which, checkedData, isDismiss)
    }

    /**
     * Recently played list adaptor
     */
    inner class RecentPlayedListAdapter(context: FragmentActivity) : ArrayAdapter<RecentlyPlayedEntity>(context, R.layout.layout_recently_item), StickyListHeadersAdapter {
        /** Image loader ID  */
        private var loaderId = 2000
        /** Checked item map  */
        val checkedMap = HashMap<Int, String>()

        /**
         * Replace list
         * @param list List
         */
        fun setList(list: Collection<RecentlyPlayedEntity>) {
            // clear() and addAll() do not notify the list view here, because notification is
            // turned off on the adapter; notifyDataSetChanged() refreshes it once.
            clear()
            addAll(list)
            notifyDataSetChanged()
        }
    
        /**
         * Get group text from date.
         */
        private fun Date.headText(): CharSequence {
            // With DAY_IN_MILLIS as the minimum resolution, times on the same day get the same
            // relative day label, such as "Yesterday", so headers group rows by day.
            return DateUtils.getRelativeTimeSpanString(this.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
        }
    
    
        /**
         * {@inheritDoc}
         */
        override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
            val headerBinding = MedolyUtils.bind<LayoutRecentlyHeadBinding>(context, convertView, R.layout.layout_recently_head)
            // A missing item or date gives an empty header text.
            headerBinding.recentGroupHeader.text = getItem(position)?.dateModified?.headText() ?: ""
            return headerBinding.root
        }
    
        /**
         * {@inheritDoc}
         */
        override fun getHeaderId(position: Int): Long {
            val item = getItem(position)
            // Rows with the same day label share one sticky header. A missing item falls back
            // to -1.
            return item?.dateModified?.headText()?.toString()?.hashCode()?.toLong() ?: -1L
        }
    
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemBinding = MedolyUtils.bind<LayoutRecentlyItemBinding>(context, convertView, R.layout.layout_recently_item)
            val item = getItem(position)!!

            // Set title
            itemBinding.recentItemTitle.apply {
                // Every bind, including a bind to a recycled view, sets a new increasing tag,
                // starting from 2000.
                tag = loaderId++
                text = item.title
            }
            // Set album
            if (!item.album.isNullOrEmpty()) {
                // The album line appends the formatted disc and track numbers. The else branch
                // clears the text so a recycled view does not keep the previous row's album.
                itemBinding.recentItemAlbum.text = item.album + " " + MedolyUtils.getTrackFormatText(item.discNo, item.trackNo)
            } else {
                itemBinding.recentItemAlbum.text = ""
            }
            // Set image
            thumbnailReader.loadImage(itemBinding.recentItemImageView, SearchType.STORAGE, item.dataPath)

            // Set check
            itemBinding.recentItemCheckBox.isChecked = (checkedMap[position] != null)
            // The data path is kept in the checkbox tag and read back in the click listener when
            // the row is checked.
            itemBinding.recentItemCheckBox.tag = item.dataPath
            itemBinding.recentItemCheckBox.setOnClickListener {
                // The listener toggles the entry: a first click stores the path under the row
                // position, and a second click removes it.
                if (checkedMap[position] == null) {
                    checkedMap[position] = itemBinding.recentItemCheckBox.tag as String
                } else {
                    checkedMap.remove(position)
                }
                logD(position)
            }

            // Set click listener
            itemBinding.root.setOnClickListener {
                // A row click goes through the checkbox, so the checkbox state and checkedMap
                // change together.
                itemBinding.recentItemCheckBox.performClick()
            }

            return itemBinding.root
        }

        override fun isEnabled(position: Int): Boolean {
            // Every row reports itself as disabled, so the list view's own item click and
            // selection handling do not act on rows; the listeners set in getView handle clicks.
            return false
        }
    }

    companion object {
        /**
         * Create instance
         */
        fun newInstance(): RecentlyPlayedDialogFragment {
            return RecentlyPlayedDialogFragment().apply {
                // The instance gets an empty arguments bundle.
                arguments = Bundle()
            }
        }

        /** Checked map  */
        const val ARG_RESULT_CHECKED_MAP = "ARG_RESULT_CHECKED_MAP"
    }

}
