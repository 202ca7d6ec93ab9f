/*
 * Lists playlists in the drawer with their name, parent folder and a file or database icon. In
 * multi-select mode each row shows a check box and a delete button. Tapping a row fires the
 * ListView item click and then toggles the playlist's _id in checkedSet. getCheckedItemList maps
 * those ids back to items, and getView reads the set to restore check marks on recycled rows.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.data.db.entity.PlaylistItem
import com.selmenia.android.medoly.databinding.LayoutPlaylistItemBinding
import java.io.File

/**
 * Drawer playlist adapter
 * @param context Context
 * @param itemList List<PlaylistItem>
 * @param isMultiSelect True if multiple items can be checked
 * @param deleteClickListener Function1<PlaylistItem, Unit>
 */
class DrawerPlaylistAdapter(
        context: Context,
        val itemList: List<PlaylistItem>,
        private val isMultiSelect: Boolean,
        private val deleteClickListener: (PlaylistItem) -> Unit = { _ -> },
) : ArrayAdapter<PlaylistItem>(context, R.layout.layout_recently_item, itemList) {

    /** Set of checked item. */
    val checkedSet: MutableSet<Long> = LinkedHashSet()

    /** Checked item list */
    fun getCheckedItemList(): List<PlaylistItem> {
        // The result follows itemList order, not the order in which items were checked, because it
        // filters the list rather than the set.
        return itemList.filter { it._id in checkedSet }
    }

    /** Bind item view. */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding: LayoutPlaylistItemBinding = MedolyUtils.bind(context, convertView, R.layout.layout_playlist_item)
        val item = getItem(position)!!

        binding.root.setOnClickListener { v ->
            (parent as ListView).performItemClick(v, getPosition(item), v.id.toLong())
            // The row click notifies the list first and then flips the check state. In
            // single-select mode only the item click happens.
            if (isMultiSelect) {
                val rawId = item._id
                val isChecked = checkedSet.contains(rawId)
                if (isChecked) {
                    checkedSet.remove(rawId)
                } else {
                    checkedSet.add(rawId)
                }
                // Sets the box from the toggled state directly, since nothing redraws the row
                // after the toggle.
                binding.playlistItemCheckBox.isChecked = !isChecked
            }
        }
        // Forward check box touches to the item root so that the item click handles the check state.
        binding.playlistItemCheckBox.setOnTouchListener { _, event -> binding.root.onTouchEvent(event) }
        binding.playlistItemDeleteButton.setOnClickListener { deleteClickListener(item) }

        binding.playlistItemTitleTextView.text = item.name

        // Shows only the folder: data "/music/list.m3u" gives "/music". With no data, the path
        // line is hidden.
        val path = item.data?.let { File(it) }?.parent
        binding.playlistItemPathTextView.text = path
        binding.playlistItemPathTextView.visibility = if (!path.isNullOrEmpty()) View.VISIBLE else View.GONE

        if (item.isFile) {
            binding.playlistItemIconImageView.setImageResource(R.drawable.ic_playlist_file)
        } else {
            binding.playlistItemIconImageView.setImageResource(R.drawable.ic_playlist_db)
        }

        if (isMultiSelect) {
            binding.playlistItemCheckBox.visibility = View.VISIBLE
            binding.playlistItemCheckBox.isChecked = checkedSet.contains(item._id)
            binding.playlistItemDeleteLayout.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the check box's space in the layout, while GONE removes the delete
            // area entirely.
            binding.playlistItemCheckBox.visibility = View.INVISIBLE
            binding.playlistItemDeleteLayout.visibility = View.GONE
        }

        return binding.root
    }

    /** Update item list. */
    fun updateItems(list: List<PlaylistItem>) {
        clear()
        addAll(list)
        notifyDataSetChanged()
    }

    // Every row accepts clicks whatever its position.
    override fun isEnabled(position: Int): Boolean = true

}
