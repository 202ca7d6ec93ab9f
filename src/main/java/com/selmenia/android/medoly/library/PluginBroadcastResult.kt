package com.selmenia.android.medoly.library

import android.app.Activity

/**
 * Result code that a plug-in sets on the ordered broadcast.
 * プラグインのBroadcast結果コード。
 */
enum class PluginBroadcastResult(val resultCode: Int) {
    /** Done; the result is returned */
    OK(Activity.RESULT_OK),
    /** Nothing to return */
    CANCEL(Activity.RESULT_CANCELED),
    /** The result is sent later to [MediaPluginIntent.srcPackage] / [MediaPluginIntent.srcClass] */
    PROCESSING(Activity.RESULT_FIRST_USER),
    ;
}
