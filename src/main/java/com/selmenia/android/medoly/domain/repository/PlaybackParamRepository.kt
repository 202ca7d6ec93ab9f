/*
 * Holds the player's playback parameters for the current session. A common entity and the stored
 * parameter sets are loaded from the DAO while the object is built. The default set is fetched
 * lazily and cached under DEFAULT_PARAM_ID. Each saved-value getter reads the applied set first,
 * then the default set, then a literal fallback. Each setter writes to the default set and nulls
 * that field on the applied set, so the change shows at once. updateAppliedParamSet chooses the
 * applied set by matching media properties against each set's conditions, and output-device
 * parameters live in a separate map reloaded from the DAO.
 */
package com.selmenia.android.medoly.domain.repository

import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.PlaybackParamMatchType
import com.selmenia.android.medoly.common.value.SequenceLoop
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
import com.selmenia.android.medoly.domain.device.OutputDeviceItem
import com.selmenia.android.medoly.library.PropertyData
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PlaybackParamRepository(
    private val playbackParamDao: PlaybackParamDao,
    private val prefs: AppPreferences,
) {

    /**
     * While this is false, getParamSetApplied returns null, so every getter falls through to the
     * default set and isApplied reports false. This class never sets it, so a caller has to set it
     * to true before presets take effect.
     */
    var paramInitialized: Boolean = false

    /** 適用されたパラメータ **/
    private var paramSetApplied: PlaybackParamSet? = null

    /** 共通パラメータ */
    private val paramCommon: PlaybackParamCommonEntity = runBlocking {
        // Blocks the constructing thread until the DAO returns the entity. The delegated
        // properties below read and write this one instance, and saveDefault writes it back.
        withContext(Dispatchers.IO) {
            playbackParamDao.providePlaybackParamCommon()
        }
    }

    /** パラメータマップ */
    private val paramSetMap: PlaybackParamSetMap = PlaybackParamSetMap()

    /**
     * Must come after the paramSetMap declaration because initializers run in textual order, and
     * reloadParamSet fills that map. runBlocking makes the constructor wait for the load.
     */
    init {
        runBlocking {
            reloadParamSet()
        }
    }

    /** 現在の出力機器 */
    var currentOutputDeviceItem: OutputDeviceItem = OutputDeviceItem.createInitItem()

    /** 端末ごとのパラメータ */
    val deviceParamMap: OutputDeviceParamMap = OutputDeviceParamMap()

    /** デフォルトパラメータを取得する */
    fun getParamSetDefault(): PlaybackParamSet = paramSetMap.getOrPut(Const.DEFAULT_PARAM_ID) { // -1: デフォルトパラメータのID
        // getOrPut stores the fetched set in the map, so later calls return the same instance that
        // the setters mutate. After reloadParamSet clears the map, the next call fetches it again.
        runBlocking {
            withContext(Dispatchers.IO) {
                playbackParamDao.provideDefaultPlaybackParamSet()
            }
        }
    }

    /** 適用するパラメータを取得する */
    private fun getParamSetApplied(): PlaybackParamSet? {
        // Gate: until paramInitialized is set, any applied set is ignored even if appliedParamId
        // points to a preset.
        if (!paramInitialized) return null
        return paramSetApplied
    }

    /** パラメータが適用されているかを返す */
    fun isApplied(check: PlaybackParamCheck? = null): Boolean {
        if (check == null) {
            return (getParamSetApplied() != null)
        } else {
            // With a check, the result is true only when an applied set exists and
            // check.existsValue accepts it.
            return getParamSetApplied()?.let { check.existsValue(it) } ?: false
        }
    }

    /** 適用プリセットをリセットする */
    fun resetApplied() {
        // Goes through the appliedParamId setter, which looks up id 0 in paramSetMap. Unless a set
        // is stored under 0, the applied set becomes null.
        appliedParamId = 0
    }

    /**
     * データベースに保存する。
     */
    suspend fun saveDefault() {
        // The default set comes from the map if it was ever fetched. Otherwise the DAO's stored
        // default is read and written back unchanged.
        withContext(Dispatchers.IO) {
            // 共通項目保存
            playbackParamDao.setPlaybackParamCommon(paramCommon)

            // デフォルトセット保存
            val defaultParamSet = paramSetMap[Const.DEFAULT_PARAM_ID] ?: playbackParamDao.provideDefaultPlaybackParamSet()
            playbackParamDao.setPlaybackParamSet(defaultParamSet)
        }
    }

    /**
     * メディアパラメータをリセットする。
     */
    fun resetMedia() {
        // The applied set is cleared first, so the loop setters below zero the default set's loop
        // values. lyricsOffset is kept only when isSaveLyricsOffset is on.
        resetApplied()
        queueId = -1L
        reservedQueueId = -1L
        reservedPause = false
        mediaPosition = 0L
        lyricsScroll = 0
        loopCount = 0
        loopStart = 0L
        loopLength = 0L
        loopSamplingRate = 0L

        if (!prefs.isSaveLyricsOffset) {
            lyricsOffset = 0
        }
    }

    /** キューID */
    var queueId by paramCommon::queueId

    /** 予約されたキューID */
    var reservedQueueId by paramCommon::reservedQueueId

    /** 予約された一時停止 */
    var reservedPause by paramCommon::reservedPause

    /** 適用されたプリセットID */
    var appliedParamId: Long
        get() = paramCommon.appliedParamId
        set(value) {
            paramCommon.appliedParamId = value
            // The applied set is what deepCopy returns for the preset with this id, or null if
            // none has it. The setters below null fields on this object, not on the map entry.
            paramSetApplied = paramSetMap[value]?.deepCopy()
        }

    /** キュータイトル */
    var queueTitle by paramCommon::queueTitle

    /** 再生位置 */
    var mediaPosition by paramCommon::mediaPosition

    /** リピート回数 */
    var loopCount by paramCommon::loopCount

    /** 歌詞スクロール */
    var lyricsScroll by paramCommon::lyricsScroll

    // --- 以下設定値 ---

    /** 再生キュー順 */
    var sequenceOrder by paramCommon::sequenceOrder

    /** 再生済みの扱い */
    var sequencePlayed by paramCommon::sequencePlayed

    /** 再生完了時の動作 */
    var sequenceCompleted by paramCommon::sequenceCompleted



    // --- 以下保存値 ---

    /** 出力音量 */
    var mediaVolume: Float
        get() = getParamSetApplied()?.stateOrDefault?.mediaVolume ?: getParamSetDefault().stateOrDefault.mediaVolume ?: 1f
        set(value) {
            // Out-of-range values are clamped to [MEDIA_VOLUME_MIN, MEDIA_VOLUME_MAX]. Example:
            // applied volume 0.5 and default 1.0; setting 0.8 writes 0.8 to the default and nulls
            // the applied field, so the getter now returns 0.8.
            val targetValue = value.coerceIn(Const.MEDIA_VOLUME_MIN, Const.MEDIA_VOLUME_MAX)
            getParamSetDefault().stateOrDefault.mediaVolume = targetValue
            getParamSetApplied()?.state?.mediaVolume = null
        }

    /** 出力倍率 */
    var mediaSpeed: Float
        get() = getParamSetApplied()?.stateOrDefault?.mediaSpeed ?: getParamSetDefault().stateOrDefault.mediaSpeed ?: 1f
        set(value) {
            // Same pattern as mediaVolume, clamped to the speed bounds. The getter falls back to 1
            // only when both sets lack a value.
            val targetValue = value.coerceIn(Const.MEDIA_SPEED_MIN, Const.MEDIA_SPEED_MAX)
            getParamSetDefault().stateOrDefault.mediaSpeed = targetValue
            getParamSetApplied()?.state?.mediaSpeed = null
        }

    /** 歌詞オフセット */
    var lyricsOffset: Long
        get() = getParamSetApplied()?.stateOrDefault?.lyricsOffset ?: getParamSetDefault().stateOrDefault.lyricsOffset ?: 0
        set(value) {
            // Unclamped; resetMedia zeroes this through the same path unless the preference keeps
            // it.
            getParamSetDefault().stateOrDefault.lyricsOffset = value
            getParamSetApplied()?.state?.lyricsOffset = null
        }

    /** アルバムアートを表示 */
    var albumArtShown: Boolean
        get() = getParamSetApplied()?.stateOrDefault?.albumArtShown ?: getParamSetDefault().stateOrDefault.albumArtShown ?: true
        set(value) {
            getParamSetDefault().stateOrDefault.albumArtShown = value
            getParamSetApplied()?.state?.albumArtShown = null
        }

    /** 歌詞を表示 */
    var lyricsShown: Boolean
        get() = getParamSetApplied()?.stateOrDefault?.lyricsShown ?: getParamSetDefault().stateOrDefault.lyricsShown ?: true
        set(value) {
            getParamSetDefault().stateOrDefault.lyricsShown = value
            getParamSetApplied()?.state?.lyricsShown = null
        }

    /** 歌詞の同期をON */
    var lyricsSync: Boolean
        get() = getParamSetApplied()?.stateOrDefault?.lyricsSync ?: getParamSetDefault().stateOrDefault.lyricsSync ?: true
        set(value) {
            getParamSetDefault().stateOrDefault.lyricsSync = value
            getParamSetApplied()?.state?.lyricsSync = null
        }

    /** 歌詞文字サイズ */
    var lyricsSize: Int
        get() = getParamSetApplied()?.stateOrDefault?.lyricsSize ?: getParamSetDefault().stateOrDefault.lyricsSize ?: 24
        set(value) {
            // Fallback size 24 applies only when neither set has a value.
            getParamSetDefault().stateOrDefault.lyricsSize = value
            getParamSetApplied()?.state?.lyricsSize = null
        }

    /** ループタイプ */
    var loopType: SequenceLoop
        get() = getParamSetApplied()?.stateOrDefault?.loopType ?: getParamSetDefault().stateOrDefault.loopType ?: PlaybackParamSetStateEntity.DEFAULT_LOOP_TYPE
        set(value) {
            // Read by isLooping; NONE disables looping whatever loopLimit and loopCount are.
            getParamSetDefault().stateOrDefault.loopType = value
            getParamSetApplied()?.state?.loopType = null
        }
    /** ループ回数設定値 */
    var loopLimit: Int
        get() = getParamSetApplied()?.stateOrDefault?.loopLimit ?: getParamSetDefault().stateOrDefault.loopLimit ?: 0
        set(value) {
            // 0 is treated by isLooping as an unlimited loop.
            getParamSetDefault().stateOrDefault.loopLimit = value
            getParamSetApplied()?.state?.loopLimit = null
        }

    /** ループ開始位置 */
    private var loopStart: Long
        get() = getParamSetApplied()?.stateOrDefault?.loopStart ?: getParamSetDefault().stateOrDefault.loopStart ?: 0L
        set(value) {
            // Sample units, not milliseconds. The millisecond getters convert with
            // loopSamplingRate.
            getParamSetDefault().stateOrDefault.loopStart = value
            getParamSetApplied()?.state?.loopStart = null
        }

    /** ループ長さ */
    private var loopLength: Long
        get() = getParamSetApplied()?.stateOrDefault?.loopLength ?: getParamSetDefault().stateOrDefault.loopLength ?: 0L
        set(value) {
            getParamSetDefault().stateOrDefault.loopLength = value
            getParamSetApplied()?.state?.loopLength = null
        }

    /** サンプリングレート */
    var loopSamplingRate: Long
        get() = getParamSetApplied()?.stateOrDefault?.loopSamplingRate ?: getParamSetDefault().stateOrDefault.loopSamplingRate ?: 1L
        /**
         * Private set, so only resetLoop and resetMedia change it. The getter fallback of 1
         * matches the default resetLoop uses.
         */
        private set(value) {
            getParamSetDefault().stateOrDefault.loopSamplingRate = value
            getParamSetApplied()?.state?.loopSamplingRate = null
        }

    /** プラグインイベントを有効にするか */
    var pluginEventEnabled: Boolean
        get() = getParamSetApplied()?.stateOrDefault?.pluginEventEnabled ?: getParamSetDefault().stateOrDefault.pluginEventEnabled ?: true
        set(value) {
            getParamSetDefault().stateOrDefault.pluginEventEnabled = value
            getParamSetApplied()?.state?.pluginEventEnabled = null
        }

    /** スタイル */
    var style: PlaybackParamSetStyleEntity
        get() = getParamSetApplied()?.style ?: getParamSetDefault().style ?: PlaybackParamSetStyleEntity()
        set(value) {
            // The style is replaced as one object, not field by field. The applied set's style is
            // nulled so the default's style shows.
            getParamSetDefault().style = value
            getParamSetApplied()?.style = null
        }

    /** ループするか */
    val isLooping: Boolean get() {
        // Example: loopType not NONE, loopLimit 3: loopCount 0, 1 and 2 give true, and 3 gives
        // false. loopLimit 0 loops regardless of count.
        return when {
            loopType == SequenceLoop.NONE -> false
            loopLimit == 0 -> true // 無限ループ
            loopCount < loopLimit -> true // ループ範囲
            else -> false
        }
    }

    /** ループ数をインクリメントする */
    fun incrementCount() {
        // loopCount lives in paramCommon, so saveDefault persists it.
        loopCount += 1
    }

    /**
     * ループ数をリセットする。
     */
    fun resetLoopCount() {
        loopCount = 0
    }

    /** ループ開始(ms) */
    val loopStartMillis: Long
        get() = Media.getMillisFromSample(loopStart, loopSamplingRate)

    /** ループ長さ(ms) */
    val loopLengthMillis: Long
        get() = Media.getMillisFromSample(loopLength, loopSamplingRate)

    /** ループ終了位置(ms) */
    val loopEndMillis: Long
        get() = Media.getMillisFromSample(loopStart + loopLength, loopSamplingRate)

    /**
     * ループ値をリセットする。
     */
    fun resetLoop(
        sampleRate: Long? = null,
        inputStartSample: Long? = null,
        inputLengthSample: Long? = null
    ) {
        // Arguments are in samples. Omitted ones reset to rate 1, start 0 and length 0, which
        // makes all three millisecond getters return conversions of zero-length loops.
        loopSamplingRate = sampleRate ?: 1L
        loopStart = inputStartSample ?: 0L
        loopLength = inputLengthSample ?: 0L
    }

    /**
     * ABループ値をセットする。
     */
    fun setABLoopSample(
        inputDuration: Long,
        inputLoopStart: Long?,
        inputLoopEnd: Long?
    ) {
        // A call with neither bound changes nothing. A missing bound is taken from the current
        // loop, and all values share the sample units of inputDuration.
        if (inputLoopStart == null && inputLoopEnd == null) return
        var start = inputLoopStart ?: loopStart
        var end = inputLoopEnd ?: (loopStart + loopLength)
        // A negative start is raised to 0, and the end is clamped to inputDuration on its own.
        if (start < 0) {
            start = 0L
        }
        if (end > inputDuration) {
            end = inputDuration
        }

        // Recovers an empty or inverted range. Example with duration 1000 and current loop
        // 100..300: start 500 alone gives 500..1000. End 50 alone gives 0..50. Start 600 with end
        // 400 gives 0..1000.
        if (start >= end) {
            if (inputLoopStart != null && inputLoopEnd == null) {
                // 終端をメディアの最後にする
                end = inputDuration
            } else if (inputLoopStart != null) {
                // メディア全体をループ範囲にする
                start = 0L
                end = inputDuration
            } else {
                // 始端をメディアの先頭にする
                start = 0L
            }
        }

        loopStart = start
        // The end is stored as a length, so loopEndMillis recomputes it as loopStart + loopLength.
        loopLength = end - start
    }


    /**
     * 保存されているプリセットを読込む。
     */
    suspend fun reloadParamSet() {
        // The map stays empty while the DAO load suspends. The cached default set is dropped here,
        // and paramSetApplied is not recomputed.
        paramSetMap.clear()
        val loadMap = withContext(Dispatchers.IO) {
            playbackParamDao.getPlaybackParamSetListAll().associate { it.meta.id to it }
        }
        paramSetMap.putAll(loadMap)
    }

    /**
     * Returns the stored instance, not the applied object that the setters modify.
     */
    fun getParamSet(paramId: Long): PlaybackParamSet? = paramSetMap[paramId]

    /**
     * Returns the first set, in the order paramSetMap.values yields them, whose conditions all
     * match.
     */
    private fun findMatchParamSet(propertyData: PropertyData?): PlaybackParamSet? =
        paramSetMap.values.find { matchesProperty(propertyData, it) }

    /**
     * メディアのプロパティからパラメータを変更する。
     */
    fun updateAppliedParamSet(propertyData: PropertyData?): PlaybackParamSet? {
        // When automatic application is off, appliedParamId is left untouched and null is
        // returned.
        if (!prefs.isQueueParamAutomatically) return null

        val paramSet = findMatchParamSet(propertyData)
        // No match yields id 0, which clears the applied set through the setter.
        appliedParamId = paramSet?.paramId ?: 0
        return paramSet
    }

    /** 現在のデバイスID */
    val currentDeviceId: String
        get() = currentOutputDeviceItem.id


    /**
     * 現在の出力機器のパラメータを取得する
     */
    fun getCurrentDeviceParam(): OutputDeviceParamEntity {
        return deviceParamMap.provide(currentOutputDeviceItem)
    }

    /**
     * デバイスの設定を登録する
     */
    suspend fun saveDeviceParam(device: OutputDeviceParamEntity) {
        playbackParamDao.setOutputDeviceParameter(device)
    }

    /**
     * associateBy keeps the last entity when two share an id.
     */
    suspend fun loadDeviceParamMap(): OutputDeviceParamMap {
        return playbackParamDao.getOutputDeviceParamList()
            .associateBy { it.id }
            .let { OutputDeviceParamMap(it) }
    }

    /**
     * 保存されている端末を読込む。
     */
    suspend fun reloadDeviceParam() {
        // Clearing and refilling keeps the same map instance, so anyone holding deviceParamMap
        // sees the new contents.
        deviceParamMap.clear()
        val loadMap = loadDeviceParamMap()
        deviceParamMap.putAll(loadMap)
    }

    suspend fun deleteOutputDeviceParameter(id: String) {
        playbackParamDao.deleteOutputDeviceParameter(id)
    }


    companion object {

        /** パラメータセットの全条件がメディアにマッチングするかチェックする */
        fun matchesProperty(propertyData: PropertyData?, paramSet: PlaybackParamSet?): Boolean {
            // Ids of 0 or below never match, so the default set (-1) is never chosen
            // automatically. A set without conditions never matches either.
            if (propertyData == null || propertyData.isEmpty() || paramSet == null || paramSet.paramId <= 0 || paramSet.conditions.isEmpty()) {
                return false
            }
            // Conditions combine with AND, and evaluation stops at the first failing one.
            return paramSet.conditions.all { matchesProperty(propertyData, it) }
        }

        /** パラメータがメディアにマッチングするかチェックする */
        private fun matchesProperty(propertyMap: PropertyData, matchData: PlaybackParamSetConditionEntity): Boolean {
            // A missing property fails the condition even when matchNot is set.
            val list = propertyMap[matchData.matchProperty] ?: return false
            // Fuzzy matching normalizes both sides for the plain match types. For regular
            // expressions it instead means case-insensitive matching.
            val matchValue = if (matchData.matchFuzzy && (matchData.matchType != PlaybackParamMatchType.REGULAR_EXPRESSION)) {
                MedolyUtils.normalizeText(matchData.matchValue) // 正規化
            } else {
                matchData.matchValue
            }
            var matched = false
            for (s in list) {
                val searchValue = if (matchData.matchFuzzy && (matchData.matchType != PlaybackParamMatchType.REGULAR_EXPRESSION)) {
                    MedolyUtils.normalizeText(s) // 正規化
                } else {
                    // Null values are skipped only on the non-fuzzy path. The fuzzy path passes
                    // them to normalizeText.
                    s ?: continue
                }
                matched = when (matchData.matchType) {
                    PlaybackParamMatchType.PARTIAL_MATCH -> searchValue.contains(matchValue) // あいまい一致
                    PlaybackParamMatchType.FORWARD_MATCH -> searchValue.startsWith(matchValue) // 前方一致
                    PlaybackParamMatchType.BACKWARD_MATCH -> searchValue.endsWith(matchValue) // 後方一致
                    PlaybackParamMatchType.EXACT_MATCH -> searchValue == matchValue // 完全一致
                    // An invalid pattern makes this value fail rather than throwing.
                    PlaybackParamMatchType.REGULAR_EXPRESSION -> try {
                        // 正規表現（エラーの時はfalse）
                        if (matchData.matchFuzzy) {
                            Pattern.compile(matchValue, Pattern.CASE_INSENSITIVE).matcher(searchValue).find()
                        } else {
                            Pattern.compile(matchValue).matcher(searchValue).find()
                        }
                    } catch (e: PatternSyntaxException) { false }
                }
                // Inversion is per value, and the loop stops at the first value that is true after
                // it. Example: values ["a", "b"], exact "a" with matchNot: "a" gives false and "b"
                // gives true, so the condition matches.
                if (matchData.matchNot) matched = !matched
                if (matched) break
            }
            // Without a break this holds false, including for an empty list or, on the non-fuzzy
            // path, a list of only nulls.
            return matched
        }

    }

}
