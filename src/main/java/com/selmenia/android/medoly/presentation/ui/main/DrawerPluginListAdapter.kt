/*
 * Supplies the drawer's ExpandableListView with plugin entries: each group is a key of the map
 * built by ActionPlugin.getAllPluginMap(), and its children are that key's ResolveInfo list.
 * Groups and children are found by their position in the map's iteration order. A group whose key
 * is null is drawn as a bottom row whose checkbox sets isEnabledPluginEvent and forwards an item
 * click to the list. Package names of expanded groups are kept in expandedSet and written to prefs
 * on every expand or collapse. App rows show a per-package checkbox that reads and writes the
 * plugin-enabled flag in prefs.
 */
package com.selmenia.android.medoly.presentation.ui.main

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
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.databinding.LayoutDrawerItemActionBinding
import com.selmenia.android.medoly.databinding.LayoutDrawerItemAppBinding
import com.selmenia.android.medoly.domain.plugin.ActionPlugin

/**
 * Plugin adapter
 * @param context           the activity
 * @param prefs             app preferences
 */
class DrawerPluginListAdapter(private val context: AppCompatActivity, private val prefs: AppPreferences) : BaseExpandableListAdapter() {
    /** Event plug-in helper  */
    private val plugin = ActionPlugin(context)
    /** Application list to be displayed  */
    val applicationList: Map<ApplicationInfo?, List<ResolveInfo>?> by lazy { plugin.getAllPluginMap() }
    /** Package Manager  */
    private val packageManager = context.packageManager
    /** Event Execution Enabled  */
    private var isEnabledPluginEvent = true
    /** Set of expanded groups  */
    val expandedSet = prefs.drawerPluginExpandedSet.toMutableSet()

    /**
     * Set Enabled Plugin Event
     */
    fun setEnabledPluginEvent(enabled: Boolean) {
        // Nothing here redraws the rows, so the new value only shows once getGroupView runs again.
        isEnabledPluginEvent = enabled
    }

    override fun getGroupCount() = applicationList.size

    /**
     * elementAtOrNull walks the entries one by one, so each lookup costs time linear in the
     * position; an out-of-range position gives 0 children.
     */
    override fun getChildrenCount(groupPosition: Int) = applicationList.entries.elementAtOrNull(groupPosition)?.value?.size ?: 0

    override fun getGroup(groupPosition: Int): ApplicationInfo? = applicationList.entries.elementAtOrNull(groupPosition)?.key

    override fun getChild(groupPosition: Int, childPosition: Int) = applicationList.entries.elementAtOrNull(groupPosition)?.value?.getOrNull(childPosition)

    /**
     * The id is the app's uid; the null-key bottom row gets -1.
     */
    override fun getGroupId(groupPosition: Int) = getGroup(groupPosition)?.uid?.toLong() ?: -1L

