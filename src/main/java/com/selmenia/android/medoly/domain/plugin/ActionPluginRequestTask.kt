/*
 * Tracks outstanding plug-in requests for one type category in a map from action ID to an entry
 * holding the sent intent and a received flag. putTask registers a request, removeTask takes one
 * back by ID and returns its intent, and complete discards whatever remains. These methods and the
 * isCompleted check are all synchronized on the instance.
 */
package com.selmenia.android.medoly.domain.plugin

import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.PluginTypeCategory

import java.util.concurrent.ConcurrentHashMap

/** Plug-ins process control task for each category. */
class ActionPluginRequestTask(private val category: PluginTypeCategory) {

    private val taskItemMap = ConcurrentHashMap<String, PluginReceiverTask>()

    /** Task is completed or not */
    val isCompleted: Boolean @Synchronized get() {
        // The result is true only when every tracked entry is marked received. An empty map counts
        // as completed.
        taskItemMap.values.forEach {
            if (!it.isReceived) {
                return false
            }
        }
        return true
    }

    /** Add task info */
    @Synchronized
    fun putTask(pluginIntent: MediaPluginIntent) {
        val actionId = pluginIntent.actionId ?: return
        // Intents without an action ID are not tracked, and a repeated ID replaces the earlier
        // entry.
        taskItemMap[actionId] = PluginReceiverTask().apply { this.pluginIntent = pluginIntent }
    }

    /** Remove task info */
    @Synchronized
    fun removeTask(requestId: String?): MediaPluginIntent? {
        requestId ?: return null
        val task = taskItemMap.remove(requestId)
        if (taskItemMap.isEmpty()) {
            complete()
        }
        return task?.pluginIntent
    }

    /** Complete this task. */
    @Synchronized
    fun complete(): Int {
        // Returns how many requests were still pending when the map was cleared; for example, 3
        // outstanding requests give 3.
        val size = taskItemMap.size
        taskItemMap.clear()
        return size
    }

    private class PluginReceiverTask {
        var pluginIntent: MediaPluginIntent? = null
        var isReceived = false
    }

}
