/*
 * Connects the app's queue data to Android media-session types. It converts a QueueItem into
 * MediaMetadataCompat or an extras-carrying Intent, converts a QueueEntity into a
 * MediaDescriptionCompat, and reads typed values back out of metadata and playback state. It also
 * builds PendingIntents that either open MainActivity on a chosen tab or deliver a media-button
 * KeyEvent to MediaPlayerService. Key-event PendingIntents use the key code as their request code,
 * and FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent that already exists.
 */
package com.selmenia.android.medoly.common.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.AlbumArt
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.presentation.player.MediaPlayerService
import com.selmenia.android.medoly.presentation.provider.ShareProvider
import com.selmenia.android.medoly.presentation.ui.main.MainActivity

/**
 * Convert to Metadata.
 */
fun QueueItem.toMediaMetadata(
    imageDisabled: Boolean = false,
): MediaMetadataCompat {
    // The apply block fills the builder and build() runs once at the end, so the returned value is
    // the finished metadata, not a builder.
    val builder = MediaMetadataCompat.Builder().apply {
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, getPropertyValue(MediaProperty.TITLE))
        putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getPropertyValue(MediaProperty.ARTIST))
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getPropertyValue(MediaProperty.ALBUM))
        // Album artist falls back to the track artist. For example, a track with ARTIST "A" and no
        // ALBUM_ARTIST gets "A" under both keys.
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, getPropertyValue(MediaProperty.ALBUM_ARTIST) ?: getPropertyValue(MediaProperty.ARTIST))
        putString(MediaMetadataCompat.METADATA_KEY_GENRE, getPropertyValue(MediaProperty.GENRE))
        putString(MediaMetadataCompat.METADATA_KEY_COMPOSER, getPropertyValue(MediaProperty.COMPOSER))
        // The single lyricist value is written under both the author key and the writer key.
        putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, getPropertyValue(MediaProperty.LYRICIST))
        putString(MediaMetadataCompat.METADATA_KEY_WRITER, getPropertyValue(MediaProperty.LYRICIST))
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, getPropertyValue(MediaProperty.TITLE))
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, getPropertyValue(MediaProperty.ARTIST))
        // Disc, track and duration are put only when the stored string parses as a Long. A value
        // such as "3/12", or a blank one, leaves the key unset, and getLong-based readers such as
        // discNumber then return 0.
        getPropertyValue(MediaProperty.DISC)?.toLongOrNull()?.let {
            putLong(MediaMetadataCompat.METADATA_KEY_DISC_NUMBER, it)
        }
        getPropertyValue(MediaProperty.TRACK)?.toLongOrNull()?.let {
            putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, it)
        }
        getPropertyValue(MediaProperty.DURATION)?.toLongOrNull()?.let {
            putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it)
        }
        // The comment is stored under a raw key string rather than a library constant.
        putString("android.media.metadata.COMMENT", getPropertyValue(MediaProperty.COMMENT))

        // Art is attached only when imageDisabled is false. The isRecycled == false checks also
        // skip null bitmaps, because null == false is false. The screen image goes to both
        // ALBUM_ART and ART, and the thumbnail goes to DISPLAY_ICON.
        if (!imageDisabled && albumArt != null) {
            albumArt?.let { albumArt ->
                if (albumArt.screenImage?.isRecycled == false) {
                    putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt.screenImage)
                    putBitmap(MediaMetadataCompat.METADATA_KEY_ART, albumArt.screenImage)
                }
                if (albumArt.thumbnailImage?.isRecycled == false)
                    putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, albumArt.thumbnailImage)
            }
        }
    }.build()
    return builder
}

/**
 * Convert to extras.
 */
fun QueueItem.toExtraIntent(action: String, isPlaying: Boolean, queueCount: Int, position: Long): Intent {
    // The action is supplied by the caller, and the item and player state travel as extras. The id
    // is added only when it is positive, so for an id of 0 or below the receiver finds no "id"
    // extra at all.
    return Intent(action).apply {
        if (id > 0)
            putExtra("id", id)
        putExtra("artist", getPropertyValue(MediaProperty.ARTIST))
        putExtra("album", getPropertyValue(MediaProperty.ALBUM))
        putExtra("track", getPropertyValue(MediaProperty.TITLE))
        // Duration is included only when it parses as a Long. Otherwise the "duration" extra is
        // absent rather than zero.
        getPropertyValue(MediaProperty.DURATION)?.toLongOrNull()?.let { dur ->
            putExtra("duration", dur)
        }
        putExtra("playing", isPlaying)
        putExtra("ListSize", queueCount)
        putExtra("position", position)
    }
}

