/*
 * Handles a tap on a drawer playlist. It wraps the playlist's ID in a one-element list and
 * registers a listener on the activity that loads that playlist with whichever insert action is
 * chosen. It then starts the insert flow with the drawer-playlist action type and closes the
 * drawer.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.view.View
import android.widget.AdapterView

import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.domain.queue.InsertAction

/**
 * Drawer playlist click listener.
 */
internal class PlaylistItemClickListener(
    private val activity: MainActivity,
    private val playlistListAdapter: DrawerPlaylistAdapter): AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
        val list = ArrayList<Long>()
        // A null item at this position ends the click with no listener set and the drawer left
        // open.
        val item = playlistListAdapter.getItem(position) ?: return

        // Get playlist ID
        list.add(item._id)

        // Set listener
        activity.setOnInsertActionListener(
            object :InsertAction.OnInsertActionListener {
                override fun onInsertAction(insertAction: InsertAction) {
                    activity.viewModel.loadPlayLists(list, insertAction, item.name)
                }
            }
        )

        // Start insert
        activity.startInsert(
            InsertAction.loadInsertAction(activity, InsertActionType.DrawerPlaylist),
            list.size)

        // Close drawer
        activity.binding.mainDrawerLayout.closeDrawer(activity.binding.mainDrawerMenuLayout)
    }
}
