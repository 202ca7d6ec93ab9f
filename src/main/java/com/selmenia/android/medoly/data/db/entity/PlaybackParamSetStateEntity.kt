package com.selmenia.android.medoly.data.db.entity

import com.selmenia.android.medoly.common.value.SequenceLoop

import java.io.Serializable
import java.util.Date

/**
 * Set Playback Parameters for states of the conditions for switching.
 */
data class PlaybackParamSetStateEntity(
    // value
    var mediaVolume: Float? = null, // 0.0f -
    var mediaSpeed: Float? = null, // 0.0f -

    // UI
    var albumArtShown: Boolean? = null,
    var lyricsShown: Boolean? = null,
    var lyricsSync: Boolean? = null,
    var lyricsOffset: Long? = null,
    var lyricsSize: Int? = null,

    // loop
    var loopType: SequenceLoop? = null,
    var loopLimit: Int? = null,
    var loopStart: Long? = null,
    var loopLength: Long? = null,
    var loopSamplingRate: Long? = null,

    // External tool
    var pluginEventEnabled: Boolean? = null,

): Serializable {
    /** ID */
    var id: Long = 0L

    /** Date added */
    var dateAdded: Date = Date()

    /** Date modified */
    var dateModified: Date = Date()

    /**
     * Every nullable field has a default here. Volume and speed default to 1.0f and the loop
     * sampling rate to 1L, while the loop limit, start, length and lyrics offset default to zero.
     */
    companion object {

        /** Table name */
        const val TABLE_NAME = "medoly_playback_param_set_state"

        /** Default Media volume */
        const val DEFAULT_MEDIA_VOLUME = 1.0f

        /** Default Media speed */
        const val DEFAULT_MEDIA_SPEED = 1.0f

        /** Default Album art shown */
        const val DEFAULT_ALBUM_ART_SHOWN = true

        /** Default Lyrics shown */
        const val DEFAULT_LYRICS_SHOWN = true

        /** Default Lyrics sync */
        const val DEFAULT_LYRICS_SYNC = true

        /** Default Lyrics offset */
        const val DEFAULT_LYRICS_OFFSET = 0L

        /** Default lyrics size */
        const val DEFAULT_LYRICS_SIZE = 24

        /** Default Loop type */
        val DEFAULT_LOOP_TYPE = SequenceLoop.NONE

        /** Default Loop limit */
        const val DEFAULT_LOOP_LIMIT = 0

        /** Default Loop start */
        const val DEFAULT_LOOP_START = 0L

        /** Default Loop length */
        const val DEFAULT_LOOP_LENGTH = 0L

        /** Default Loop sampling rate */
        const val DEFAULT_LOOP_SAMPLING_RATE = 1L

        /** Default Plugin event enabled  */
        const val DEFAULT_PLUGIN_EVENT_ENABLED = true

        /**
         * Create default entity.
         *
         * @param defaultId ID
         */
        fun createDefault(defaultId: Long = 0L): PlaybackParamSetStateEntity {
            // Every constructor field is set, so a default entity has no null parameter.
            return PlaybackParamSetStateEntity(
                // value
                mediaVolume = DEFAULT_MEDIA_VOLUME,
                mediaSpeed = DEFAULT_MEDIA_SPEED,

                // UI
                albumArtShown = DEFAULT_ALBUM_ART_SHOWN,
                lyricsShown = DEFAULT_LYRICS_SHOWN,
                lyricsSync = DEFAULT_LYRICS_SYNC,
                lyricsOffset = DEFAULT_LYRICS_OFFSET,
                lyricsSize = DEFAULT_LYRICS_SIZE,

                // loop
                loopType = DEFAULT_LOOP_TYPE,
                loopLimit = DEFAULT_LOOP_LIMIT,
                loopStart = DEFAULT_LOOP_START,
                loopLength = DEFAULT_LOOP_LENGTH,
                loopSamplingRate = DEFAULT_LOOP_SAMPLING_RATE,

                // Plugin
                pluginEventEnabled = DEFAULT_PLUGIN_EVENT_ENABLED,
            ).apply {
                // The id sits outside the primary constructor, so equals, hashCode and copy()
                // ignore it. A copy gets id 0L and fresh dates, which is why the id is assigned
                // after construction.
                this.id = defaultId
            }
        }

    }
}
