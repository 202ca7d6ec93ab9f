package com.selmenia.android.medoly

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Album art of the playing file on the face tab: its sources, in the app's order, and the source picker. */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AlbumArtTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    /** The colour that the face tab shows in the middle of the art pager. */
    private fun artColor(): Int {
        val pager = activity.findViewById<View>(R.id.albumArtViewPager)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val at = IntArray(2).also { pager.getLocationInWindow(it) }
        return bitmap.getPixel(at[0] + pager.width / 2, at[1] + pager.height / 2)
    }

    /** The source picker (a long press on the art toggle): its titles, and a choice when [choose] is given. */
    private fun picker(choose: Int? = null) = host.picker(activity, R.id.albumArtShowToggleButton, choose)

    @Test
    fun sources() {
        host = Host()
        val dir = File(host.app.cacheDir, "music")
        val embedded = TestMedia.png(File(host.app.cacheDir, "pictures/front.png"), Color.RED)
        TestMedia.png(File(dir, "song.png"), Color.GREEN)
        TestMedia.png(File(dir, "cover.png"), Color.BLUE)
        val file = TestMedia.mp3(File(dir, "song.mp3"), 5, "Song", "Artist", "Album", 1, picture = embedded)
        activity = host.playFromQueue(file)

        // files beside the media (named like it first, then by the other filter), the embedded picture, the media store's
        assertEquals(listOf("song.png ", "cover.png ", "Cover (front) ", "Media store"), picker())
        // the first is shown
        assertEquals(Color.GREEN, artColor())

        // the embedded picture, chosen in the source picker
        picker(2)
        assertEquals(Color.RED, artColor())

        // the art toggle hides and shows it
        val toggle = activity.findViewById<View>(R.id.albumArtShowToggleButton)
        toggle.performClick()
        host.idle()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.albumArtViewPager).visibility)
        toggle.performClick()
        host.idle()
        assertEquals(Color.RED, artColor())
    }
}
