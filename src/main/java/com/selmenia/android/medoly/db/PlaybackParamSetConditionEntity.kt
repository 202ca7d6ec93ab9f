/*
 * Room entity for one condition row of a parameter set, keyed by the pair (id, param_id); param_id
 * is the meta id it belongs to. id and the two dates are declared in the class body, so the data
 * class's equals, hashCode and copy skip them. A copy therefore starts with id 0 and fresh dates.
 */
package com.selmenia.android.medoly.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.selmenia.android.medoly.value.PlaybackParamMatchType
import java.io.Serializable
import java.util.Date

/**
 * プレイバックパラメータセット - 条件のTable。
 */
@Entity(tableName = PlaybackParamSetConditionEntity.TABLE_NAME, primaryKeys = ["id", "param_id"])
data class PlaybackParamSetConditionEntity(
    /** 親ID. */
    @ColumnInfo(name = "param_id")
    var paramId: Long = 0,

    /** テキスト. */
    @ColumnInfo(name = "text")
    var matchProperty: String,

    /** タイプ. */
    @ColumnInfo(name = "type")
    var matchType: PlaybackParamMatchType,

    /** fuzzy. */
    @ColumnInfo(name = "fuzzy")
    var matchFuzzy: Boolean,

    /** not. */
    @ColumnInfo(name = "not")
    var matchNot: Boolean,

    /** 値. */
    @ColumnInfo(name = "value")
    var matchValue: String
) : Serializable {

    /** ID */
    var id: Long = 0

    /** 追加日.  */
    @ColumnInfo(name = "date_added")
    var dateAdded: Date = Date()

    /** 更新日. */
    @ColumnInfo(name = "date_modified")
    var dateModified: Date = Date()

    companion object {
        // The DAO's insert, delete and clear statements use this same constant, so renaming the
        // table here changes all of them together.
        const val TABLE_NAME = "medoly_playback_param_set_condition"
    }
}
