/*
 * Keeps the player's playback state in one place: a common record loaded once from the DAO for
 * queue and progress, a map of parameter sets keyed by id, and a working copy of the set applied
 * to the current media. Each per-set setting is read through a three-level fallback: first the
 * applied copy, then the default set cached under key -1, then a fixed literal. Setters write only
 * to the default set and, once paramInitialized is true, blank the same field in the applied copy
 * so the new default shows through. updateAppliedParamSet picks the first set whose conditions all
 * match the media's properties, and saveDefault writes the common record and default set back.
 */
package com.selmenia.android.medoly.player

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.Media
import com.selmenia.android.medoly.db.OutputDeviceParamEntity
import com.selmenia.android.medoly.db.OutputDeviceParamMap
import com.selmenia.android.medoly.db.PlaybackParamCommonEntity
import com.selmenia.android.medoly.db.PlaybackParamDao
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.db.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.db.PlaybackParamSetMap
import com.selmenia.android.medoly.db.PlaybackParamSetStateEntity
import com.selmenia.android.medoly.db.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.PlaybackParamCheck
import com.selmenia.android.medoly.value.PlaybackParamMatchType
import com.selmenia.android.medoly.value.SequenceCompleted
import com.selmenia.android.medoly.value.SequenceLoop
import com.selmenia.android.medoly.value.SequenceOrder
import com.selmenia.android.medoly.value.SequencePlayed
import com.selmenia.android.prefs.Prefs
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * The DAO is the only source and sink of stored parameters, and the preferences are read only for
 * the lyrics-offset option; the constructor reads the common record and the full set list from the
 * DAO.
 */
