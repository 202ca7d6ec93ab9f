/*
 * Sends media data and playback events from the player to plugin apps, and tracks which property,
 * album art and lyrics requests are still pending. Outgoing intents are matched against
 * activities, services and broadcast receivers through PackageManager, and each target gets its
 * own copy with a unique actionId. Replies arrive in two ways, by local broadcast through the
 * receiver registered in init and as results of ordered broadcasts through pluginResultReceiver.
 * Both paths call receiveResult, which removes the matching pending request. One Handler runs the
 * per-category request timeouts and the delayed PLAY_NOW event, so those callbacks run on the
 * thread that built this manager.
 */
package com.selmenia.android.medoly.domain.plugin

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
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.PlayingTimeType
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PluginBroadcastResult
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginTypeCategory
import com.selmenia.android.medoly.library.PropertyData

import java.util.EventListener
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * ActionPlugin管理クラス
 */
class ActionPluginManager(private val context: Context) {

    /**
     * Preferences are read each time they are needed, so changed settings take effect on the next
     * event or reply.
     */
    private val prefs = AppPreferences(context)

    private val packageManager: PackageManager = context.packageManager
    private val actionPlugin = ActionPlugin(context)
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so construction
     * needs a thread with a Looper.
     */
    private val handler = Handler()

    /**
     * Each task holds the pending requests of one type. A reply, a cancel or a timeout removes
     * requests from it, and the is...Completed properties report its state.
     */
    private val propertyRequestTask = ActionPluginRequestTask(PluginTypeCategory.TYPE_GET_PROPERTY)
    private val albumArtRequestTask = ActionPluginRequestTask(PluginTypeCategory.TYPE_GET_ALBUM_ART)
    private val lyricsRequestTask = ActionPluginRequestTask(PluginTypeCategory.TYPE_GET_LYRICS)

    /** プロパティ要求が完了したかどうか */
    val isPropertyRequestComplete: Boolean
        get() = propertyRequestTask.isCompleted

    /** アルバムアート要求が完了したかどうか */
    val isAlbumArtRequestCompleted: Boolean get() = albumArtRequestTask.isCompleted

    /** 歌詞要求が完了したかどうか */
    val isLyricsRequestCompleted: Boolean get() = lyricsRequestTask.isCompleted

    /** Playing Timer */
    private var playNowTask: Runnable? = null

