/*
 * Reads one audio file, given as a URI or a file path, into the property map it inherits, and
 * works out its duration, sample rate and loop points. The constructor first reads the split and
 * concatenation preferences, then resolves the file and runs initialization once. Initialization
 * clears the map, adds file facts, and reads tag fields through jaudiotagger, re-decoding non-UTF
 * text with a guessed charset. MediaMetadataRetriever then fills only the properties that are
 * still empty, empty entries are dropped, and the numeric fields are parsed. A flag guards the
 * rebuild, so resetInitialized must come before initializePropertyData to read the file again;
 * dispose gives back URI read access.
 */
package com.selmenia.android.medoly.queue

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.toFileUri
import com.selmenia.android.medoly.value.Const
import com.selmenia.android.medoly.value.PrefArrayPropertyConcat
import com.selmenia.android.medoly.value.PrefArrayPropertySplit
import com.selmenia.android.prefs.Prefs
import java.io.FileNotFoundException
import java.nio.charset.Charset
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag
import org.jaudiotagger.tag.TagTextField
import org.jaudiotagger.tag.id3.AbstractTagItem
import org.jaudiotagger.tag.reference.GenreTypes
import org.jaudiotagger.tag.reference.Languages

/** 音源ファイルクラス */
class Media : AbstractElement {