class PlaybackParamController(
    private val playbackParamDao: PlaybackParamDao,
    private val prefs: Prefs,
) {

    /** パラメータセット マップ */
    private val paramSetMap: PlaybackParamSetMap = PlaybackParamSetMap()
    /** 共通パラメータ */
    private val paramCommon: PlaybackParamCommonEntity = playbackParamDao.providePlaybackParamCommon()

    val paramSetDefault: PlaybackParamSet
        get() {
            // Returns the entry under -1 or, when the DAO list lacked it or reloadParamSet cleared
            // it, fetches the default from the DAO and caches it under -1, so setter edits land on
            // that cached object until the next reload.
            return paramSetMap[-1L] ?: playbackParamDao.provideDefaultPlaybackParamSet().also {
                paramSetMap[-1L] = it
            }
        }
    /** 適用済パラメータ */
    private var paramSetApplied: PlaybackParamSet? = null

    /** パラメータ初期化済み */
    var paramInitialized: Boolean = false

    /**
     * Runs after paramSetMap and paramCommon exist, since Kotlin runs initializers and init blocks
     * in declaration order. paramSetApplied is not rebuilt from the stored appliedParamId here, so
     * isApplied() returns false until appliedParamId is assigned.
     */
    init {
        // パラメータセットを読み込み
        reloadParamSet()
    }

    /**
     * パラメータが適用済か確認する
     */
    fun isApplied(paramCheck: PlaybackParamCheck? = null): Boolean {
        // With no check, the answer is only whether an applied set exists; with a check, it is
        // delegated to existsValue on the applied set, and it is false when none is applied.
        return if (paramCheck == null) {
            paramSetApplied != null
        } else {
            paramSetApplied?.let { paramCheck.existsValue(it) } ?: false
        }
    }

    fun resetApplied() {
        // Before initialization this does nothing; afterwards 0 goes through the appliedParamId
        // setter, which stores 0 and replaces the applied copy with the map's entry under key 0,
        // or null if there is none.
        if (paramInitialized) appliedParamId = 0
    }

    /**
     * 最新のパラメータをDBに保存する。
     */
    fun saveDefault() {
        // 共通パラメータを保存
        playbackParamDao.setPlaybackParamCommon(paramCommon)

        // 既定のパラメータを保存
        val params = paramSetMap[-1L] ?: playbackParamDao.provideDefaultPlaybackParamSet()
        // When nothing is cached under -1, a fresh default from the DAO is written. Edits made to
        // the cached default are therefore lost if reloadParamSet ran before this call.
        playbackParamDao.setPlaybackParamSet(params)
    }

    /**
     * デバイス別再生パラメータを保存する。
     */
    fun saveDevice(device: OutputDeviceParamEntity) {
        // デバイス別再生パラメータを保存
        playbackParamDao.setOutputDeviceParameter(device)
    }

    /**
     * 各パラメータを初期化する
     */
    fun resetMedia() {
        // Must come before the loop fields below: it swaps the applied copy first, so the
        // following setters blank overrides on the new copy and its loop values cannot hide the
        // zeros.
        resetApplied()
        // -1 marks no queue item; isReservedNext treats any negative reserved id as none.
        paramCommon.queueId = -1
        paramCommon.reservedQueueId = -1
        paramCommon.reservedPause = false
        paramCommon.mediaPosition = 0
        paramCommon.lyricsScroll = 0
        paramCommon.loopCount = 0
        // These go through the property setters, so the zeros are written into the default set's
        // state rather than the common record, and once initialized they also blank the applied
        // copy's values.
        loopStart = 0
        loopLength = 0
        // The rate ends at 0, not at the getter's fallback of 1, because that fallback applies
        // only when both states hold null.
        loopSamplingRate = 0

        // 歌詞オフセットを残す場合は残す
        if (!prefs.getBoolean(R.string.prefkey_main_save_lyrics_offset, false)) {
            // Kept only when the preference is on; otherwise it is zeroed in the default set like
            // the loop fields.
            lyricsOffset = 0
        }
    }

    /** キューID */
    var queueId: Long
        get() = paramCommon.queueId
        set(value) {
            paramCommon.queueId = value
        }
    /** 次キューID */
    var reservedQueueId: Long
        get() = paramCommon.reservedQueueId
        set(value) {
            paramCommon.reservedQueueId = value
        }
    /** 次キューIDが存在する */
    fun isReservedNext(): Boolean = (reservedQueueId >= 0)
    /** 次キュー一時停止 */
    var reservedPause: Boolean
        get() = paramCommon.reservedPause
        set(value) {
            paramCommon.reservedPause = value
        }
    /** 適用パラメータID */
    var appliedParamId: Long
        get() = paramCommon.appliedParamId
        set(value) {
            // Stored in the common record so saveDefault persists it, while the working copy is
            // rebuilt from deepCopy() of the map entry. Earlier blanked fields therefore no longer
            // apply, and an id missing from the map leaves no applied set.
            paramCommon.appliedParamId = value
            paramSetApplied = paramSetMap[value]?.deepCopy()
        }
    /** キュータイトル */
    var queueTitle: String
        get() = paramCommon.queueTitle
        set(value) {
            paramCommon.queueTitle = value
        }
    /** 再生時間 */
    var mediaPosition: Long
        get() = paramCommon.mediaPosition
        set(value) {
            paramCommon.mediaPosition = value
        }
    /** ループ回数 */
    var loopCount: Int
        get() = paramCommon.loopCount
        set(value) {
            paramCommon.loopCount = value
        }
    /** 歌詞スクロール位置 */
    var lyricsScroll: Int
        get() = paramCommon.lyricsScroll
        set(value) {
            paramCommon.lyricsScroll = value
        }
    /** シーケンス順番 */
    var sequenceOrder: SequenceOrder
        get() = paramCommon.sequenceOrder
        set(value) {
            paramCommon.sequenceOrder = value
        }
    /** シーケンス再生状態 */
    var sequencePlayed: SequencePlayed
        get() = paramCommon.sequencePlayed
        set(value) {
            paramCommon.sequencePlayed = value
        }
    /** シーケンス終了状態 */
    var sequenceCompleted: SequenceCompleted
        get() = paramCommon.sequenceCompleted
        set(value) {
            paramCommon.sequenceCompleted = value
        }

    /** 音量 */
    var mediaVolume: Float
        get() = paramSetApplied?.getStateOrDefault()?.mediaVolume ?: paramSetDefault.getStateOrDefault().mediaVolume ?: 1F
        set(value) {
            // Example: applied volume 0.5 and default 1.0. Setting 0.8 while initialized makes the
            // getter return 0.8. Before initialization the applied 0.5 is kept, so the getter
            // still returns 0.5 although the default now holds 0.8.
            paramSetDefault.getStateOrDefault().mediaVolume = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    // Uses state rather than getStateOrDefault, so an applied copy without a state
                    // object is left unchanged.
                    state?.mediaVolume = null
                }
            }
        }
    /** 再生速度 */
    var mediaSpeed: Float
        get() = paramSetApplied?.getStateOrDefault()?.mediaSpeed ?: paramSetDefault.getStateOrDefault().mediaSpeed ?: 1F
        set(value) {
            // Same pattern as mediaVolume; the literal 1F is returned only when neither the
            // applied nor the default state holds a speed.
            paramSetDefault.getStateOrDefault().mediaSpeed = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.mediaSpeed = null
                }
            }
        }
    /** アルバムアート表示 */
    var albumArtShown: Boolean
        get() = paramSetApplied?.getStateOrDefault()?.albumArtShown ?: paramSetDefault.getStateOrDefault().albumArtShown ?: true
        set(value) {
            paramSetDefault.getStateOrDefault().albumArtShown = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.albumArtShown = null
                }
            }
        }
    /** 歌詞表示 */
    var lyricsShown: Boolean
        get() = paramSetApplied?.getStateOrDefault()?.lyricsShown ?: paramSetDefault.getStateOrDefault().lyricsShown ?: true
        set(value) {
            paramSetDefault.getStateOrDefault().lyricsShown = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.lyricsShown = null
                }
            }
        }
    /** 歌詞を再生時間に同期する */
    var lyricsSync: Boolean
        get() = paramSetApplied?.getStateOrDefault()?.lyricsSync ?: paramSetDefault.getStateOrDefault().lyricsSync ?: true
        set(value) {
            paramSetDefault.getStateOrDefault().lyricsSync = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.lyricsSync = null
                }
            }
        }
    /** 歌詞オフセット */
    var lyricsOffset: Long
        get() = paramSetApplied?.getStateOrDefault()?.lyricsOffset ?: paramSetDefault.getStateOrDefault().lyricsOffset ?: 0
        set(value) {
            paramSetDefault.getStateOrDefault().lyricsOffset = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.lyricsOffset = null
                }
            }
        }
    /** 歌詞テキストサイズ */
    var lyricsSize: Int
        get() = paramSetApplied?.getStateOrDefault()?.lyricsSize ?: paramSetDefault.getStateOrDefault().lyricsSize ?: 24
        set(value) {
            // 24 in the getter is used only when both the applied and the default state hold null.
            paramSetDefault.getStateOrDefault().lyricsSize = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.lyricsSize = null
                }
            }
        }
    /** ループ種別 */
    var loopType: SequenceLoop
        get() = paramSetApplied?.getStateOrDefault()?.loopType ?: paramSetDefault.getStateOrDefault().loopType ?: PlaybackParamSetStateEntity.DEFAULT_LOOP_TYPE
        set(value) {
            // DEFAULT_LOOP_TYPE is the last fallback, as with the literals of the other settings.
            paramSetDefault.getStateOrDefault().loopType = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.loopType = null
                }
            }
        }
    /** ループ回数 */
    var loopLimit: Int
        get() = paramSetApplied?.getStateOrDefault()?.loopLimit ?: paramSetDefault.getStateOrDefault().loopLimit ?: 0
        set(value) {
            paramSetDefault.getStateOrDefault().loopLimit = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.loopLimit = null
                }
            }
        }
    /** ループ開始位置 (サンプルレート単位) */
    var loopStart: Long
        get() = paramSetApplied?.getStateOrDefault()?.loopStart ?: paramSetDefault.getStateOrDefault().loopStart ?: 0
        set(value) {
            // Loop points are in samples; any write blanks the applied copy's value, so a matched
            // set's loop points stop applying as soon as anything sets them.
            paramSetDefault.getStateOrDefault().loopStart = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.loopStart = null
                }
            }
        }
    /** ループ範囲 (サンプルレート単位) */
    var loopLength: Long
        get() = paramSetApplied?.getStateOrDefault()?.loopLength ?: paramSetDefault.getStateOrDefault().loopLength ?: 0
        set(value) {
            paramSetDefault.getStateOrDefault().loopLength = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.loopLength = null
                }
            }
        }
    /** サンプルレート */
    var loopSamplingRate: Long
        get() = paramSetApplied?.getStateOrDefault()?.loopSamplingRate ?: paramSetDefault.getStateOrDefault().loopSamplingRate ?: 1
        set(value) {
            paramSetDefault.getStateOrDefault().loopSamplingRate = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.loopSamplingRate = null
                }
            }
        }
    /** プラグインのイベントを受け取る */
    var pluginEventEnabled: Boolean
        get() = paramSetApplied?.getStateOrDefault()?.pluginEventEnabled ?: paramSetDefault.getStateOrDefault().pluginEventEnabled ?: true
        set(value) {
            paramSetDefault.getStateOrDefault().pluginEventEnabled = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    state?.pluginEventEnabled = null
                }
            }
        }
    /** スタイル */
    var style: PlaybackParamSetStyleEntity
        get() = paramSetApplied?.style ?: paramSetDefault.style ?: PlaybackParamSetStyleEntity()
        set(value) {
            // Style is replaced as one object rather than per field; blanking it in the applied
            // copy makes the getter return the default's style, or a new empty entity when that is
            // null too.
            paramSetDefault.style = value
            if (paramInitialized) {
                paramSetApplied?.apply {
                    style = null
                }
            }
        }


    /**
     * ループ終了位置 (サンプルレート単位)
     */
    fun getLoopEnd(): Long = loopStart + loopLength

    fun getLoopStartMillis(): Long = Media.getMillisFromSample(loopStart, loopSamplingRate)
    fun getLoopLengthMillis(): Long = Media.getMillisFromSample(loopLength, loopSamplingRate)
    /**
     * The end is start plus length in samples, e.g. start 44100 and length 88200 give 132300,
     * converted with the same loopSamplingRate as the start.
     */
    fun getLoopEndMillis(): Long = Media.getMillisFromSample(getLoopEnd(), loopSamplingRate)

    /**
     * パラメータセットを再読み込みする
     */
    fun reloadParamSet() {
        // Clearing drops the cached default under -1 unless the DAO list holds that id, so
        // paramSetDefault refetches it and unsaved default edits are lost. The applied copy is not
        // refreshed and keeps its values until appliedParamId is set again.
        paramSetMap.clear()
        // Keyed by meta.id; with duplicate ids associateBy keeps the last set.
        paramSetMap.putAll(playbackParamDao.getPlaybackParamSetListAll().associateBy { param -> param.meta.id })
    }


    fun getOutputDeviceParamMap(): OutputDeviceParamMap {
        // Builds a new map from the DAO on every call; nothing is cached here.
        return OutputDeviceParamMap(playbackParamDao.getOutputDeviceParamList().associateBy { it.id })
    }


    /**
     * 再生パラメータセット
     */
    fun getParamSet(paramId: Long): PlaybackParamSet? {
        // Returns the map's own entry, so changes to it also reach later copies made by the
        // appliedParamId setter.
        return paramSetMap[paramId]
    }

    /**
     * 適用可能なパラメータ設定を返す
     * プロファイル設定がひとつもない場合は対象なしとする
     */
    private fun findMatchParamSet(propertyData: PropertyData?): PlaybackParamSet? {
         // Checks sets in the map's iteration order and returns the first match, so when several
         // sets match only one is applied.
         paramSetMap.values.forEach { params ->
             if (matchesProperty(propertyData, params)) {
                 return params
             }
         }
        // No match, or null or empty property data, yields null, which updateAppliedParamSet turns
        // into id 0.
        return null
    }

    companion object {
        /**
         * 一致の検索
         */
        fun matchesProperty(propertyData: PropertyData?, paramSet: PlaybackParamSet?): Boolean {
            // Rejects before any condition is examined: missing or empty property data, a null
            // set, a paramId of 0 or below, or no conditions. A set without conditions therefore
            // never applies.
            if (propertyData == null) return false
            if (propertyData.isEmpty()) return false
            if (paramSet == null) return false
            if (paramSet.paramId <= 0) return false
            if (paramSet.conditions.isEmpty()) return false
            // Conditions are combined with AND, and all stops at the first one that fails.
            return paramSet.conditions.all {
                matchesProperty(propertyData, it)
            }
        }

        /**
         * 一致の検索
         */
        private fun matchesProperty(propertyMap: PropertyData, matchData: PlaybackParamSetConditionEntity): Boolean {
            // プロパティとパターンの取得
            val propertyArray = propertyMap[matchData.matchProperty] ?: return false
            // Fuzzy matching normalizes both sides via normalizeText but never applies to regular
            // expressions; there matchFuzzy instead makes the pattern case-insensitive.
            val isFuzzy = matchData.matchFuzzy && (matchData.matchType != PlaybackParamMatchType.REGULAR_EXPRESSION)
            val pattern = if (isFuzzy) MedolyUtils.normalizeText(matchData.matchValue) else matchData.matchValue

            // 一致の確認
            propertyArray.forEach {
                // あいまい検索でない場合、null の値は飛ばす
                val text = if (isFuzzy) MedolyUtils.normalizeText(it) else it ?: return@forEach
                // The elvis above binds only to the non-fuzzy branch: without fuzzy matching a
                // null value is skipped, while with fuzzy matching it is passed to normalizeText.
                val result = when (matchData.matchType) {
                    PlaybackParamMatchType.EXACT_MATCH -> text == pattern
                    PlaybackParamMatchType.PARTIAL_MATCH -> text.contains(pattern)
                    PlaybackParamMatchType.FORWARD_MATCH -> text.startsWith(pattern)
                    PlaybackParamMatchType.BACKWARD_MATCH -> text.endsWith(pattern)
                    PlaybackParamMatchType.REGULAR_EXPRESSION -> {
                        // The pattern is compiled for each value; a syntax error counts as no
                        // match, which matchNot then turns into a match.
                        try {
                            if (matchData.matchFuzzy) {
                                Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text).find()
                            } else {
                                Pattern.compile(pattern).matcher(text).find()
                            }
                        } catch (e: PatternSyntaxException) {
                            false
                        }
                    }
                }.let { resultBoolean ->
                    if (matchData.matchNot) !resultBoolean else resultBoolean
                }
                // Values are combined with OR, and matchNot applies to each value: for values [A,
                // B] and an exact NOT condition on A, A gives false but B gives true, so the
                // condition holds.
                if (result) return true
            }
            // Also reached when the property list is empty or every value was null and skipped.
            return false
        }

    }

    /**
     * プロパティに一致するパラメータ設定を「適用済」へ変更する。
     * @param propertyData プロパティデータ
     */
    fun updateAppliedParamSet(propertyData: PropertyData?): PlaybackParamSet? {
        // The setter looks up paramSetMap by this paramId and stores a deepCopy() result, so edits
        // to the returned object change the map entry, not the applied copy.
        val paramSet = findMatchParamSet(propertyData)
        // With no match the id becomes 0, which leaves no applied set unless the map holds an
        // entry under 0.
        appliedParamId = paramSet?.paramId ?: 0
        return paramSet
    }

}
