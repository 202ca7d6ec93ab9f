package com.selmenia.android.medoly

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.media.MediaBrowserServiceCompat
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.selmenia.android.medoly.presentation.player.MediaPlayerService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import host.MediaStoreProvider
import org.jaudiotagger.audio.AudioFileIO
import java.io.File

/**
 * The phone's part under Robolectric, and no more: its media provider (the stand-in in stubs/host) holds the
 * audio files that [scan] is given; the decoder behind MediaPlayer knows each file's real duration; Android
 * creates the playback service when the app binds it or starts it, and hands it the intents that the app
 * (or a pending intent) starts it with. Its user chose MediaPlayer in the settings (Player), which Robolectric
 * plays, unless [mediaPlayer] is false: then the app plays with its default, ExoPlayer.
 */
class Host(mediaPlayer: Boolean = true) {
    val app: Application = RuntimeEnvironment.getApplication()
    private var service: ServiceController<MediaPlayerService>? = null
    private var startId = 0

    val mediaStore: MediaStoreProvider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)

    init {
        if (mediaPlayer) PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.prefkey_player_type), app.getString(R.string.pref_player_type_value_media)).commit()
        HostMediaPlayer.all.clear()
        // the decoder reads the duration from the file that a data source names (a file or a media store row)
        val name = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            val file = file(Uri.parse(name.get(source) as String))
            ShadowMediaPlayer.MediaInfo((AudioFileIO.read(file).audioHeader.preciseTrackLength * 1000).toInt(), 0)
        }
        // the service is created as the app's MediaBrowser binds it (bindService with BIND_AUTO_CREATE)
        val binder = playbackService().get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaPlayerService::class.java), binder)
    }

    /** The media scanner's part: each file gets its row in the media store. */
    fun scan(vararg files: File): List<Uri> = files.map { mediaStore.scan(it) }

    /** The file behind a file or content URI. */
    fun file(uri: Uri): File = if (uri.scheme == "content") {
        app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
    } else File(uri.path!!)

    private fun playbackService(): ServiceController<MediaPlayerService> =
        service ?: Robolectric.buildService(MediaPlayerService::class.java).create().also { service = it }

    /** The type that the phone's file manager gives a file: a folder, or by its extension. */
    fun mimeType(file: java.io.File): String = if (file.isDirectory) "resource/folder"
        else android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "audio/*"

    /**
     * Runs the main looper and hands the started services their intents until nothing is left to do,
     * also waiting for the app's background work (database, file reads) that posts back to it.
     */
    fun idle(quietMillis: Long = 300) {
        val looper = shadowOf(Looper.getMainLooper())
        var quietSince = System.currentTimeMillis()
        val end = quietSince + 20_000
        while (System.currentTimeMillis() < end) {
            var busy = !looper.isIdle
            looper.idle()
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                if (intent.component?.className == MediaPlayerService::class.java.name) {
                    playbackService().get().onStartCommand(intent, 0, ++startId)
                    busy = true
                }
            }
            if (busy || appWorking()) quietSince = System.currentTimeMillis()
            else if (System.currentTimeMillis() - quietSince >= quietMillis) return
            Thread.sleep(10)
        }
    }
}
