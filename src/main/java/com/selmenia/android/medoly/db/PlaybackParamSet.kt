/*
 * One parameter set held in memory: its meta row, its conditions, and an optional state and style.
 * The meta id sorts the set into three kinds: positive means normal, -1 means the default set, and
 * 0 means invalid. The class is Serializable, and deepCopy gives an independent copy for editing.
 */
package com.selmenia.android.medoly.db

import android.content.Context
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.value.PlaybackParamCheck
import java.io.Serializable

/**
 * プレイバックパラメータセット。
 */
data class PlaybackParamSet(
    /** セットデータ. */
    val meta: PlaybackParamSetMetaEntity = PlaybackParamSetMetaEntity(),

    /** 条件 . */
    val conditions: MutableList<PlaybackParamSetConditionEntity> = mutableListOf(),

    /** 状態. */
    var state: PlaybackParamSetStateEntity? = null,

    /** 画面. */
    var style: PlaybackParamSetStyleEntity? = null

) : Serializable {

    val paramId: Long
        get() = meta.id

    /**
     * Only ids above zero count as normal, so the default id -1 and the invalid id 0 are both
     * excluded.
     */
    fun isNormal(): Boolean = (paramId > 0L)

    fun isDefault(): Boolean = (paramId == -1L)

    fun isInvalid(): Boolean = (meta.id == 0L)

    /**
     * A missing state gives a new, unsaved entity. Changes to it do not reach this set unless it
     * is assigned back.
     */
    fun getStateOrDefault(): PlaybackParamSetStateEntity =
        this.state ?: PlaybackParamSetStateEntity()

    /**
     * Lists each check whose value exists in this set. For example, checks A and B with a style
     * give "A, B, <style title>", a style alone gives just the style title, and nothing at all
     * gives the "none" string.
     */
    fun getLabel(context: Context): String =
        PlaybackParamCheck.values().filter { it.existsValue(this) }.map { it.getTitleLabel(context) }.joinToString(", ").let {
            if (this.style != null) {
                "$it${if(it.isNotEmpty()) ", " else ""}${PlaybackParamCheck.VIEW_STYLE.getTitleLabel(context)}"
            } else {
                it
            }
        }.ifEmpty { context.getString(R.string.label_dialog_param_none) }

    /**
     * The data-class copy() alone would share meta, the list and the entities. Copying each one
     * keeps edits, such as the in-place changes made by setPlaybackParamSet, from reaching the
     * original.
     */
    fun deepCopy(): PlaybackParamSet = copy(
        meta = meta.copy(),
        conditions = conditions.map { it.copy() }.toMutableList(),
        state = state?.copy(),
        style = style?.copy()
    )

    companion object {
        /**
         * Dataデータ名。
         */
        const val DATA_NAME = "medoly_playback_param_set"
    }
}
