/*
 * Backs a two-level drawer list in which each group is an application offering plugins and each
 * child is one of its resolved plugin entries. Groups and children are looked up by position in a
 * lazily built map from ActionPlugin, so positions follow that map's iteration order. Expanded
 * groups are stored by package name in preferences on every expand or collapse. A null group key
 * is drawn as a master switch for plugin events, and its state dims the per-app event checkboxes.
 */
package com.selmenia.android.medoly.main

import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.LayoutDrawerItemActionBinding
import com.selmenia.android.medoly.databinding.LayoutDrawerItemAppBinding
import com.selmenia.android.medoly.plugin.ActionPlugin
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.prefs.Prefs

class DrawerPluginListAdapter(private val context: AppCompatActivity) : BaseExpandableListAdapter() {
    private val plugin = ActionPlugin(context)

    /** Plugin map */
    val applicationList: Map<ApplicationInfo?, List<ResolveInfo?>?> by lazy { plugin.getAllPluginMap() }

    private val packageManager = context.packageManager

    private val pref = Prefs(context)

    /**
     * Held only in memory. It is changed through the setter or the master checkbox and is read
     * when group rows are bound.
     */
    private var isEnabledPluginEvent = true
    fun setEnabledPluginEvent(enabled: Boolean) {
        isEnabledPluginEvent = enabled
    }

