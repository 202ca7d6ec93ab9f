/*
 * Handles taps on a drawer playlist row. It registers an insert-action listener on the activity
 * that loads the tapped playlist into the player. It then starts the insert flow with the stored
 * drawer-playlist action and closes the drawer.
 */
package com.selmenia.android.medoly.main

import android.view.View
import android.widget.AdapterView
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.value.InsertActionType

/**
 * ドロワーのプレイリストクリック処理
 */
internal class DrawerPlaylistItemClickListener(
    private val activity: MainActivity,
    private val playlistListAdapter: DrawerPlaylistAdapter
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The list holds only the tapped playlist's id, so the count passed to startInsert is 1.
        val list = ArrayList<Long>()
        val item = playlistListAdapter.getItem(position)
        // When no item exists at that position, nothing happens and the drawer stays open.
        if (item != null) {
            list.add(item._id)

            // インサートアクション設定
            activity.setOnInsertActionListener(object : InsertAction.OnInsertActionListener {
                override fun onInsertAction(insertAction: InsertAction) {
                    // The playlist name from the tapped item is passed together with the id list
                    // and the chosen action.
                    activity.getPlayerController().loadPlayLists(
                        list,
                        insertAction,
                        item.name
                    )
                }
            })

            // インサートアクション取得
            activity.startInsert(
                InsertAction.loadInsertAction(
                    activity, InsertActionType.DrawerPlaylist
                ), list.size
            )

            // ドロワーを閉じる
            activity.binding.mainDrawerLayout.closeDrawer(activity.binding.mainMenuLayout)
        }
    }
}
