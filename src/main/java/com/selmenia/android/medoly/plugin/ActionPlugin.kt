/*
 * Finds media plugins by querying the PackageManager with the media plugin action and optional
 * package and category filters, and stores per-plugin event switches in Prefs. Receiver queries
 * flow from getResolveList through getComponentList, which sorts components, to
 * getApplicationList, which keeps one entry per package; getAllPluginMap then pairs each app with
 * its execute plugins. getExecuteList and getEventList use getResolveInfoList, which merges
 * activities, services and receivers by priority. The companion strips words from labels for
 * sorting and builds the intent that targets one resolved plugin.
 */
package com.selmenia.android.medoly.plugin

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ComponentInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.PluginAction
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginTypeCategory
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.prefs.Prefs
import java.util.regex.Pattern

/**
 * Action plugin
 */
@Suppress("JoinDeclarationAndAssignment", "RedundantSuppression")
class ActionPlugin(private val context: Context) {


    /** Package manager. */
    private val packageManager = context.packageManager
    /**
     * Holds the event-enabled flags read and written by isEnabledEvent and setEnabledEvent.
     */
    private val prefs: Prefs = Prefs(context)


    // ##################### Query #####################

    /**
     * Returns the receivers that handle the package and category.
     * @param packageName Package name
     * @param pluginTypeCategory Plugin type
     * @return Receiver list
     */
    private fun getResolveList(packageName: String? = null, pluginTypeCategory: PluginTypeCategory?, pluginOperationCategory: PluginOperationCategory?): List<ResolveInfo> {
        // Only broadcast receivers are queried here. When both categories are given, a receiver's
        // filter must declare both to match.
        val filter = Intent(PluginAction.ACTION_MEDIA.actionValue)
        if (!packageName.isNullOrEmpty()) {
            filter.setPackage(packageName)
        }
        if (pluginTypeCategory != null) {
            filter.addCategory(pluginTypeCategory.categoryValue)
        }
        if (pluginOperationCategory != null) {
            filter.addCategory(pluginOperationCategory.categoryValue)
        }
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which getPluginOperationCategory reads.
        return packageManager.queryBroadcastReceivers(filter, PackageManager.GET_RESOLVED_FILTER or PackageManager.GET_META_DATA)
    }

    /**
     * Returns the component for filter action and category.
     * @param packageName Package name
     * @param pluginTypeCategory Plugin type
     * @return Component list
     */
    private fun getComponentList(packageName: String? = null, pluginTypeCategory: PluginTypeCategory?, pluginOperationCategory: PluginOperationCategory?): List<ActivityInfo> {
        val resolveList = getResolveList(packageName, pluginTypeCategory, pluginOperationCategory)
        val resultList = ArrayList<ActivityInfo>()
        for (resolveInfo in resolveList) {
            // For a broadcast receiver, ResolveInfo.activityInfo holds the receiver's info;
            // entries where it is null are skipped.
            val component = resolveInfo.activityInfo
            if (component != null) {
                resultList.add(component)
            }
        }
        // Orders by stripped app label, then package name, then class name, so the first component
        // of each package decides that package's place.
        resultList.sortWith(PluginComponentComparator(context))
        return resultList
    }

    /**
     * Returns the applications for the filter action and category.
     * @param packageName Package name
     * @param pluginTypeCategory Plugin type
     * @return Application list
     */
    private fun getApplicationList(packageName: String? = null, pluginTypeCategory: PluginTypeCategory?, pluginOperationCategory: PluginOperationCategory?): List<ApplicationInfo> {
        val activityList = getComponentList(packageName, pluginTypeCategory, pluginOperationCategory)
        val packageList = ArrayList<ApplicationInfo>()
        val addedNameList = HashSet<String>()
        for (i in activityList.indices) {
            val packageInfo = activityList[i]?.applicationInfo ?: continue
            // Check duplicate
            if (addedNameList.contains(packageInfo.packageName)) {
                continue
            }
            // Switches the plugin app's resources to the locale from MedolyUtils before the sort
            // below loads its label.
            changeLocale(packageInfo)
            packageList.add(packageInfo)
            addedNameList.add(packageInfo.packageName)
        }
        // sortWith is stable, so apps with equal stripped labels keep the order from the component
        // sort.
        packageList.sortWith(PluginApplicationComparator(packageManager))
        return packageList
    }

    /**
     * Returns the execute plugins of the package.
     * @param packageName Package name
     * @return Plugin list
     */
    fun getExecuteList(packageName: String? = null): List<ResolveInfo> {
        val filter = Intent(PluginAction.ACTION_MEDIA.actionValue)
        if (!packageName.isNullOrEmpty()) {
            filter.setPackage(packageName)
        }
        // No type category is added, so any activity, service or receiver that declares the
        // execute category matches.
        filter.addCategory(PluginOperationCategory.OPERATION_EXECUTE.categoryValue)
        return getResolveInfoList(filter)
    }

