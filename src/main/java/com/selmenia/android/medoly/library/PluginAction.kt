package com.selmenia.android.medoly.library

/**
 * Intent actions of the plug-ins.
 * プラグインのアクション。
 */
enum class PluginAction {
    /** Every plug-in request: the categories tell the operation and the type */
    ACTION_MEDIA,
    ;

    /** e.g. "com.selmenia.android.medoly.plugin.action.ACTION_MEDIA" */
    val actionValue: String
        get() = "${MedolyParam.MEDOLY_PLUGIN_PACKAGE}.action.$name"
}
