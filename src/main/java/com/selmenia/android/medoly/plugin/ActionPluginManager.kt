/*
 * Sends playback events and manual requests to external plugin apps, then tracks their replies to
 * property, album art and lyrics requests until each kind completes or times out.
 * runPluginEventAction and runPluginExecutionAction lead into sendPluginData and sendPluginIntent,
 * which find matching activities, services and broadcast receivers and send each one its own copy,
 * built by createIntent with a fresh action ID. Ordered-broadcast replies come back through
 * pluginResultReceiver, and local broadcasts on PLUGIN_RESULT_ACTION arrive through the receiver
 * registered at construction; both end in receiveResult, which removes the matching entry from one
 * of the three ActionPluginRequestTask instances. A PROCESSING reply goes to putTask, which
 * registers the entry and restarts that type's timeout on the shared Handler; that timeout or
 * clearTask ends whatever is still pending. The listener is told about each request, processing
 * notice, reply and completion.
 */
package com.selmenia.android.medoly.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PluginBroadcastResult
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginTypeCategory
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.PlayingTimeType
import com.selmenia.android.prefs.Prefs
import java.util.EventListener
import java.util.Locale

/**
 * Action plugin manager.
 * @param context The context.
 */
class ActionPluginManager(private val context: Context) {

    /** Listener. */
    interface PluginListener : EventListener {
        /** Receive result.  */
        fun onReceived(category: PluginTypeCategory, receivedIntent: MediaPluginIntent)

        /** On property loaded.  */
        fun onPropertyLoaded()

        /** On album art loaded.  */
        fun onAlbumArtLoaded()

        /** On lyrics loaded.  */
        fun onLyricsLoaded()

        /** On request.  */
        fun onRequest(sentIntent: MediaPluginIntent)

        /** On process.  */
        fun onProcess(sentIntent: MediaPluginIntent)

    }

    // Plugin Listener
    private var pluginListener: PluginListener? = null

    // Preferences
    private val prefs = Prefs(context)
    // Package Manager
    private val packageManager = context.packageManager
    // Action Plugin Helper
    private val actionPlugin = ActionPlugin(context)
    // Handler
    private val handler = Handler()
    // Property task
    private val propertyRequestTask = ActionPluginRequestTask(PluginTypeCategory.TYPE_GET_PROPERTY)
    // Album art task
    private val albumArtRequestTask = ActionPluginRequestTask(PluginTypeCategory.TYPE_GET_ALBUM_ART)
    // Lyrics task
    private val lyricsRequestTask = ActionPluginRequestTask(PluginTypeCategory.TYPE_GET_LYRICS)

    // Play now task
    private var playNowTask: Runnable? = null

    // Is get property complete
    val isPropertyRequestComplete: Boolean
        get() = propertyRequestTask.isCompleted

    // Is get album complete
    val isAlbumArtRequestCompleted: Boolean
        get() = albumArtRequestTask.isCompleted

    // Is get lyrics complete
    val isLyricsRequestCompleted: Boolean
        get() = lyricsRequestTask.isCompleted

