/*
 * Builds the property set for one media file and derives its playback timing. initialize rebuilds
 * mPropertyData in a fixed order: file facts from dataItem, then jaudiotagger tags and the audio
 * header, then MediaMetadataRetriever for anything still missing. Empty entries are then removed,
 * and duration, sampleRate and the loop points are computed from what remains.
 * initializePropertyData guards this with a flag under a lock, so data loads once until
 * resetInitialized is called. Tag text may be split or joined according to AppPreferences and
 * re-decoded with an encoding chosen by MedolyUtils.analyzeEncoding; the companion converts
 * between samples and milliseconds.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import android.media.MediaMetadataRetriever
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.available
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.PropertyConcat
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.MediaProperty
import java.nio.charset.Charset
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag
import org.jaudiotagger.tag.TagField
import org.jaudiotagger.tag.TagTextField
import org.jaudiotagger.tag.id3.AbstractTagItem
import org.jaudiotagger.tag.reference.GenreTypes
import org.jaudiotagger.tag.reference.Languages

/**
 * メディア
 */
class Media(context: Context, override val dataItem: DataItem) :
    AbstractElement(context, dataItem) {

    /**
     * メディアタグ
     */
    var mediaTag: Tag? = null
        /**
         * Assigned only as the last step of a successful readTagsFromTags, after the audio header
         * was read; it is null when the file has no tag, and initialize does not clear it.
         */
        private set

    /**
     * 再生時間
     */
    var duration: Long = 0
        /**
         * Taken from the DURATION property, which here comes only from the retriever, so it is
         * milliseconds; when that property is absent or not numeric, the value from any earlier
         * load is kept.
         */
        private set

    /**
     * 再生時間（サンプル数）
     */
    val durationSample: Long
        get() = getSampleFromMillis(duration, sampleRate)

    /**
     * サンプル数/秒
     */
    var sampleRate: Long = 1
        /**
         * initialize never leaves this below 1: a missing, non-numeric, zero or negative
         * SAMPLE_RATE becomes 1, so the millisecond getters always have a positive divisor.
         */
        private set

    /**
     * ループ終了位置（サンプル数）
     */
    var loopEndSample: Long = 0
        /**
         * Always loopStartSample + loopLengthSample as computed in initialize; it is not clamped
         * to durationSample.
         */
        private set

    /**
     * ループ長さ（サンプル数）
     */
    var loopLengthSample: Long = 0
        /**
         * Comes from the raw LOOPLENGTH tag; without it, initialize uses durationSample so the
         * loop spans the whole track.
         */
        private set

    /**
     * ループ開始位置（サンプル数）
     */
    var loopStartSample: Long = 0
        /**
         * Comes from the raw LOOPSTART tag, or 0 when the tag is missing or not an integer.
         */
        private set

    /** ループ開始位置（ミリ秒） */
    val loopStartMillis: Long
        get() = getMillisFromSample(loopStartSample, sampleRate)
    /** ループ長さ（ミリ秒） */
    val loopLengthMillis: Long
        get() = getMillisFromSample(loopLengthSample, sampleRate)
    /** ループ終了位置（ミリ秒） */
    val loopEndMillis: Long
        get() = getMillisFromSample(loopEndSample, sampleRate)

    /**
     * The lock makes concurrent callers wait, so initialize runs once; later callers return at the
     * flag check.
     */
    @Synchronized
    override fun initializePropertyData() {
        // 初期化済チェック
        if (propertyDataInitialized) return
        try {
            // 初期化
            initialize()
        } finally {
            // Set in finally, so an exception from initialize still marks the data as loaded, and
            // no retry happens until resetInitialized is called.
            propertyDataInitialized = true
        }
    }

    /**
     * 再初期化させるフラグをセット
     */
    fun resetInitialized() {
        // Only clears the flag; the old properties stay readable until the next
        // initializePropertyData call rebuilds them.
        propertyDataInitialized = false
    }

    /**
     * ファイルを初期化
     */
    private fun initialize() {
        // 最初にリセット
        mPropertyData.clear()

        // 基本ファイルデータ
        mPropertyData[MediaProperty.FILE_NAME_BASE] = dataItem.baseName
        mPropertyData[MediaProperty.FILE_NAME_EXT] = dataItem.extension
        mPropertyData[MediaProperty.FILE_NAME] = dataItem.name
        mPropertyData[MediaProperty.FOLDER_PATH] = dataItem.parentFilePath
        // A null, zero or negative size stores null instead of a number string.
        mPropertyData[MediaProperty.DATA_SIZE] = dataItem.dataSize.takeIf { it != null && it > 0 }?.let {
            it.toString()
        }
        // The same rule as DATA_SIZE: only a positive timestamp is stored as text.
        mPropertyData[MediaProperty.LAST_MODIFIED] = dataItem.lastModified.takeIf { it != null && it > 0 }?.let {
            it.toString()
        }

        mPropertyData[MediaProperty.DATA_URI] = dataUri.available()?.toString()
        // sharedUri can be null, so available() is only called when it exists.
        mPropertyData[MediaProperty.SHARED_URI] = sharedUri?.available()?.toString()

        // ロード
        readTagsFromTags()
        // The order matters: tags come first and the retriever fills only properties still empty,
        // so tag values win whenever both sources have one.
        readTagsFromRetriever()

        // 空要素の削除
        for (property in MediaProperty.values()) {
            // Removing empty entries here means getFirst below, and any caller, only sees
            // properties that hold data.
            if (mPropertyData.isEmpty(property)) mPropertyData.remove(property)
        }

        // 必須データ設定
        duration = mPropertyData.getFirst(MediaProperty.DURATION)?.toLongOrNull() ?: duration
        // For example, a SAMPLE_RATE of "48000" gives 48000, while "0" or "abc" gives 1.
        sampleRate = mPropertyData.getFirst(MediaProperty.SAMPLE_RATE)?.toLongOrNull()?.takeIf { it > 0 } ?: 1
        loopStartSample = mPropertyData.getFirst(MediaProperty.LOOP_START)?.toLongOrNull() ?: 0
        // With no LOOP_LENGTH tag the loop covers the whole track, e.g. duration 200 ms at rate
        // 44100 gives 8820.
        loopLengthSample = mPropertyData.getFirst(MediaProperty.LOOP_LENGTH)?.toLongOrNull() ?: durationSample
        // For example, start 1000 with length 8820 gives end 9820.
        loopEndSample = loopStartSample + loopLengthSample
    }

    /**
     * データをタグから読み込む
     */
    private fun readTagsFromTags() {
        // 有効な内部ファイル以外を処理しない。
        val file = dataFile ?: return

        // Any Throwable from reading or parsing is logged and swallowed; properties written before
        // the failure stay, and mediaTag keeps its previous value.
        try {
            // 環境設定を取得
            val pref = AppPreferences(context)
            // When forced, every text property with a known encoding is re-decoded with the
            // analyzed encoding, UTF ones included.
            val encodingForced = pref.defaultMediaEncodingForced
            val defaultEncoding = pref.defaultMediaEncoding

            // オーディオファイルを読み込み
            val audioFile = AudioFileIO.read(file)

            // オーディオタグを読み込み
            val bytesMap: MutableMap<MediaProperty, ByteArray> = HashMap()
            // Insertion order is kept so that CHARACTER_ENCODING later lists encodings in the
            // order properties were first met.
            val encodingMap = LinkedHashMap<MediaProperty, String>(MediaProperty.values().size)

            val tag = audioFile.tag
            // Without a tag, all tag properties are skipped, but the audio header below is still
            // read.
            if (tag != null) {

                for (property in MediaProperty.values()) {
                    // 既に取得済みの場合は処理しない
                    if (mPropertyData.containsKey(property)) {
                        // This skips base file data and also values written earlier in this loop;
                        // for example, a TRACK of "3/12" also writes TRACK_TOTAL, so whichever of
                        // the pair comes later in enum order is skipped here.
                        continue
                    }

                    // At most one of the two keys is set: typeKey names a raw field id for
                    // properties with their own key list, and fieldKey is used for the generic
                    // mapping.
                    var typeKey: String? = null
                    var fieldKey: FieldKey? = null

                    when (property) {
                        // 個別対応するフィールド
                        MediaProperty.COPYRIGHT -> {
                            // コピーライト
                            for (key in arrayOf("COPYRIGHT", "Copyright", "copyright", "TCR", "TCOP", "ICOP", "cprt")) {
                                if (tag.hasField(key)) {
                                    typeKey = key
                                    break
                                }
                            }
                        }
                        MediaProperty.LOOP_START -> {
                            // ループ開始地点
                            if (tag.hasField("LOOPSTART")) {
                                typeKey = "LOOPSTART"
                            }
                        }
                        MediaProperty.LOOP_LENGTH -> {
                            // ループ長さ
                            if (tag.hasField("LOOPLENGTH")) {
                                typeKey = "LOOPLENGTH"
                            }
                        }
                        else -> {
                            // 対応するキーがあれば設定
                            val fk = getFieldKey(property)
                            if (fk != null && tag.hasField(fk)) {
                                fieldKey = fk
                            }
                        }
                    }

                    // アイテム選択
                    val metadataItems: List<TagField>
                    val fieldValues: List<String?>?
                    if (!typeKey.isNullOrEmpty()) {
                        metadataItems = tag.getFields(typeKey)
                        // The string-key path returns only the tag's first value, without
                        // splitting, concatenation or genre conversion.
                        fieldValues = getAllFieldValue(tag, typeKey)
                    } else if (fieldKey != null) {
                        metadataItems = tag.getFields(fieldKey)
                        fieldValues = getAllFieldValue(tag, fieldKey)
                    } else {
                        // No key, or a key that is absent in this tag, leaves the property unset.
                        continue
                    }
                    if (fieldValues.isNullOrEmpty()) {
                        continue
                    }

                    // フィールドの値があれば処理実行
                    if (fieldValues.isNotEmpty()) {
                        // Number-like properties are parsed here; all other properties are stored
                        // later as text.
                        when (property) {
                            // 数値アイテム
                            MediaProperty.TRACK, MediaProperty.TRACK_TOTAL, MediaProperty.DISC, MediaProperty.DISC_TOTAL -> {
                                try {
                                    val trackNumberStr = fieldValues[0] ?: ""
                                    // dropLastWhile removes trailing empty parts, so "3/12" gives
                                    // ["3","12"] while "3/" gives ["3"] and takes the single-value
                                    // branch.
                                    val splitTrack = trackNumberStr.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                                    // With two parts, both members of the pair are written at
                                    // once, whichever of the two is being handled.
                                    if (splitTrack.size >= 2) {
                                        // トラック関連
                                        if (property == MediaProperty.TRACK || property == MediaProperty.TRACK_TOTAL) {
                                            splitTrack[0].trim().toIntOrNull()?.let {
                                                mPropertyData[MediaProperty.TRACK] = it.toString()
                                            }
                                            splitTrack[1].trim().toIntOrNull()?.let {
                                                mPropertyData[MediaProperty.TRACK_TOTAL] = it.toString()
                                            }
                                        } else { // ディスク関連
                                            splitTrack[0].trim().toIntOrNull()?.let {
                                                mPropertyData[MediaProperty.DISC] = it.toString()
                                            }
                                            splitTrack[1].trim().toIntOrNull()?.let {
                                                mPropertyData[MediaProperty.DISC_TOTAL] = it.toString()
                                            }
                                        }
                                    } else {
                                        // A single value must be a plain integer after trimming: "
                                        // 5 " stores "5", while "3/" stores nothing.
                                        trackNumberStr.trim().toIntOrNull()?.let {
                                            mPropertyData[property] = it.toString()
                                        }
                                    }
                                    // Skips the generic storing below, so raw text is never stored
                                    // for these numeric properties when parsing completes.
                                    continue
                                } catch (e: Exception) {
                                    // After logging, control falls through to the generic branch,
                                    // which stores the raw values as text.
                                    logE(e)
                                }
                            }
                            else -> {
                            }
                        }
                    }

                    when (property) {
                        MediaProperty.LANGUAGE -> {
                            // 言語
                            for (fieldValue in fieldValues) {
                                try {
                                    // Language codes are mapped to names; if the lookup finds
                                    // nothing or throws, the raw value is kept.
                                    mPropertyData.insertLast(property, Languages.getInstanceOf().getValueForId(fieldValue) ?: fieldValue)
                                } catch (e: Exception) {
                                    mPropertyData.insertLast(property, fieldValue)
                                }
                            }
                        }
                        else -> {
                            // The whole value list is stored; the loop below only records
                            // encodings and sample bytes for later re-decoding.
                            mPropertyData[property] = fieldValues

                            // バイトデータ取得
                            for (metadataItem in metadataItems) {
                                // Only text fields carry an encoding; other field types add
                                // nothing to encodingMap or bytesMap.
                                if (metadataItem is TagTextField) {
                                    // UTF文字コードは信用して良い
                                    val charSet = metadataItem.getEncoding().name()
                                    // A charset name such as "UTF-8" or "UTF-16LE" is recorded as
                                    // is and adds no bytes to the analysis.
                                    if (charSet.isNotEmpty() && charSet.indexOf("UTF") == 0) { // UTF-8, UTF-16BE, UTF-16LE
                                        encodingMap[property] = charSet
                                        continue
                                    }

                                    // UTF文字コード以外は、そのままでは文字化けするのでISO-8859-1で再エンコード
                                    val fieldValue = fieldValues.firstOrNull()
                                    if (fieldValue != null) {
                                        // Only the first value of each property is sampled;
                                        // encoding it as ISO-8859-1 turns each character in the 0
                                        // to 255 range back into one byte for analyzeEncoding to
                                        // examine.
                                        bytesMap[property] = fieldValue.toByteArray(Charset.forName(Const.ENCODING_ISO_8859_1))
                                    }
                                    encodingMap[property] = Const.ENCODING_ISO_8859_1
                                }
                            }
                        }
                    }
                }

                // エンコードを解析
                val fixedEncoding = MedolyUtils.analyzeEncoding(bytesMap.values, defaultEncoding)

                // 文字コードチェック
                for (property in encodingMap.keys) {
                    // Replacing the value of an existing key does not change the map's structure,
                    // so updating encodingMap inside this loop does not break the iteration over
                    // its keys.
                    val charSet = encodingMap[property] ?: continue
                    val foundValues = mPropertyData[property] ?: continue

                    for (i in foundValues.indices) {
                        // 強制指定またはバイトデータ取得済みの場合
                        if (encodingForced || bytesMap.containsKey(property)) {
                            // 解析した文字コードで再デコード
                            val fieldValue = foundValues[i] ?: continue
                            // The text is turned back into bytes with the charset it was read
                            // with, then decoded with the analyzed encoding; for example, text
                            // read as ISO-8859-1 becomes readable if the analyzer returns the
                            // file's real encoding.
                            foundValues[i] = String(fieldValue.toByteArray(Charset.forName(charSet)), Charset.forName(fixedEncoding))
                            // Records the encoding now in effect, which changes what
                            // CHARACTER_ENCODING reports for this property.
                            encodingMap[property] = fixedEncoding
                        }
                    }
                }

                // 独自アイテム
                if (tag is AbstractTagItem) {
                    // オーディオ
                    val abstractTag: AbstractTagItem = tag
                    // タグ種別
                    mPropertyData[MediaProperty.TAG_TYPE] = abstractTag.identifier
                }

                // LinkedHashSet removes duplicates but keeps order: TITLE UTF-8, ARTIST Shift_JIS
                // and ALBUM Shift_JIS give [UTF-8, Shift_JIS].
                mPropertyData[MediaProperty.CHARACTER_ENCODING] = ArrayList(LinkedHashSet(encodingMap.values))
            }
            // オーディオヘッダ
            val audioHeader = audioFile.audioHeader
            // Header values are stored without the already-present check, and SAMPLE_RATE feeds
            // sampleRate in initialize.
            mPropertyData[MediaProperty.BIT_RATE] = audioHeader.bitRateAsNumber.toString()
            mPropertyData[MediaProperty.SAMPLE_RATE] = audioHeader.sampleRateAsNumber.toString()
            mPropertyData[MediaProperty.CHANNELS] = audioHeader.channels
            mPropertyData[MediaProperty.ENCODING_TYPE] = audioHeader.encodingType
            mPropertyData[MediaProperty.FORMAT] = audioHeader.format
            mediaTag = tag
        } catch (e: Throwable) {
            // 取得エラー
            logE(e)
        }
    }

    /**
     * データをRetrieverから読み込む
     */
    private fun readTagsFromRetriever() {
        // The retriever is released on each path below: on a failed setDataSource and in the final
        // finally.
        val ret = MediaMetadataRetriever()
        try {
            val mediaPath = dataItem.filePath
            // A non-empty file path is used directly; otherwise the content Uri is opened through
            // the Context.
            if (!mediaPath.isNullOrEmpty()) {
                ret.setDataSource(mediaPath)
            }
            else {
                ret.setDataSource(context, dataUri)
            }
        } catch (e: Exception) {
            // If the source cannot be opened, the retriever adds nothing and the tag-derived
            // properties stay as they are.
            ret.release()
            return
        }

        try {
            // HashMap iteration order is not fixed, which does not matter here because each key
            // writes only its own properties.
            for (property in metadataKeyMap.keys) {
                // 既に存在すれば無視する
                val exsitValues = mPropertyData[property]
                // Any property that already has values, from tags or file data, is left untouched.
                if (!exsitValues.isNullOrEmpty()) continue
                val tag = metadataKeyMap[property] ?: continue

                val fieldValue = ret.extractMetadata(tag)
                // extractMetadata returns null for keys the file lacks; null and empty strings are
                // both skipped.
                if (fieldValue.isNullOrEmpty()) continue

                when (tag) {
                    MediaMetadataRetriever.METADATA_KEY_GENRE -> {
                        try {
                            // Errors here are dropped silently, unlike the other branches, which
                            // log them.
                            mPropertyData[property] = getGenreText(fieldValue)
                        } catch (e: Exception) {
                        }
                    }
                    MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER -> {
                        // トラック
                        try {
                            val trackNumberStr = fieldValue

                            // "4/10" gives TRACK 4 and TRACK_TOTAL 10; "4" gives only TRACK; each
                            // part that is not an integer is skipped on its own.
                            val splitTrack = trackNumberStr.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            splitTrack.getOrNull(0)?.trim()?.toIntOrNull()?.let {
                                mPropertyData[MediaProperty.TRACK] = it.toString()
                            }
                            splitTrack.getOrNull(1)?.trim()?.toIntOrNull()?.let {
                                mPropertyData[MediaProperty.TRACK_TOTAL] = it.toString()
                            }
                        } catch (e: Exception) {
                            logE(e)
                        }
                    }
                    MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER -> {
                        try {
                            // 取得した値の2値
                            val discNumberStr = fieldValue
                            // Disc values are parsed just like track numbers: "1/2" gives DISC 1
                            // and DISC_TOTAL 2.
                            val spDisc = discNumberStr.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            // 最初の値が分割数
                            spDisc.getOrNull(0)?.trim()?.toIntOrNull()?.let {
                                mPropertyData[MediaProperty.DISC] = it.toString()
                            }
                            // ２つめの値が総分割数
                            spDisc.getOrNull(1)?.trim()?.toIntOrNull()?.let {
                                mPropertyData[MediaProperty.DISC_TOTAL] = it.toString()
                            }
                        } catch (e: Exception) {
                            logE(e)
                        }
                    }
                    MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS -> {
                        // 時間・トラック数
                        try {
                            // Keeps only whole numbers in normalized form: "0215" becomes "215",
                            // while "12.5" stores null.
                            mPropertyData[property] = fieldValue.toLongOrNull()?.toString()
                        } catch (e: Exception) {
                            logE(e)
                        }
                    }
                    else -> {
                        // 上記以外
                        try {
                            mPropertyData[property] = fieldValue
                        } catch (e: Exception) {
                            logE(e)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            logE(e)
        } finally {
            // Runs whether the extraction loop finished or threw, so the native retriever is
            // always freed once the source was opened.
            ret.release()
        }
    }

    /**
     * フィールドキーの設定値をすべて取得
     * @param audioTag オーディオタグ
     * @param fieldKey フィールドキー
     * @return すべての設定値。
     */
    private fun getAllFieldValue(audioTag: Tag, fieldKey: FieldKey): List<String?>? {
        // Returning null makes the caller skip the property entirely.
        val tagFields = audioTag.getFields(fieldKey)
        if (tagFields.isNullOrEmpty()) {
            return null
        }

        val context = context
        // Preferences are read anew for each property, so the split and join settings apply as
        // they are at load time.
        val pref = AppPreferences(context)
        val propertySplits = pref.propertySplit
        val propertyConcat = pref.propertyConcat

        // 区切り文字の正規表現
        val splitKey = StringBuilder()
        if (propertySplits.isNotEmpty()) {
            for (key in propertySplits) {
                // Each separator becomes an alternative that also consumes the spaces around it;
                // with "," and ";" the builder holds "|\s*,\s*|\s*;\s*".
                splitKey.append("|\\s*").append(key.character).append("\\s*")
            }
            // Deleting the leading "|" leaves "\s*,\s*|\s*;\s*", so there is no empty alternative
            // that would match everywhere.
            splitKey.delete(0, 1)
        }

        // 値取得
        val resultList = ArrayList<String?>(tagFields.size)
        // Each field is read by index through getValue, so a property with several fields adds
        // each of them.
        for (i in tagFields.indices) {

            // 値取得
            var s: String? = audioTag.getValue(fieldKey, i)
            // Empty values are dropped before splitting, so they never produce blank entries.
            if (s.isNullOrEmpty()) continue

            // ジャンルは変換
            if (fieldKey == FieldKey.GENRE) {
                // Genre codes are converted before splitting, so a separator inside the produced
                // text is also split.
                s = getGenreText(s)
            }

            // For example, "A, B;C" with separators "," and ";" gives ["A","B","C"].
            if (splitKey.isNotEmpty()) {
                // 区切り文字で分割
                resultList.addAll(s.split(splitKey.toString().toRegex()).dropLastWhile { it.isEmpty() })
            } else {
                // そのまま使う
                resultList.add(s)
            }
        }

        // 連結文字列にする場合は変換
        return if (propertyConcat == PropertyConcat.NOTHING) {
            // 区切り文字で区切らない場合は、そのまま返す
            resultList
        } else {
            // 区切り文字で連結
            val concatValue: MutableList<String?> = ArrayList(1)
            // All pieces are joined into one value: ["A","B","C"] with "/" becomes a one-element
            // list holding "A/B/C".
            concatValue.add(resultList.joinToString(propertyConcat.character))
            concatValue
        }
    }

    /**
     * フィールドキーの設定値をすべて取得
     * @param audioTag オーディオタグ
     * @param fieldKey フィールドキー
     * @return すべての設定値。
     */
    private fun getAllFieldValue(audioTag: Tag, fieldKey: String): List<String?> {

        // 値取得
        val resultList = ArrayList<String?>(1)
        // Only the first value of the field is read, so this list always has exactly one element.
        val s: String? = audioTag.getFirst(fieldKey)

        // 値をそのまま使う
        resultList.add(s)

        // 結果返却
        return resultList
    }

    /**
     * ジャンルコードをテキストに変換
     * @param genreCode ジャンルコード
     * @return ジャンルテキスト
     */
    private fun getGenreText(genreCode: String): String {
        // Text that is not an integer, such as "Rock", is returned unchanged.
        if (genreCode.toIntOrNull() == null) {
            // 数値でなければそのまま
            return genreCode
        } else {
            val genreList = GenreTypes.getInstanceOf()
            val genre = genreList.getValueForId(genreCode.toInt())
            // A numeric code gives the genre name followed by the code in parentheses, such as
            // "Name (17)"; when the lookup finds no name, only "(17)" is returned.
            return StringBuilder()
                .append(if (genre.isNullOrEmpty()) "" else "$genre ")
                .append("(").append(genreCode).append(")")
                .toString()
        }
    }

    /**
     * These maps and conversions hold no per-file state and are shared by all Media instances.
     */
    companion object {
        /**
         * メタデータキーと AudioFile キーの対応マップ
         */
        private val fieldKeyMap = hashMapOf<IProperty, FieldKey>(
            MediaProperty.TITLE to FieldKey.TITLE,
            MediaProperty.ARTIST to FieldKey.ARTIST,
            MediaProperty.ORIGINAL_ARTIST to FieldKey.ORIGINAL_ARTIST,
            MediaProperty.ALBUM_ARTIST to FieldKey.ALBUM_ARTIST,
            MediaProperty.ALBUM to FieldKey.ALBUM,
            MediaProperty.ORIGINAL_ALBUM to FieldKey.ORIGINAL_ALBUM,
            MediaProperty.GENRE to FieldKey.GENRE,
            MediaProperty.MOOD to FieldKey.MOOD,
            MediaProperty.OCCASION to FieldKey.OCCASION,
            MediaProperty.YEAR to FieldKey.YEAR,
            MediaProperty.ORIGINAL_YEAR to FieldKey.ORIGINAL_YEAR,
            MediaProperty.COMPOSER to FieldKey.COMPOSER,
            MediaProperty.ARRANGER to FieldKey.ARRANGER,
            MediaProperty.LYRICIST to FieldKey.LYRICIST,
            MediaProperty.ORIGINAL_LYRICIST to FieldKey.ORIGINAL_LYRICIST,
            MediaProperty.CONDUCTOR to FieldKey.CONDUCTOR,
            MediaProperty.PRODUCER to FieldKey.PRODUCER,
            MediaProperty.ENGINEER to FieldKey.ENGINEER,
            MediaProperty.ENCODER to FieldKey.ENCODER,
            MediaProperty.MIXER to FieldKey.MIXER,
            MediaProperty.DJMIXER to FieldKey.DJMIXER,
            MediaProperty.REMIXER to FieldKey.REMIXER,
            // 以下、内容説明
            MediaProperty.RECORD_LABEL to FieldKey.RECORD_LABEL,
            MediaProperty.MEDIA to FieldKey.MEDIA,
            MediaProperty.DISC to FieldKey.DISC_NO,
            MediaProperty.DISC_TOTAL to FieldKey.DISC_TOTAL,
            MediaProperty.TRACK to FieldKey.TRACK,
            MediaProperty.TRACK_TOTAL to FieldKey.TRACK_TOTAL,
            MediaProperty.COMMENT to FieldKey.COMMENT,
            MediaProperty.TEMPO to FieldKey.TEMPO,
            MediaProperty.BPM to FieldKey.BPM,
            MediaProperty.FBPM to FieldKey.FBPM,
            MediaProperty.QUALITY to FieldKey.QUALITY,
            MediaProperty.RATING to FieldKey.RATING,
            MediaProperty.LANGUAGE to FieldKey.LANGUAGE,
            MediaProperty.SCRIPT to FieldKey.SCRIPT,
            MediaProperty.TAGS to FieldKey.TAGS,
            MediaProperty.KEY to FieldKey.KEY,
            MediaProperty.AMAZON_ID to FieldKey.AMAZON_ID,
            MediaProperty.CATALOG_NO to FieldKey.CATALOG_NO,
            MediaProperty.ISRC to FieldKey.ISRC,
            // 以下リンク
            MediaProperty.URL_OFFICIAL_RELEASE_SITE to FieldKey.URL_OFFICIAL_RELEASE_SITE,
            MediaProperty.URL_OFFICIAL_ARTIST_SITE to FieldKey.URL_OFFICIAL_ARTIST_SITE,
            MediaProperty.URL_LYRICS_SITE to FieldKey.URL_LYRICS_SITE,
            MediaProperty.URL_WIKIPEDIA_RELEASE_SITE to FieldKey.URL_WIKIPEDIA_RELEASE_SITE,
            MediaProperty.URL_WIKIPEDIA_ARTIST_SITE to FieldKey.URL_WIKIPEDIA_ARTIST_SITE,
            MediaProperty.URL_DISCOGS_RELEASE_SITE to FieldKey.URL_DISCOGS_RELEASE_SITE,
            MediaProperty.URL_DISCOGS_ARTIST_SITE to FieldKey.URL_DISCOGS_ARTIST_SITE,
            // 以下、IDデータ
            MediaProperty.MUSICBRAINZ_RELEASE_ID to FieldKey.MUSICBRAINZ_RELEASEID,
            MediaProperty.MUSICBRAINZ_ARTIST_ID to FieldKey.MUSICBRAINZ_ARTISTID,
            MediaProperty.MUSICBRAINZ_RELEASEARTIST_ID to FieldKey.MUSICBRAINZ_RELEASEARTISTID,
            MediaProperty.MUSICBRAINZ_RELEASE_GROUP_ID to FieldKey.MUSICBRAINZ_RELEASE_GROUP_ID,
            MediaProperty.MUSICBRAINZ_DISC_ID to FieldKey.MUSICBRAINZ_DISC_ID,
            MediaProperty.MUSICBRAINZ_TRACK_ID to FieldKey.MUSICBRAINZ_TRACK_ID,
            MediaProperty.MUSICBRAINZ_WORK_ID to FieldKey.MUSICBRAINZ_WORK_ID,
            MediaProperty.MUSICBRAINZ_RELEASE_STATUS to FieldKey.MUSICBRAINZ_RELEASE_STATUS,
            MediaProperty.MUSICBRAINZ_RELEASE_TYPE to FieldKey.MUSICBRAINZ_RELEASE_TYPE,
            MediaProperty.MUSICBRAINZ_RELEASE_COUNTRY to FieldKey.MUSICBRAINZ_RELEASE_COUNTRY,
            MediaProperty.MUSICIP_ID to FieldKey.MUSICIP_ID
        )

        /**
         * メタデータキーと Retriever キーの対応マップ
         */
        private val metadataKeyMap: HashMap<IProperty, Int> = hashMapOf<IProperty, Int>(
            MediaProperty.TITLE to MediaMetadataRetriever.METADATA_KEY_TITLE,
            MediaProperty.ARTIST to MediaMetadataRetriever.METADATA_KEY_ARTIST,
            MediaProperty.ALBUM_ARTIST to MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
            MediaProperty.ALBUM to MediaMetadataRetriever.METADATA_KEY_ALBUM,
            MediaProperty.GENRE to MediaMetadataRetriever.METADATA_KEY_GENRE,
            MediaProperty.YEAR to MediaMetadataRetriever.METADATA_KEY_YEAR,
            MediaProperty.COMPOSER to MediaMetadataRetriever.METADATA_KEY_COMPOSER,
            MediaProperty.LYRICIST to MediaMetadataRetriever.METADATA_KEY_AUTHOR,
            MediaProperty.DISC to MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER,
            MediaProperty.TRACK to MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
            MediaProperty.MIME_TYPE to MediaMetadataRetriever.METADATA_KEY_MIMETYPE,
            MediaProperty.DURATION to MediaMetadataRetriever.METADATA_KEY_DURATION
        )

        /**
         * サンプルからミリ秒に変換
         * @param sample サンプル数
         * @param sampleRate サンプルレート
         * @return ミリ秒
         */
        fun getMillisFromSample(sample: Long, sampleRate: Long): Long {
            // Guards against a zero or negative rate for callers that pass their own value.
            val rate = if (sampleRate > 0) sampleRate else 1
            // Integer division truncates: 88200 samples at 44100 give 2000 ms, and 44099 samples
            // give 999 ms.
            return sample * 1000 / rate
        }

        /**
         * ミリ秒からサンプルに変換
         * @param millis 再生時間
         * @param sampleRate サンプルレート
         * @return サンプル数
         */
        fun getSampleFromMillis(millis: Long, sampleRate: Long): Long {
            // Adding 999 rounds up, so 1 ms at 22050 gives (22050 + 999) / 1000 = 23 samples;
            // going back, 23 samples give 1 ms.
            return (millis * sampleRate + 999) / 1000
        }

        /**
         * Medoly のメタデータキーから AudioFile のキーを取得する
         */
        private fun getFieldKey(metaTagKey: IProperty): FieldKey? {
            // Properties without an entry return null, which leaves them unread in the generic tag
            // branch.
            return fieldKeyMap[metaTagKey]
        }
    }
}
