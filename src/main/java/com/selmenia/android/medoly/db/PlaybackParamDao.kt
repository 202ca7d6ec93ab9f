/*
 * Room DAO for playback settings, stored in three groups: output-device rows keyed by a string id,
 * one common-parameter row that the queries read at id 0, and parameter sets split over meta,
 * condition, state and style tables. The @Transaction queries return each set as a
 * PlaybackParamSet built from those tables. Writes go through setPlaybackParamSet, which saves the
 * meta row first and tags every child row with the id it returns. The default methods give
 * in-memory fallbacks when rows are missing, except provideDefaultPlaybackParamSet, which also
 * saves the default set it builds.
 */
package com.selmenia.android.medoly.db

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import java.util.Date

/**
 * プレイバックパラメータ
 */
@Suppress("unused")
@Dao
interface PlaybackParamDao {

    /* Output */

    /**
     * 出力パラメータ取得リスト。
     */
    @Query("SELECT * FROM " + OutputDeviceParamEntity.TABLE_NAME)
    fun getOutputDeviceParamList(): List<OutputDeviceParamEntity>

    /**
     * 出力パラメータ取得マップ。
     */
    fun getOutputDeviceParamMap(): OutputDeviceParamMap =
        OutputDeviceParamMap(
            getOutputDeviceParamList().associateBy { it.id }
        )

    /**
     * 出力パラメータの登録・更新。
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setOutputDeviceParameter(entity: OutputDeviceParamEntity): Long

    /**
     * 出力パラメータ削除。
     */
    @Query("""DELETE FROM [""" + OutputDeviceParamEntity.TABLE_NAME + """] WHERE [id] = :id""")
    fun deleteOutputDeviceParameter(id: String)

    /**
     * 出力パラメータ全削除。
     */
    @Query("""DELETE FROM [""" + OutputDeviceParamEntity.TABLE_NAME + """]""")
    fun clearOutputDeviceParameter()

    /* Common */

    /**
     * 共通パラメータ。存在しない場合はnull。
     */
    @Nullable
    @Query("SELECT * FROM " + PlaybackParamCommonEntity.TABLE_NAME + " WHERE id = 0")
    fun getPlaybackParamCommon(): PlaybackParamCommonEntity?

    /**
     * 共通パラメータ。存在しない場合は作成。
     */
    @NonNull
    fun providePlaybackParamCommon(): PlaybackParamCommonEntity =
        getPlaybackParamCommon() ?: PlaybackParamCommonEntity()

    /**
     * 共通パラメータを登録。
     */
    @NonNull
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setPlaybackParamCommon(data: PlaybackParamCommonEntity) :Long

    /**
     * 共通データ全削除。
     */
    @Query("""DELETE FROM [""" + PlaybackParamCommonEntity.TABLE_NAME+ """]""")
    fun clearPlaybackParamCommon()


    /* Set */

    /**
     * 状態がTRUEのセット一覧。
     */
    @NonNull
    @Transaction
    @Query("""SELECT * FROM """ + PlaybackParamSetMetaEntity.TABLE_NAME + """ WHERE state = 1 ORDER BY priority """)
    fun getPlaybackParamSetListApplied(): List<PlaybackParamSet>

    /**
     * セット一覧。
     */
    @NonNull
    @Transaction
    @Query("""SELECT * FROM """ + PlaybackParamSetMetaEntity.TABLE_NAME + """ ORDER BY priority """)
    fun getPlaybackParamSetListAll(): List<PlaybackParamSet>

    /**
     * セット（PK: [id]）を取得。存在しない場合はnull。
     */
    @Transaction
    @Query("""SELECT * FROM """ + PlaybackParamSetMetaEntity.TABLE_NAME + """ WHERE id = :id""")
    fun getPlaybackParamSet(id: Long): PlaybackParamSet?

    /**
     * メタを全取得。
     */
    @NonNull
    @Query("""SELECT * FROM """ + PlaybackParamSetMetaEntity.TABLE_NAME)
    fun getPlaybackParamSetMeta(): List<PlaybackParamSetMetaEntity>

    /**
     * 条件を全取得。
     */
    @NonNull
    @Query("""SELECT * FROM """ + PlaybackParamSetConditionEntity.TABLE_NAME)
    fun getPlaybackParamSetCondition(): List<PlaybackParamSetConditionEntity>

    /**
     * 状態を全取得。
     */
    @NonNull
    @Query("""SELECT * FROM """ +  PlaybackParamSetStateEntity.TABLE_NAME)
    fun getPlaybackParamSetState(): List<PlaybackParamSetStateEntity>

    /**
     * スタイルを全取得。
     */
    @NonNull
    @Query("""SELECT * FROM """ +  PlaybackParamSetStyleEntity.TABLE_NAME)
    fun getPlaybackParamSetStyle(): List<PlaybackParamSetStyleEntity>

