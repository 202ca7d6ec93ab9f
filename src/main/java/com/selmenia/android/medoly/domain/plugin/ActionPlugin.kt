/*
 * Finds installed plug-ins by asking the package manager for components that handle the media
 * plug-in action, optionally narrowed to one package and to type or operation categories, and
 * orders them for display. Raw ResolveInfo queries feed the component list. That list is sorted by
 * cleaned application label, then package name, then class name, and is collapsed to one
 * ApplicationInfo per package. getAllPluginMap joins that package list with each package's execute
 * components. Enabled flags live in AppPreferences, keyed by either a package name or a component
 * class name.
 */
package com.selmenia.android.medoly.domain.plugin

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.PluginAction
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginTypeCategory

import java.util.HashSet
import java.util.regex.Pattern

class ActionPlugin(private val context: Context) {
    private val packageManager = context.packageManager
    private val prefs = AppPreferences(context)


    /** Get resolve info list. */
    private fun getResolveList(packageName: String?, category: PluginTypeCategory?, operation: PluginOperationCategory?): List<ResolveInfo> {
        // Every query carries the media plug-in action, and an empty or null package leaves it
        // open to all packages. Each non-null category is added, so a receiver must declare all of
        // them to match. The flags ask for metadata and the matched filter on each result.
        return with (Intent(PluginAction.ACTION_MEDIA.actionValue)) {
            if (!packageName.isNullOrEmpty()) {
                this.`package` = packageName
            }
            if (category != null) {
                addCategory(category.categoryValue)
            }
            if (operation != null) {
                addCategory(operation.categoryValue)
            }
            packageManager.queryBroadcastReceivers(this, PackageManager.GET_META_DATA or PackageManager.GET_RESOLVED_FILTER)
        }
    }

    /** Get component info list. */
    private fun getComponentList(packageName: String?, category: PluginTypeCategory?, operation: PluginOperationCategory?): List<ActivityInfo> {
        // Entries without activityInfo are dropped before sorting.
        return getResolveList(packageName, category, operation).mapNotNull { it.activityInfo }
            .toMutableList()
            .apply {
                // ソート
                sortWith(PluginComponentComparator(context))
            }
    }

    /** Get application info list. */
    private fun getApplicationList(packageName: String?, category: PluginTypeCategory?, operation: PluginOperationCategory?): List<ApplicationInfo> {
        return with (mutableListOf<ApplicationInfo>()) {
            // Holds package names already added, so a package with several matching components is
            // listed once, taken from its first component in sorted order.
            val filterSet = mutableSetOf<String>()
            getComponentList(packageName, category, operation).forEach {
                it.applicationInfo?.apply {
                    if (!filterSet.contains(this.packageName)) {
                        // Applies the app's locale to this package's resources before the package
                        // is listed.
                        changeLocale(this)
                        add(this)
                        filterSet.add(this.packageName)
                    }
                }
            }

            // ソート
            sortWith(PluginApplicationComparator(packageManager))
            this
        }
    }

    /** Get plugin list implementing OPERATION_EXECUTE. */
    fun getExecuteList(packageName: String?): List<ResolveInfo> {
        // Unlike getResolveList, this searches activities, services and receivers, and requires
        // only the execute operation category.
        val intent = Intent(PluginAction.ACTION_MEDIA.actionValue).apply {
            if (!packageName.isNullOrEmpty()) {
                this.`package` = packageName
            }
            addCategory(PluginOperationCategory.OPERATION_EXECUTE.categoryValue)
        }
        return getResolveInfoList(intent)
    }