/**
 * Convert to MediaDescription.
 */
fun QueueEntity.toMediaDescription(): MediaDescriptionCompat {
    // The media id is the entity id as text. An icon URI is set only when albumId is non-null: the
    // content album-art Uri for that id is passed through ShareProvider.getSharedUriFromLocalUri.
    return MediaDescriptionCompat.Builder().apply {
        setMediaId(id.toString())
        setTitle(title)
        setSubtitle(artist)
        setDescription(album)
        setMediaUri(dataUri)
        albumId?.let { aid ->
            setIconUri(
                ShareProvider.getSharedUriFromLocalUri(AlbumArt.getContentAlbumArtUri(aid))
            )
        }
    }.build()
}

/**
 * The id is 0 when the key is absent or not a whole number, so 0 here means unset as well as zero.
 */
val MediaMetadataCompat.id: Long get() = getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.toLongOrNull() ?: 0L
val MediaMetadataCompat.title: String? get() = getString(MediaMetadataCompat.METADATA_KEY_TITLE)
val MediaMetadataCompat.artist: String? get() = getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
/**
 * getLong yields 0 when the key is missing, so a duration of 0 cannot be told apart from an
 * unknown duration.
 */
val MediaMetadataCompat.duration: Long get() = getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
val MediaMetadataCompat.album: String? get() = getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
val MediaMetadataCompat.author: String? get() = getString(MediaMetadataCompat.METADATA_KEY_AUTHOR)
val MediaMetadataCompat.writer: String? get() = getString(MediaMetadataCompat.METADATA_KEY_WRITER)
val MediaMetadataCompat.composer: String? get() = getString(MediaMetadataCompat.METADATA_KEY_COMPOSER)
val MediaMetadataCompat.compilation: String? get() = getString(MediaMetadataCompat.METADATA_KEY_COMPILATION)
val MediaMetadataCompat.date: String? get() = getString(MediaMetadataCompat.METADATA_KEY_DATE)
val MediaMetadataCompat.year: String? get() = getString(MediaMetadataCompat.METADATA_KEY_YEAR)
val MediaMetadataCompat.genre: String? get() = getString(MediaMetadataCompat.METADATA_KEY_GENRE)
/**
 * Track number, track count and disc number narrow the stored Long to Int, and each reads as 0
 * when its key was never put.
 */
val MediaMetadataCompat.trackNumber: Int get() = getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER).toInt()
val MediaMetadataCompat.trackCount: Int get() = getLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS).toInt()
val MediaMetadataCompat.discNumber: Int get() = getLong(MediaMetadataCompat.METADATA_KEY_DISC_NUMBER).toInt()
val MediaMetadataCompat.albumArtist: String? get() = getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST)
val MediaMetadataCompat.art: Bitmap? get() = getBitmap(MediaMetadataCompat.METADATA_KEY_ART)
/**
 * Each URI reader passes the stored string, which may be null, through toUri().
 */
val MediaMetadataCompat.artUri: Uri? get() = getString(MediaMetadataCompat.METADATA_KEY_ART_URI).toUri()
val MediaMetadataCompat.albumArt: Bitmap? get() = getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
val MediaMetadataCompat.albumArtUri: Uri? get() = getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).toUri()
val MediaMetadataCompat.displayTitle: String? get() = getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
val MediaMetadataCompat.displaySubtitle: String? get() = getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
val MediaMetadataCompat.displayDescription: String? get() = getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)
val MediaMetadataCompat.displayIcon: Bitmap? get() = getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON)
val MediaMetadataCompat.displayIconUri: Uri? get() = getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI).toUri()
val MediaMetadataCompat.mediaUri: Uri? get() = getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).toUri()

/**
 * Buffering, playing and paused all count as prepared. isPlaying also treats buffering as playing.
 */
val PlaybackStateCompat.isPrepared get() = state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED
val PlaybackStateCompat.isPlaying get() = state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING
/**
 * Play is enabled by ACTION_PLAY alone, or by ACTION_PLAY_PAUSE only while paused. For example,
 * actions = ACTION_PLAY_PAUSE with state PLAYING gives isPlayEnabled false and isPauseEnabled
 * true.
 */
