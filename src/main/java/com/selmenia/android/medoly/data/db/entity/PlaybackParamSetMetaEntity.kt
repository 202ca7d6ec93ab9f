/*
 * Room table of named playback parameter sets ordered by a priority, whose ids are referenced by
 * condition rows; id and dates live outside the constructor.
 */
package com.selmenia.android.medoly.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable
import java.util.Date

/**
 * 再生設定
 */
@Entity(tableName = PlaybackParamSetMetaEntity.TABLE_NAME)
data class PlaybackParamSetMetaEntity (
    /** 優先度 */
    var priority: Int = DEFAULT_PARAM_PRIORITY,
    /** 名前 */
    var name: String = DEFAULT_PARAM_NAME
) : Serializable {

    /** ID */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /** 作成時間 */
    var dateAdded: Date = Date()

    /** 更新時間 */
    var dateModified: Date = Date()

    /**
     * These constants are the constructor defaults, so a no-argument instance gets priority zero
     * and the default name.
     */
    companion object {
        /** Table name */
        const val TABLE_NAME = "medoly_playback_param_set_meta"

        /** デフォルト設定の優先度 */
        const val DEFAULT_PARAM_PRIORITY = 0

        /** デフォルトの名前 */
        const val DEFAULT_PARAM_NAME = ""

    }

}