    /** Get plugin list handling media and playback events. */
    fun getEventList(packageName: String?): List<ResolveInfo> {
        val intent = Intent(PluginAction.ACTION_MEDIA.actionValue).apply {
            if (!packageName.isNullOrEmpty()) {
                this.`package` = packageName
            }
        }
        val list = getResolveInfoList(intent)
        if (list.isEmpty()) {
            return list
        }
        // Walks backwards so a removal never shifts indexes still to be visited. An entry is kept
        // if its resolved filter has at least one of the six media or playback operation
        // categories, so a component that declares only the execute category is dropped.
        for (i in list.size - 1 downTo 0) {
            val item = list[i]
            if (!item.filter.hasCategory(PluginOperationCategory.OPERATION_MEDIA_OPEN.categoryValue)
                && !item.filter.hasCategory(PluginOperationCategory.OPERATION_PLAY_START.categoryValue)
                && !item.filter.hasCategory(PluginOperationCategory.OPERATION_PLAY_NOW.categoryValue)
                && !item.filter.hasCategory(PluginOperationCategory.OPERATION_PLAY_COMPLETE.categoryValue)
                && !item.filter.hasCategory(PluginOperationCategory.OPERATION_PLAY_STOP.categoryValue)
                && !item.filter.hasCategory(PluginOperationCategory.OPERATION_MEDIA_CLOSE.categoryValue)) {
                list.remove(item)
            }
        }
        return list
    }

    /** Get 'ApplicationInfo' & 'ResolveInfo' map list. The null key stands for this application itself. */
    fun getAllPluginMap(): Map<ApplicationInfo?, List<ResolveInfo>> {
        // mutableMapOf keeps insertion order, so the null entry comes first, followed by packages
        // in label order.
        val map = mutableMapOf<ApplicationInfo?, List<ResolveInfo>>()
        map[null] = listOf() // 本体
       getApplicationList(null, null, null).forEach {
            // Each package is queried again to collect its execute components across activities,
            // services and receivers.
            map[it] = getExecuteList(it.packageName)
        }
        return map
    }

    /** Get plugin OPERATION category. */
    fun getPluginOperationCategory(packageName: String): Set<PluginOperationCategory> {
        return with (HashSet<PluginOperationCategory>()) {
            // Unions the operation categories over all of the package's matching receivers and
            // skips entries without a resolved filter. A package with no match yields an empty
            // set.
            getResolveList(packageName, null, null).forEach { info ->
                info.filter ?: return@forEach
                PluginOperationCategory.values().forEach {
                    if (info.filter.hasCategory(it.categoryValue)) {
                        add(it)
                    }
                }
            }
            this
        }
    }

    /** Get plugin list by intent filter. */
    private fun getResolveInfoList(filter: Intent): MutableList<ResolveInfo> {
        return mutableListOf<ResolveInfo>().apply {
            // GET_RESOLVED_FILTER fills in each result's filter, which getEventList reads.
            addAll(packageManager.queryIntentActivities(filter, PackageManager.GET_RESOLVED_FILTER))
            addAll(packageManager.queryIntentServices(filter, PackageManager.GET_RESOLVED_FILTER))
            addAll(packageManager.queryBroadcastReceivers(filter, PackageManager.GET_RESOLVED_FILTER))
            // ソート
           if (this.size > 1) {
               // Highest priority comes first, and a list of one entry skips the sort.
               sortByDescending { it.priority }
           }

            //  Locale
            if (this.size > 0) {
                // Only the first entry's application gets the locale change, and only when that
                // entry carries activityInfo.
                this[0].activityInfo?.applicationInfo?.let { changeLocale(it) }
            }
        }
    }

    /** Change locale. */
    private fun changeLocale(appInfo: ApplicationInfo) {
        // If the package is gone, NameNotFoundException is printed and ignored so the listing goes
        // on.
        try {
            val appLocale = MedolyUtils.getAppLocale(context)
            val resources = this.packageManager.getResourcesForApplication(appInfo)
            MedolyUtils.setResourceLocale(resources, appLocale)
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }
    }

    /** Returns whether the plugin is enable or not */
    fun isEnabledEvent(applicationInfo: ApplicationInfo): Boolean {
        // Keyed by package name, while the ResolveInfo overloads use the component class name in
        // the same preferences.
        return prefs.isPluginEnabled(applicationInfo.packageName)
    }

    /** Store whether the plugin is enable or not */
    fun setEnabledEvent(applicationInfo: ApplicationInfo, isEnabled: Boolean) {
        prefs.putPluginEnabled(applicationInfo.packageName, isEnabled)
    }

