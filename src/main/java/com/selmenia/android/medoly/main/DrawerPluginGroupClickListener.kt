/*
 * Handles group clicks in the drawer plugin list. A position maps to the adapter's applicationList
 * keys in iteration order. When no key is found and the position is 0, the CheckBox's checked
 * state is copied into the player's pluginEventEnabled flag and the list is redrawn. When a key is
 * found, a popup menu anchored on the ImageView row offers to launch, configure, open the store
 * page for, or show app info of that plugin. Every click is consumed, so the group never expands
 * or collapses.
 */
package com.selmenia.android.medoly.main

import android.annotation.SuppressLint
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.util.MedolyUtils

/**
 * ドロワーのプラグインリストのクリック処理
 */
internal class DrawerPluginGroupClickListener(
    private val activity: MainActivity,
    private val drawerPluginListAdapter: DrawerPluginListAdapter
) : ExpandableListView.OnGroupClickListener {

    @SuppressLint("RestrictedApi")
    override fun onGroupClick(
        parent: ExpandableListView?,
        view: View?,
        position: Int,
        id: Long
    ): Boolean {
        // 選択された項目のアプリケーション情報を取得
        val info = drawerPluginListAdapter.applicationList.keys.elementAtOrNull(position)

        if (info == null) {
            // Position 0 reaches here only when there are no keys or the first key is null.
            if (position == 0) {
                // プラグインイベント切り替え
                val checkbox = view as? CheckBox
                // A view that is not a CheckBox is ignored, but the click is still consumed.
                if (checkbox != null) {
                    // isChecked is read as it is, not toggled, so the stored flag matches what the
                    // CheckBox currently shows.
                    val state = checkbox.isChecked
                    activity.getPlayerController().stateData.param.pluginEventEnabled =
                        state
                    drawerPluginListAdapter.notifyDataSetChanged()
                }
            }

        } else {
            // プラグイン選択
            val imagview = view as? ImageView
            // Rows whose view is not an ImageView get no menu.
            if (imagview != null) {
                val menu = PopupMenu(activity, imagview)
                menu.menuInflater.inflate(R.menu.plugin_app, menu.menu)
                MedolyUtils.showMenuIcon(menu)

                menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.drawer_plugin_launch_app -> activity.launchApp(info)
                            R.id.drawer_plugin_property -> activity.showPluginDialog(info)
                            R.id.drawer_plugin_store -> activity.launchStore(info)
                            R.id.drawer_plugin_app_info -> activity.launchAppInfo(info)
                            else -> {}
                        }
                        // Returning true for every item, including unmatched ids, marks the menu
                        // click as handled.
                        return true
                    }
                })

                menu.show()
            }
        }

        // 親ハンドラをコールしない
        return true
    }
}
