package com.selmenia.android.medoly.data.db

/**
 * [PlaybackParamSet] Map Class
 */
class PlaybackParamSetMap : LinkedHashMap<Long, PlaybackParamSet>() {

    /**
     * Get param by index.
     */
    fun getAtOrNull(index: Int) = values.elementAtOrNull(index)

    /**
     * Add param at the index.
     */
    fun addAt(index: Int, value: PlaybackParamSet) {
        // Removing first moves an existing entry with the same ID rather than duplicating it, so
        // the index counts positions without it.
        this.remove(value.paramId)
        val newSet = values.toMutableList().also { it.add(index, value) }
        // Rebuilding the map is what applies the new order, because a LinkedHashMap keeps keys in
        // first-insertion order.
        this.clear()
        putAll(newSet.associateBy { it.meta.id })
    }

    /**
     * Remove param by index.
     */
    fun removeAt(index: Int) = keys.elementAtOrNull(index)?.let { remove(it) }

}