    /**
     * Returns the event plugins of the package.
     * @param packageName Package name
     * @return Plugin list
     */
    fun getEventList(packageName: String?): List<ResolveInfo> {
        val filter = Intent(PluginAction.ACTION_MEDIA.actionValue)
        if (!packageName.isNullOrEmpty()) {
            filter.setPackage(packageName)
        }
        // No category is set here, so every component for the action is returned; the loop below
        // does the category filtering.
        val list = getResolveInfoList(filter)
        if (list.isEmpty())
            return list
        // Walks from the end so that removing an entry never shifts an index that has not been
        // visited yet.
        for (i in list.indices.reversed()) {
            val resolve = list[i]
            // Operation category
            if (!resolve.filter.hasCategory(PluginOperationCategory.OPERATION_MEDIA_OPEN.categoryValue) &&
                !resolve.filter.hasCategory(PluginOperationCategory.OPERATION_PLAY_START.categoryValue) &&
                !resolve.filter.hasCategory(PluginOperationCategory.OPERATION_PLAY_NOW.categoryValue) &&
                !resolve.filter.hasCategory(PluginOperationCategory.OPERATION_PLAY_COMPLETE.categoryValue) &&
                !resolve.filter.hasCategory(PluginOperationCategory.OPERATION_PLAY_STOP.categoryValue) &&
                !resolve.filter.hasCategory(PluginOperationCategory.OPERATION_MEDIA_CLOSE.categoryValue)) {
                list.remove(resolve)
                continue
            }
        }
        return list
    }

    /**
     * Returns the execute plugins of all plugin applications.
     * @return Map(App, Plugin)
     */
    fun getAllPluginMap(): Map<ApplicationInfo?, List<ResolveInfo>> {
        // LinkedHashMap keeps insertion order: the null key with an empty list comes first, then
        // the apps in label order.
        val map = LinkedHashMap<ApplicationInfo?, List<ResolveInfo>>()
        map[null] = emptyList()

        val apps = getApplicationList(packageName = null, pluginTypeCategory = null, pluginOperationCategory = null)
        for (app in apps) {
            // Apps come from a receiver-only query, but getExecuteList also matches activities and
            // services, so an app may map to any mix of these or to an empty list.
            map[app] = getExecuteList(app.packageName)
        }
        return map
    }

    /**
     * Returns the operation categories of the package.
     * @param packageName Package name
     * @return Operation List
     */
    fun getPluginOperationCategory(packageName: String): Set<PluginOperationCategory> {
        val list = HashSet<PluginOperationCategory>()
        // With no categories given, every receiver of the package for the action matches, and the
        // result is the union of the operation categories they declare; it is empty if none are
        // declared.
        val resolves = getResolveList(packageName, null, null)
        for (res in resolves) {
            if (res.filter == null) {
                continue
            }
            for (cat in PluginOperationCategory.values()) {
                if (res.filter.hasCategory(cat.categoryValue)) {
                    list.add(cat)
                }
            }
        }
        return list
    }

    /**
     * Returns the receivers that handle the filter.
     * @param filter Filter
     * @return Receiver list
     */
    private fun getResolveInfoList(filter: Intent): MutableList<ResolveInfo> {
        // Returns a mutable list so that getEventList can remove entries from it.
        val list = ArrayList<ResolveInfo>()
        // 検索
        list.addAll(packageManager.queryIntentActivities(filter, PackageManager.GET_RESOLVED_FILTER))
        list.addAll(packageManager.queryIntentServices(filter, PackageManager.GET_RESOLVED_FILTER))
        list.addAll(packageManager.queryBroadcastReceivers(filter, PackageManager.GET_RESOLVED_FILTER))
        if (list.size > 1)
            // sortByDescending is stable, so entries with equal priority keep the activity,
            // service, receiver order.
            list.sortByDescending { it.priority }
        // Only the highest-priority entry's app gets the locale change; receivers carry their info
        // in activityInfo, and an entry with neither field set is skipped.
        if (list.size > 0)
            (list[0].activityInfo ?: list[0].serviceInfo)?.applicationInfo?.let { changeLocale(it) }
        return list
    }

