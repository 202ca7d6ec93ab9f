package com.selmenia.android.medoly

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(HostRunner::class)
class ShareProviderTest {

    @Test
    fun servesFilesAndCurrentElements() {
        val host = Host()
        val dir = host.app.cacheDir
        // the cover is embedded only (not a file beside the media)
        val pic = File(dir, "art/pic.png").also { f ->
            f.parentFile!!.mkdirs()
            f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val a = TestMedia.mp3(File(dir, "a.mp3"), 3, "Alpha", "Ann", "First", 1, lyrics = "la la", picture = pic)
        host.share(a, multiple = false).get().findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()

        val cr = host.app.contentResolver
        // Robolectric's pipe is a file that does not wait for its writer: the provider's writer is let finish first
        fun read(path: String) = cr.openInputStream(Uri.parse("content://com.selmenia.android.medoly.provider.share/$path"))
            ?.also { host.idle() }?.use { it.readBytes() }
        assertArrayEquals(a.readBytes(), read("uri/" + Uri.encode(Uri.fromFile(a).toString())))
        assertArrayEquals(pic.readBytes(), read("current/albumart"))
        // the USLT frame as read from the tag
        assertTrue(read("current/lyrics")!!.toString(Charsets.UTF_8).endsWith("la la"))
        // a URI that matches nothing, and writing, get nothing
        assertNull(read("nothing/x"))
        assertNull(cr.openOutputStream(Uri.parse("content://com.selmenia.android.medoly.provider.share/uri/" + Uri.encode(Uri.fromFile(a).toString()))))
    }
}
