/*
 * Builds a dialog that cannot be cancelled and describes one installed plugin package, with
 * buttons to launch its app, open its info or go to its store, and lists of its execute and event
 * entries. onCreateDialog reads the arguments set by newInstance, loads the package's
 * ApplicationInfo, then fills the execute and event sections through ActionPlugin. User choices
 * leave through invokeListener with a BUTTON_ constant; execute and event items add a Bundle
 * holding the ResolveInfo and a PluginOperationCategory. Event checkboxes save their state
 * directly through ActionPlugin instead of the listener.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupMenu

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.databinding.DialogPluginBinding
import com.selmenia.android.medoly.databinding.LayoutPluginEventItemBinding
import com.selmenia.android.medoly.databinding.LayoutPluginExecuteItemBinding
import com.selmenia.android.medoly.domain.plugin.ActionPlugin
import com.selmenia.android.medoly.library.PluginOperationCategory

/**
 * Plugin Dialog Fragment
 */
class PluginDialogFragment : AbstractDialogFragment() {

    companion object {

        private const val ARG_PACKAGE = "PACKAGE"
        private const val ARG_IS_ENABLED_EVENT = "IS_ENABLED_EVENT"

        /**
         * The package name and event flag are stored in the fragment arguments, so they survive
         * recreation and are read back in onCreateDialog.
         */
        fun newInstance(packageName: String, isEnabledEvent: Boolean): PluginDialogFragment {
            return PluginDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PACKAGE, packageName)
                    putBoolean(ARG_IS_ENABLED_EVENT, isEnabledEvent)
                }
            }
        }

        /** Dialog button action. */
        const val BUTTON_LAUNCH_APP = 1
        const val BUTTON_LAUNCH_INFO = 2
        const val BUTTON_LAUNCH_STORE = 3
        /**
         * BUTTON_EXECUTION and BUTTON_EVENT are sent with a Bundle keyed by the COMMAND_
         * constants; the three launch actions are sent without one.
         */
        const val BUTTON_EXECUTION = 10
        const val BUTTON_EVENT = 11

        /** Command data. */
        /** [ResolveInfo] */
        const val COMMAND_PLUGIN_RESOLVE_INFO = "COMMAND_PLUGIN_RESOLVE_INFO"
        /** [PluginOperationCategory] */
        const val COMMAND_PLUGIN_OPERATION = "COMMAND_PLUGIN_OPERATION"
    }

    /** Target package. */
    private lateinit var packageName: String
    /** Target event check. */
    private var isEnabledEvent = false

    /** ViewBinding */
    private lateinit var binding: DialogPluginBinding
    /** Target application. */
    private lateinit var applicationInfo: ApplicationInfo
    /**
     * Both are assigned in onCreateDialog before either layout method runs, and those methods read
     * them.
     */
    private lateinit var packageManager: PackageManager
    private lateinit var actionPlugin: ActionPlugin

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // ViewBinding
        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_plugin, null, true)

        // Bundle
        requireArguments().apply {
            // If the package argument is missing, the !! throws before any dialog exists.
            packageName = getString(ARG_PACKAGE)!!
            isEnabledEvent = getBoolean(ARG_IS_ENABLED_EVENT)
        }

        val builder = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setView(binding.root)

        // A failure here, such as getApplicationInfo throwing for a package that is not installed,
        // is only logged. The dialog is still returned with whatever was filled so far, plus the
        // Close button.
        try {
            packageManager = builder.context.packageManager
            actionPlugin = ActionPlugin(builder.context)

            applicationInfo = packageManager.getApplicationInfo(packageName, 0)

            builder.setIcon(packageManager.getApplicationIcon(applicationInfo))
            builder.setTitle(packageManager.getApplicationLabel(applicationInfo))

            binding.pluginDescriptionTextView.text = applicationInfo.loadDescription(packageManager)

            // Launch app
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent(Intent.ACTION_MAIN).apply {
                // This fallback is a MAIN intent restricted to the package, used when the package
                // declares no launcher intent.
                setPackage(packageName)
            }
            // The launch button gets a listener only when some activity resolves for the intent;
            // otherwise it is hidden.
            if (packageManager.queryIntentActivities(launchIntent, 0).isNotEmpty()) {
                binding.pluginLaunchAppButton.setOnClickListener {
                    this.invokeListener(BUTTON_LAUNCH_APP)
                }
            } else {
                binding.pluginLaunchAppButton.isVisible = false
            }

            binding.pluginLaunchInfoButton.setOnClickListener {
                invokeListener(BUTTON_LAUNCH_INFO)
            }
            binding.pluginLaunchStoreButton.setOnClickListener {
                invokeListener(BUTTON_LAUNCH_STORE)
            }

            // Execute entries are built before event entries. The event section also needs
            // applicationInfo, which is set above.
            setPluginExecutionLayout()
            setPluginEventLayout()

        } catch (e: Exception) {
            e.logE()
        }

        // With a null listener, the neutral button just dismisses the dialog.
        builder.setNeutralButton(R.string.close_dialog, null)

        return builder.create()
    }

    /**
     * Set plugin execution layout.
     */
    private fun setPluginExecutionLayout() {
        val executeList = actionPlugin.getExecuteList(packageName)
        if (executeList.isEmpty()) {
            binding.pluginExecuteLayout.isVisible = false
            return
        }

        // An item whose inflation or binding throws is logged and skipped. If every item fails,
        // the section is hidden, the same as for an empty list.
        var hasVisibleItem = false
        executeList.forEach { resolveInfo ->
            try {
                val itemBinding: LayoutPluginExecuteItemBinding = MedolyUtils.bind(requireContext(), null, R.layout.layout_plugin_execute_item)
                itemBinding.pluginEventItemButton.apply {
                    text = resolveInfo.loadLabel(packageManager)
                    setCompoundDrawablesWithIntrinsicBounds(resolveInfo.loadIcon(packageManager), null, null, null)
                    compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.compound_drawable_padding)
                }
                itemBinding.pluginEventItemButton.setOnClickListener {
                    Bundle().apply {
                        putParcelable(COMMAND_PLUGIN_RESOLVE_INFO, resolveInfo)
                        // Items in this section always report OPERATION_EXECUTE.
                        putSerializable(COMMAND_PLUGIN_OPERATION, PluginOperationCategory.OPERATION_EXECUTE)
                    }.let {
                        invokeListener(BUTTON_EXECUTION, it)
                    }
                }
                binding.pluginExecuteLayout.addView(itemBinding.root)
                hasVisibleItem = true
            } catch (e: Exception) {
                e.logE()
            }
        }
        if (!hasVisibleItem) {
            binding.pluginExecuteLayout.isVisible = false
        }
    }

    /**
     * Set plugin event layout.
     */
    private fun setPluginEventLayout() {
        val eventList = actionPlugin.getEventList(packageName)
        if (eventList.isEmpty()) {
            binding.pluginEventLayout.isVisible = false
            return
        }

        eventList.forEach { resolveInfo ->
            val itemBinding: LayoutPluginEventItemBinding = MedolyUtils.bind(requireContext(), null, R.layout.layout_plugin_event_item)
            // The listener is attached before the initial state is set. When the stored state is
            // true, setting isChecked below triggers it and saves that same true value again
            // through setEnabledEvent.
            itemBinding.pluginEventItemCheckBox.setOnCheckedChangeListener { _, isChecked ->
                actionPlugin.setEnabledEvent(resolveInfo, isChecked)
            }
            itemBinding.pluginEventItemCheckBox.isChecked = actionPlugin.isEnabledEvent(resolveInfo)

            val menu = PopupMenu(requireContext(), itemBinding.pluginEventItemButton)
            // The popup lists every category that the item's intent filter declares, except
            // OPERATION_EXECUTE. Each menu item's id and order are the enum ordinal, so a click
            // can be mapped back to its category.
            PluginOperationCategory.values().forEach { category ->
                if (resolveInfo.filter.hasCategory(category.categoryValue) && category != PluginOperationCategory.OPERATION_EXECUTE) {
                    menu.menu.add(Menu.NONE, category.ordinal, category.ordinal, category.nameId)
                }
            }
            menu.setOnMenuItemClickListener { menuItem ->
                Bundle().apply {
                    putParcelable(COMMAND_PLUGIN_RESOLVE_INFO, resolveInfo)
                    // The order is the enum ordinal. For example, a category with ordinal 2 was
                    // added with order 2, so values()[2] returns that same category.
                    putSerializable(COMMAND_PLUGIN_OPERATION, PluginOperationCategory.values()[menuItem.order])
                }.let {
                    invokeListener(BUTTON_EVENT, it)
                }
                // Returning false tells PopupMenu the click was not consumed.
                return@setOnMenuItemClickListener false
            }
            itemBinding.pluginEventItemButton.apply {
                text = resolveInfo.loadLabel(packageManager)
                setCompoundDrawablesWithIntrinsicBounds(resolveInfo.loadIcon(packageManager), null, null, null)
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.compound_drawable_padding)
            }
            itemBinding.pluginEventItemButton.setOnClickListener { menu.show() }
            binding.pluginEventLayout.addView(itemBinding.root)
        }

        // The master checkbox's opacity reflects only the isEnabledEvent argument; it still
        // toggles when dimmed.
        binding.pluginEventEnableCheckBox.alpha = if (isEnabledEvent) 1.0f else 0.5f
        // This is the app-level event state, keyed by applicationInfo and separate from each
        // item's ResolveInfo state.
        binding.pluginEventEnableCheckBox.isChecked = actionPlugin.isEnabledEvent(applicationInfo)
        binding.pluginEventEnableCheckBox.setOnCheckedChangeListener { _, isChecked ->
            actionPlugin.setEnabledEvent(applicationInfo, isChecked)
            // Items are shown at full opacity only when both the argument flag and this checkbox
            // are on. For example, if isEnabledEvent is false, the items stay at 0.5 whatever the
            // checkbox does.
            setPluginEventCheckBoxStyle(binding.pluginEventLayout, isEnabledEvent && isChecked)
        }

        // This applies the initial opacity once, after all items have been added.
        setPluginEventCheckBoxStyle(binding.pluginEventLayout, isEnabledEvent && binding.pluginEventEnableCheckBox.isChecked)
    }

    /**
     * Set plugin action checkbox style.
     */
    private fun setPluginEventCheckBoxStyle(pluginEventLayout: ViewGroup, isActionEnabled: Boolean) {
        // Only direct children are checked. Children that are not ViewGroups, or that lack an item
        // checkbox, are skipped, so only the event item rows are dimmed.
        for (i in 0 until pluginEventLayout.childCount) {
            val child = pluginEventLayout.getChildAt(i) ?: continue
            if (child is ViewGroup) {
                val checkBox: CheckBox = child.findViewById(R.id.pluginEventItemCheckBox) ?: continue
                checkBox.alpha = if (isActionEnabled) 1.0f else 0.5f
            }
        }
    }


}