    /**
     * [メタ]を登録。
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPlaybackParamSetMeta(data: PlaybackParamSetMetaEntity): Long

    /**
     * [メタ]を更新。
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updatePlaybackParamSetMeta(data: Collection<PlaybackParamSetMetaEntity>)

    /**
     * セットを登録。
     *
     */
    @Transaction
    fun setPlaybackParamSet(data: PlaybackParamSet) :Long {
        // The modified date is stamped on the caller's meta object itself, so the passed set shows
        // the new date after the call.
        data.meta.dateModified = Date()
        // The returned row id is the key for every child row below. With REPLACE, a meta row that
        // has the same key is overwritten instead of making the insert fail.
        val paramId = insertPlaybackParamSetMeta(data.meta)

        // This is the caller's own mutable list, not a copy, so the paramId and date changes below
        // are visible in the passed set.
        val conditions = data.conditions

        // Condition delete current list
        deletePlaybackParamSetCondition(paramId)

        // Old conditions were deleted first because REPLACE only overwrites rows whose (id,
        // param_id) key matches. Without that delete, conditions removed from the set would stay
        // in the table.
        conditions.forEach {
            // Each condition is moved under the id just saved. A set saved with meta id 0 gets its
            // conditions under whatever row id the insert returned.
            it.paramId = paramId
            it.dateModified = Date()
        }
        // An empty list inserts nothing, so after the delete above the set has no stored
        // conditions.
        setPlaybackParamSetCondition(conditions)

        // The state row is keyed by the set's own id, so each set has at most one state row. A
        // null state deletes any stored row, so the table always matches the object.
        data.state?.apply {
            id = paramId
            dateModified = Date()
            setPlaybackParamSetState(this)
        } ?: deletePlaybackParamSetState(paramId)

        // The style follows the same rule as the state: it is saved under the set's id when
        // present and deleted when null.
        data.style?.apply {
            id = paramId
            dateModified = Date()
            setPlaybackParamSetStyle(this)
        } ?: deletePlaybackParamSetStyle(paramId)

        // This returns the meta insert's row id, not data.meta.id. Callers needing the stored key
        // should use this value.
        return paramId
    }

    /**
     * 条件を登録
     */
    @NonNull
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setPlaybackParamSetCondition(list: List<PlaybackParamSetConditionEntity>): List<Long>

    /**
     * 状態を登録。
     */
    @NonNull
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setPlaybackParamSetState(data: PlaybackParamSetStateEntity): Long

    /**
     * 画面を登録。
     */
    @NonNull
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setPlaybackParamSetStyle(data: PlaybackParamSetStyleEntity): Long

    /**
     * 条件を削除。
     */
    @Transaction
    @Query("""DELETE FROM """ + PlaybackParamSetConditionEntity.TABLE_NAME + """ WHERE param_id = :id""")
    fun deletePlaybackParamSetCondition(id: Long)

    /**
     * 状態を削除。
     */
    @Transaction
    @Query("""DELETE FROM """ + PlaybackParamSetStateEntity.TABLE_NAME + """ WHERE id = :id""")
    fun deletePlaybackParamSetState(id: Long)

    /**
     * 画面を削除。
     */
    @Transaction
    @Query("""DELETE FROM """ + PlaybackParamSetStyleEntity.TABLE_NAME + """ WHERE id = :id""")
    fun deletePlaybackParamSetStyle(id: Long)

    /**
     * セットを削除。
     */
    @Transaction
    @Query("""DELETE FROM """ + PlaybackParamSetMetaEntity.TABLE_NAME + """ WHERE id = :id""")
    fun deletePlaybackParamSet(id: Long)

    /**
     * 条件を全削除。
     */
    @Transaction
    @Query("""DELETE FROM """ + PlaybackParamSetConditionEntity.TABLE_NAME)
    fun clearPlaybackParamSetCondition()

    /**
     * 状態を全削除。
     */
    @Transaction
    @Query("""DELETE FROM """ + PlaybackParamSetStateEntity.TABLE_NAME)
    fun clearPlaybackParamSetState()

    /**
     * 画面を全削除。
     */
    @Transaction
    @Query("""DELETE FROM """ + PlaybackParamSetStyleEntity.TABLE_NAME)
    fun clearPlaybackParamSetStyle()

    /**
     * セットを全削除。
     */
    @Transaction
    @Query("""DELETE FROM """ + PlaybackParamSetMetaEntity.TABLE_NAME)
    fun clearPlaybackParamMetaSet()

    /**
     * すべてのセットを削除。
     */
    fun clearPlaybackParamSet() {
        // Child tables are cleared before the meta table, so no condition, style or state rows are
        // left pointing at a deleted set id.
        clearPlaybackParamSetCondition()
        clearPlaybackParamSetStyle()
        clearPlaybackParamSetState()
        clearPlaybackParamMetaSet()
    }


    /**
     * Returns the stored set with id -1 if there is one; otherwise it builds, saves and returns
     * one. The default set is therefore created on first use, and the returned object is the built
     * instance, not a reread row.
     */
    @NonNull
    fun provideDefaultPlaybackParamSet(): PlaybackParamSet =
        getPlaybackParamSet(-1) ?:
            PlaybackParamSet().apply {
                // Id -1 is the value PlaybackParamSet.isDefault() checks, and it stays apart from
                // the positive ids of normal sets.
                meta.id = -1
                // The default state is built for id -1. Style stays null, so saving deletes any
                // style row stored under -1.
                state = PlaybackParamSetStateEntity.createDefault(meta.id)
                // Saving stamps dates and writes meta and state under -1. The conditions list is
                // empty, so no conditions are stored.
                setPlaybackParamSet(this)
            }


}