    /** Returns whether the plugin is enable or not */
    fun isEnabledEvent(resolveInfo: ResolveInfo): Boolean {
        // Without activityInfo there is no key, so the plug-in reads as disabled.
        return prefs.isPluginEnabled(resolveInfo.activityInfo?.name ?: return false)
    }

    /** Store whether the plugin is enable or not */
    fun setEnabledEvent(resolveInfo: ResolveInfo, isEnabled: Boolean) {
        // Without activityInfo nothing is stored.
        prefs.putPluginEnabled(resolveInfo.activityInfo?.name ?: return, isEnabled)
    }


    companion object {

        /** Get application label (edited for plug-in). */
        fun getAppLabel(removeText: CharSequence?): String {
            // A null or empty label becomes an empty string, so the comparators never see null.
            if (removeText.isNullOrEmpty()) {
                return ""
            }
            // Strips a leading "medoly" or a trailing "for medoly" without regard to case, trims,
            // then strips a trailing "plugin". For example, "Lyrics Plugin for Medoly" becomes
            // "Lyrics Plugin " and then "Lyrics". The trim between the steps lets the end-anchored
            // second pattern match.
            val text = PLUGIN_LABEL_MEDOLY_PATTERN.matcher(removeText).replaceAll("").trim()
            return PLUGIN_LABEL_POST_PATTERN.matcher(text).replaceAll("").trim()
        }

        private val PLUGIN_LABEL_MEDOLY_PATTERN = Pattern.compile("(^medoly)|(for medoly$)", Pattern.CASE_INSENSITIVE)
        private val PLUGIN_LABEL_POST_PATTERN = Pattern.compile("(plugin$)", Pattern.CASE_INSENSITIVE)


        /** Creates a 'MediaPluginIntent' from 'ResolveInfo'. */
        fun createResolveInfoIntent(resolveInfo: ResolveInfo, operation: PluginOperationCategory): MediaPluginIntent? {
            // Service matches carry no activityInfo, so they yield null.
            val activityInfo = resolveInfo.activityInfo ?: return null
            return MediaPluginIntent().apply {
                // Targets the exact component, adds the requested operation, copies every type
                // category the matched filter declares, and carries over the match priority.
                setClassName(activityInfo.packageName, activityInfo.name)
                addCategory(operation)
                PluginTypeCategory.values().forEach {
                    if (resolveInfo.filter.hasCategory(it.categoryValue)) {
                        addCategory(it)
                    }
                }
                actionPriority = resolveInfo.priority
            }
        }

    }

    /**
     * Orders by cleaned label with String.compareTo, so the order is case-sensitive and a null app
     * compares as an empty label.
     */
    private class PluginApplicationComparator(private val packageManager: PackageManager): Comparator<ApplicationInfo?> {
        override fun compare(a: ApplicationInfo?, b: ApplicationInfo?): Int {
            val aLabel = getAppLabel(a?.loadLabel(packageManager))
            val bLabel = getAppLabel(b?.loadLabel(packageManager))
            return aLabel.compareTo(bLabel)
        }
    }

    private class PluginComponentComparator(context: Context): Comparator<ComponentInfo?> {
        private val applicationComparator = PluginApplicationComparator(context.packageManager)

        override fun compare(a: ComponentInfo?, b: ComponentInfo?): Int {
            val (aApp, bApp) = a?.applicationInfo to b?.applicationInfo
            // Null components sort after non-null ones.
            if (a == null && b == null) { return 0 }
            if (a != null && b == null) { return -1 }
            if (a == null && b != null) { return 1 }

            applicationComparator.compare(aApp, bApp).apply { if (this != 0) {
                // アプリが異なる場合ソート可能なのでこの結果を返す
                return this
            }}
            // When labels are equal, the tie is broken by package name and then by component class
            // name.
            return a!!.packageName.compareTo(b!!.packageName).takeIf { it != 0 } ?:
                    a.name.compareTo(b.name)
        }
    }

}