    /**
     * The id is the ResolveInfo's specificIndex, or -1 when there is no child at that position.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = getChild(groupPosition, childPosition)?.specificIndex?.toLong() ?: -1L

    override fun hasStableIds() = true

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun onGroupExpanded(groupPosition: Int) {
        super.onGroupExpanded(groupPosition)
        // The null-key row has no package name, so expanding it leaves the set unchanged.
        getGroup(groupPosition)?.packageName?.let { expandedSet.add(it) }
        // The whole set is written back to prefs each time, so the stored state always matches
        // expandedSet.
        prefs.drawerPluginExpandedSet = expandedSet
    }

    override fun onGroupCollapsed(groupPosition: Int) {
        super.onGroupCollapsed(groupPosition)
        expandedSet.remove(getGroup(groupPosition)?.packageName)
        prefs.drawerPluginExpandedSet = expandedSet
    }

    /**
     * Returns a View corresponding to one group in the list
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val binding = MedolyUtils.bind<LayoutDrawerItemAppBinding>(context, convertView, R.layout.layout_drawer_item_app)
        // The indicator is also set after the view is posted, because the collapsed offset uses
        // the view's height, which is 0 before layout.
        binding.drawerItemAppIndicatorImageView.post {
            setIndicatorImage(binding.drawerItemAppIndicatorImageView, isExpanded)
        }
        val expListView = parent as ExpandableListView
        val item = getGroup(groupPosition)
        if (item == null) {
            // Set bottom row.
            binding.drawerItemAppIconLayout.visibility = View.INVISIBLE
            binding.drawerItemAppTextView.setText(R.string.drawer_plugin_event_enabled)
            binding.drawerItemAppCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                isEnabledPluginEvent = isChecked
                // The packed group position is converted to a flat position, which counts the
                // visible children of expanded groups above it.
                val packedPos = ExpandableListView.getPackedPositionForGroup(groupPosition)
                val flatPos = expListView.getFlatListPosition(packedPos)
                (parent as ExpandableListView).performItemClick(buttonView, flatPos, getGroupId(groupPosition))
            }
            binding.drawerItemAppCheckBox.isChecked = isEnabledPluginEvent
            binding.drawerItemAppCheckBox.alpha = 1f
            // Touches that no child consumes are swallowed, so the row itself does not click; the
            // checkbox still handles its own touches.
            binding.root.setOnTouchListener { _, _ -> true }
            binding.root.setOnClickListener(null)
        } else {
            // Set app row.
            binding.drawerItemAppIconLayout.visibility = View.VISIBLE
            binding.drawerItemAppImageView.setImageDrawable(item.loadIcon(packageManager))
            binding.drawerItemAppTextView.text = ActionPlugin.getAppLabel(item.loadLabel(packageManager))

            // Display processing when clicking an icon.
            binding.drawerItemAppImageView.setOnClickListener { v ->
                val packedPos = ExpandableListView.getPackedPositionForGroup(groupPosition)
                // The icon click is reported to the list as an item click on this group, using the
                // same packed-to-flat conversion as the bottom row.
                val flatPos = expListView.getFlatListPosition(packedPos)
                (parent as ExpandableListView).performItemClick(v, flatPos, getGroupId(groupPosition))
            }

            // Let touch events through so the row stays clickable.
            binding.root.setOnTouchListener { _, _ -> false }

            // Expand and collapse display when the label is clicked.
            binding.root.setOnClickListener {
                // isExpanded is the value captured when this view was bound, not read from the
                // list at click time.
                if (isExpanded) {
                    expListView.collapseGroup(groupPosition)
                } else {
                    expListView.expandGroup(groupPosition, true)
                }
                // The indicator is flipped at once rather than waiting for the list to rebind the
                // row.
                setIndicatorImage(binding.drawerItemAppIndicatorImageView, !isExpanded)
            }

            // Set checkbox.
            if (plugin.getEventList(item.packageName).isEmpty()) {
                binding.drawerItemAppCheckBox.visibility = View.INVISIBLE
            } else {
                binding.drawerItemAppCheckBox.visibility = View.VISIBLE
                binding.drawerItemAppCheckBox.setOnCheckedChangeListener { _, isChecked ->
                    prefs.putPluginEnabled(item.packageName, isChecked)
                }
                binding.drawerItemAppCheckBox.isChecked = prefs.isPluginEnabled(item.packageName)
                // The per-app checkbox stays usable but is drawn at 0.5 alpha while the global
                // flag is off.
                binding.drawerItemAppCheckBox.alpha = if (isEnabledPluginEvent) 1f else 0.5f
            }

            // Display Change
            setIndicatorImage(binding.drawerItemAppIndicatorImageView, isExpanded)
        }
        return binding.root
    }

    /**
     * Change group indicator
     */
    private fun setIndicatorImage(indicatorImageView: ImageView?, isExpanded: Boolean) {
        // A null view is ignored, so callers need not check.
        if (indicatorImageView == null) return
        if (isExpanded) {
            indicatorImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_group_indicator_up))
            indicatorImageView.translationY = 0f
        } else {
            indicatorImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_group_indicator_down))
            // A collapsed indicator is shifted down by half its height; for example, a 48 px view
            // moves 24 px, and it does not move at all before layout.
            indicatorImageView.translationY = (indicatorImageView.height / 2).toFloat()
        }
    }

    /**
     * Returns a View corresponding to one item within the group
     */
    override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
    ): View {
        val binding = MedolyUtils.bind<LayoutDrawerItemActionBinding>(context, convertView, R.layout.layout_drawer_item_action)
        // Action rows respond only to plain clicks.
        binding.root.isLongClickable = false

        val item = getChild(groupPosition, childPosition)
        // A missing child gives a null drawable and null text, which leaves the row blank.
        binding.drawerItemActionImageView.setImageDrawable(item?.loadIcon(packageManager))
        binding.drawerItemActionTextView.text = item?.loadLabel(packageManager)

        return binding.root
    }

}
