/*
 * Shows a dialog that lists recently played media from the DAO, with a checkbox on each row and
 * sticky headers that group rows by modification time. onCreateDialog loads the list once, builds
 * the adapter and sets the list to 70% of the screen height. The adapter's checkedMap maps each
 * checked row's list position to that row's data path. invokeListener reads checkedMap when the
 * positive button is used, and it shows a toast without calling super.invokeListener if nothing is
 * checked.
 */
package com.selmenia.android.medoly.dialog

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
import com.selmenia.android.medoly.databinding.LayoutRecentlyHeadBinding
import com.selmenia.android.medoly.databinding.LayoutRecentlyItemBinding
import com.selmenia.android.medoly.db.RecentlyPlayedDao
import com.selmenia.android.medoly.db.RecentlyPlayedEntity
import com.selmenia.android.medoly.search.SearchType
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.ThumbnailLoaderManager
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.util.toast
import org.koin.android.ext.android.inject
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.util.Date
import java.util.HashMap

/**
 * 履歴ダイアログ
 */
class RecentlyPlayedDialogFragment : AbstractDialogFragment() {
    /**
     * Assigned in onCreateDialog, so invokeListener relies on the dialog having been created
     * before it runs.
     */
    private lateinit var adapter: RecentPlayedListAdapter
    private val recentlyPlayedDao by inject<RecentlyPlayedDao>()

    companion object {
        const val ARG_RESULT_CHECKED_MAP = "ARG_RESULT_CHECKED_MAP"
        fun newInstance(): RecentlyPlayedDialogFragment {
            return RecentlyPlayedDialogFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Read once when the dialog is built, so rows added while the dialog is open do not
        // appear.
        val recentlyPlayedList = recentlyPlayedDao.getRecentlyPlayedList()

        requireActivity().apply {
            // With notify-on-change turned off, add or remove calls on this ArrayAdapter do not
            // refresh the list by themselves.
            adapter = RecentPlayedListAdapter(this, recentlyPlayedList).apply { setNotifyOnChange(false) }

            // View
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            val listView = StickyListHeadersListView(this).apply {
                // On a display 2000 px tall, the list height is (2000 * 0.7).toInt() = 1400 px.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (dm.heightPixels * 0.7).toInt())
                isFastScrollEnabled = true
                adapter = this@RecentlyPlayedDialogFragment.adapter
            }
            val layout = LinearLayout(this).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(listView)
            }

            // Dialog
            val builder = AlertDialog.Builder(this).apply {
                setTitle(R.string.title_dialog_recently_played)
                setView(layout)
                setPositiveButton(R.string.label_button_open, null)
                setNeutralButton(android.R.string.cancel, null)
            }
            return builder.create()
        }
    }

    override fun invokeListener(which: Int, args: Bundle?, isDismiss: Boolean) {
        val resultBundle = args ?: Bundle()
        // Only the positive button attaches the checked map. Other buttons pass args through
        // unchanged, or an empty Bundle when args is null.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            requireActivity().apply {
                val checkedMap = adapter.checkedMap
                // When no row is checked, the early return skips super.invokeListener entirely.
                if (checkedMap.isEmpty()) {
                    this.toast(R.string.error_dialog_recently_played_nomedia)
                    return
                }
                // HashMap is Serializable, so the position-to-path map can be stored in the Bundle
                // as it is.
                resultBundle.putSerializable(ARG_RESULT_CHECKED_MAP, checkedMap)
            }
        }
        super.invokeListener(which, resultBundle, isDismiss)
    }

    private inner class RecentPlayedListAdapter(context: FragmentActivity,  itemList: List<RecentlyPlayedEntity>) : ArrayAdapter<RecentlyPlayedEntity>(context, R.layout.layout_recently_item, itemList), StickyListHeadersAdapter {

        private val thumbnailLoaderManager = ThumbnailLoaderManager(context)
        private var loaderId = 2000
        /**
         * Keys are adapter positions, so they stay meaningful only while the list order stays the
         * same.
         */
        internal val checkedMap = HashMap<Int, String>()

        /**
         * Disabled rows are not clickable through the list itself, so selection works only through
         * the click listeners set in getView.
         */
        override fun isEnabled(position: Int): Boolean {
            return false
        }

        private fun getHeaderText(dateModified: Date): CharSequence {
            // With DAY_IN_MILLIS as the minimum resolution, the text is in whole days relative to
            // now, such as today, yesterday or several days ago, in abbreviated form.
            return DateUtils.getRelativeTimeSpanString(dateModified.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
        }

        override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding = MedolyUtils.bind<LayoutRecentlyHeadBinding>(context, convertView, R.layout.layout_recently_head)
            binding.recentGroupHeader.text = getItem(position)?.run {
                getHeaderText(dateModified)
            } ?: ""
            return binding.root
        }

        override fun getHeaderId(position: Int): Long {
            // Rows with the same modifiedDateTime share one header, so grouping uses the exact
            // stored value rather than the day shown in the header text. A missing item gets -1.
            return getItem(position)?.modifiedDateTime ?: -1L
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding = MedolyUtils.bind<LayoutRecentlyItemBinding>(context, convertView, R.layout.layout_recently_item)

            val media = getItem(position)!!
            // Counts up from 2000 on every bind, so even a recycled view gets a new tag each time.
            binding.recentItemTitle.tag = loaderId++
            binding.recentItemTitle.text = media.title
            val album = media.album
            if (!album.isNullOrEmpty()) {
                binding.recentItemAlbum.text = media.album + " " + MedolyUtils.getTrackFormatText(media.discNo, media.trackNo)
            } else {
                binding.recentItemAlbum.text = ""
            }
            thumbnailLoaderManager.loadImage(binding.recentItemImageView, SearchType.STORAGE, media.dataPath)
            // Views are recycled, so the checkbox state is restored from checkedMap instead of
            // from the reused view.
            binding.recentItemCheckBox.isChecked = checkedMap[position] != null
            binding.recentItemCheckBox.tag = media.dataPath

            binding.recentItemCheckBox.setOnClickListener {
                // Toggles the entry. Checking stores the data path that was put in the tag during
                // this bind, and unchecking removes the key.
                if (checkedMap[position] == null)
                    checkedMap[position] = binding.recentItemCheckBox.tag as String
                else
                    checkedMap.remove(position)

                logD(position)
            }

            binding.root.setOnClickListener {
                // performClick changes the checkbox state and also runs its click listener, so a
                // tap on the row keeps the view and checkedMap in step.
                binding.recentItemCheckBox.performClick()
            }

            return binding.root
        }

    }

}
