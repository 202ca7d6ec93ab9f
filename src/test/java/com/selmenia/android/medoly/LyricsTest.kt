package com.selmenia.android.medoly

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.selmenia.android.medoly.presentation.dialog.ViewStyleDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import com.selmenia.android.medoly.presentation.ui.main.view.LyricsTextView
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.id3.ID3v24Frame
import org.jaudiotagger.tag.id3.ID3v24Tag
import org.jaudiotagger.tag.id3.framebody.FrameBodySYLT
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.domain.PlayerUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

/** Lyrics of the playing file on the face tab: the sources, the source picker, the highlight at the position, the toggles and buttons. */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LyricsTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    /** Adds an ID3v2.4 SYLT frame (ISO-8859-1 or UTF-8 texts, each ended by one zero byte; millisecond time stamps) to [file]. */
    private fun sylt(file: File, vararg lines: Pair<Long, String>, utf8: Boolean = false) {
        val data = ByteArrayOutputStream()
        for ((time, text) in lines) {
            data.write(text.toByteArray(if (utf8) Charsets.UTF_8 else Charsets.ISO_8859_1)); data.write(0)
            data.write(ByteBuffer.allocate(4).putInt(time.toInt()).array())
        }
        val audio = AudioFileIO.read(file)
        (audio.tag as ID3v24Tag).setFrame(ID3v24Frame("SYLT").apply { body = FrameBodySYLT(if (utf8) 3 else 0, "eng", 2, 1, "", data.toByteArray()) })
        audio.commit()
    }

    /** The texts of the lyrics lines that the face tab shows. */
    private fun lines(): List<LyricsTextView> = activity.findViewById<LinearLayout>(R.id.lyricsLayout).let { layout ->
        (0 until layout.childCount).map { layout.getChildAt(it) as LyricsTextView }
    }

    /** The source picker (a long press on the lyrics toggle): its titles, and a choice when [choose] is given. */
    private fun picker(choose: Int? = null) = host.picker(activity, R.id.lyricsShowToggleButton, choose)

    private fun colors(view: TextView): List<Int> =
        (view.text as? Spanned)?.let { t -> t.getSpans(0, t.length, ForegroundColorSpan::class.java).map { it.foregroundColor } } ?: emptyList()

    @Test
    fun sources() {
        host = Host()
        val dir = File(host.app.cacheDir, "music")
        val file = TestMedia.mp3(File(dir, "song.mp3"), 10, "Song", "Artist", "Album", 1, "la la\nlu lu")
        sylt(file, 0L to "First line", 2000L to "Second line", 4000L to "Third line")
        File(dir, "song").writeText("Hello\nWorld\n")
        activity = host.playFromQueue(file)

        // the files beside the media first, then SYLT, then the unsynchronised lyrics field
        assertEquals(listOf("song ", "SYLT ", "USLT "), picker())

        // SYLT chosen: its lines, highlighted at the position (paused, then moved by a seek)
        picker(1)
        val controller = GlobalContext.get().koin.get<PlayerController>()
        controller.pause()
        host.idle()
        controller.seekTo(2500)
        host.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        host.idle()
        val style = PlaybackParamSetStyleEntity()
        assertEquals(listOf("First line", "Second line", "Third line"), lines().map { it.text.toString() }.filter { it.isNotBlank() })
        assertEquals(listOf(style.textColorPlayed, style.textColorPlaying, style.textColorUnplayed), lines().filter { it.text.isNotBlank() }.map { colors(it).first() })

        // the offset moves the highlight
        repeat(20) { activity.findViewById<View>(R.id.lyricsForwardButton).performClick() }
        controller.seekTo(2500)
        host.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        host.idle()
        assertEquals(listOf(style.textColorPlayed, style.textColorPlayed, style.textColorPlaying), lines().filter { it.text.isNotBlank() }.map { colors(it).first() })
        // the face scrolls to the line that is playing, the last one too
        assertEquals("Third line", lines()[GlobalContext.get().koin.get<PlayerUseCase>().lyricsLatestLineIndex].text.toString())
    }

    /** A finger on the middle of [view], lifted after [holdMillis]; the events come through the window in the screen's coordinates. */
    private fun touch(view: View, holdMillis: Long) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            if (action == MotionEvent.ACTION_UP) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis))
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        host.idle()
    }

    private fun longPress(view: View) = touch(view, ViewConfiguration.getLongPressTimeout() + 100L)

    /** Two taps, the second soon after the first; then the double-tap time passes. */
    private fun doubleTap(view: View) {
        touch(view, 50)
        host.play(100)
        touch(view, 50)
        host.play(ViewConfiguration.getDoubleTapTimeout() + 100L)
    }

    private fun setting(key: Int, on: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean(host.app.getString(key), on).commit()

    private val styleDialog get() = activity.supportFragmentManager.findFragmentByTag(ViewStyleDialogFragment::class.java.simpleName)

    private val position get() = HostMediaSessionManager.session.state!!.position

    @Test
    fun touches() {
        host = Host()
        val file = TestMedia.mp3(File(host.app.cacheDir, "song.mp3"), 10, "Song", "Artist", "Album", 1)
        sylt(file, 0L to "First line", 2000L to "Second line", 4000L to "Third line", utf8 = true)
        activity = host.playFromQueue(file)
        GlobalContext.get().koin.get<PlayerController>().pause()
        // the screen is drawn as time passes, which moves the pager's scroll on to the face tab
        val decor = activity.window.decorView
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        }
        host.idle()
        fun line(text: String) = lines().first { it.text.toString() == text }

        // a long press on a synchronised line moves playback to its time
        longPress(line("Third line"))
        assertEquals(4000, position)

        // a long press on the art opens the view style menu only when the setting allows it
        val lyricsToggle = activity.findViewById<View>(R.id.lyricsShowToggleButton)
        lyricsToggle.performClick()
        host.idle()
        val art = activity.findViewById<View>(R.id.albumArtViewPager)
        longPress(art)
        assertNull(styleDialog)
        setting(R.string.prefkey_face_long_press_menu_enabled, true)
        longPress(art)
        assertNotNull(styleDialog)
        activity.dialog<ViewStyleDialogFragment>().dismiss()
        host.idle()

        // with the long-press seek disabled, a press on a line doesn't seek (the menu opens)
        lyricsToggle.performClick()
        host.idle()
        setting(R.string.prefkey_face_lyrics_long_press_seek_disabled, true)
        longPress(line("Second line"))
        assertEquals(4000, position)
        assertNotNull(styleDialog)
        activity.dialog<ViewStyleDialogFragment>().dismiss()
        host.idle()

        // a double tap maximizes the face area (the queue status and the play bar go), a second one restores it
        val status = activity.findViewById<View>(R.id.queueStatusTextView)
        val playBar = activity.findViewById<View>(R.id.mediaPlayControlLayout)
        doubleTap(art)
        assertEquals(View.GONE, playBar.visibility)
        assertEquals(View.GONE, status.visibility)
        doubleTap(art)
        assertEquals(View.VISIBLE, playBar.visibility)
        assertEquals(View.VISIBLE, status.visibility)
    }

    @Test
    fun controls() {
        host = Host()
        val file = TestMedia.mp3(File(host.app.cacheDir, "song.mp3"), 10, "Song", "Artist", "Album", 1)
        sylt(file, 0L to "First line", 2000L to "Second line")
        activity = host.playFromQueue(file)
        val scroll = activity.findViewById<View>(R.id.lyricsScrollView)
        val art = activity.findViewById<View>(R.id.albumArtViewPager)

        // lyrics off and on
        activity.findViewById<View>(R.id.lyricsShowToggleButton).performClick()
        host.idle()
        assertEquals(View.INVISIBLE, scroll.visibility)
        activity.findViewById<View>(R.id.lyricsShowToggleButton).performClick()
        host.idle()
        assertEquals(View.VISIBLE, scroll.visibility)

        // size up and down
        val size = lines()[1].textSize
        activity.findViewById<View>(R.id.lyricsTextIncreaseButton).performClick()
        host.idle()
        assertEquals("25\nsp", activity.findViewById<TextView>(R.id.lyricsSizeTextView).text.toString())
        assertTrue(lines()[1].textSize > size)
        activity.findViewById<View>(R.id.lyricsTextDecreaseButton).performClick()
        activity.findViewById<View>(R.id.lyricsTextDecreaseButton).performClick()
        host.idle()
        assertEquals("23\nsp", activity.findViewById<TextView>(R.id.lyricsSizeTextView).text.toString())

        // offset forward and backward
        activity.findViewById<View>(R.id.lyricsForwardButton).performClick()
        activity.findViewById<View>(R.id.lyricsForwardButton).performClick()
        activity.findViewById<View>(R.id.lyricsBackwardButton).performClick()
        host.idle()
        assertEquals("100\nms", activity.findViewById<TextView>(R.id.lyricsOffsetTextView).text.toString())
    }
}