    override fun getGroupCount(): Int {
        return applicationList.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // elementAtOrNull walks the entries in map order. An out-of-range group, or one whose
        // child list is null, reports 0 children instead of throwing.
        return applicationList.entries.elementAtOrNull(groupPosition)?.value?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): ApplicationInfo? {
        return applicationList.entries.elementAtOrNull(groupPosition)?.key
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ResolveInfo? {
        return applicationList.entries.elementAtOrNull(groupPosition)?.value?.getOrNull(childPosition)
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Uses the app's uid as the row id. A null group, such as the master-switch row, gets -1.
        return getGroup(groupPosition)?.uid?.toLong() ?: -1L
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Uses the ResolveInfo's specificIndex as the id, or -1 when the child is missing.
        return getChild(groupPosition, childPosition)?.specificIndex?.toLong() ?: -1L
    }

    override fun hasStableIds(): Boolean { return true }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * On collapse group
     */
    override fun onGroupCollapsed(groupPosition: Int) {
        super.onGroupCollapsed(groupPosition)
        // Keyed by package name, so the saved state follows the app rather than its current
        // position.
        expandedSet.remove(getGroup(groupPosition)?.packageName)
        // The whole set is written back on each change.
        pref.putStringSet(PREF_KEY_EXPANDED_SET, expandedSet)
    }

    /**
     * On expand group
     */
    override fun onGroupExpanded(groupPosition: Int) {
        super.onGroupExpanded(groupPosition)
        expandedSet.add(getGroup(groupPosition)?.packageName)
        pref.putStringSet(PREF_KEY_EXPANDED_SET, expandedSet)
    }

    /** Expanded item package list */
    val expandedSet: MutableSet<String?> = pref.getStringSet(PREF_KEY_EXPANDED_SET, HashSet()).toMutableSet()

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val binding = MedolyUtils.bind(context, convertView, R.layout.layout_drawer_item_app) as LayoutDrawerItemAppBinding

        // After inflate
        binding.drawerItemAppIndicatorImageView.post { setIndicatorImage(binding.drawerItemAppIndicatorImageView, isExpanded) }

        val group = getGroup(groupPosition)
        val expandableListView = (parent as ExpandableListView)

        // With no app behind the group, the row is reused as the master switch: the icon is hidden
        // and a fixed label is shown.
        if (group == null) {
            binding.drawerItemAppIconLayout.visibility = View.INVISIBLE
            binding.drawerItemAppTextView.setText(R.string.drawer_plugin_event_enabled)

            binding.drawerItemAppCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                isEnabledPluginEvent = isChecked
                // Converts the group position to a flat list position so that the list's
                // item-click listener sees this toggle as a click on the row, with id -1.
                val index = expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition))
                (parent as ExpandableListView).performItemClick(buttonView, index, getGroupId(groupPosition))
            }
            binding.drawerItemAppCheckBox.isChecked = isEnabledPluginEvent
            binding.drawerItemAppCheckBox.alpha = 1f

            // Returning true consumes touches on the row itself, so the master row never expands
            // or clicks. Only its checkbox reacts.
            binding.root.setOnTouchListener { _, _ ->  true }
            binding.root.setOnClickListener(null)
        } else {
            binding.drawerItemAppIconLayout.visibility = View.VISIBLE
            binding.drawerItemAppImageView.setImageDrawable(group.loadIcon(packageManager))
            binding.drawerItemAppTextView.text = ActionPlugin.getAppLabel(group.loadLabel(packageManager))

            // A tap on the icon is forwarded as an item click on the group, while a tap elsewhere
            // on the row toggles expansion.
            binding.drawerItemAppImageView.setOnClickListener {
                val index = expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition))
                (parent as ExpandableListView).performItemClick(it, index, getGroupId(groupPosition))
            }
            binding.root.setOnTouchListener { _, _ ->  false }
            binding.root.setOnClickListener {
                // isExpanded is the value captured when the view was bound.
                if (isExpanded) {
                    expandableListView.collapseGroup(groupPosition)
                } else {
                    expandableListView.expandGroup(groupPosition, true)
                }
                // Flips the arrow straight away instead of waiting for the row to be rebound.
                setIndicatorImage(binding.drawerItemAppIndicatorImageView, !isExpanded)
            }

            // Apps that declare no events get no checkbox, and the space it takes is kept.
            if (plugin.getEventList(group.packageName).isEmpty()) {
                binding.drawerItemAppCheckBox.visibility = View.INVISIBLE
            } else {
                binding.drawerItemAppCheckBox.visibility = View.VISIBLE
                // Builds a separate key for each package. It defaults to true, so an app's events
                // stay enabled until they are switched off.
                val key = context.getString(R.string.prefkey_plugin_event_enabled, group.packageName)
                binding.drawerItemAppCheckBox.setOnCheckedChangeListener { _, isChecked -> pref.putBoolean(key, isChecked) }
                binding.drawerItemAppCheckBox.isChecked = pref.getBoolean(key, true)
                // When the master switch is off, the box is only dimmed. It can still be toggled
                // and still saves its state.
                binding.drawerItemAppCheckBox.alpha = if (isEnabledPluginEvent) 1f else 0.5f
            }

            setIndicatorImage(binding.drawerItemAppIndicatorImageView, isExpanded)
        }

        return binding.root
    }

    /**
     * Set indicator image
     */
    private fun setIndicatorImage(indicatorImageView: ImageView?, isExpanded: Boolean){
        if (indicatorImageView == null) return
        if (isExpanded) {
            indicatorImageView.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.shape_group_indicator_up)
            )
            indicatorImageView.translationY = 0F
        } else {
            indicatorImageView.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.shape_group_indicator_down)
            )
            // The collapsed arrow moves down by half the view's height, for example 12 for a
            // height of 24. Before layout the height is 0, which is why the call is posted again
            // after inflation.
            indicatorImageView.translationY = (indicatorImageView.height / 2).toFloat()
        }
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val binding = MedolyUtils.bind(context, convertView, R.layout.layout_drawer_item_action) as LayoutDrawerItemActionBinding
        val button = binding.root
        // Turns off long presses on action rows.
        button.isLongClickable = false
        // A missing child leaves the row with no icon and no label.
        getChild(groupPosition, childPosition).let {
            binding.drawerItemActionImageView.setImageDrawable(it?.loadIcon(packageManager))
            binding.drawerItemActionTextView.text = it?.loadLabel(packageManager)
        }
        return binding.root
    }

    companion object {
        /** Pref key */
        private const val PREF_KEY_EXPANDED_SET = "prefkey_drawer_plugin_expanded_set"
    }

}