    /**
     * Initialize.
     */
    init {
        // Properties declared below, such as the timeout runnables and pluginResultReceiver, are
        // initialized after this block in declaration order, so nothing may call into them during
        // construction; replies only arrive later through this receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // A null intent is ignored, and anything else follows the same path as
                // ordered-broadcast replies.
                intent ?: return
                receiveResult(MediaPluginIntent(intent))
            }
        }, IntentFilter(PLUGIN_RESULT_ACTION))
    }

    /**
     * Run plugin execution action.
     */
    @Synchronized
    fun runPluginExecutionAction(propertyData: PropertyData?, pluginIntent: MediaPluginIntent) {
        // Without property data nothing is sent.
        propertyData ?: return
        // Marking the request as manual makes createIntent skip the per-plugin event checks. The
        // intent is sent once as given, without the post, property, album art and lyrics fan-out
        // of sendPluginData.
        pluginIntent.isAutomatically = false
        sendPluginIntent(propertyData, pluginIntent)
    }

    /**
     * Run plugin from event action.
     */
    fun runPluginEventAction(propertyData: PropertyData?, operation: PluginOperationCategory) {
        // Without property data no event is sent and any pending play-now timer stays as it is.
        propertyData ?: return
        // Pending play now task
        playNowTask?.also {
            // A play-now that is still pending when playback completes is sent at once only if the
            // play-at-end preference is on; for any other operation, or with the preference off,
            // it is simply dropped.
            if (prefs.getBoolean(context.getString(R.string.prefkey_plugin_playing_at_end), false) &&
                    operation == PluginOperationCategory.OPERATION_PLAY_COMPLETE) {
                it.run()
            }
            // Cancelling and clearing here means at most one play-now timer is ever pending, so
            // each new PLAY_START starts from a clean slate.
            handler.removeCallbacks(it)
            playNowTask = null
        }

        // Start
        MediaPluginIntent().apply {
            // The event goes out as automatic, so only plugins enabled for events receive it.
            addCategory(operation)
            isAutomatically = true
            sendPluginData(propertyData, this)
        }

        // Timer
        if (operation == PluginOperationCategory.OPERATION_PLAY_START) {
            // Timer
            val timeoutMillis = PlayingTimeType.loadType(context).run {
                // Worked example: a duration of 200000 ms at rate 50 gives 100000 ms. At rate 100
                // the result of 200000 is within 500 ms of the end, so 199500 is used and play-now
                // fires before completion. A missing or unparsable duration counts as 0, giving
                // -500; Handler treats a negative delay as zero, so play-now goes out at once.
                if (this == PlayingTimeType.RATE) {
                    try {
                        val duration = propertyData.getFirst(MediaProperty.DURATION)?.toLongOrNull() ?: 0
                        val rate = this.loadValue(context) / 100.0
                        val rateTime = (duration * rate).toLong()
                        if (rateTime >= duration - 500) rateTime - 500 else rateTime
                    } catch (t: Exception) {
                        // This returns from runPluginEventAction itself, because run is inline, so
                        // no play-now timer is scheduled.
                        return
                    }
                } else {
                    // Other types use the stored value directly as the delay in milliseconds.
                    this.loadValue(context)
                }
            }
            // The runnable clears playNowTask first, so a later event neither cancels nor reruns a
            // task that has already fired.
            val runnable = object : Runnable {
                override fun run() {
                    playNowTask = null
                    MediaPluginIntent().apply {
                        addCategory(PluginOperationCategory.OPERATION_PLAY_NOW)
                        isAutomatically = true
                        sendPluginData(propertyData, this)
                    }
                }
            }
            playNowTask = runnable
            // The no-argument Handler is bound to the looper of the thread that built this
            // manager, so the timer fires on that thread.
            handler.postDelayed(runnable, timeoutMillis)
        }
    }

    /**
     * Send plugin data.
     */
    private fun sendPluginData(propertyData: PropertyData, pluginIntent: MediaPluginIntent) {
        // Set data
        pluginIntent.propertyData = propertyData

        // Send post
        MediaPluginIntent(pluginIntent).apply {
            // Each request is a copy of the base intent, so it keeps the operation category added
            // by the caller and gains exactly one type category. The post message goes out even
            // when the media is empty.
            addCategory(PluginTypeCategory.TYPE_POST_MESSAGE)
            sendPluginIntent(propertyData, this)
        }

        // Send get property
        if (!propertyData.isMediaEmpty) {
            // Property, album art and lyrics requests are only sent when there is media.
            MediaPluginIntent(pluginIntent).apply {
                addCategory(PluginTypeCategory.TYPE_GET_PROPERTY)
                sendPluginIntent(propertyData, this)
            }

            // Send get album art
            if (propertyData.isAlbumArtEmpty || prefs.getBoolean(context.getString(R.string.prefkey_album_art_plugin_always), false)) {
                // Album art is requested when the current data has none, or every time when the
                // preference asks for it; lyrics below follow the same rule with their own
                // preference.
                MediaPluginIntent(pluginIntent).apply {
                    addCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART)
                    sendPluginIntent(propertyData, this)
                }
            }

            // Send get lyrics
            if (propertyData.isLyricsEmpty || prefs.getBoolean(context.getString(R.string.prefkey_lyrics_plugin_always), false)) {
                MediaPluginIntent(pluginIntent).apply {
                    addCategory(PluginTypeCategory.TYPE_GET_LYRICS)
                    sendPluginIntent(propertyData, this)
                }
            }
        }
    }

    /**
     * Send plugin intent.
     */
    private fun sendPluginIntent(propertyData: PropertyData, pluginIntent: MediaPluginIntent) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context, and
        // FLAG_INCLUDE_STOPPED_PACKAGES lets plugins that were never launched still match. The
        // source package and class name tell the plugin where to return its result.
        pluginIntent.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            srcPackage = context.packageName
            srcClass = PluginResultReceiver::class.java.name
            this.propertyData = propertyData
        }
        // One try covers all three lookups, so an exception from any start or send is logged and
        // skips every remaining target, including those of the later kinds.
        try {
            // Activity
            packageManager.queryIntentActivities(pluginIntent, 0).forEach {
                // A null from createIntent means this plugin is not enabled for automatic events.
                createIntent(it, propertyData, pluginIntent)?.also { playIntent ->
                    pluginListener?.onRequest(playIntent)
                    ContextCompat.startActivity(context, playIntent, null)
                }
            }
            // Service
            packageManager.queryIntentServices(pluginIntent, 0).forEach {
                createIntent(it, propertyData, pluginIntent)?.also { playIntent ->
                    pluginListener?.onRequest(playIntent)
                    // startForegroundService obliges the started service to call startForeground
                    // soon after, under Android's rules.
                    ContextCompat.startForegroundService(context, playIntent)
                }
            }
            // Broadcast
            packageManager.queryBroadcastReceivers(pluginIntent, 0).forEach {
                createIntent(it, propertyData, pluginIntent)?.also { playIntent ->
                    pluginListener?.onRequest(playIntent)
                    // The ordered broadcast starts with code BROADCAST_RESULT_DEFAULT and ends at
                    // pluginResultReceiver. If no plugin receiver sets a result code, the final
                    // receiver still sees 99 and treats the launch as failed.
                    context.sendOrderedBroadcast(
                            playIntent,
                            null,
                            this.pluginResultReceiver,
                            null,
                            BROADCAST_RESULT_DEFAULT,
                            null,
                            null )
                }
            }
        } catch (e: Exception) {
            logE(e)
        }
    }

    /** Create intent.  */
    private fun createIntent(resolveInfo: ResolveInfo, propertyData: PropertyData, inputIntent: MediaPluginIntent): MediaPluginIntent? {

        // Automatic requests go only to plugins enabled for events at both component and
        // application level; manual requests skip both checks.
        if (inputIntent.isAutomatically) {
            if (!actionPlugin.isEnabledEvent(resolveInfo) ||
                    !actionPlugin.isEnabledEvent(resolveInfo.activityInfo.applicationInfo)) {
                return null
            }
        }
        return MediaPluginIntent(inputIntent).apply {
            val appName = ActionPlugin.getAppLabel(resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager))
            val className = resolveInfo.activityInfo.packageName
            val name = resolveInfo.activityInfo.name
            // Set request unique ID and Application name.
            this.actionId = String.format(Locale.getDefault(), "%03d", resolveInfo.specificIndex) + "_" + System.nanoTime()
            this.actionLabel = appName
            // The target is the resolved component, given by its package and component name.
            setClassName(className, name)
            // The plugin's package gets read access to the shared URIs for media, album art and
            // lyrics so that it can open them; absent URIs are skipped.
            grantPermission(className, propertyData.getFirst(MediaProperty.SHARED_URI))
            grantPermission(className, propertyData.getFirst(AlbumArtProperty.SHARED_URI))
            grantPermission(className, propertyData.getFirst(LyricsProperty.SHARED_URI))
        }
    }

    /**
     * Grants read uri permission to the package.
     */
    private fun grantPermission(packageName: String, uriText: String?) {
        // A null URI text, or any exception while parsing it, means no grant is made instead of an
        // error.
        val uri = try { uriText?.run { Uri.parse(this) } } catch (e: Exception) { null }
        uri?.also {
            // The grant goes through the application context and covers read access only.
            context.applicationContext.grantUriPermission(
                    packageName,
                    it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Put tasks.
     * @param pluginIntent The plugin intent.
     */
    private fun putTask(pluginIntent: MediaPluginIntent) {
        // The timeout preference is in seconds and defaults to 30 when unset or not a number, so
        // 30 becomes 30000 ms; 0 or a negative value disables the timer.
        val timeoutMillis =
                (prefs.getStringOrNull(R.string.prefkey_plugin_request_timeout)?.toLongOrNull() ?: 30L) * 1000
        // Each type keeps one shared timer, restarted on every processing notice, so the deadline
        // counts from the latest plugin that reported PROCESSING, not the first.
        if (pluginIntent.hasCategory(PluginTypeCategory.TYPE_GET_PROPERTY)) {
            propertyRequestTask.putTask(pluginIntent)
            handler.removeCallbacks(propertyRequestTimeout)
            if (timeoutMillis > 0) {
                handler.postDelayed(propertyRequestTimeout, timeoutMillis)
            }
        }
        if (pluginIntent.hasCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART)) {
            albumArtRequestTask.putTask(pluginIntent)
            handler.removeCallbacks(albumArtRequestTimeout)
            if (timeoutMillis > 0) {
                handler.postDelayed(albumArtRequestTimeout, timeoutMillis)
            }
        }
        if (pluginIntent.hasCategory(PluginTypeCategory.TYPE_GET_LYRICS)) {
            lyricsRequestTask.putTask((pluginIntent))
            handler.removeCallbacks(lyricsRequestTimeout)
            if (timeoutMillis > 0) {
                handler.postDelayed(lyricsRequestTimeout, timeoutMillis)
            }
        }
        // The listener hears of the processing notice only after the entry and its timer are in
        // place.
        pluginListener?.onProcess(pluginIntent)
    }

    /**
     * Receive status.
     * @param receivedIntent The plugin intent.
     */
    private fun receiveResult(receivedIntent: MediaPluginIntent) {
        // Receives a property.
        if (propertyRequestTask.removeTask(receivedIntent.actionId) != null) {
            // A type's timer is cancelled once isCompleted holds, which includes the empty map;
            // removeTask has already cleared the map when the last entry was removed.
            if (propertyRequestTask.isCompleted) {
                handler.removeCallbacks(propertyRequestTimeout)
            }
            // The listener gets each reply under the type whose task held its action ID; an ID
            // never registered through putTask reaches no listener here.
            pluginListener?.onReceived(PluginTypeCategory.TYPE_GET_PROPERTY, receivedIntent)
        }
        // Receives an album art.
        if (albumArtRequestTask.removeTask(receivedIntent.actionId) != null) {
            if (albumArtRequestTask.isCompleted) {
                handler.removeCallbacks(albumArtRequestTimeout)
            }
            pluginListener?.onReceived(PluginTypeCategory.TYPE_GET_ALBUM_ART, receivedIntent)
        }
        // Receives lyrics.
        if (lyricsRequestTask.removeTask(receivedIntent.actionId) != null) {
            if (lyricsRequestTask.isCompleted) {
                handler.removeCallbacks(lyricsRequestTimeout)
            }
            pluginListener?.onReceived(PluginTypeCategory.TYPE_GET_LYRICS, receivedIntent)
        }
    }

    /**
     * Completes property request task.
     */
    private fun completePropertyRequestTask() {
        // The timer is cancelled before completing, so a pending timeout cannot fire again after
        // clearTask.
        handler.removeCallbacks(propertyRequestTimeout)
        // complete returns how many entries were still waiting. For example, two unanswered
        // plugins at timeout give 2 and trigger onPropertyLoaded; if every reply already came in,
        // the map is empty, the count is 0 and no load callback is made.
        val count = propertyRequestTask.complete()
        if (count > 0) {
            pluginListener?.onPropertyLoaded()
        }
    }

    /**
     * Timeout behavior.
     */
    private val propertyRequestTimeout = object : Runnable {
        override fun run() {
            // On timeout, pending entries are dropped and the user sees a toast; album art and
            // lyrics below behave the same way.
            completePropertyRequestTask()
            context.toast(R.string.error_property_request_task_timeout)
        }
    }

    /**
     * Completes album art request task.
     */
    private fun completeAlbumArtRequestTask() {
        // Same flow as for properties, ending in onAlbumArtLoaded.
        handler.removeCallbacks(albumArtRequestTimeout)
        val count = albumArtRequestTask.complete()
        if (count > 0) {
            pluginListener?.onAlbumArtLoaded()
        }
    }

    /**
     * Timeout behavior.
     */
    private val albumArtRequestTimeout = object : Runnable {
        override fun run() {
            completeAlbumArtRequestTask()
            context.toast(R.string.error_album_art_request_task_timeout)
        }
    }

    /**
     * Completes lyrics request task.
     */
    private fun completeLyricsRequestTask() {
        // Same flow as for properties, ending in onLyricsLoaded.
        handler.removeCallbacks(lyricsRequestTimeout)
        val count = lyricsRequestTask.complete()
        if (count > 0) {
            pluginListener?.onLyricsLoaded()
        }
    }

    /**
     * Timeout behavior.
     */
    private val lyricsRequestTimeout = object : Runnable {
        override fun run() {
            completeLyricsRequestTask()
            context.toast(R.string.error_lyrics_request_task_timeout)
        }
    }

    /**
     * Clear task.
     */
    fun clearTask() {
        // Ends all three types at once, cancelling their timers and firing the load callback for
        // each type that still had entries, without a toast.
        completePropertyRequestTask()
        completeAlbumArtRequestTask()
        completeLyricsRequestTask()
    }

    /**
     * Plugin broadcast result receiver.
     */
    private val pluginResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val receivedIntent = MediaPluginIntent(intent)
            // 99 is the initial code set in sendPluginIntent, so seeing it means no plugin
            // receiver answered. A toast names the plugin's label, and receiveResult releases any
            // entry waiting under that ID.
            if (resultCode == BROADCAST_RESULT_DEFAULT) {
                context.toast(context.getString(R.string.error_plugin_launch_failed, receivedIntent.actionLabel))
                receiveResult(receivedIntent)
                return
            }
            // Unknown result codes are handled as cancel
            val result = PluginBroadcastResult.values().firstOrNull { it.resultCode == resultCode }
                    ?: PluginBroadcastResult.CANCEL
            // Result codes with no matching PluginBroadcastResult are treated as CANCEL.
            when (result) {
                PluginBroadcastResult.OK -> {
                    // The first call reports the plugin's data for the matching entry; the second
                    // repeats it with property and extra data cleared.
                    receiveResult(receivedIntent)
                    receivedIntent.propertyData = null
                    receivedIntent.extraData = null
                    receiveResult(receivedIntent)
                }
                PluginBroadcastResult.CANCEL -> {
                    // A cancel reports the ID with its data stripped, so the listener sees the
                    // reply without results.
                    receivedIntent.propertyData = null
                    receivedIntent.extraData = null
                    receiveResult(receivedIntent)
                }
                PluginBroadcastResult.PROCESSING -> {
                    // The plugin is still working, so the reply is registered as pending and the
                    // type's timeout restarts; its final answer must carry the same action ID.
                    putTask(receivedIntent)
                }
                else -> {
                }
            }
        }
    }

    /** Sets listener. */
    fun setPluginListener(listener: PluginListener) {
        // Only one listener is held, so setting another replaces it.
        pluginListener = listener
    }

    /**
     * PLUGIN_RESULT_ACTION is the local broadcast action the init receiver listens on;
     * BROADCAST_RESULT_DEFAULT is the initial ordered-broadcast code that marks a missing answer.
     */
    companion object {
        // Plugin result action
        const val PLUGIN_RESULT_ACTION = "com.selmenia.android.medoly.PLUGIN_RESULT"
        // Broadcast result default
        private const val BROADCAST_RESULT_DEFAULT = 99
    }

}