    companion object {
        /**
         * Preference holding the default charset name passed to the encoding guess in
         * readTagsFromTags; ISO-8859-1 is used when unset.
         */
        const val PREFKEY_MEDIA_ENCODING = "prefkey_media_encoding"
        /**
         * Preference flag: when true, every text tag is re-decoded with the guessed charset, not
         * only those read as non-UTF.
         */
        const val PREFKEY_MEDIA_ENCODING_FORCED = "prefkey_media_encoding_forced"

        private val fieldKeyMap = object : HashMap<IProperty, FieldKey>() {
            init {
                put(MediaProperty.TITLE, FieldKey.TITLE)
                put(MediaProperty.ARTIST, FieldKey.ARTIST)
                put(MediaProperty.ORIGINAL_ARTIST, FieldKey.ORIGINAL_ARTIST)
                put(MediaProperty.ALBUM_ARTIST, FieldKey.ALBUM_ARTIST)
                put(MediaProperty.ALBUM, FieldKey.ALBUM)
                put(MediaProperty.ORIGINAL_ALBUM, FieldKey.ORIGINAL_ALBUM)
                put(MediaProperty.GENRE, FieldKey.GENRE)
                put(MediaProperty.MOOD, FieldKey.MOOD)
                put(MediaProperty.OCCASION, FieldKey.OCCASION)
                put(MediaProperty.YEAR, FieldKey.YEAR)
                put(MediaProperty.ORIGINAL_YEAR, FieldKey.ORIGINAL_YEAR)
                put(MediaProperty.COMPOSER, FieldKey.COMPOSER)
                put(MediaProperty.ARRANGER, FieldKey.ARRANGER)
                put(MediaProperty.LYRICIST, FieldKey.LYRICIST)
                put(MediaProperty.ORIGINAL_LYRICIST, FieldKey.ORIGINAL_LYRICIST)
                put(MediaProperty.CONDUCTOR, FieldKey.CONDUCTOR)
                put(MediaProperty.PRODUCER, FieldKey.PRODUCER)
                put(MediaProperty.ENGINEER, FieldKey.ENGINEER)
                put(MediaProperty.ENCODER, FieldKey.ENCODER)
                put(MediaProperty.MIXER, FieldKey.MIXER)
                put(MediaProperty.DJMIXER, FieldKey.DJMIXER)
                put(MediaProperty.REMIXER, FieldKey.REMIXER)
                put(MediaProperty.RECORD_LABEL, FieldKey.RECORD_LABEL)
                put(MediaProperty.MEDIA, FieldKey.MEDIA)
                put(MediaProperty.DISC, FieldKey.DISC_NO)
                put(MediaProperty.DISC_TOTAL, FieldKey.DISC_TOTAL)
                put(MediaProperty.TRACK, FieldKey.TRACK)
                put(MediaProperty.TRACK_TOTAL, FieldKey.TRACK_TOTAL)
                put(MediaProperty.COMMENT, FieldKey.COMMENT)
                put(MediaProperty.TEMPO, FieldKey.TEMPO)
                put(MediaProperty.BPM, FieldKey.BPM)
                put(MediaProperty.FBPM, FieldKey.FBPM)
                put(MediaProperty.QUALITY, FieldKey.QUALITY)
                put(MediaProperty.RATING, FieldKey.RATING)
                put(MediaProperty.LANGUAGE, FieldKey.LANGUAGE)
                put(MediaProperty.SCRIPT, FieldKey.SCRIPT)
                put(MediaProperty.TAGS, FieldKey.TAGS)
                put(MediaProperty.KEY, FieldKey.KEY)
                put(MediaProperty.AMAZON_ID, FieldKey.AMAZON_ID)
                put(MediaProperty.CATALOG_NO, FieldKey.CATALOG_NO)
                put(MediaProperty.ISRC, FieldKey.ISRC)
                put(MediaProperty.URL_OFFICIAL_RELEASE_SITE, FieldKey.URL_OFFICIAL_RELEASE_SITE)
                put(MediaProperty.URL_OFFICIAL_ARTIST_SITE, FieldKey.URL_OFFICIAL_ARTIST_SITE)
                put(MediaProperty.URL_LYRICS_SITE, FieldKey.URL_LYRICS_SITE)
                put(MediaProperty.URL_WIKIPEDIA_RELEASE_SITE, FieldKey.URL_WIKIPEDIA_RELEASE_SITE)
                put(MediaProperty.URL_WIKIPEDIA_ARTIST_SITE, FieldKey.URL_WIKIPEDIA_ARTIST_SITE)
                put(MediaProperty.URL_DISCOGS_RELEASE_SITE, FieldKey.URL_DISCOGS_RELEASE_SITE)
                put(MediaProperty.URL_DISCOGS_ARTIST_SITE, FieldKey.URL_DISCOGS_ARTIST_SITE)
                put(MediaProperty.MUSICBRAINZ_RELEASE_ID, FieldKey.MUSICBRAINZ_RELEASEID)
                put(MediaProperty.MUSICBRAINZ_ARTIST_ID, FieldKey.MUSICBRAINZ_ARTISTID)
                put(MediaProperty.MUSICBRAINZ_RELEASEARTIST_ID, FieldKey.MUSICBRAINZ_RELEASEARTISTID)
                put(MediaProperty.MUSICBRAINZ_RELEASE_GROUP_ID, FieldKey.MUSICBRAINZ_RELEASE_GROUP_ID)
                put(MediaProperty.MUSICBRAINZ_DISC_ID, FieldKey.MUSICBRAINZ_DISC_ID)
                put(MediaProperty.MUSICBRAINZ_TRACK_ID, FieldKey.MUSICBRAINZ_TRACK_ID)
                put(MediaProperty.MUSICBRAINZ_WORK_ID, FieldKey.MUSICBRAINZ_WORK_ID)
                put(MediaProperty.MUSICBRAINZ_RELEASE_STATUS, FieldKey.MUSICBRAINZ_RELEASE_STATUS)
                put(MediaProperty.MUSICBRAINZ_RELEASE_TYPE, FieldKey.MUSICBRAINZ_RELEASE_TYPE)
                put(MediaProperty.MUSICBRAINZ_RELEASE_COUNTRY, FieldKey.MUSICBRAINZ_RELEASE_COUNTRY)
                put(MediaProperty.MUSICIP_ID, FieldKey.MUSICIP_ID)
            }
        }

        /**
         * Fallback keys for MediaMetadataRetriever, used only for properties still empty after tag
         * reading; MIME_TYPE and DURATION have no tag mapping, so they come only from here.
         */
        private val metadataKeyMap = object : HashMap<IProperty, Int>() {
            init {
                put(MediaProperty.TITLE, MediaMetadataRetriever.METADATA_KEY_TITLE)
                put(MediaProperty.ARTIST, MediaMetadataRetriever.METADATA_KEY_ARTIST)
                put(MediaProperty.ALBUM_ARTIST, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)
                put(MediaProperty.ALBUM, MediaMetadataRetriever.METADATA_KEY_ALBUM)
                put(MediaProperty.GENRE, MediaMetadataRetriever.METADATA_KEY_GENRE)
                put(MediaProperty.YEAR, MediaMetadataRetriever.METADATA_KEY_YEAR)
                put(MediaProperty.COMPOSER, MediaMetadataRetriever.METADATA_KEY_COMPOSER)
                put(MediaProperty.LYRICIST, MediaMetadataRetriever.METADATA_KEY_AUTHOR)
                put(MediaProperty.DISC, MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER)
                put(MediaProperty.TRACK, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER)
                put(MediaProperty.MIME_TYPE, MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                put(MediaProperty.DURATION, MediaMetadataRetriever.METADATA_KEY_DURATION)
            }
        }

        /**
         * sample数からミリ秒を取得.
         */
        fun getMillisFromSample(sample: Long, rate: Long): Long {
            // Integer division truncates: 44100 samples at 44100 Hz gives 1000 ms, while 100
            // samples gives 2 ms (2.27 rounded down).
            return sample * 1000 / rate
        }

        /**
         * ミリ秒からsample数を取得.
         */
        fun getSampleFromMillis(millis: Long, sample: Long): Long {
            // Adding 999 before dividing rounds up, so no partial sample is lost: 1 ms at 44100 Hz
            // is 44.1, which gives 45; 1500 ms gives exactly 66150.
            return (millis * sample + 999) / 1000
        }

        /** プロパティからFieldKeyを取得 */
        private fun getFieldKey(metaTagKey: IProperty): FieldKey? {
            // Returns null for properties with no standard field, which makes the caller skip them
            // unless they have a custom name.
            return fieldKeyMap[metaTagKey]
        }
    }

    /** タグデータ */
    var mediaTag: Tag? = null
        /**
         * Set only after a tag read that throws nothing, so it keeps its previous value (null at
         * first) when jaudiotagger cannot read the file.
         */
        private set
    /** 時間長さ[ms] */
    var duration: Long = 0
        /**
         * Milliseconds from the DURATION property; it keeps its old value when that property is
         * missing or not numeric.
         */
        private set
    /** サンプリングレート */
    var sampleRate = 0L
        /**
         * Taken from the audio header; 1 when unknown, so the sample and millisecond conversions
         * never divide by zero on that default.
         */
        private set
    /** 時間長さサンプル */
    val durationSample: Long
        get() = getSampleFromMillis(duration, sampleRate)
    /**  ループ開始サンプル */
    var loopStartSample: Long = 0
        /**
         * Parsed from the LOOPSTART tag, 0 when absent; the loop getters below convert these
         * counts with the current sampleRate.
         */
        private set
    /** ループ終了サンプル */
    var loopEndSample: Long = 0
        private set
    /** ループ長さサンプル */
    var loopLengthSample: Long = 0
        private set
    /** ループ開始ミリ秒 */
    val loopStartMillis: Long
        get() = getMillisFromSample(loopStartSample, sampleRate)
    /** ループ長さミリ秒 */
    val loopLengthMillis: Long
        get() = getMillisFromSample(loopLengthSample, sampleRate)
    /** ループ終了ミリ秒 */
    val loopEndMillis: Long
        get() = getMillisFromSample(loopEndSample, sampleRate)
    /** 分割方法 */
    private val splitRegexp: String
    /** 連結方法 */
    private val concat: PrefArrayPropertyConcat

    /**
     * Constructor
     */
    constructor(
            context: Context,
            uri: Uri
    ) : super(context) {
        // 設定読み込み
        val splitList = PrefArrayPropertySplit.getPref(this.context)
        // Must be set before initializePropertyData runs at the end of the constructor, because
        // getAllFieldValue reads both concat and splitRegexp.
        concat = PrefArrayPropertyConcat.getPref(this.context)
        // An empty pattern means field values are kept whole and never split.
        splitRegexp = if (splitList.isNotEmpty()) {
            StringBuilder().let { sb ->
                splitList.forEach {
                    sb.append("|\\s*").append(it.getLabel(this.context)).append("\\s*")
                }
                sb.substring(1)
            }
        } else {
            ""
        }

        //  ファイルデータ
        val uriFile = MedolyUtils.getMediaFileFromUri(context, uri)
        // A null file is allowed, as for URIs that map to no file path; then only the retriever
        // supplies metadata. A resolved file that does not exist fails construction.
        if (uriFile != null && !uriFile.exists()) {
            throw FileNotFoundException()
        }
        dataFile = uriFile
        dataUri = uri
        // Runs last, because initialization reads dataFile, dataUri and the split settings set
        // above.
        initializePropertyData()
    }

    /**
     * Turns the path into a file URI and delegates; a path that toFileUri cannot convert fails
     * with IllegalArgumentException.
     */
    constructor(context: Context, mediaFilePath: String) : this(context, toFileUri(mediaFilePath) ?: throw IllegalArgumentException())

    /**
     * プロパティ初期化
     */
    @Synchronized
    override fun initializePropertyData() {
        // Synchronized together with the flag, so concurrent callers parse the file only once.
        if (propertyDataInitialized) return
        try {
            // If initialize throws, the finally block still marks the data as initialized, so
            // later calls do not retry until resetInitialized.
            initialize()
        } finally {
            propertyDataInitialized = true
        }
    }

    /**
     * 初期化を次回用にリセットする
     */
    fun resetInitialized() {
        // Only clears the flag; the next initializePropertyData call rebuilds everything because
        // initialize starts by clearing the map.
        propertyDataInitialized = false
    }

    private fun initialize() {
        // Clearing first keeps values from an earlier run from leaking in, and readTagsFromTags
        // skips only keys already present.
        mPropertyData.clear()

        // データファイル
        (dataFile)?.also { dataFile ->
            mPropertyData[MediaProperty.FILE_NAME_BASE] = MedolyUtils.getFileNameBase(dataFileName)
            // These file entries exist only when a local file was resolved; size and modification
            // time are stored as decimal strings.
            mPropertyData[MediaProperty.FILE_NAME_EXT] = MedolyUtils.getFileExtension(dataFileName)
            mPropertyData[MediaProperty.FILE_NAME] = dataFileName
            mPropertyData[MediaProperty.FOLDER_PATH] = dataFolderPath
            mPropertyData[MediaProperty.DATA_SIZE] = dataFile.length().toString()
            mPropertyData[MediaProperty.LAST_MODIFIED] = dataFile.lastModified().toString()
            mPropertyData[MediaProperty.DATA_URI] = dataUri.toString()

            // Tagに格納されたデータを処理する
            readTagsFromTags()
        }


        //  Retrieverからのデータを処理
        readTagsFromRetriever()

        //  空データ削除
        MediaProperty.values().forEach {
            // Pruning happens after both readers, so an empty tag value still blocks nothing: the
            // retriever checks isNullOrEmpty, not mere presence.
            if (mPropertyData.isEmpty(it)) {
                mPropertyData.remove(it)
            }
        }

        //  追加データを変数に格納
        mimeType = mPropertyData.getFirst(MediaProperty.MIME_TYPE) ?: ""
        // These fields are derived in order: durationSample in the LOOP_LENGTH default depends on
        // duration and sampleRate being set first.
        duration = mPropertyData.getFirst(MediaProperty.DURATION)?.toLongOrNull() ?: duration
        // With the fallback rate of 1, a conversion treats one sample as one second: 5 samples
        // give 5000 ms.
        sampleRate = mPropertyData.getFirst(MediaProperty.SAMPLE_RATE)?.toLongOrNull() ?: 1
        loopStartSample = mPropertyData.getFirst(MediaProperty.LOOP_START)?.toLongOrNull() ?: 0
        // Without a LOOPLENGTH tag the loop spans the whole track: 180000 ms at 44100 Hz gives
        // 7938000 samples, and loopEndMillis converts back to 180000.
        loopLengthSample = mPropertyData.getFirst(MediaProperty.LOOP_LENGTH)?.toLongOrNull() ?: durationSample
        // Example: start 44100 and length 441000 give end 485100, which is 11000 ms at 44100 Hz.
        loopEndSample = loopStartSample + loopLengthSample
    }

    /**
     * ID3vタグデータをPropertyDataに設定.
     */
    private fun readTagsFromTags() {
        // Declared outside the try so it can be stored in mediaTag only after every step below has
        // finished without an exception.
        var audioTag: Tag? = null
        try {
            val prefs = Prefs(context)
            val isEncodingForced = prefs.getBoolean(PREFKEY_MEDIA_ENCODING_FORCED, false)
            val defaultEncoding = prefs.getString(PREFKEY_MEDIA_ENCODING, Const.ENCODING_ISO_8859_1)
            // Throws for files jaudiotagger cannot parse; the catch below logs the error and
            // returns, and the retriever still runs afterwards.
            val file = AudioFileIO.read(dataFile)

            // エンコーディング推測用データ
            val encodingData = HashMap<MediaProperty, ByteArray>()
            // Records each property's source charset name; insertion order later fixes the order
            // of CHARACTER_ENCODING.
            val encodingDataMap = LinkedHashMap<MediaProperty, String>(MediaProperty.values().size)

            audioTag = file.tag
            if (audioTag != null) {
                for (property in MediaProperty.values()) {
                    // Skips file entries already set, and TRACK_TOTAL or DISC_TOTAL when they were
                    // filled while handling TRACK or DISC earlier in the enum.
                    if (mPropertyData.containsKey(property)) continue

                    var fieldKey: FieldKey? = null
                    var cusValue = ""

                    when (property) {
                        MediaProperty.COPYRIGHT -> {
                            arrayOf("COPYRIGHT", "Copyright", "copyright", "TCR", "TCOP", "ICOP", "cprt").firstOrNull { audioTag.hasField(it) }?.also {
                                cusValue = it
                            }
                        }
                        MediaProperty.LOOP_START -> {
                            if (audioTag.hasField("LOOPSTART")) {
                                cusValue = "LOOPSTART"
                            }
                        }
                        MediaProperty.LOOP_LENGTH -> {
                            if (audioTag.hasField("LOOPLENGTH")) {
                                cusValue = "LOOPLENGTH"
                            }
                        }
                        else -> {
                            // cusValue stays empty here, so the lookups below fall back to the
                            // standard field key.
                            if (getFieldKey(property) != null && audioTag.hasField(getFieldKey(property)))
                                fieldKey = getFieldKey(property)
                        }
                    }

                    // フィールド取得
                    val fieldList = if (cusValue.isNotEmpty()) {
                        audioTag.getFields(cusValue)
                    } else if (fieldKey != null) {
                        audioTag.getFields(fieldKey)
                    } else {
                        continue
                    }

                    // 値取得
                    val tagsList = if (cusValue.isNotEmpty()) {
                        // Custom-named fields yield only their first value, with no splitting,
                        // genre conversion or joining.
                        getAllFieldValue(audioTag, cusValue)
                    } else if (fieldKey != null) {
                        getAllFieldValue(audioTag, fieldKey)
                    } else {
                        continue
                    }

                    if (tagsList == null || tagsList.isEmpty()) continue

                    // タグデータ処理
                    var tmpValue = ""
                    // A value such as "3/12" sets both TRACK=3 and TRACK_TOTAL=12, and "7" sets
                    // only the current property. Parts that are not numbers are dropped, and
                    // continue keeps these values out of the encoding handling.
                    if (property == MediaProperty.TRACK || property == MediaProperty.TRACK_TOTAL || property == MediaProperty.DISC || property == MediaProperty.DISC_TOTAL) {
                        try {
                            tmpValue = tagsList[0]
                            val track = tmpValue.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            if (track.size >= 2) {
                                if (property == MediaProperty.TRACK || property == MediaProperty.TRACK_TOTAL) {
                                    track[0].trim().toIntOrNull()?.also {
                                        mPropertyData[MediaProperty.TRACK] = it.toString()
                                    }
                                    track[1].trim().toIntOrNull()?.also {
                                        mPropertyData[MediaProperty.TRACK_TOTAL] = it.toString()
                                    }
                                } else {
                                    track[0].trim().toIntOrNull()?.also {
                                        mPropertyData[MediaProperty.DISC] = it.toString()
                                    }
                                    track[1].trim().toIntOrNull()?.also {
                                        mPropertyData[MediaProperty.DISC_TOTAL] = it.toString()
                                    }
                                }
                            } else {
                                tmpValue.trim().toIntOrNull()?.also {
                                    mPropertyData[property] = it.toString()
                                }
                            }
                            continue
                        } catch (e: Exception) {
                            // A parse failure is logged and the value falls through to the generic
                            // branch below, stored as plain text.
                            e.logE()
                        }
                    }

                    when (property) {
                        MediaProperty.LANGUAGE -> {
                            for (value in tagsList) {
                                try {
                                    // Language codes are stored as names from jaudiotagger's
                                    // language table, appended one per value; when the lookup
                                    // throws, the raw code is kept.
                                    mPropertyData.insertLast(property, Languages.getInstanceOf().getValueForId(value))
                                } catch (ignore: Exception) {
                                    mPropertyData.insertLast(property, value)
                                }
                            }
                            continue
                        }
                        else -> {
                            // エンコーディングデータ設定
                            mPropertyData[property] = tagsList
                            for (field in fieldList) {
                                if (field is TagTextField) {
                                    val tmpEncoding = field.encoding.name()
                                    if (tmpEncoding.isNotEmpty() && tmpEncoding.indexOf("UTF") == 0) {
                                        encodingDataMap[property] = tmpEncoding
                                    } else {
                                        tagsList.firstOrNull()?.also {
                                            // ISO-8859-1 maps U+0000–U+00FF one-to-one onto bytes,
                                            // so this gives back the byte values the tag reader
                                            // decoded for such text.
                                            encodingData[property] = it.toByteArray(Charset.forName(Const.ENCODING_ISO_8859_1))
                                        }
                                        encodingDataMap[property] = Const.ENCODING_ISO_8859_1
                                    }
                                }
                            }
                        }
                    }
                }

                // エンコーディング処理
                val toEncoding = MedolyUtils.analyzeEncoding(encodingData.values, defaultEncoding)
                for (key in encodingDataMap.keys) {
                    encodingDataMap[key]?.also { fromEncoding ->
                        mPropertyData[key]?.also { datas ->
                            for (i in 0..datas.size - 1) {
                                // Re-decodes a value when forced, or when the property had a
                                // non-UTF sample. Example: text "Ã©" read as ISO-8859-1 is bytes
                                // C3 A9, which become "é" if the target is UTF-8.
                                if (isEncodingForced || encodingData.containsKey(key)) {
                                    datas[i]?.also {
                                        val origData = it.toByteArray(Charset.forName(fromEncoding))
                                        datas[i] = String(origData, Charset.forName(toEncoding))
                                        // The recorded charset becomes the target, so
                                        // CHARACTER_ENCODING reports what the stored text was
                                        // decoded with.
                                        encodingDataMap[key] = toEncoding
                                    }
                                }
                            }
                        }
                    }
                }

                // Only tags of this type carry an identifier, so other tag types get no TAG_TYPE
                // entry.
                if (audioTag is AbstractTagItem) {
                    mPropertyData[MediaProperty.TAG_TYPE] = audioTag.identifier
                }

                val audioHeader = file.audioHeader
                // The set removes duplicate charset names but keeps their first-seen order.
                mPropertyData[MediaProperty.CHARACTER_ENCODING] = ArrayList(LinkedHashSet(encodingDataMap.values))
                mPropertyData[MediaProperty.BIT_RATE] = audioHeader.bitRateAsNumber.toString()
                // This header rate is the SAMPLE_RATE that initialize parses into sampleRate for
                // the loop conversions.
                mPropertyData[MediaProperty.SAMPLE_RATE] = audioHeader.sampleRateAsNumber.toString()
                mPropertyData[MediaProperty.CHANNELS] = audioHeader.channels
                mPropertyData[MediaProperty.ENCODING_TYPE] = audioHeader.encodingType
                mPropertyData[MediaProperty.FORMAT] = audioHeader.format
            }
        } catch (ex: Exception) {
            ex.logE()
            return
        }
        this.mediaTag = audioTag
    }

    /**
     * データ取得
     */
    private fun readTagsFromRetriever() {
        val retriever = MediaMetadataRetriever()
        try {
            // A local path is preferred; otherwise the retriever opens the content URI through the
            // context.
            val path = filePath
            if (path != null && !path.isEmpty()) {
                retriever.setDataSource(path)
            } else {
                retriever.setDataSource(context, dataUri)
            }
        } catch (ignore: Exception) {
            // If the source cannot be opened, the retriever is released and the values from the
            // tag step are kept unchanged.
            retriever.release()
            return
        }

        try {
            try {
                for (key in metadataKeyMap.keys) {
                    // Retriever data is only a fallback: any property that already has a value
                    // from the tags is left as it is.
                    if (!mPropertyData[key].isNullOrEmpty()) continue

                    val retrieverKey = metadataKeyMap[key] ?: continue

                    val value: String? = retriever.extractMetadata(retrieverKey)
                    if (value == null || value.isEmpty()) continue

                    try {
                        when (retrieverKey) {
                            MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER -> {
                                // getOrNull accepts both "4" and "4/10": the first sets TRACK
                                // only, the second also sets TRACK_TOTAL.
                                val track = value.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                                track.getOrNull(0)?.trim()?.toIntOrNull()?.also {
                                    mPropertyData[MediaProperty.TRACK] = it.toString()
                                }
                                track.getOrNull(1)?.trim()?.toIntOrNull()?.also {
                                    mPropertyData[MediaProperty.TRACK_TOTAL] = it.toString()
                                }
                            }
                            MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER -> {
                                val disc = value.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                                disc[0].trim().toIntOrNull()?.also {
                                    mPropertyData[MediaProperty.DISC] = it.toString()
                                }
                                disc[1].trim().toIntOrNull()?.also {
                                    mPropertyData[MediaProperty.DISC_TOTAL] = it.toString()
                                }
                            }
                            MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS -> {
                                // A duration that is not numeric becomes null here instead of
                                // staying as text.
                                mPropertyData[key] = value.toLongOrNull()?.toString()
                            }
                            MediaMetadataRetriever.METADATA_KEY_GENRE -> {
                                try {
                                    // Numeric genre codes from the retriever get the same name
                                    // formatting as genres read from tags.
                                    mPropertyData[key] = getGenreText(value)
                                } catch (ignore: Exception) {
                                }

                            }
                            else -> {
                                mPropertyData[key] = value
                            }
                        }
                    } catch (e: Exception) {
                        // A failure on one key is logged and the loop moves on to the next key.
                        e.logE()
                    }
                }
            } catch (e: Exception) {
                e.logE()
            }

        } finally {
            // Releases the native retriever on every path once it was opened.
            retriever.release()
        }
    }

    /**
     * 複数値取得
     */
    private fun getAllFieldValue(audioTag: Tag, fieldKey: FieldKey): List<String>? {
        // Returns null when the field is absent, which the caller treats as no value.
        val fileds = audioTag.getFields(fieldKey)
        return if (fileds != null && fileds.isNotEmpty()) {
            val fieldSize = fileds.size
            val valueList = ArrayList<String>(fieldSize)
            for (i in 0..fieldSize - 1) {
                // Reads each occurrence by index, so repeated fields such as several artists all
                // count.
                var fieldValue: String? = audioTag.getValue(fieldKey, i)
                if (fieldValue == null || fieldValue.isEmpty()) continue

                // ジャンル変換
                if (fieldKey == FieldKey.GENRE)
                    fieldValue = getGenreText(fieldValue)

                // 分割
                if (splitRegexp.isNotEmpty()) {
                    val splits = fieldValue.split(splitRegexp.toRegex()).dropLastWhile { it.isEmpty() }
                    valueList.addAll(splits)
                } else {
                    valueList.add(fieldValue)
                }
            }

            // Unless the setting is Nothing, all pieces are joined into one element: ["A", "B"]
            // with label "; " gives ["A; B"].
            if (concat != PrefArrayPropertyConcat.Nothing) {
                mutableListOf(valueList.joinToString(separator = concat.getLabel(context)))
            } else {
                valueList
            }
        } else {
            null
        }
    }

    /**
     * 複数値取得
     */
    private fun getAllFieldValue(audioTag: Tag, fieldKeyText: String): List<String> {
        // Always holds exactly one element, so the caller's empty-list check never skips these
        // custom fields.
        return ArrayList<String>(1).apply {
            add(audioTag.getFirst(fieldKeyText))
        }
    }

    /**
     * ジャンルコードからテキストを取得する.
     */
    private fun getGenreText(genreCode: String): String {
        // Text that is not an integer, such as a genre name, is returned unchanged.
        if (genreCode.toIntOrNull() == null) return genreCode

        val genreText = GenreTypes.getInstanceOf().getValueForId(genreCode.toInt())
        return StringBuilder().apply {
            // A known code becomes "name (code)"; a code missing from jaudiotagger's genre table
            // becomes "(code)" alone.
            append(if (genreText.isNullOrEmpty()) "" else "$genreText ")
            append("(").append(genreCode).append(")")
        }.toString()
    }

    /**
     * リソースを開放する
     */
    override fun dispose() {
        // Revokes read access to the content URI through the application context before the base
        // class releases its own resources.
        if (dataUri != null && Uri.EMPTY != dataUri) {
            context.applicationContext.revokeUriPermission(dataUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        super.dispose()
    }
}
