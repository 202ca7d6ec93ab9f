package com.selmenia.android.medoly.plugin

import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.PluginTypeCategory
import java.util.concurrent.ConcurrentHashMap

/**
 * Action plugin request task.
 */
internal class ActionPluginRequestTask(private val category: PluginTypeCategory) {

    private val taskItemMap = ConcurrentHashMap<String, PluginReceiverTask>()

    /** True if all tasks are received.  */
    @get:Synchronized
    val isCompleted: Boolean
        get() {
            // all() on an empty map is true, so having no outstanding tasks counts as completed.
            return taskItemMap.values.all { it.isReceived }
        }

    /**
     * Puts a task.
     * @param pluginIntent The plugin intent.
     */
    @Synchronized
    fun putTask(pluginIntent: MediaPluginIntent) {
        // An intent without an actionId is not tracked. A repeated id replaces the earlier entry.
        pluginIntent.actionId?.also {
            taskItemMap[it] = PluginReceiverTask().apply {
                this.pluginIntent = pluginIntent
            }
        }
    }

    /**
     * Gets received plugin information.
     * @param requestId Request ID.
     * @return Received plugin information.
     */
    @Synchronized
    fun removeTask(requestId: String?): MediaPluginIntent? {
        // A null id changes nothing and returns null.
        val intent = requestId?.let {
            val receiverTask = taskItemMap.remove(requestId)
            // Emptying the map clears it, so a later complete() returns 0.
            if (taskItemMap.isEmpty()) {
                complete()
            }
            receiverTask?.pluginIntent
        }
        return intent
    }

    /**
     * Completes task.
     * @return The number of unreceived tasks.
     */
    @Synchronized
    fun complete(): Int {
        // Entries are removed on receipt, so this counts only the tasks that never answered.
        val count = taskItemMap.size
        taskItemMap.clear()
        return count
    }

    /** Plugin request task.  */
    private class PluginReceiverTask {
        internal var isReceived: Boolean = false
        internal var pluginIntent: MediaPluginIntent? = null
    }

}