val PlaybackStateCompat.isPlayEnabled get() = (actions and PlaybackStateCompat.ACTION_PLAY) != 0L || (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && state == PlaybackStateCompat.STATE_PAUSED)
val PlaybackStateCompat.isPauseEnabled get() = (actions and PlaybackStateCompat.ACTION_PAUSE) != 0L || (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING))
val PlaybackStateCompat.isSkipToNextEnabled get() = (actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0L
val PlaybackStateCompat.isSkipToPreviousEnabled get() = (actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0L

/**
 * These are Context-receiver lambdas, called as context.getNextPendingIntent(). Each call builds
 * its PendingIntent again through getKeyEventPendingIntent.
 */
val getPlayPausePendingIntent: Context.() -> PendingIntent = { getKeyEventPendingIntent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) }
val getNextPendingIntent: Context.() -> PendingIntent = { getKeyEventPendingIntent(KeyEvent.KEYCODE_MEDIA_NEXT) }
val getPrevPendingIntent: Context.() -> PendingIntent = { getKeyEventPendingIntent(KeyEvent.KEYCODE_MEDIA_PREVIOUS) }

/**
 * PendingIntent matching ignores extras, so the distinct request codes 1000–1003 keep the four
 * MainActivity intents separate. With a shared code, FLAG_UPDATE_CURRENT would overwrite one
 * intent's INIT_TAB with another's.
 */
val getOpenAppPendingIntent: Context.() -> PendingIntent
    = { PendingIntent.getActivity(this, 1000, Intent(this, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT) }
val getOpenQueuePendingIntent: Context.() -> PendingIntent
    = { PendingIntent.getActivity(this, 1001, Intent(this, MainActivity::class.java).apply { putExtra("INIT_TAB", "TAB_QUEUE") }, PendingIntent.FLAG_UPDATE_CURRENT) }
val getOpenFacePendingIntent: Context.() -> PendingIntent
    = { PendingIntent.getActivity(this, 1002, Intent(this, MainActivity::class.java).apply { putExtra("INIT_TAB", "TAB_FACE") }, PendingIntent.FLAG_UPDATE_CURRENT) }
/**
 * Because this is a getter property, every read calls PendingIntent.getActivity again.
 */
val Context.openPropertyPendingIntent: PendingIntent
    get() = PendingIntent.getActivity(this, 1003, Intent(this, MainActivity::class.java).apply { putExtra("INIT_TAB", "TAB_PROPERTY") }, PendingIntent.FLAG_UPDATE_CURRENT)

const val INTENT_REQUEST_CODE_SERVICE = 9999
/**
 * Get KeyEvent PendingIntent.
 */
fun Context.getKeyEventPendingIntent(keyCode: Int): PendingIntent {
    // Only an ACTION_DOWN event is packed. The key code doubles as the request code, so
    // play/pause, next and previous each get their own PendingIntent.
    val bundle = Bundle()
    bundle.putParcelable(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    return getServicePendingIntent(keyCode, Intent.ACTION_MEDIA_BUTTON, bundle)
}

/**
 * Get PendingIntent.
 */
fun Context.getServicePendingIntent(requestCode: Int, action: String? = null, bundle: Bundle = Bundle()): PendingIntent {
    // The intent names MediaPlayerService explicitly. From Android O on, it is wrapped with
    // getForegroundService, and the platform then requires the started service to call
    // startForeground promptly.
    return Intent(this, MediaPlayerService::class.java).run {
        // A null action leaves the intent without an action, targeting only the component, and the
        // caller's bundle supplies every extra.
        action?.let {  this.action = it }
        putExtras(bundle)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(this@getServicePendingIntent, requestCode, this, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getService(this@getServicePendingIntent, requestCode, this, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}

/**
 * Send KeyEvent.
 */
fun Context.sendKeyEvent(keyCode: Int, isDown: Boolean = true) {
    // Builds a single down event by default, or an up event when isDown is false. It is handed
    // straight to MediaPlayerService.start instead of being wrapped in a PendingIntent.
    val bundle = Bundle()
    bundle.putParcelable(Intent.EXTRA_KEY_EVENT, KeyEvent(if (isDown) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP, keyCode))
    MediaPlayerService.start(this, bundle)
}
