/*
 * Handles clicks on groups of the drawer plugin list. When the group index maps to an application
 * in the adapter's map and the clicked view is an ImageView, it opens a popup of app actions.
 * Otherwise, group 0 clicked as a CheckBox toggles plugin events in the view model and refreshes
 * the list.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.view.View
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils

/**
 * Drawer plugin listener (by group).
 */
internal class PluginGroupClickListener(
    private val activity: MainActivity,
    private val drawerPluginListAdapter: DrawerPluginListAdapter):
    ExpandableListView.OnGroupClickListener {

    override fun onGroupClick(parent: ExpandableListView?, v: View?, group: Int, id: Long): Boolean {
        // elementAtOrNull walks the key set in iteration order, so group 2 maps to the third key,
        // and an index past the end gives null.
        val appInfo = drawerPluginListAdapter.applicationList.keys.elementAtOrNull(group)
        if (appInfo != null) {
            // Plugin menu
            if (v is ImageView) {
                val menu = PopupMenu(activity, v)
                menu.menuInflater.inflate(R.menu.plugin_app, menu.menu)
                MedolyUtils.showMenuIcon(menu)
                menu.setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.drawer_plugin_app_info -> activity.launchAppInfo(appInfo)
                        R.id.drawer_plugin_property -> activity.showPluginDialog(appInfo)
                        R.id.drawer_plugin_launch_app -> activity.launchApp(appInfo)
                        R.id.drawer_plugin_store -> activity.launchStore(appInfo)
                    }
                    true
                }
                menu.show()
            }
        } else {
            if (group == 0 && v is CheckBox) {
                // Plugin toggle
                activity.viewModel.pluginEventEnabled = v.isChecked
                drawerPluginListAdapter.notifyDataSetChanged()
            }
        }
        // Returning true consumes every group click, so the list never expands or collapses groups
        // by itself.
        return true
    }
}
