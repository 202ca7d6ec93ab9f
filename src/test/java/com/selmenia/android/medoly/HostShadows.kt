package com.selmenia.android.medoly

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ParceledListSlice
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.ParcelableListBinder
import android.media.session.PlaybackState
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IInterface
import android.os.Process
import android.view.KeyEvent
import android.widget.RemoteViews
import android.widget.TabHost
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaSessionManager
import org.robolectric.shadows.ShadowViewGroup
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

// The phone's parts that Robolectric leaves out or answers otherwise than a phone, and no more.
// src/test/resources/robolectric.properties hands them to every test and to the start.

/**
 * The phone's media session service: a controller's commands (transport controls, media buttons, custom
 * commands) reach the session's callback, and the service keeps the metadata, the playback state and the
 * queue that the session publishes, which the lock screen shows and the controllers read. Robolectric's own
 * service drops all of them.
 */
@Implements(MediaSessionManager::class)
class HostMediaSessionManager : ShadowMediaSessionManager() {

    /** What the lock screen shows of a session: the last metadata, playback state and queue that it published. */
    class Session {
        var metadata: MediaMetadata? = null
        var state: PlaybackState? = null
        var queue: List<MediaSession.QueueItem>? = null
    }

    companion object {
        /** The session that the app created last (the playback service creates one). */
        var session = Session()
    }

    @Implementation
    protected fun createSession(callback: MediaSession.CallbackStub, tag: String, sessionInfo: Bundle?): ISession {
        val shown = Session().also { session = it }
        var queueTitle: CharSequence? = null
        var flags = 0L
        val packageName = context.packageName
        val controller = iface(ISessionController::class.java) { method, a ->
            when (method.name) {
                "getPackageName" -> packageName
                "getTag" -> tag
                "getFlags" -> flags
                "getMetadata" -> shown.metadata
                "getPlaybackState" -> shown.state
                "getQueue" -> shown.queue?.let { ParceledListSlice(it) }
                "getQueueTitle" -> queueTitle
                "sendMediaButton" -> {
                    callback.onMediaButtonFromController(a[0] as String, Process.myPid(), Process.myUid(),
                        Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, a[1] as KeyEvent))
                    true
                }
                else -> {
                    // a command from a controller: play(pkg, ...) goes to onPlay(pkg, pid, uid, ...)
                    val name = when (method.name) {
                        "skipToQueueItem" -> "onSkipToTrack"
                        "sendCommand" -> "onCommand"
                        "sendCustomAction" -> "onCustomAction"
                        else -> "on" + method.name.replaceFirstChar { it.uppercase() }
                    }
                    ISessionCallback::class.java.methods.firstOrNull { it.name == name && it.parameterCount == a.size + 2 }
                        ?.invoke(callback, a[0], Process.myPid(), Process.myUid(), *a.copyOfRange(1, a.size))
                    null
                }
            }
        }
        return iface(ISession::class.java) { method, a ->
            when (method.name) {
                "getController" -> controller
                "setFlags" -> { flags = (a[0] as Int).toLong(); null }
                "setMetadata" -> { shown.metadata = a[0] as MediaMetadata?; null }
                "setPlaybackState" -> { shown.state = a[0] as PlaybackState?; null }
                "getBinderForSetQueue" -> ParcelableListBinder(MediaSession.QueueItem::class.java) { shown.queue = it }
                "resetQueue" -> { shown.queue = null; null }
                "setQueueTitle" -> { queueTitle = a[0] as CharSequence?; null }
                else -> null
            }
        }
    }

    private val context: Context get() = org.robolectric.RuntimeEnvironment.getApplication()

    /** An in-process binder interface whose calls go to [handler]; the calls it leaves return the type's default. */
    private fun <T : IInterface> iface(type: Class<T>, handler: (Method, Array<Any?>) -> Any?): T {
        val binder = Binder()
        val proxy = Proxy.newProxyInstance(type.classLoader, arrayOf(type), InvocationHandler { p, method, args ->
            when (method.name) {
                "asBinder" -> binder
                "hashCode" -> System.identityHashCode(p)
                "equals" -> p === args!![0]
                "toString" -> type.simpleName
                else -> handler(method, args ?: emptyArray()) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            }
        })
        @Suppress("UNCHECKED_CAST")
        return (proxy as T).also { binder.attachInterface(it, type.name) }
    }
}

/**
 * The decoder's part that Robolectric's MediaPlayer leaves out: the playback parameters (the rate) that a
 * player holds, and gapless chaining (setNextMediaPlayer: the next player starts as this one completes).
 */
@Implements(MediaPlayer::class)
class HostMediaPlayer : ShadowMediaPlayer() {
    private var params = PlaybackParams().allowDefaults()
    private var next: MediaPlayer? = null

    init {
        all.add(this)
    }

    @Implementation
    protected fun setPlaybackParams(params: PlaybackParams) {
        this.params = params
    }

    @Implementation
    protected fun getPlaybackParams(): PlaybackParams = params

    @Implementation
    protected fun setNextMediaPlayer(next: MediaPlayer?) {
        this.next = next
    }

    override fun invokeCompletionListener() {
        next?.start()
        super.invokeCompletionListener()
    }

    companion object {
        /** Every player made since the host began. */
        val all = mutableListOf<HostMediaPlayer>()

        /** The player that plays now, or null. */
        val playing: HostMediaPlayer? get() = all.singleOrNull { it.state == State.STARTED }

        /** The rate of the player that plays now. */
        val speed: Float get() = playing!!.params.speed
    }
}

/** Robolectric's TabHost adds the tab indicators to the TabHost itself; the phone's puts them in its TabWidget. */
@Implements(TabHost::class)
class PhoneTabHost : ShadowViewGroup()

/** The phone's TabSpec, which the phone's TabHost reads. */
@Implements(TabHost.TabSpec::class)
class PhoneTabSpec

/**
 * The home screen's part: views that an app sends for a widget provider go to every widget of that provider.
 * Robolectric's widget manager takes views by widget id only. Widgets are placed with
 * `shadowOf(appWidgetManager).createWidget(...)` and shown with `getViewFor(id)`.
 */
@Implements(AppWidgetManager::class)
class WidgetHost : ShadowAppWidgetManager() {
    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) {
        updateAppWidget(getAppWidgetIds(provider), views)
    }
}

/**
 * The phone hands out ordered broadcasts one at a time: the next one starts after the result receiver of the
 * one before has run. Robolectric starts them all at once, so that a receiver taking two of them mixes up
 * their results.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
class OrderedBroadcastHost : ShadowContextImpl() {

    companion object {
        private val waiting = ArrayDeque<() -> Unit>()
        private var busy = false

        @Synchronized
        private fun start(send: () -> Unit) {
            if (busy) waiting.addLast(send) else { busy = true; send() }
        }

        @Synchronized
        private fun next() {
            val send = waiting.removeFirstOrNull()
            if (send == null) busy = false else send()
        }

        @Resetter
        @JvmStatic
        fun clearWaiting() {
            waiting.clear()
            busy = false
        }
    }

    @Implementation
    override fun sendOrderedBroadcast(intent: Intent, receiverPermission: String?, resultReceiver: BroadcastReceiver?,
                                      scheduler: Handler?, initialCode: Int, initialData: String?, initialExtras: Bundle?) {
        val last = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                resultReceiver?.let {
                    it.pendingResult = pendingResult
                    it.onReceive(context, intent)
                }
                next()
            }
        }
        start { super.sendOrderedBroadcast(intent, receiverPermission, last, scheduler, initialCode, initialData, initialExtras) }
    }
}
