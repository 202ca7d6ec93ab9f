package com.selmenia.android.medoly.library

import android.content.Intent

/**
 * Intent of a plug-in request or result: [PluginAction.ACTION_MEDIA] with the operation and type
 * categories, the property data and the component to return the result to.
 * プラグイン要求・結果のIntent。
 */
class MediaPluginIntent : Intent {

    /** A new request. */
    constructor() : super(PluginAction.ACTION_MEDIA.actionValue)

    /** A copy of the intent (action, categories, component, flags and data). */
    constructor(intent: Intent) : super(intent)

    /** Property data of the media */
    var propertyData: PropertyData?
        get() = getSerializableExtra(MedolyParam.PLUGIN_VALUE_KEY) as? PropertyData
        set(value) {
            if (value == null) removeExtra(MedolyParam.PLUGIN_VALUE_KEY) else putExtra(MedolyParam.PLUGIN_VALUE_KEY, value)
        }

    /** Extra properties returned by the plug-in */
    var extraData: ExtraData?
        get() = getSerializableExtra(EXTRA_DATA_KEY) as? ExtraData
        set(value) {
            if (value == null) removeExtra(EXTRA_DATA_KEY) else putExtra(EXTRA_DATA_KEY, value)
        }

    /** Id of the request, returned with its result */
    var actionId: String?
        get() = getStringExtra(MedolyParam.PLUGIN_ACTION_ID)
        set(value) = putStringExtra(MedolyParam.PLUGIN_ACTION_ID, value)

    /** Label of the plug-in */
    var actionLabel: String?
        get() = getStringExtra(ACTION_LABEL_KEY)
        set(value) = putStringExtra(ACTION_LABEL_KEY, value)

    /** True if sent by an event, false if run by the user */
    var isAutomatically: Boolean
        get() = getBooleanExtra(MedolyParam.PLUGIN_EVENT_KEY, false)
        set(value) {
            putExtra(MedolyParam.PLUGIN_EVENT_KEY, value)
        }

    /** Priority of the plug-in's intent filter */
    var actionPriority: Int
        get() = getIntExtra(ACTION_PRIORITY_KEY, 0)
        set(value) {
            putExtra(ACTION_PRIORITY_KEY, value)
        }

    /** Package to return the result to */
    var srcPackage: String?
        get() = getStringExtra(MedolyParam.PLUGIN_SRC_PACKAGE)
        set(value) = putStringExtra(MedolyParam.PLUGIN_SRC_PACKAGE, value)

    /** Class (receiver) to return the result to */
    var srcClass: String?
        get() = getStringExtra(SRC_CLASS_KEY)
        set(value) = putStringExtra(SRC_CLASS_KEY, value)

    fun addCategory(category: PluginOperationCategory): Intent = addCategory(category.categoryValue)

    fun addCategory(category: PluginTypeCategory): Intent = addCategory(category.categoryValue)

    fun hasCategory(category: PluginTypeCategory): Boolean = hasCategory(category.categoryValue)

    private fun putStringExtra(name: String, value: String?) {
        if (value == null) removeExtra(name) else putExtra(name, value)
    }

    companion object {
        private const val EXTRA_DATA_KEY = "extra_map"
        private const val ACTION_LABEL_KEY = "action_label"
        private const val ACTION_PRIORITY_KEY = "action_priority"
        private const val SRC_CLASS_KEY = "src_class"
    }
}
