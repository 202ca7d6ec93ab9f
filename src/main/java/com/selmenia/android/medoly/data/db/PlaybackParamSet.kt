package com.selmenia.android.medoly.data.db

import android.content.Context

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStateEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity

import java.io.Serializable

/**
 * Playback parameter data.
 */
data class PlaybackParamSet(
    val meta: PlaybackParamSetMetaEntity = PlaybackParamSetMetaEntity(),
    val conditions: MutableList<PlaybackParamSetConditionEntity> = mutableListOf(),
    var state: PlaybackParamSetStateEntity? = null,
    var style: PlaybackParamSetStyleEntity? = null,
) : Serializable {

    /** Parameter ID. */
    val paramId
        get() = meta.id

    /** Returns true if this param set is a normal. */
    val isNormal
        get() = paramId > 0

    /** Returns true if this param set is a default. */
    val isDefault
        get() = paramId == -1L

    /** Returns true if this param set is an invalid value. */
    fun isInvalid() = meta.id == 0L

    /** Get a playback state, or a default state if the value is empty. */
    val stateOrDefault
        get() = state ?: PlaybackParamSetStateEntity()

    /**
     * Get the label of this param set.
     */
    fun getLabel(context: Context): String {
        // Only checks that have a value in this set contribute a title, in PlaybackParamCheck
        // declaration order.
        val existingLabels = PlaybackParamCheck.values().filter { it.existsValue(this) }
            .joinToString(", ") { it.getTitleLabel(context) }
        var label = existingLabels
        // Style is appended after the checks, with a separator only when a check label already
        // precedes it.
        if (style != null) label += (if (label.isNotEmpty()) ", " else "") + PlaybackParamCheck.VIEW_STYLE.getTitleLabel(context)
        // When no check has a value and no style is set, the "none" string is returned instead of
        // an empty label.
        return label.ifEmpty { context.getString(R.string.label_dialog_param_none) }
    }

    /** Deep copy of this instance. */
    fun deepCopy() = copy(
        meta = meta.copy(),
        conditions = conditions.map { it.copy() }.toMutableList(),
        state = state?.copy(),
        style = style?.copy()
    )

    companion object {
        const val DATA_NAME = "medoly_playback_param_set"
    }

}
