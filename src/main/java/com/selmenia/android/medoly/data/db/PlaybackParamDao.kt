/*
 * Defines the Room DAO for playback settings. It covers a single common-settings row, parameter
 * sets and per-device output parameters. A parameter set is a meta row plus condition, state and
 * style rows, tied together by the ID returned when the meta row is saved. Reads skip meta rows
 * whose deleted flag is set and sort by `order`, then name. setPlaybackParamSet writes the meta
 * row first, because the other rows need its ID. It then rewrites the child rows in one
 * transaction.
 */
package com.selmenia.android.medoly.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamCommonEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStateEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import java.util.Date

/**
 * パラメータ情報
 */
@Dao
interface PlaybackParamDao {

    /**
     * 基本設定の取得 (データがない場合は空のデータを返す)
     * @return データ
     */
    suspend fun providePlaybackParamCommon(): PlaybackParamCommonEntity {
        // Any missing row becomes a fresh in-memory entity, which is not saved, so callers never
        // receive null.
        return getPlaybackParamCommon() ?: PlaybackParamCommonEntity()
    }

    /**
     * The query has no LIMIT or WHERE. If the table held several rows, Room would return only the
     * first row the query yields.
     */
    @Query(value = "SELECT * FROM playback_param_common")
    suspend fun getPlaybackParamCommon(): PlaybackParamCommonEntity?

    /**
     * 基本設定の設定
     * @param data データ
     * @return ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setPlaybackParamCommon(data: PlaybackParamCommonEntity): Long

    /**
     * 基本設定の削除
     */
    @Query(value = "DELETE FROM playback_param_common")
    suspend fun clearPlaybackParamCommon()

    /**
     * ID指定のセットの取得
     * @param id ID
     * @return データ
     */
    @Transaction
    @Query(value = """
            SELECT * FROM playback_param_meta WHERE deleted = 0 AND id = :id
        """)
    suspend fun getPlaybackParamSet(id: Long): PlaybackParamSet?

    /**
     * Meta 設定の取得
     * @return Meta 設定
     */
    @Query(value = "SELECT * FROM playback_param_meta WHERE deleted = 0 ORDER BY `order`, name ")
    suspend fun getPlaybackParamSetMeta(): List<PlaybackParamSetMetaEntity>

    /**
     * 有効のみのセットリスト取得
     * @return リスト
     */
    @Transaction
    @Query(value = """
            SELECT * FROM playback_param_meta WHERE deleted = 0 AND applied = 1 ORDER BY `order`, name 
        """)
    /**
     * Only sets that are both not deleted and applied are returned, in the same `order`, name sort
     * as the full list.
     */
    suspend fun getPlaybackParamSetListApplied(): List<PlaybackParamSet>

    /**
     * 全セットリスト取得
     * @return リスト
     */
    @Transaction
    @Query(value = """
            SELECT * FROM playback_param_meta WHERE deleted = 0 ORDER BY `order`, name 
        """)
    /**
     * This is the same as the applied list but without the applied filter.
     */
    suspend fun getPlaybackParamSetListAll(): List<PlaybackParamSet>

    /**
     * 条件設定の取得
     * @return 条件設定
     */
    @Query(value = "SELECT * FROM playback_param_condition")
    suspend fun getPlaybackParamSetCondition(): List<PlaybackParamSetConditionEntity>

    /**
     * スタイル設定の取得
     * @return スタイル設定
     */
    @Query(value = "SELECT * FROM playback_param_style")
    suspend fun getPlaybackParamSetStyle(): List<PlaybackParamSetStyleEntity>

    /**
     * 状態設定の取得
     * @return 状態設定
     */
    @Query(value = "SELECT * FROM playback_param_state")
    suspend fun getPlaybackParamSetState(): List<PlaybackParamSetStateEntity>

    /**
     * デフォルトパラメーターセットの取得 (ない場合は作成して保存する)
     * @return パラメーターセット
     */
    suspend fun provideDefaultPlaybackParamSet(): PlaybackParamSet {
        // getPlaybackParamSet filters on deleted = 0, so a default row that exists but is marked
        // deleted counts as missing. In that case a new default is built and saved under the same
        // ID.
        var default = getPlaybackParamSet(Const.DEFAULT_PARAM_ID)
        if (default == null) {
            default = PlaybackParamSet()
            default.meta.id = Const.DEFAULT_PARAM_ID
            // The default state is created for the fixed default ID so it matches the meta row's
            // ID.
            default.state = PlaybackParamSetStateEntity.createDefault(default.meta.id)

            // データ設定
            setPlaybackParamSet(default)
        }
        // The returned object is the one setPlaybackParamSet mutated, so its dateModified and
        // child IDs match what was stored.
        return default
    }

