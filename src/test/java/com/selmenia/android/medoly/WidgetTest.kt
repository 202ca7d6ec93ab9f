/*
 * Stores widget back and text colours in the default preferences, shares two 3-second tagged MP3s
 * and starts playback. It then has Robolectric's AppWidgetManager shadow create one widget for
 * each of four providers with that provider's layout. Each widget is checked for the title, and
 * the first also for queue text, colours and the play button's icon. Next is pressed on the first
 * widget and play/pause on the second, and other widgets must show the result. The queue text
 * reads "No:1 [2]" for the first of two tracks and "No:2 [2]" after next.
 */
package com.selmenia.android.medoly

import android.appwidget.AppWidgetManager
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.selmenia.android.medoly.presentation.remote.MedolyAppWidget1
import com.selmenia.android.medoly.presentation.remote.MedolyAppWidget2
import com.selmenia.android.medoly.presentation.remote.MedolyAppWidget3
import com.selmenia.android.medoly.presentation.remote.MedolyAppWidget4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(HostRunner::class)
class WidgetTest {

    @Test
    fun widgetsShowAndControlPlayback() {
        val host = Host()
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
            .putInt("widget_back_color", 0xFF102030.toInt()).putInt("widget_text_color", 0xFFFFEE00.toInt()).commit()
        val dir = host.app.cacheDir
        val a = TestMedia.mp3(File(dir, "a.mp3"), 3, "Alpha", "Ann", "First", 1)
        val b = TestMedia.mp3(File(dir, "b.mp3"), 3, "Beta", "Bob", "Second", 2)
        host.share(a, b).get().findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()

        // the home screen places the widgets: their update request reaches the service, which fills them
        val wm = shadowOf(AppWidgetManager.getInstance(host.app))
        val ids = listOf(MedolyAppWidget1::class.java to R.layout.medoly_app_widget1, MedolyAppWidget2::class.java to R.layout.medoly_app_widget2,
            MedolyAppWidget3::class.java to R.layout.medoly_app_widget3, MedolyAppWidget4::class.java to R.layout.medoly_app_widget4)
            .map { (provider, layout) -> wm.createWidget(provider, layout) }
        host.idle()
        // Called anew after each action, so every check reads the widget's latest view.
        fun view(id: Int) = wm.getViewFor(id)
        fun title(id: Int) = view(id).findViewById<TextView>(R.id.widgetTitleTextView).text.toString()
        ids.forEach { assertEquals("Alpha", title(it)) }
        val w = view(ids[0])
        assertEquals("No:1 [2]", w.findViewById<TextView>(R.id.widgetQueueNoTextView).text.toString())
        assertEquals(0xFF102030.toInt(), (w.findViewById<View>(R.id.widgetBackLayout).background as ColorDrawable).color)
        assertEquals(0xFFFFEE00.toInt(), w.findViewById<TextView>(R.id.widgetArtistTextView).currentTextColor)
        // The pause icon shows that the widget sees the track as playing.
        assertEquals(R.drawable.ic_media_pause, shadowOf(w.findViewById<ImageView>(R.id.widgetMediaPlayButton).drawable).createdFromResId)

        // next and pause from a widget
        w.findViewById<View>(R.id.widgetMediaNextButton).performClick()
        host.idle()
        ids.forEach { assertEquals("Beta", title(it)) }
        assertEquals("No:2 [2]", view(ids[3]).findViewById<TextView>(R.id.widgetQueueNoTextView).text.toString())
        // Pausing from the second widget must leave no player playing, and the third widget must
        // then show the play icon.
        view(ids[1]).findViewById<View>(R.id.widgetMediaPlayButton).performClick()
        host.idle()
        assertEquals(null, HostMediaPlayer.playing)
        assertEquals(R.drawable.ic_media_play, shadowOf(view(ids[2]).findViewById<ImageView>(R.id.widgetMediaPlayButton).drawable).createdFromResId)
    }
}
