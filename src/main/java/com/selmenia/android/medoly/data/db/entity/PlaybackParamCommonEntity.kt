/*
 * Room entity for the single-row-style common playback state: current and reserved queue, resume
 * position, loop count and sequence modes. A queue id of -1 marks the default.
 */
package com.selmenia.android.medoly.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed

import java.io.Serializable
import java.util.Date

/**
 * Playback common param entity.
 */
@Entity(tableName = PlaybackParamCommonEntity.TABLE_NAME)
data class PlaybackParamCommonEntity(
    var queueId: Long = -1,
    var reservedQueueId: Long = -1,
    var reservedPause: Boolean = false,
    var appliedParamId: Long = 0,
    var queueTitle: String = "",
    var mediaPosition: Long = 0L,
    var loopCount: Int = 0,
    var lyricsScroll: Int = 0,
    var sequenceOrder: SequenceOrder = SequenceOrder.NORMAL,
    var sequencePlayed: SequencePlayed = SequencePlayed.SKIP,
    var sequenceCompleted: SequenceCompleted = SequenceCompleted.STOP
) : Serializable {

    /**
     * Declared outside the constructor, so the data class equals, hashCode and copy ignore id. A
     * value of 0 lets Room generate a key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    /**
     * Both dates take the construction time; nothing here updates dateModified.
     */
    var dateAdded: Date = Date()
    var dateModified: Date = Date()

    companion object {
        const val TABLE_NAME = "medoly_playback_param_common"
    }

}
