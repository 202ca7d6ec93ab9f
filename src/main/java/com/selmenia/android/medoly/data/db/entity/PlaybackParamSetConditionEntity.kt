/*
 * Room table storing one match condition per row for a playback parameter set, linked through
 * set_id to the meta table. Deleting a parent set removes its conditions by cascade. Each row
 * keeps a property, match type, fuzzy and negation flags and a value.
 */
package com.selmenia.android.medoly.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.selmenia.android.medoly.common.value.PlaybackParamMatchType

import java.io.Serializable
import java.util.Date

/**
 * The index on set_id lets Room look up a set's conditions and run cascade deletes without
 * scanning the whole table.
 */
@Entity(
    tableName = PlaybackParamSetConditionEntity.TABLE_NAME,
    indices = [Index(value = ["set_id"])],
    foreignKeys = [
        ForeignKey(
            entity = PlaybackParamSetMetaEntity::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("set_id"),
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * id and both dates sit in the class body, so data-class equals, hashCode and copy use only the
 * six constructor columns.
 */
data class PlaybackParamSetConditionEntity(
    @ColumnInfo(name = "set_id") var paramId: Long = 0,
    @ColumnInfo(name = "match_property") var matchProperty: String,
    @ColumnInfo(name = "match_type") var matchType: PlaybackParamMatchType,
    @ColumnInfo(name = "match_fuzzy") var matchFuzzy: Boolean,
    @ColumnInfo(name = "match_not") var matchNot: Boolean,
    @ColumnInfo(name = "match_value") var matchValue: String
) : Serializable {

    /** ID */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /** 作成時間 */
    @ColumnInfo(name = "date_added")
    var dateAdded: Date = Date()

    /** 更新時間 */
    @ColumnInfo(name = "date_modified")
    var dateModified: Date = Date()

    companion object {
        /** Table name */
        const val TABLE_NAME = "medoly_playback_param_set_condition"
    }

}