    /**
     * パラメータ設定の設定
     * @param data パラメータ設定
     * @return パラメータ設定ID
     */
    @Transaction
    suspend fun setPlaybackParamSet(data: PlaybackParamSet): Long {
        // Each entity gets its own Date(), so the meta and child timestamps can differ by a few
        // milliseconds.
        data.meta.dateModified = Date()
        // The REPLACE insert overwrites a conflicting row and returns the row ID. Every child row
        // below is keyed by this ID.
        val paramId = insertPlaybackParamSetMeta(data.meta)

        // Condition
        val conditionList = data.conditions
        // Old conditions are deleted before the new ones are inserted. For example, if three
        // conditions are stored and the list holds one, only that one remains; REPLACE alone would
        // leave the other two behind.
        deletePlaybackParamSetCondition(paramId)
        conditionList.forEach {
            it.paramId = paramId
            it.dateModified = Date()
        }
        // An empty list inserts nothing, so the set ends up with no conditions.
        setPlaybackParamSetCondition(conditionList)

        // State
        val state = data.state?.apply {
            id = paramId
            dateModified = Date()
        }
        // A null state removes the stored state row rather than leaving the previous one in place.
        if (state != null) {
            setPlaybackParamSetState(state)
        } else {
            deletePlaybackParamSetState(paramId)
        }

        // Style
        val style = data.style?.apply {
            id = paramId
            dateModified= Date()
        }
        // This follows the same rule as state: a null style removes any stored style for this set.
        if (style != null) {
            setPlaybackParamSetStyle(style)
        } else {
            deletePlaybackParamSetStyle(paramId)
        }

        // Because the method is @Transaction, an exception in any step above rolls back the meta
        // and child writes together.
        return paramId
    }

    /**
     * パラメータ設定の挿入
     * @param data パラメータ設定
     * @return パラメータ設定ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaybackParamSetMeta(data: PlaybackParamSetMetaEntity): Long

    /**
     * パラメータ設定の更新
     * @param data パラメータ設定リスト
     */
    @Update
    suspend fun updatePlaybackParamSetMeta(data: Collection<PlaybackParamSetMetaEntity>)

    /**
     * 条件設定の設定
     * @param list 条件設定リスト
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setPlaybackParamSetCondition(list: List<PlaybackParamSetConditionEntity>): List<Long>

    /**
     * スタイル設定の設定
     * @param data スタイル設定
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setPlaybackParamSetStyle(data: PlaybackParamSetStyleEntity): Long

    /**
     * 状態設定の設定
     * @param data 状態設定
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setPlaybackParamSetState(data: PlaybackParamSetStateEntity): Long

    /**
     * パラメータ設定の削除
     * @param id パラメータ設定ID
     */
    @Query(value = "DELETE FROM playback_param_meta WHERE id = :id")
    suspend fun deletePlaybackParamSet(id: Long)

    /**
     * 条件設定の削除
     * @param id パラメータ設定ID
     */
    @Query(value = "DELETE FROM playback_param_condition WHERE param_id = :id")
    suspend fun deletePlaybackParamSetCondition(id: Long)

    /**
     * スタイル設定の削除
     * @param id パラメータ設定ID
     */
    @Query(value = "DELETE FROM playback_param_style WHERE param_id = :id")
    suspend fun deletePlaybackParamSetStyle(id: Long)

    /**
     * 状態設定の削除
     * @param id パラメータ設定ID
     */
    @Query(value = "DELETE FROM playback_param_state WHERE param_id = :id")
    suspend fun deletePlaybackParamSetState(id: Long)

    /**
     * 全パラメータの削除
     */
    @Transaction
    suspend fun clearPlaybackParamSet() {
        // All four parameter-set tables are emptied in one transaction. The common settings and
        // output device parameters are not touched.
        clearPlaybackParamSetCondition()
        clearPlaybackParamSetStyle()
        clearPlaybackParamSetState()
        // The meta table is cleared last, after the condition, style and state rows that refer to
        // its IDs.
        clearPlaybackParamMetaSet()
    }

    /**
     * Meta 設定の削除
     */
    @Query(value = "DELETE FROM playback_param_meta")
    suspend fun clearPlaybackParamMetaSet()

    /**
     * 条件設定の削除
     */
    @Query(value = "DELETE FROM playback_param_condition")
    suspend fun clearPlaybackParamSetCondition()

    /**
     * スタイル設定の削除
     */
    @Query(value = "DELETE FROM playback_param_style")
    suspend fun clearPlaybackParamSetStyle()

    /**
     * 状態設定の削除
     */
    @Query(value = "DELETE FROM playback_param_state")
    suspend fun clearPlaybackParamSetState()

    /**
     * 出力デバイスパラメータの設定
     * @param entity 出力デバイスパラメータ
     * @return ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setOutputDeviceParameter(entity: OutputDeviceParamEntity): Long

    /**
     * 出力デバイスパラメータの削除
     * @param id デバイスキー
     */
    @Query("DELETE FROM output_device_param WHERE device_key = :id")
    suspend fun deleteOutputDeviceParameter(id: String)

    /**
     * 出力デバイスパラメータの削除
     */
    @Query(value = "DELETE FROM output_device_param")
    suspend fun clearOutputDeviceParameter()

    /**
     * 出力デバイスパラメータの設定リストの取得
     * @return リスト
     */
    @Query(value = "SELECT * FROM output_device_param")
    suspend fun getOutputDeviceParamList(): List<OutputDeviceParamEntity>

}
