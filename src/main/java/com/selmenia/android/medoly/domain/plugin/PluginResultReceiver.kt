package com.selmenia.android.medoly.domain.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * プラグインからの結果を受け取るレシーバ
 * A plug-in sends its later result to this receiver (MediaPluginIntent.srcPackage / srcClass).
 * The extras are handed on to ActionPluginManager as the local broadcast PLUGIN_RESULT_ACTION.
 */
class PluginResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only the extras are passed on, so the plug-in's categories do not keep the manager's
        // filter from matching.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(ActionPluginManager.PLUGIN_RESULT_ACTION).putExtras(intent))
    }

}
