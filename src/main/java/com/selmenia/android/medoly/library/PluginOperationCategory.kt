package com.selmenia.android.medoly.library

import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * Intent categories: when a plug-in is run.
 * プラグインの実行契機カテゴリ。
 */
enum class PluginOperationCategory(@StringRes val nameId: Int) {
    /** Run by the user */
    OPERATION_EXECUTE(R.string.plugin_operation_execute),
    OPERATION_MEDIA_OPEN(R.string.plugin_operation_media_open),
    OPERATION_PLAY_START(R.string.plugin_operation_play_start),
    /** The playing time set in the settings has passed */
    OPERATION_PLAY_NOW(R.string.plugin_operation_play_now),
    OPERATION_PLAY_COMPLETE(R.string.plugin_operation_play_complete),
    OPERATION_PLAY_STOP(R.string.plugin_operation_play_stop),
    OPERATION_MEDIA_CLOSE(R.string.plugin_operation_media_close),
    ;

    /** e.g. "com.selmenia.android.medoly.plugin.category.OPERATION_EXECUTE" */
    val categoryValue: String
        get() = "${MedolyParam.MEDOLY_PLUGIN_PACKAGE}.category.$name"
}
