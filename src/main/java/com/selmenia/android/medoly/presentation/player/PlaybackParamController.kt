/*
 * Keeps the player's playback parameters: a common entity (queue IDs, position, loop counters,
 * sequence modes) loaded from and saved through the DAO, and a map of parameter sets keyed by ID,
 * where -1 holds the default set. When a media's property data arrives, updateAppliedParamSet
 * picks the first set whose conditions all match and stores its ID, which puts a copy of that set
 * in place as the applied set. Each per-setting getter reads the applied set, then the default
 * set, then a fixed fallback. Each setter writes the default set and clears that field on the
 * applied copy. The applied set is only seen while paramInitialized is true, and this class never
 * sets that flag itself.
 */
package com.selmenia.android.medoly.presentation.player

import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.PlaybackParamMatchType
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.PlaybackParamSetMap
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamMap
import com.selmenia.android.medoly.data.db.entity.PlaybackParamCommonEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStateEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.domain.Media
import com.selmenia.android.medoly.library.PropertyData
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * PlaybackParam Manager.
 */
class PlaybackParamController(
    private val playbackParamDao: PlaybackParamDao,
    private val prefs: AppPreferences,
) {
    /** Common param. */
    private val paramCommon: PlaybackParamCommonEntity
    /** Map of param setting. */
    private val paramSetMap: PlaybackParamSetMap
    /** True if param init finished. */
    var paramInitialized = false
    /** Applied parameter.  */
    private var paramSetApplied: PlaybackParamSet? = null

    /**
     * Default param set (stored with ID -1).
     */
    val paramSetDefault: PlaybackParamSet
        get() = paramSetMap[-1L] ?: playbackParamDao.provideDefaultPlaybackParamSet().also {
            // The DAO default is cached under -1 so later reads and setter writes reach the same
            // object; without this each read would return a fresh set and setter writes would be
            // lost.
            paramSetMap[-1L] = it
        }

    /**
     * Applied parameter.
     */
    private val appliedParamSet: PlaybackParamSet?
        get() = if (paramInitialized) paramSetApplied else null

    /**
     * paramCommon and paramSetMap must be assigned before reloadParamSet runs, because it fills
     * paramSetMap.
     */
    init {
        paramCommon = playbackParamDao.providePlaybackParamCommon()
        paramSetMap = PlaybackParamSetMap()
        // Only the map is filled here; paramSetApplied stays null until appliedParamId is
        // assigned, even if the stored common entity already holds an applied ID.
        reloadParamSet()
    }

    /**
     * True if exists the applied param.
     */
    fun isApplied(check: PlaybackParamCheck? = null): Boolean {
        // With no check, any applied set counts; with a check, the answer comes from
        // check.existsValue on the applied set, and it is false when none is applied or init is
        // unfinished.
        return if (check == null) {
            appliedParamSet != null
        } else {
            appliedParamSet?.let { check.existsValue(it) } ?: false
        }
    }

    /**
     * Reset applied param.
     */
    fun resetApplied() {
        // Goes through the appliedParamId setter, so the applied copy is looked up again for ID 0
        // rather than just the stored ID changing.
        appliedParamId = 0L
    }

    /**
     * Save default param.
     */
    fun saveDefault() {
        // The common entity is written as it stands, including the queue, position and loop
        // counters set through the properties below.
        playbackParamDao.setPlaybackParamCommon(paramCommon)

        // If the default was never read, the map may have no -1 entry, so a fresh DAO default is
        // saved without being cached.
        val defaultParamSet = paramSetMap[-1L] ?: playbackParamDao.provideDefaultPlaybackParamSet()
        playbackParamDao.setPlaybackParamSet(defaultParamSet)
    }

    /**
     * Save device param.
     */
    fun saveDevice(device: OutputDeviceParamEntity) {
        // Device params are written straight through; getOutputDeviceParamMap reads them back
        // fresh from the DAO.
        playbackParamDao.setOutputDeviceParameter(device)
    }

    /**
     * Reset media.
     */
    fun resetMedia() {
        // The applied set is reset first, so the loop fields below are reset in the default set
        // without first nulling fields on the old applied copy.
        resetApplied()
        // -1 is the "no queue" and "no reservation" value; isReservedNext treats anything below 0
        // as not reserved.
        queueId = -1L
        reservedQueueId = -1L
        reservedPause = false
        // These go to the common entity, which is only persisted when saveDefault is called.
        mediaPosition = 0L
        lyricsScroll = 0
        loopCount = 0
        // Loop start, length and rate are written to the default set's state, so they are reset
        // for whatever set is applied next.
        loopStart = 0L
        loopLength = 0L
        // The rate is reset to 0 here, while the getter's fallback is 1 and is used only when no
        // set holds a value.
        loopSamplingRate = 0L
        // The lyrics offset carries over to the next media only when the preference is on;
        // otherwise it goes back to 0 in the default set.
        if (!prefs.isSaveLyricsOffset) {
            lyricsOffset = 0L
        }
    }

    /**
     * Current queue ID.
     */
    var queueId: Long
        get() = paramCommon.queueId
        set(value) { paramCommon.queueId = value }

    /**
     * Reserved queue id.
     */
    var reservedQueueId: Long
        get() = paramCommon.reservedQueueId
        set(value) { paramCommon.reservedQueueId = value }

    /**
     * True if reserved next queue id.
     */
    fun isReservedNext(): Boolean {
        // A reserved ID of 0 counts as reserved; only negative values, such as the -1 from
        // resetMedia, mean none.
        return reservedQueueId >= 0
    }

    /**
     * Reserved pause.
     */
    var reservedPause: Boolean
        get() = paramCommon.reservedPause
        set(value) { paramCommon.reservedPause = value }

    /**
     * Applied parameter ID
     */
    var appliedParamId: Long
        get() = paramCommon.appliedParamId
        set(value) {
            // Assigning an ID also replaces the applied copy, so the two never point at different
            // sets.
            paramCommon.appliedParamId = value
            // A deep copy is kept so the setters that null fields on the applied set do not change
            // the set stored in the map; an ID not in the map gives null.
            paramSetApplied = paramSetMap[value]?.deepCopy()
        }

    /**
     * Current queue title.
     */
    var queueTitle: String
        get() = paramCommon.queueTitle
        set(value) { paramCommon.queueTitle = value }

    /**
     * Current media position.
     */
    var mediaPosition: Long
        get() = paramCommon.mediaPosition
        set(value) { paramCommon.mediaPosition = value }

    /**
     * Loop count.
     */
    var loopCount: Int
        get() = paramCommon.loopCount
        set(value) { paramCommon.loopCount = value }

    /**
     * Current lyrics scroll Y.
     */
    var lyricsScroll: Int
        get() = paramCommon.lyricsScroll
        set(value) { paramCommon.lyricsScroll = value }

    /**
     * Sequence order.
     */
    var sequenceOrder: SequenceOrder
        get() = paramCommon.sequenceOrder
        set(value) { paramCommon.sequenceOrder = value }

    /**
     * Sequence played.
     */
    var sequencePlayed: SequencePlayed
        get() = paramCommon.sequencePlayed
        set(value) { paramCommon.sequencePlayed = value }

    /**
     * Sequence when completed.
     */
    var sequenceCompleted: SequenceCompleted
        get() = paramCommon.sequenceCompleted
        set(value) { paramCommon.sequenceCompleted = value }

    /**
     * Media volume.
     */
    var mediaVolume: Float
        get() = appliedParamSet?.stateOrDefault?.mediaVolume
                ?: paramSetDefault.stateOrDefault.mediaVolume
                ?: 1.0f
        set(value) {
            // Example: applied state volume 0.5, default 1.0, so the getter returns 0.5; setting
            // 0.8 stores 0.8 in the default and nulls the applied copy's volume, so the getter
            // then returns 0.8.
            paramSetDefault.stateOrDefault.mediaVolume = value
            // This uses state, not stateOrDefault, so nothing is cleared on an applied set with no
            // state object.
            appliedParamSet?.state?.apply { mediaVolume = null }
        }

    /**
     * Media speed.
     */
    var mediaSpeed: Float
        get() = appliedParamSet?.stateOrDefault?.mediaSpeed
            ?: paramSetDefault.stateOrDefault.mediaSpeed
            ?: 1.0f
        set(value) {
            paramSetDefault.stateOrDefault.mediaSpeed = value
            // Same write-default, clear-override pattern as mediaVolume; the speed fallback is
            // 1.0.
            appliedParamSet?.state?.apply { mediaSpeed = null }
        }

    /**
     * Album art shown state.
     */
    var albumArtShown: Boolean
        get() = appliedParamSet?.stateOrDefault?.albumArtShown
            ?: paramSetDefault.stateOrDefault.albumArtShown
            ?: true
        set(value) {
            paramSetDefault.stateOrDefault.albumArtShown = value
            appliedParamSet?.state?.apply { albumArtShown = null }
        }

    /**
     * Lyrics shown state.
     */
    var lyricsShown: Boolean
        get() = appliedParamSet?.stateOrDefault?.lyricsShown
            ?: paramSetDefault.stateOrDefault.lyricsShown
            ?: true
        set(value) {
            paramSetDefault.stateOrDefault.lyricsShown = value
            appliedParamSet?.state?.apply { lyricsShown = null }
        }

    /**
     * Lyrics sync.
     */
    var lyricsSync: Boolean
        get() = appliedParamSet?.stateOrDefault?.lyricsSync
            ?: paramSetDefault.stateOrDefault.lyricsSync
            ?: true
        set(value) {
            paramSetDefault.stateOrDefault.lyricsSync = value
            appliedParamSet?.state?.apply { lyricsSync = null }
        }

    /**
     * Lyrics time offset millis.
     */
    var lyricsOffset: Long
        get() = appliedParamSet?.stateOrDefault?.lyricsOffset
            ?: paramSetDefault.stateOrDefault.lyricsOffset
            ?: 0L
        set(value) {
            paramSetDefault.stateOrDefault.lyricsOffset = value
            // The offset override is cleared on the applied copy, so a later resetMedia that keeps
            // the offset keeps the default value.
            appliedParamSet?.state?.apply { lyricsOffset = null }
        }

    /**
     * Lyrics size.
     */
    var lyricsSize: Int
        get() = appliedParamSet?.stateOrDefault?.lyricsSize
            ?: paramSetDefault.stateOrDefault.lyricsSize
            ?: 24
        set(value) {
            paramSetDefault.stateOrDefault.lyricsSize = value
            appliedParamSet?.state?.apply { lyricsSize = null }
        }

    /**
     * Loop type.
     */
    var loopType: SequenceLoop
        get() = appliedParamSet?.stateOrDefault?.loopType
            ?: paramSetDefault.stateOrDefault.loopType
            ?: PlaybackParamSetStateEntity.DEFAULT_LOOP_TYPE
        set(value) {
            paramSetDefault.stateOrDefault.loopType = value
            // With no value in either set, the getter falls back to
            // PlaybackParamSetStateEntity.DEFAULT_LOOP_TYPE.
            appliedParamSet?.state?.apply { loopType = null }
        }

    /**
     * Loop limit.
     */
    var loopLimit: Int
        get() = appliedParamSet?.stateOrDefault?.loopLimit
            ?: paramSetDefault.stateOrDefault.loopLimit
            ?: 0
        set(value) {
            paramSetDefault.stateOrDefault.loopLimit = value
            // The limit fallback is 0 when neither set holds a value.
            appliedParamSet?.state?.apply { loopLimit = null }
        }

    /**
     * Loop start sample count.
     */
    var loopStart: Long
        get() = appliedParamSet?.stateOrDefault?.loopStart
            ?: paramSetDefault.stateOrDefault.loopStart
            ?: 0L
        set(value) {
            paramSetDefault.stateOrDefault.loopStart = value
            appliedParamSet?.state?.apply { loopStart = null }
        }

    /**
     * Loop length sample count.
     */
    var loopLength: Long
        get() = appliedParamSet?.stateOrDefault?.loopLength
            ?: paramSetDefault.stateOrDefault.loopLength
            ?: 0L
        set(value) {
            paramSetDefault.stateOrDefault.loopLength = value
            appliedParamSet?.state?.apply { loopLength = null }
        }

    /**
     * Loop sampling rate.
     */
    var loopSamplingRate: Long
        get() = appliedParamSet?.stateOrDefault?.loopSamplingRate
            ?: paramSetDefault.stateOrDefault.loopSamplingRate
            ?: 1L
        set(value) {
            paramSetDefault.stateOrDefault.loopSamplingRate = value
            appliedParamSet?.state?.apply { loopSamplingRate = null }
        }

    /**
     * Event plugin.
     */
    var pluginEventEnabled: Boolean
        get() = appliedParamSet?.stateOrDefault?.pluginEventEnabled
            ?: paramSetDefault.stateOrDefault.pluginEventEnabled
            ?: true
        set(value) {
            paramSetDefault.stateOrDefault.pluginEventEnabled = value
            appliedParamSet?.state?.apply { pluginEventEnabled = null }
        }

    /**
     * View style parameter.
     */
    var style: PlaybackParamSetStyleEntity
        get() = appliedParamSet?.style ?: paramSetDefault.style ?: PlaybackParamSetStyleEntity()
        set(value) {
            // Style is replaced as a whole object, not field by field like the state values.
            paramSetDefault.style = value
            // Clearing the applied style lets the new default style show through the getter.
            appliedParamSet?.apply { style = null }
        }

    /**
     * Loop end sample count.
     */
    val loopEnd: Long
        get() = loopStart + loopLength

    /**
     * Loop start millis.
     */
    val loopStartMillis: Long
        get() = Media.getMillisFromSample(loopStart, loopSamplingRate)

    /**
     * Loop length millis.
     */
    val loopLengthMillis: Long
        get() = Media.getMillisFromSample(loopLength, loopSamplingRate)

    /**
     * Loop end millis.
     */
    val loopEndMillis: Long
        get() = Media.getMillisFromSample(loopEnd, loopSamplingRate)

    /**
     * Reload param set map.
     */
    fun reloadParamSet() {
        // Clearing also drops a cached -1 default when the DAO list has none, and paramSetDefault
        // then fetches a new one; the applied copy keeps its old contents until appliedParamId is
        // set again.
        paramSetMap.clear()
        // Sets are keyed by meta.id; if two share an ID, associateBy keeps the later one.
        paramSetMap.putAll(playbackParamDao.getPlaybackParamSetListAll().associateBy { it.meta.id })
    }

    /**
     * Return output device param.
     */
    fun getOutputDeviceParamMap(): OutputDeviceParamMap {
        // Builds a new map on each call, keyed by device ID, with a later duplicate replacing an
        // earlier one.
        return OutputDeviceParamMap(playbackParamDao.getOutputDeviceParamList().associateBy { it.id })
    }

    /**
     * Return param set by param ID
     */
    fun getParamSet(paramId: Long): PlaybackParamSet? = paramSetMap[paramId]

    /**
     * When several sets match, the first one reached while iterating the map's values wins.
     */
    private fun findMatchParamSet(queueTag: PropertyData): PlaybackParamSet? {
        paramSetMap.values.forEach { paramSet ->
            if (matchesProperty(queueTag, paramSet)) return paramSet
        }
        return null
    }

    /**
     * Search and Get match param set with the current applied parameter (and update applied param).
     */
    fun updateAppliedParamSet(propertyData: PropertyData): PlaybackParamSet? {
        // Every stored set is tested against the given properties, including ones that are not
        // currently applied.
        val appliedParam = this.findMatchParamSet(propertyData)
        // With no match the ID becomes 0, which also clears the applied copy, so settings fall
        // back to the default set.
        appliedParamId = appliedParam?.paramId ?: 0L
        return appliedParam
    }

    /**
     * Matching is stateless and static, so it can be called on any property data and set, not only
     * the stored ones.
     */
    companion object {
        /**
         * True if match param set.
         */
        fun matchesProperty(propertyData: PropertyData?, paramSet: PlaybackParamSet?): Boolean {
            // Sets with a paramId of zero or less never match, which keeps them out of automatic
            // selection.
            if (propertyData.isNullOrEmpty() || paramSet == null || paramSet.paramId <= 0) return false
            val matchDataList = paramSet.conditions
            // A set with no conditions never matches, so it is only applied when its ID is set
            // directly.
            if (matchDataList.isEmpty()) return false
            // Conditions are ANDed: every condition must be met by the property data.
            return matchDataList.all { matchData -> matchesProperty(propertyData, matchData) }
        }

        /**
         * True if match param condition.
         */
        private fun matchesProperty(
            propertyMap: PropertyData,
            matchData: PlaybackParamSetConditionEntity
        ): Boolean {
            // Check match
            val matchValues = propertyMap[matchData.matchProperty] ?: return false
            // Switch fuzzy search
            val useFuzzy = matchData.matchFuzzy && (matchData.matchType != PlaybackParamMatchType.REGULAR_EXPRESSION)
            // Get matchValue
            val matchValue = if (useFuzzy) MedolyUtils.normalizeText(matchData.matchValue) else matchData.matchValue
            // Check value
            matchValues.forEach tagLoop@ { propertyValue ->
                val propertyValueText = if (useFuzzy) {
                    // In fuzzy mode both sides go through MedolyUtils.normalizeText, so a null
                    // value is passed to it rather than skipped.
                    MedolyUtils.normalizeText(propertyValue)
                } else {
                    // Without fuzzy mode, null values are skipped and the next value is tested.
                    propertyValue ?: return@tagLoop
                }
                // Values are ORed: the first value that meets the condition returns true. With
                // matchNot, values ["Rock","Pop"] and EXACT_MATCH "Rock": "Rock" matches, is
                // inverted to false, and the loop goes on; "Pop" does not match, is inverted to
                // true, and true is returned. So a negated condition holds when some value
                // differs.
                val isMatch = when (matchData.matchType) {
                    // Exact match
                    PlaybackParamMatchType.EXACT_MATCH -> propertyValueText == matchValue
                    // Forward match (Begins With)
                    PlaybackParamMatchType.FORWARD_MATCH -> propertyValueText.startsWith(matchValue)
                    // Backward match (Ends With)
                    PlaybackParamMatchType.BACKWARD_MATCH -> propertyValueText.endsWith(matchValue)
                    // Partial match (Contains)
                    PlaybackParamMatchType.PARTIAL_MATCH -> propertyValueText.contains(matchValue)
                    // Regex match
                    PlaybackParamMatchType.REGULAR_EXPRESSION -> try {
                        // For regex, fuzzy means case-insensitive matching rather than normalized
                        // text, because useFuzzy is false for this type.
                        if (matchData.matchFuzzy) {
                            Pattern.compile(matchValue, Pattern.CASE_INSENSITIVE)
                        } else {
                            // The pattern is compiled again for every value, and find() accepts a
                            // match anywhere in the value.
                            Pattern.compile(matchValue)
                        }.matcher(propertyValueText).find()
                    } catch (e: PatternSyntaxException) {
                        // An invalid pattern counts as no match for that value, and with matchNot
                        // it becomes true.
                        false
                    }
                }
                // Check by match not
                if (if (matchData.matchNot) !isMatch else isMatch) return true
            }
            // No value satisfied the condition, which includes an empty value list.
            return false
        }

    }

}
