package com.selmenia.android.medoly

import android.Manifest
import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadata
import android.media.session.PlaybackState
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import host.MediaStoreProvider
import com.selmenia.android.medoly.presentation.ui.search.SearchActivity
import com.selmenia.android.medoly.presentation.ui.setting.SettingsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Starts the program as a phone would (README: "Start"): the manifest's application, then MainActivity by
 * its launcher intent, or the screen and intent given by system properties:
 *   -Dmedia=FILE|FOLDER[,...]      audio and playlist (m3u) files that the phone's media store holds (a folder: its own)
 *   -Dscreen=main|search|settings   the activity (default main)
 *   -Dview=FILE                    ACTION_VIEW of an audio file, a playlist or a folder
 *   -Dshare=FILE[,FILE...]         ACTION_SEND / SEND_MULTIPLE of audio files
 *   -Dquery=TEXT                   MEDIA_PLAY_FROM_SEARCH with the words only
 *   -Dtitle=, -Dartist=, -Dalbum=  MEDIA_PLAY_FROM_SEARCH as a voice assistant sends it: the words, what they
 *                                  name (its extra) and the focus
 *   -Dlog                          prints the app's log too
 *   -Dpng=FILE                     where the screen's picture goes (default target/screen.png)
 * It prints the texts that the screen shows, what the lock screen shows of the playback and the last toast, and
 * writes a PNG of the screen.
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartProgram {
    @Test
    fun start() {
        if (System.getProperty("log") != null) ShadowLog.stream = System.out
        val host = Host(mediaPlayer = false)
        // the user granted the storage permission that the app asks for
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        System.getProperty("media")?.split(",")?.filter { it.isNotEmpty() }?.map { File(it) }
            ?.flatMap { if (it.isDirectory) it.listFiles()!!.filter { f -> host.mimeType(f).startsWith("audio/") || isPlaylist(f) }.sorted() else listOf(it) }
            // the audio first, then the playlists that list it
            ?.sortedBy { isPlaylist(it) }
            ?.forEach { host.scan(it) }
        val view = System.getProperty("view")?.takeIf { it.isNotEmpty() }?.let { File(it) }
        val share = System.getProperty("share")?.takeIf { it.isNotEmpty() }?.split(",")?.map { Uri.fromFile(File(it)) }
        val query = System.getProperty("query")?.takeIf { it.isNotEmpty() }
        // a voice assistant's request: each named field as its extra, the focus on the most specific one
        val search = listOf(
            Triple("artist", MediaStore.EXTRA_MEDIA_ARTIST, MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE),
            Triple("album", MediaStore.EXTRA_MEDIA_ALBUM, MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE),
            Triple("title", MediaStore.EXTRA_MEDIA_TITLE, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE),
        ).mapNotNull { (name, extra, focus) -> System.getProperty(name)?.takeIf { it.isNotEmpty() }?.let { Triple(it, extra, focus) } }
        val screen: Class<out Activity> = when (System.getProperty("screen") ?: "main") {
            "search" -> SearchActivity::class.java
            "settings" -> SettingsActivity::class.java
            else -> MainActivity::class.java
        }
        val intent = when {
            view != null -> Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(view), host.mimeType(view))
            share != null && share.size == 1 -> Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, share[0])
            share != null -> Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(share))
            query != null -> Intent("android.media.action.MEDIA_PLAY_FROM_SEARCH").putExtra("query", query)
            search.isNotEmpty() -> Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)
                .putExtra(SearchManager.QUERY, search.joinToString(" ") { it.first })
                .putExtra(MediaStore.EXTRA_MEDIA_FOCUS, search.last().third)
                .apply { search.forEach { (words, extra, _) -> putExtra(extra, words) } }
            else -> Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        }.setClass(host.app, if (view?.isDirectory == true) SearchActivity::class.java else screen)

        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        host.idle()

        println("== ${activity.javaClass.simpleName}: ${activity.title}")
        HostMediaSessionManager.session.let { shown -> shown.metadata?.let { metadata ->
            println("== lock screen: ${metadata.getString(MediaMetadata.METADATA_KEY_TITLE)} (${if (shown.state?.state == PlaybackState.STATE_PLAYING) "playing" else "not playing"})")
        } }
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
        // every window on the screen, bottom first: the activity, then its dialogs and popups
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val windows = (global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isShown }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in windows) {
            if (window !== root) println("== window")
            printTexts(window, "")
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        val png = File(System.getProperty("png") ?: "target/screen.png").absoluteFile
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: $png")
    }

    private fun isPlaylist(file: File) = file.extension.lowercase() in MediaStoreProvider.PLAYLIST_EXTENSIONS

    private fun printTexts(v: View, indent: String) {
        if (System.getProperty("tree") != null) println("$indent${v.javaClass.simpleName} ${v.width}x${v.height} vis=${v.visibility} id=${runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()}")
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) println("$indent${v.text}")
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i), "$indent ")
    }
}