    init {
        // Results
        val filter = IntentFilter(PLUGIN_RESULT_ACTION)
        // Results posted as PLUGIN_RESULT_ACTION within this app go to the same receiveResult path
        // as ordered-broadcast results.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent == null) { return }
                receiveResult(MediaPluginIntent(intent))
            }
        }, filter)
    }

    /**
     * 実行イベント
     */
    suspend fun runPluginExecutionAction(data: PropertyData?, intent: MediaPluginIntent) {
        // Nothing is sent when data is null. Clearing isAutomatically makes createIntent skip the
        // enablement checks, so every matching plugin receives a manual execution.
        data?.run {
            intent.isAutomatically = false
            sendPluginIntent(this, intent)
        }
    }

    /**
     * 再生トリガーを送信する
     */
    suspend fun runPluginEventAction(data: PropertyData?, operationCategory: PluginOperationCategory) {
        data?.run {
            // 「最後に必ず実行する」が指定されている場合に実行する
            playNowTask?.apply {
                // Any new event cancels a pending PLAY_NOW. It is first run immediately, and
                // synchronously, only when the user asked for it at the end and the event is
                // PLAY_COMPLETE.
                if (prefs.pluginPlayingAtEnd && operationCategory == PluginOperationCategory.OPERATION_PLAY_COMPLETE) {
                    run()
                }
                handler.removeCallbacks(this)
                playNowTask = null
            }

           // Send event
            MediaPluginIntent().apply {
                addCategory(operationCategory)
                isAutomatically = true
                sendPluginData(this@run, this)
            }

            // Only PLAY_START schedules a later PLAY_NOW event.
            if (operationCategory == PluginOperationCategory.OPERATION_PLAY_START) {
                val playingTimeType = prefs.pluginPlayingTimeType
                // With RATE the delay is a percentage of the track duration, pulled 500 ms earlier
                // when it falls within 500 ms of the end. For example, duration 200000 at 100%
                // gives 199500, and at 50% gives 100000. A missing duration gives 0, then -500.
                val timeout = if (playingTimeType == PlayingTimeType.RATE) {
                    val (duration, rate) = try {
                        (data.getFirst(MediaProperty.DURATION)?.toLongOrNull() ?: 0L) to playingTimeType.loadValue(prefs)
                    } catch (e: Exception) {
                        // If reading the duration or the rate throws, the method returns after the
                        // event was sent, and no PLAY_NOW is scheduled.
                        return
                    }
                    (duration * (rate.toDouble() / 100)).toLong().let {
                        if (it >= duration - 500)
                            it - 500
                        else it
                    }
                } else {
                    // For other types the stored value is used directly as the delay in
                    // milliseconds.
                    playingTimeType.loadValue(prefs)
                }

                // The field is cleared first so runPluginEventAction does not cancel or re-run a
                // task that already fired. runBlocking holds the handler thread until all the
                // plugin sends have finished.
                val task = Runnable {
                    playNowTask = null
                    runBlocking {
                        MediaPluginIntent().apply {
                            addCategory(PluginOperationCategory.OPERATION_PLAY_NOW)
                            isAutomatically = true
                            sendPluginData(this@run, this)
                        }
                    }
                }
                handler.postDelayed(task, timeout)
                playNowTask = task
            }
        }
    }

    /**
     * プラグインにデータを送信する
     */
    suspend fun sendPluginData(data: PropertyData, sendIntent: MediaPluginIntent) {
        // Setting the data on the source intent makes every copy below carry it.
        sendIntent.propertyData = data

        // 送信
        MediaPluginIntent(sendIntent).apply {
            addCategory(PluginTypeCategory.TYPE_POST_MESSAGE)
            sendPluginIntent(data, this)
        }

        // With no media only the POST_MESSAGE copy is sent. Property, album art and lyrics
        // requests are skipped.
        if (data.isMediaEmpty) { return }

        // プロパティ取得
        MediaPluginIntent(sendIntent).apply {
            addCategory(PluginTypeCategory.TYPE_GET_PROPERTY)
            sendPluginIntent(data, this)
        }

        // アルバムアート取得
        if (data.isAlbumArtEmpty || prefs.isAlbumArtPluginAlways) {
            MediaPluginIntent(sendIntent).apply {
                addCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART)
                sendPluginIntent(data, this)
            }
        }

        // 歌詞取得
        if (data.isLyricsEmpty || prefs.isLyricsPluginAlways) {
            MediaPluginIntent(sendIntent).apply {
                addCategory(PluginTypeCategory.TYPE_GET_LYRICS)
                sendPluginIntent(data, this)
            }
        }
    }

    /**
     * プラグインIntentを送信する
     * @param data Data.
     * @param intent Source Intent.
     */
    suspend fun sendPluginIntent(data: PropertyData, intent: MediaPluginIntent) {
        intent.apply {
            // NEW_TASK is needed to start an activity from a non-activity Context.
            // INCLUDE_STOPPED_PACKAGES lets plugins in stopped apps match too.
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            srcPackage = context.packageName
            srcClass = PluginResultReceiver::class.java.name
            propertyData = data
        }

        // The package queries and component starts run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // A failed start skips only that target. Any other exception in the three loops stops
            // every later target in this call. Exceptions are only logged.
            try {
                // Activity
                packageManager.queryIntentActivities(intent, 0).forEach {
                    // onRequest fires before the start is attempted, so it also fires for targets
                    // whose start fails.
                    createIntent(it, data, intent)?.run {
                        pluginListener?.onRequest(this)
                        try { ContextCompat.startActivity(context, this, null) } catch (e: Exception) { e.logE() }
                    }
                }
                // Service
                packageManager.queryIntentServices(intent, 0).forEach {
                    createIntent(it, data, intent)?.run {
                        pluginListener?.onRequest(this)
                        try { ContextCompat.startForegroundService(context, this) } catch (e: Exception) { e.logE() }
                    }
                }
                // Broadcast
                packageManager.queryBroadcastReceivers(intent, 0).forEach {
                    createIntent(it, data, intent)?.run {
                        pluginListener?.onRequest(this)
                        // pluginResultReceiver is the final receiver and the initial code is
                        // BROADCAST_RESULT_DEFAULT. A plugin that never sets a result code is
                        // reported as a launch failure. With a null scheduler the final receiver
                        // runs on the main thread.
                        try { context.sendOrderedBroadcast(this, null, pluginResultReceiver, null, BROADCAST_RESULT_DEFAULT, null, null) } catch (e: Exception) { e.logE() }
                    }
                }
            } catch (e: Exception) { e.logE() }
        }
    }

    /**
     * Create Intent
     */
    private fun createIntent(plugin: ResolveInfo, data: PropertyData, inputIntent: MediaPluginIntent): MediaPluginIntent? {
        // Only automatic sends are filtered by plugin and app enablement. Manual execution
        // (runPluginExecutionAction) reaches every matching plugin.
        if (inputIntent.isAutomatically && !actionPlugin.isEnabledEvent(plugin)) return null
        // Activity and receiver matches fill activityInfo, while service matches fill serviceInfo.
        val componentInfo = plugin.activityInfo ?: plugin.serviceInfo
        if (inputIntent.isAutomatically && !actionPlugin.isEnabledEvent(componentInfo.applicationInfo)) return null
        return MediaPluginIntent(inputIntent).apply {
            val pluginLabel = ActionPlugin.getAppLabel(componentInfo.applicationInfo.loadLabel(packageManager))
            val packageName = componentInfo.packageName
            val className = componentInfo.name
            // The index is zero-padded to three digits, for example 7 becomes "007", and the nano
            // time is added, as in "007_123456789". This makes each target copy's actionId
            // distinct, so replies can be matched.
            val serviceId = java.lang.String.format(Locale.getDefault(), "%03d", plugin.specificIndex)
            actionId = "${serviceId}_${System.nanoTime()}"
            actionLabel = pluginLabel
            setClassName(packageName, className)
            // Grant permission
            grantPermission(packageName, data.getFirst(MediaProperty.SHARED_URI))
            grantPermission(packageName, data.getFirst(AlbumArtProperty.SHARED_URI))
            grantPermission(packageName, data.getFirst(LyricsProperty.SHARED_URI))
        }
    }

    /**
     * アクセス権限の許可を与える
     */
    private fun grantPermission(packageName: String, uri: String?) {
        // A null or unparsable URI grants nothing.
        val uriObj = try {
            if (uri != null) Uri.parse(uri) else null
        } catch (e: Exception) {
            null
        }
        uriObj?.apply {
            context.applicationContext.grantUriPermission(packageName, this, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * 処理中タスクの追加
     */
    private fun putTask(intent: MediaPluginIntent) {
        // The timeout is in seconds. Each PROCESSING reply restarts its category's single timer,
        // so the timeout counts from the latest reply. A value of zero or less leaves no timer
        // running.
        val timeout = prefs.pluginRequestTimeout
        if (intent.hasCategory(PluginTypeCategory.TYPE_GET_PROPERTY)) {
            propertyRequestTask.putTask(intent).apply {
                handler.removeCallbacks(propertyRequestTimeout)
                if (timeout > 0) {
                    handler.postDelayed(propertyRequestTimeout, timeout * 1000L)
                }
            }
        }
        if (intent.hasCategory(PluginTypeCategory.TYPE_GET_ALBUM_ART)) {
            albumArtRequestTask.putTask(intent).apply {
                handler.removeCallbacks(albumArtRequestTimeout)
                if (timeout > 0) {
                    handler.postDelayed(albumArtRequestTimeout, timeout * 1000L)
                }
            }
        }
        if (intent.hasCategory(PluginTypeCategory.TYPE_GET_LYRICS)) {
            lyricsRequestTask.putTask(intent).apply {
                handler.removeCallbacks(lyricsRequestTimeout)
                if (timeout > 0) {
                    handler.postDelayed(lyricsRequestTimeout, timeout * 1000L)
                }
            }
        }
        // onProcess is called for every PROCESSING reply, even one that carries no request
        // category.
        pluginListener?.onProcess(intent)
    }

    /**
     * プラグインから結果を受け取る。
     * @param receivedIntent 実行結果Intent
     */
    private fun receiveResult(receivedIntent: MediaPluginIntent) {
        // A reply is checked against all three tasks by actionId. A task's timer is cancelled only
        // once that task reports completion, and onReceived reports the category that held the
        // request.
        val actionId = receivedIntent.actionId

        propertyRequestTask.removeTask(actionId)?.apply {
            if (propertyRequestTask.isCompleted) {
                handler.removeCallbacks(propertyRequestTimeout)
            }
            pluginListener?.onReceived(PluginTypeCategory.TYPE_GET_PROPERTY, receivedIntent)
        }
        albumArtRequestTask.removeTask(actionId)?.apply {
            if (albumArtRequestTask.isCompleted) {
                handler.removeCallbacks(albumArtRequestTimeout)
            }
            pluginListener?.onReceived(PluginTypeCategory.TYPE_GET_ALBUM_ART, receivedIntent)
        }
        lyricsRequestTask.removeTask(actionId)?.apply {
            if (lyricsRequestTask.isCompleted) {
                handler.removeCallbacks(lyricsRequestTimeout)
            }
            pluginListener?.onReceived(PluginTypeCategory.TYPE_GET_LYRICS, receivedIntent)
        }
    }

    /**
     * プロパティ要求タスクの完了通知
     */
    private fun completePropertyRequestTask() {
        // The timer is cancelled even when nothing is pending. The listener is told only when
        // complete() returns a positive count, so repeated calls stay silent.
        handler.removeCallbacks(propertyRequestTimeout)
        val completedTaskCount = propertyRequestTask.complete()
        if (completedTaskCount > 0) {
            pluginListener?.onPropertyLoaded()
        }
    }

    /**
     * アルバムアート要求タスクの完了通知
     */
    private fun completeAlbumArtRequestTask() {
        handler.removeCallbacks(albumArtRequestTimeout)
        val completedTaskCount = albumArtRequestTask.complete()
        if (completedTaskCount > 0) {
            pluginListener?.onAlbumArtLoaded()
        }
    }

    /**
     * 歌詞要求タスクの完了通知
     */
    private fun completeLyricsRequestTask() {
        handler.removeCallbacks(lyricsRequestTimeout)
        val completedTaskCount = lyricsRequestTask.complete()
        if (completedTaskCount > 0) {
            pluginListener?.onLyricsLoaded()
        }
    }

    /**
     * タスク状況をクリアする。
     */
    fun clearTask() {
        // Forces all three tasks to complete and cancels their timers. Each listener callback
        // fires only for a task that returned a positive count.
        completePropertyRequestTask()
        completeAlbumArtRequestTask()
        completeLyricsRequestTask()
    }

    /** プラグイン通知受け取りイベント. */
    private var pluginListener: PluginListener? = null

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setPluginListener(listener: PluginListener) {
        pluginListener = listener
    }


    /**
     * プラグイン通知受け取りイベント
     */
    interface PluginListener : EventListener {

        /**
         * 要求タスク開始
         * @param sentIntent 要求Intent
         */
        fun onRequest(sentIntent: MediaPluginIntent)

        /**
         * 処理中タスク追加
         * プラグインが処理中を返した場合に呼び出される。
         * @param sentIntent 送信Intent
         */
        fun onProcess(sentIntent: MediaPluginIntent)

        /**
         * 要求結果受信
         * プラグインから返信があった場合に呼び出される。
         * @param receivedIntent 受信Intent
         */
        fun onReceived(category: PluginTypeCategory, receivedIntent: MediaPluginIntent)

        /**
         * プロパティ要求タスク完了
         * 全てのプロパティ要求タスクが完了した時に呼び出される。
         * */
        fun onPropertyLoaded()

        /**
         * アルバムアート要求タスク完了
         * 全てのアルバムアート要求タスクが完了した時に呼び出される。
         * */
        fun onAlbumArtLoaded()

        /**
         * 歌詞要求タスク完了
         * 全ての歌詞要求タスクが完了した時に呼び出される。
         * */
        fun onLyricsLoaded()

    }

    /**
     * BROADCAST_RESULT_DEFAULT is the starting result code of every ordered plugin broadcast.
     * PLUGIN_RESULT_ACTION is the local broadcast action the receiver in init listens for.
     */
    companion object {
        /** Broadcastのデフォルト結果コード */
        private const val BROADCAST_RESULT_DEFAULT = 99
        /** Plugin result action */
        const val PLUGIN_RESULT_ACTION = "com.selmenia.android.medoly.PLUGIN_RESULT"
    }

    /**
     * プラグインからのBroadcast受信を処理するレシーバ
     */
    private val pluginResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val pluginIntent = MediaPluginIntent(intent)
            val resultCode = this.resultCode
            // An unchanged default code shows a launch-failure toast with the plugin label, and
            // still clears the request through receiveResult.
            if (resultCode == BROADCAST_RESULT_DEFAULT) {
                toast(context, context.getString(R.string.error_plugin_launch_failed, pluginIntent.actionLabel))
                receiveResult(pluginIntent)
                return
            }

            // Any code that matches no PluginBroadcastResult is handled as CANCEL.
            val result = PluginBroadcastResult.values().find { it.resultCode == resultCode }?: PluginBroadcastResult.CANCEL
            when (result) {
                PluginBroadcastResult.PROCESSING -> {
                    // Request task
                    putTask(pluginIntent)
                }
                // receiveResult runs first with the plugin's payload and again with propertyData
                // and extraData cleared, so any onReceived from the second pass carries no data.
                PluginBroadcastResult.OK -> {
                    // データを受け取ってから完了通知
                    receiveResult(pluginIntent)
                    pluginIntent.propertyData = null
                    pluginIntent.extraData = null
                    receiveResult(pluginIntent)
                }
                // A cancel drops any returned payload but still clears the request, so completion
                // is not held up waiting for the timeout.
                PluginBroadcastResult.CANCEL -> {
                    pluginIntent.propertyData = null
                    pluginIntent.extraData = null
                    receiveResult(pluginIntent)
                }
                else -> {
                    // 何もしない
                }
            }
        }
    }

    /**
     * プロパティ要求タイムアウト
     */
    private val propertyRequestTimeout: Runnable = object : Runnable {
        // On timeout the property request is forced to complete, which notifies the listener if
        // complete() returned a positive count, and a toast is shown. The album art and lyrics
        // timeouts below do the same for their own tasks.
        override fun run() {
            completePropertyRequestTask()
            toast(context, R.string.error_property_request_task_timeout)
        }
    }

    /**
     * アルバムアート要求タイムアウト
     */
    private val albumArtRequestTimeout: Runnable = object : Runnable {
        override fun run() {
            completeAlbumArtRequestTask()
            toast(context, R.string.error_album_art_request_task_timeout)
        }
    }

    /**
     * 歌詞要求タイムアウト
     */
    private val lyricsRequestTimeout: Runnable = object : Runnable {
        override fun run() {
            completeLyricsRequestTask()
            toast(context, R.string.error_lyrics_request_task_timeout)
        }
    }

}