    /**
     * Change the locale.
     */
    private fun changeLocale(appInfo: ApplicationInfo) {
        // If the package can no longer be found, the exception is printed and the locale is left
        // unchanged; other exceptions propagate.
        try {
            val locale = MedolyUtils.getAppLocale(context)
            val res = packageManager.getResourcesForApplication(appInfo)
            MedolyUtils.setResourceLocale(res, locale)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the event enabled state.
     * @return enabled or not
     */
    fun isEnabledEvent(applicationInfo: ApplicationInfo): Boolean {
        // The key is the string resource formatted with the package name; the default of true
        // means a package with no stored flag counts as enabled.
        val key = context.getString(R.string.prefkey_plugin_event_enabled, applicationInfo.packageName)
        return prefs.getBoolean(key, true)
    }

    /**
     * Sets the event state.
     * @param isEnable Enable or not
     */
    fun setEnabledEvent(applicationInfo: ApplicationInfo, isEnable: Boolean) {
        val key = context.getString(R.string.prefkey_plugin_event_enabled, applicationInfo.packageName)
        prefs.putBoolean(key, isEnable)
    }

    /**
     * Returns the event enabled state.
     * @return enabled or not
     */
    fun isEnabledEvent(resolveInfo: ResolveInfo): Boolean {
        // The same resource is formatted with the component class name, so package and component
        // flags share one key space. Resolves without activityInfo, such as services, always
        // report false.
        resolveInfo.activityInfo ?: return false
        val key = context.getString(R.string.prefkey_plugin_event_enabled, resolveInfo.activityInfo.name)
        return prefs.getBoolean(key, true)
    }

    /**
     * Sets the event state.
     * @param isEnable Enable or not
     */
    fun setEnabledEvent(resolveInfo: ResolveInfo, isEnable: Boolean) {
        // Resolves without activityInfo are ignored, so no flag is stored for them.
        resolveInfo.activityInfo ?: return
        val key = context.getString(R.string.prefkey_plugin_event_enabled, resolveInfo.activityInfo.name)
        prefs.putBoolean(key, isEnable)
    }

    /**
     * Plugin component comparator.
     */
    private class PluginComponentComparator(context: Context) : Comparator<ComponentInfo> {
        private val applicationComparator: PluginApplicationComparator = PluginApplicationComparator(context.packageManager)

        override fun compare(a: ComponentInfo?, b: ComponentInfo?): Int {
            // Null components sort after all non-null ones.
            if (a == null && b == null) { return 0 }
            if (a != null && b == null) { return -1 }
            if (a == null && b != null) { return 1 }
            // After the null checks, both are non-null. The order goes by stripped app label
            // first, then package name, then class name.
            val p = applicationComparator.compare(a!!.applicationInfo, b!!.applicationInfo)
            if (p != 0) { return p }
            var c = a.packageName.compareTo(b!!.packageName)
            if (c == 0) {
                c = a.name.compareTo(b.name)
            }
            return c
        }
    }

    /**
     * Plugin application comparator.
     */
    private class PluginApplicationComparator(private val packageManager: PackageManager) : Comparator<ApplicationInfo> {
        override fun compare(a: ApplicationInfo?, b: ApplicationInfo?): Int {
            // A null app or label gives an empty string, which sorts first. String.compareTo is
            // case-sensitive, so "Zeta" sorts before "alpha".
            val aLabel = getAppLabel(a?.loadLabel(packageManager))
            val bLabel = getAppLabel(b?.loadLabel(packageManager))
            return aLabel.compareTo(bLabel)
        }
    }


    companion object {

        // Pattern for plugin name
        private val PLUGIN_LABEL_MEDOLY_PATTERN = Pattern.compile("(^medoly)|(for medoly$)", Pattern.CASE_INSENSITIVE)
        private val PLUGIN_LABEL_POST_PATTERN = Pattern.compile("(plugin$)", Pattern.CASE_INSENSITIVE)


        /**
         * Returns the label without the Medoly and plugin words.
         */
        fun getAppLabel(removeText: CharSequence?): String {
            // Null or empty input returns an empty string.
            if (removeText.isNullOrEmpty()) return ""
            var appLabel = removeText ?: ""
            // Example: "Medoly Lyrics Plugin" becomes " Lyrics Plugin", then "Lyrics Plugin", then
            // "Lyrics ", then "Lyrics". The first trim is needed so that "plugin$" can match when
            // the text ends in spaces.
            appLabel = PLUGIN_LABEL_MEDOLY_PATTERN.matcher(appLabel).replaceAll("")
            // The predicate strips spaces and every control character from both ends.
            appLabel = appLabel.trim { it <= ' ' }
            appLabel = PLUGIN_LABEL_POST_PATTERN.matcher(appLabel).replaceAll("")
            appLabel = appLabel.trim { it <= ' ' }
            return appLabel.toString()
        }

        /**
         * Create intent.
         */
        fun createResolveInfoIntent(resolveInfo: ResolveInfo, operation: PluginOperationCategory): MediaPluginIntent? {
            // An intent is built only when activityInfo is set, which covers activities and
            // receivers; services return null.
            resolveInfo.activityInfo?.apply {
                val intent = MediaPluginIntent()
                // Targets the resolved component explicitly by package and class name.
                intent.setClassName(packageName, name)
                intent.addCategory(operation)
                // Copies each type category declared in the resolved filter, next to the requested
                // operation.
                for (cat in PluginTypeCategory.values()) {
                    if (resolveInfo.filter.hasCategory(cat.categoryValue)) {
                        intent.addCategory(cat)
                    }
                }
                // Passes on the resolve's priority, the value getResolveInfoList sorted by.
                intent.setActionPriority(resolveInfo.priority)
                return intent
            }
            return null
        }
    }

}
