/*
 * Tests the playback notification in both its forms: a custom layout, chosen by the
 * "notification_original" setting, and the default media style with actions. startPlaying writes
 * the settings before Host is built, shares two tagged mp3 files and taps play. The tests then
 * inflate the notification's content view or send its PendingIntents, and idle so the service can
 * post an updated notification before the next check.
 */
package com.selmenia.android.medoly

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(HostRunner::class)
class NotificationTest {

    /**
     * A getter, so it always asks the current host's app; it may only be used after startPlaying
     * has set host.
     */
    private val nm: NotificationManager get() = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private lateinit var host: Host

    /** The app, whose settings hold [prefs] before its service starts, is started with two shared files and the first one is played. */
    private fun startPlaying(prefs: Map<String, Any> = emptyMap()) {
        // The settings go into the default shared preferences before Host() is created, so the
        // service reads them when it starts; commit() writes them synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().apply {
            // Only Int and Boolean values are supported; any other type fails the Boolean cast
            // with a ClassCastException.
            prefs.forEach { (k, v) -> if (v is Int) putInt(k, v) else putBoolean(k, v as Boolean) }
        }.commit()
        host = Host()
        val dir = host.app.cacheDir
        // The titles and artists given here are what the assertions later read back, such as
        // "Alpha" as title and "Ann" as text.
        val a = TestMedia.mp3(File(dir, "a.mp3"), 3, "Alpha", "Ann", "First", 1)
        val b = TestMedia.mp3(File(dir, "b.mp3"), 3, "Beta", "Bob", "Second", 2)
        // Both files are shared as one multiple-item send, then the screen's play button starts
        // the first of them.
        host.share(a, b).get().findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()
    }

    /**
     * single() fails when there is no notification or more than one, so each read also checks that
     * exactly one is posted.
     */
    private val shown: Notification get() = shadowOf(nm).allNotifications.single()

    /** The playback service (the one the host created). */
    private val service: Service
        get() = Host::class.java.getDeclaredField("service").apply { isAccessible = true }
            .get(host).let { (it as org.robolectric.android.controller.ServiceController<*>).get() as Service }

    @Test
    fun customViewControlsPlayback() {
        // 0xFF203040 is an opaque ARGB colour; as a literal it is a Long larger than
        // Int.MAX_VALUE, so toInt() is needed to get the signed colour int.
        startPlaying(mapOf("notification_original" to true, "notification_background_color" to 0xFF203040.toInt()))
        // The app's channel is expected to use the package name as its id.
        assertEquals(host.app.packageName, nm.getNotificationChannel(host.app.packageName).id)
        // While playing, the service must still be in the foreground.
        assertFalse(shadowOf(service).isForegroundStopped)
        // The RemoteViews are inflated into real views under a FrameLayout parent, so their clicks
        // fire the notification's pending intents.
        var view = shown.contentView.apply(host.app, FrameLayout(host.app))
        assertEquals("Alpha", view.findViewById<TextView>(R.id.notificationTitleTextView).text.toString())
        assertEquals(0xFF203040.toInt(), (view.findViewById<View>(R.id.notificationLayout).background as ColorDrawable).color)

        // next
        view.findViewById<View>(R.id.notificationNextButton).performClick()
        host.idle()
        // The notification is replaced on track change, so the content view is inflated again; the
        // old view would still show "Alpha".
        view = shown.contentView.apply(host.app, FrameLayout(host.app))
        assertEquals("Beta", view.findViewById<TextView>(R.id.notificationTitleTextView).text.toString())

        // the art opens the face tab
        view.findViewById<View>(R.id.notificationAlbumArtImageView).performClick()
        // Tapping the album art starts an activity whose INIT_TAB extra asks for the face tab.
        assertEquals("TAB_FACE", shadowOf(host.app).nextStartedActivity.getStringExtra("INIT_TAB"))

        // pause: the service leaves the foreground, the notification stays
        view.findViewById<View>(R.id.notificationPlayPauseButton).performClick()
        host.idle()
        // Pausing takes the service out of the foreground while the notification stays posted.
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(null, HostMediaPlayer.playing)
        assertEquals("Beta", shown.contentView.apply(host.app, FrameLayout(host.app))
            .findViewById<TextView>(R.id.notificationTitleTextView).text.toString())
    }

    @Test
    fun mediaStyleControlsPlayback() {
        startPlaying()
        assertEquals("Alpha", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ann", shown.extras.getString(Notification.EXTRA_TEXT))
        // The media-style actions are prev, pause and next in this order, so index 2 below is next
        // and index 1 is play/pause.
        assertEquals(listOf("prev", "pause", "next"), shown.actions.map { it.title.toString() })

        shown.actions[2].actionIntent.send()
        host.idle()
        assertEquals("Beta", shown.extras.getString(Notification.EXTRA_TITLE))

        shown.contentIntent.send()
        // The notification's content intent opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)

        shown.actions[1].actionIntent.send()
        host.idle()
        assertEquals(null, HostMediaPlayer.playing)
        // Once paused, the middle action's title changes from pause to play.
        assertEquals("play", shown.actions[1].title.toString())
        assertTrue(shadowOf(service).isForegroundStopped)
    }
}
