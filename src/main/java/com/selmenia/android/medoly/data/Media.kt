/*
 * Loads the metadata for one audio item into a property map and caches its loop points as sample
 * counts. initializePropertyData runs initialize once until resetInitialized clears the flag.
 * initialize first records path properties from the data item. It then reads tags with
 * jaudiotagger, then fills only still-empty properties from Android's MediaMetadataRetriever.
 * Finally it drops empty entries and derives duration, sample rate and loop samples. Tag reading
 * maps properties to FieldKeys through the companion map, splits or joins multi-values per
 * preferences, and re-decodes non-UTF text with an encoding chosen from the collected bytes. The
 * millisecond getters convert the cached samples on each read.
 */
package com.selmenia.android.medoly.data

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.available
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.value.Const
import com.selmenia.android.medoly.value.PrefArrayPropertyConcat
import com.selmenia.android.medoly.value.PrefArrayPropertySplit
import com.selmenia.android.prefs.Prefs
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
 * Media Data
 */
class Media(context: Context, override val dataItem: DataItem)
    : AbstractElement(context, dataItem) {

    /** Audio file Tag */
    var mediaTag: Tag? = null
        /**
         * Assigned at the end of a successful readTagsFromTags, and null when the file has no tag.
         * initialize never clears it, so a later failed or skipped read keeps the previous tag.
         */
        private set

    /** Audio file duration [ms] */
    var duration: Long = 0L
        /**
         * Refreshed from DURATION by initialize. When that property is missing or not numeric, the
         * previous value is kept, so a fresh object stays at 0.
         */
        private set

    /** Sample Rate [Hz] */
    var sampleRate: Long = 1L
        /**
         * Starts at 1 rather than 0 so the conversion helpers have a non-zero divisor before
         * initialize runs. initialize also falls back to 1 when SAMPLE_RATE is missing or not
         * numeric.
         */
        private set

    /** Loop start sample (Cached) */
    var loopStartSample: Long = 0L
        /**
         * Read from the LOOP_START tag value, and 0 when that tag is absent.
         */
        private set
    /** Loop start [ms] */
    val loopStartMillis: Long
        get() = getMillisFromSample(loopStartSample, sampleRate)

    /** Loop length sample (Cached)  */
    var loopLengthSample: Long = 0L
        /**
         * Read from LOOP_LENGTH. Without that tag it becomes the whole duration in samples, so by
         * default the loop spans the full track from loopStartSample.
         */
        private set
    /** Loop length [ms] */
    val loopLengthMillis: Long
        get() = getMillisFromSample(loopLengthSample, sampleRate)

    /** Loop end sample (Cached)  */
    var loopEndSample: Long = 0L
        /**
         * Always start plus length, computed once in initialize rather than read from a tag.
         */
        private set
    /** Loop end [ms] */
    val loopEndMillis: Long
        get() = getMillisFromSample(loopEndSample, sampleRate)

    /** Duration sample (Cached)  */
    val durationSample: Long
        get() = getSampleFromMillis(duration, sampleRate)

    /**
     * Initialize path and audio info.
     */
    @Synchronized
    override fun initializePropertyData() {
        // Together with @Synchronized, this flag makes repeated or concurrent callers parse the
        // file at most once until resetInitialized clears the flag.
        if (propertyDataInitialized)
            return

        try {
            initialize()
        } finally {
            // Set in finally so a throwing initialize still counts as done. Later callers then see
            // whatever properties were stored before the failure, while the exception still
            // propagates to this caller.
            propertyDataInitialized = true
        }
    }

    /**
     * Reset initialized properties.
     */
    fun resetInitialized() {
        // Only the flag is cleared. Properties and cached fields keep their values until the next
        // initializePropertyData call re-reads the file.
        propertyDataInitialized = false
    }


    /**
     * Initialize path and audio info.
     */
    private fun initialize() {
        // Both tag readers skip properties that already hold values, so clearing here is what lets
        // a re-read replace old tag data instead of keeping it.
        mPropertyData.clear()

        // Path
        sharedUri = MedolyUtils.getUriFromFile(context, dataItem.uri) ?: Uri.EMPTY
        // File and location properties come from the data item, not the file contents. They are
        // set before the tag readers so that readTagsFromTags sees these keys as already present.
        mPropertyData.set(MediaProperty.FILE_NAME_BASE, dataItem.baseName)
        mPropertyData.set(MediaProperty.FILE_NAME_EXT, dataItem.extension)
        mPropertyData.set(MediaProperty.FILE_NAME, dataItem.name)
        mPropertyData.set(MediaProperty.FOLDER_PATH, dataItem.parentFilePath)
        mPropertyData.set(MediaProperty.DATA_SIZE, dataItem.dataSize?.toString())
        mPropertyData.set(MediaProperty.LAST_MODIFIED, dataItem.lastModified?.toString())
        mPropertyData.set(MediaProperty.DATA_URI, dataUri.available()?.toString())
        // Prefers the shared URI built by MedolyUtils. When available() gives null for it, for
        // example after the Uri.EMPTY fallback above, the data item's own URI is used.
        mPropertyData.set(MediaProperty.SHARED_URI, sharedUri.available()?.toString() ?: dataItem.uri.available()?.toString())



        // The order matters: the retriever only fills properties still empty after the tag read,
        // so jaudiotagger values take precedence over platform metadata.
        readTagsFromTags()
        readTagsFromRetriever()

        // Remove empty property.
        for (property in MediaProperty.values()) {
            // Removes properties that ended up with no usable value, so consumers can use key
            // presence to test whether a value is present.
            if (mPropertyData.isEmpty(property)) {
                mPropertyData.remove(property)
            }
        }

        // Cache sample data
        duration = mPropertyData.getFirst(MediaProperty.DURATION)?.toLongOrNull() ?: duration
        // SAMPLE_RATE is only written from the jaudiotagger audio header. A file that jaudiotagger
        // cannot read, or that has no tag, therefore gets a rate of 1 here.
        sampleRate = mPropertyData.getFirst(MediaProperty.SAMPLE_RATE)?.toLongOrNull() ?: 1L

        loopStartSample = mPropertyData.getFirst(MediaProperty.LOOP_START)?.toLongOrNull() ?: 0L
        // The default is rounded up by getSampleFromMillis. For example, 1001 ms at 44100 Hz gives
        // (44144100 + 999) / 1000 = 44145 samples, not 44144.
        loopLengthSample = mPropertyData.getFirst(MediaProperty.LOOP_LENGTH)?.toLongOrNull() ?: getSampleFromMillis(duration, sampleRate)
        loopEndSample = loopStartSample + loopLengthSample
    }

    /**
     * Read from audio tags
     */
    private fun readTagsFromTags() {
        // Any exception is logged and ends the read. Properties stored before it stay, but the
        // encoding fix, header values and mediaTag assignment are skipped.
        try {
            // Without a file to open, no tag or header properties are set, leaving the retriever
            // as the only metadata source.
            val aFile = dataFile ?: return

            val pref = Prefs(context)
            // With forcing on, every recorded text property is re-decoded below, not only those
            // flagged as non-UTF.
            val isForceEncoding = pref.getBoolean(PREFKEY_MEDIA_ENCODING_FORCED, false)
            val prefEncodeType = pref.getString(PREFKEY_MEDIA_ENCODING, Const.ENCODING_ISO_8859_1)

            val audioFile = AudioFileIO.read(aFile)
            // The byte map holds an ISO-8859-1 byte sample of each non-UTF text property for
            // encoding detection. The LinkedHashMap keeps first-seen order for the
            // CHARACTER_ENCODING list.
            val tagTextByteMap = HashMap<MediaProperty, ByteArray>()
            val tagTextEncodingMap: MutableMap<MediaProperty, String> = LinkedHashMap(MediaProperty.values().size)
            val tag = audioFile.tag
            if (tag != null) {

                for (property in MediaProperty.values()) {

                    // This skips the path properties and any TRACK/DISC sibling already filled by
                    // a split pair earlier in this loop. For example, "3/12" read for TRACK also
                    // fills TRACK_TOTAL.
                    if (mPropertyData.containsKey(property)) {
                        // Already read
                        continue
                    }

                    // Set field key
                    var fieldName: String? = ""
                    // A non-empty fieldName selects lookup by raw field name. Otherwise a non-null
                    // fieldKey selects lookup by FieldKey, and with neither set the property is
                    // skipped.
                    var fieldKey: FieldKey? = null
                    when (property) {
                        // Loop points have no FieldKey mapping, so they are looked up by raw field
                        // name.
                        MediaProperty.LOOP_START -> {
                            if (tag.hasField("LOOPSTART")) fieldName = "LOOPSTART"
                        }
                        MediaProperty.LOOP_LENGTH -> {
                            if (tag.hasField("LOOPLENGTH")) fieldName = "LOOPLENGTH"
                        }
                        MediaProperty.COPYRIGHT -> {
                            val FIELD_NAME_COPYRIGHT = arrayOf(
                                    "COPYRIGHT", "Copyright", "copyright", "TCR", "TCOP", "ICOP", "cprt"
                            )
                            for (name in FIELD_NAME_COPYRIGHT) {
                                if (tag.hasField(name)) {
                                    fieldName = name
                                    break
                                }
                            }
                        }
                        else -> {
                            // Properties missing from fieldKeyMap, or whose field is absent from
                            // the tag, end with a null key and are skipped below.
                            fieldKey = getFieldKey(property)
                            if (fieldKey != null) {
                                if (!tag.hasField(fieldKey)) fieldKey = null
                            }
                        }
                    }

                    val fields: List<TagField>
                    val tagValue: List<String>
                    // The matching fields are kept beside the values so their text encodings can
                    // be checked below.
                    if (fieldName!!.isNotEmpty()) {
                        fields = tag.getFields(fieldName)
                        // The raw-name path yields only the tag's first value, without the split
                        // and join preferences.
                        tagValue = getAllFieldValue(tag, fieldName) ?: continue
                    } else if (fieldKey != null) {
                        fields = tag.getFields(fieldKey)
                        tagValue = getAllFieldValue(tag, fieldKey) ?: continue
                    } else {
                        continue
                    }

                    if (tagValue.isEmpty()) continue

                    // Parsed values are stored as normalised integers: "03/12" gives TRACK 3 and
                    // TRACK_TOTAL 12, and "05" gives 5. A part that is not a number is skipped
                    // while the other part is still stored.
                    if (property == MediaProperty.TRACK || property == MediaProperty.TRACK_TOTAL
                            || property == MediaProperty.DISC || property == MediaProperty.DISC_TOTAL) {
                        // TRACK, DISC
                        try {
                            // Dropping trailing empty pieces makes "3/" a single element. It then
                            // goes to the single-value branch, where "3/" fails to parse and
                            // nothing is stored.
                            val trackPair: List<String?> = (tagValue[0] ?: "").split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            if (trackPair.size < 2) {
                                (tagValue[0] ?: "").trim().toIntOrNull()?.let {
                                    mPropertyData.set(property, it.toString())
                                }
                            } else {
                                // A pair always fills both disc or both track properties, so a
                                // DISC_TOTAL field holding "1/2" also sets DISC.
                                if (property == MediaProperty.DISC || property == MediaProperty.DISC_TOTAL) {
                                    trackPair[0]?.trim()?.toIntOrNull()?.let {
                                        mPropertyData.set(MediaProperty.DISC, it.toString())
                                    }
                                    trackPair[1]?.trim()?.toIntOrNull()?.let {
                                        mPropertyData.set(MediaProperty.DISC_TOTAL, it.toString())
                                    }
                                } else {
                                    trackPair[0]?.trim()?.toIntOrNull()?.let {
                                        mPropertyData.set(MediaProperty.TRACK, it.toString())
                                    }
                                    trackPair[1]?.trim()?.toIntOrNull()?.let {
                                        mPropertyData.set(MediaProperty.TRACK_TOTAL, it.toString())
                                    }
                                }
                            }
                            // Parsed numbers skip the generic storage and encoding scan. If
                            // parsing throws, the catch falls through and the raw values are
                            // stored as ordinary text below.
                            continue
                        } catch (e: Exception) {
                            logE(e)
                        }
                    }

                    when (property) {

                        // Language code to name
                        MediaProperty.LANGUAGE -> {
                            for (lang in tagValue) {
                                try {
                                    // Each language value is passed through the library's
                                    // Languages table. When the lookup throws, the raw value is
                                    // kept.
                                    mPropertyData.insertLast(property, Languages.getInstanceOf().getValueForId(lang))
                                } catch (e: Exception) {
                                    mPropertyData.insertLast(property, lang)
                                }
                            }
                        }
                        else -> {
                            // All values are stored first. The field loop below only records
                            // encodings and byte samples for the later re-decoding step.
                            mPropertyData.set(property, tagValue)
                            for (field in fields) {
                                if (field is TagTextField) {
                                    // Scan encoding (at AbstractTagItem)
                                    val encoding = field.encoding.name
                                    // Text read as a UTF encoding is taken as correctly decoded
                                    // and only has its encoding noted.
                                    if (encoding.isNotEmpty() && encoding.indexOf("UTF") == 0) {
                                        tagTextEncodingMap[property] = encoding
                                        continue
                                    }

                                    // Save byte data if invalid encoding
                                    tagValue.firstOrNull()?.let {
                                        // The first value is turned back into single-byte data to
                                        // serve as a sample for analyzeEncoding.
                                        tagTextByteMap[property] = it.toByteArray(Charset.forName(Const.ENCODING_ISO_8859_1))
                                    }
                                    // Marking the property as ISO-8859-1 makes it a target of the
                                    // re-decoding step below.
                                    tagTextEncodingMap[property] = Const.ENCODING_ISO_8859_1
                                }
                            }
                        }
                    }


                }

                // Fix character encoding
                val prefEncoding = MedolyUtils.analyzeEncoding(tagTextByteMap.values, prefEncodeType)
                // analyzeEncoding picks a target from all byte samples, with the preference as
                // default. Each eligible value is encoded back with its recorded charset and
                // decoded with the target. For example, UTF-8 bytes shown as ISO-8859-1 text read
                // correctly again if UTF-8 is picked.
                for (property in tagTextEncodingMap.keys) {
                    val encoding = tagTextEncodingMap[property] ?: continue
                    val list = mPropertyData[property] ?: continue
                    for (n in list.indices) {
                        if (isForceEncoding || tagTextByteMap.containsKey(property)) {
                            val text = list[n]
                            if (text != null) {
                                list[n] = String(text.toByteArray(Charset.forName(encoding)), Charset.forName(prefEncoding))
                                // Updating the recorded encoding makes CHARACTER_ENCODING report
                                // the charset the text now reflects.
                                tagTextEncodingMap[property] = prefEncoding
                            }
                        }
                    }
                }

                // Fix tag header
                if (tag is AbstractTagItem) {
                    // TAG_TYPE is only recorded for tags that are AbstractTagItem instances, using
                    // the identifier they expose.
                    mPropertyData.set(MediaProperty.TAG_TYPE, (tag as AbstractTagItem).identifier)
                }

                // Audio header
                val audioHeader = audioFile.audioHeader
                // Lists each distinct encoding once, in the order properties were first recorded.
                mPropertyData.set(MediaProperty.CHARACTER_ENCODING, ArrayList(LinkedHashSet(tagTextEncodingMap.values)))
                mPropertyData.set(MediaProperty.BIT_RATE, audioHeader.bitRateAsNumber.toString())
                // This is the only source of the sampleRate cached in initialize. It sits inside
                // the tag check, so untagged files get no header properties.
                mPropertyData.set(MediaProperty.SAMPLE_RATE, audioHeader.sampleRateAsNumber.toString())
                mPropertyData.set(MediaProperty.CHANNELS, audioHeader.channels)
                mPropertyData.set(MediaProperty.ENCODING_TYPE, audioHeader.encodingType)
                mPropertyData.set(MediaProperty.FORMAT, audioHeader.format)
            }

            mediaTag = tag

        } catch (e: Exception) {
            logE(e)
        }
    }

    /**
     * Read from MediaMetadataRetriever
     */
    private fun readTagsFromRetriever() {
        // The retriever is released on every path, both when the data source fails and in the
        // finally below.
        val retriever = MediaMetadataRetriever()
        try {
            // A local file path is preferred. Items without one are opened through the content
            // resolver with the data URI.
            if (!dataItem.filePath.isNullOrEmpty()) {
                retriever.setDataSource(dataItem.filePath)
            } else {
                retriever.setDataSource(context, dataUri)
            }
        } catch (e: Exception) {
            retriever.release()
            // If the source cannot be opened, the tag read's results stand unchanged.
            return
        }

        try {
            // Only properties listed in metadataKeyMap are queried, and any with a non-empty value
            // from the tag read are skipped.
            for (property in metadataKeyMap.keys) {
                // Already read
                val fieldValue = mPropertyData[property]
                if (fieldValue != null && fieldValue.isNotEmpty()) continue

                val key = metadataKeyMap[property] ?: continue
                val metaValue = retriever.extractMetadata(key)
                if (metaValue.isNullOrEmpty()) continue

                try {
                    when (key) {
                        MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER -> {
                            // "7/10" sets TRACK 7 and TRACK_TOTAL 10. getOrNull lets a lone "7"
                            // set only TRACK.
                            val trackPair: List<String?> = metaValue!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            trackPair.getOrNull(0)?.trim()?.toIntOrNull()?.let {
                                mPropertyData.set(MediaProperty.TRACK, it.toString())
                            }
                            trackPair.getOrNull(1)?.trim()?.toIntOrNull()?.let {
                                mPropertyData.set(MediaProperty.TRACK_TOTAL, it.toString())
                            }
                        }
                        MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER -> {
                            // Splits "1/2" into DISC and DISC_TOTAL the same way as track numbers.
                            val discPair: List<String> = metaValue!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            discPair.getOrNull(0)?.trim()?.toIntOrNull()?.let {
                                mPropertyData.set(MediaProperty.DISC, it.toString())
                            }
                            discPair.getOrNull(1)?.trim()?.toIntOrNull()?.let {
                                mPropertyData.set(MediaProperty.DISC_TOTAL, it.toString())
                            }
                        }
                        MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS -> {
                            // Numeric text is normalised through Long, for example "0180000"
                            // becomes "180000". Non-numeric text stores null.
                            mPropertyData.set(property, metaValue!!.toLongOrNull()?.toString())
                        }
                        MediaMetadataRetriever.METADATA_KEY_GENRE -> {
                            try {
                                // Numeric genre codes become labelled text. If the conversion
                                // throws, genre is left unset.
                                mPropertyData.set(property, this.getGenreText(metaValue))
                            } catch (e: Exception) {
                                // Do nothing
                            }
                        }
                        else -> {
                            mPropertyData.set(property, metaValue)
                        }
                    }

                } catch (e: Exception) {
                    // A failure on one property is logged and the loop goes on to the next.
                    logE(e)
                }

            }
        } catch (e: Exception) {
            logE(e)
        } finally {
            retriever.release()
        }
    }


    /**
     * Find all field values.
     * @param audioTag target Tag
     * *
     * @param fieldKeyText target field key
     * *
     * @return field values
     */
    private fun getAllFieldValue(audioTag: Tag, fieldKeyText: String): List<String>? {
        // Always returns a one-element list holding the tag's first value for the name. The split
        // and join preferences are not applied here.
        val list = ArrayList<String>(1).apply {
            add(audioTag.getFirst(fieldKeyText))
        }
        return list
    }


    /**
     * Find all field values.
     * @param audioTag target Tag
     * *
     * @param fieldKey target field key
     * *
     * @return field value list. If field value does not found, returns null.
     */
    private fun getAllFieldValue(audioTag: Tag, fieldKey: FieldKey): List<String>? {
        // Returns null when the tag has no fields for the key, which makes the caller skip the
        // property.
        audioTag.getFields(fieldKey)?.let { fields ->
            if (fields.isNotEmpty()) {
                // Get split and concat prefs
                val prefsSplit = PrefArrayPropertySplit.getPref(context)
                val prefsConcat = PrefArrayPropertyConcat.getPref(context)

                // Build split regex
                var prefSplitText = ""
                if (prefsSplit.isNotEmpty()) {
                    // Each split label becomes an alternative with optional surrounding
                    // whitespace. For labels ";" and "," this gives \s*;\s*|\s*,\s*, which splits
                    // "A ; B,C" into A, B and C. Labels are inserted as regex text.
                    prefSplitText = with(StringBuilder()) {
                        prefsSplit.forEach {
                            append("|\\s*${it.getLabel(context)}\\s*")
                        }
                        // Drops the leading "|" added before the first alternative.
                        substring(1)
                    }
                }

                val resultList = ArrayList<String>(fields.size)

                // Add field values
                for (i in 0 until fields.size) {
                    // Values are fetched by index for each field. Empty values are skipped, and
                    // genre codes are converted before splitting.
                    audioTag.getValue(fieldKey, i)?.let { value ->
                        if (value.isEmpty()) return@let

                        // Genre value
                        val calcValue = if (fieldKey == FieldKey.GENRE) getGenreText(value) else value

                        // Add value
                        if (prefSplitText.isNotEmpty()) {
                            resultList.addAll(calcValue.split(prefSplitText.toRegex()).dropLastWhile { it.isEmpty() })
                        } else {
                            resultList.add(calcValue)
                        }
                    }
                }

                // When a join label is set, all values collapse into one element joined by that
                // label. For example, with label "/", the list A, B, C becomes "A/B/C".
                return if (prefsConcat != PrefArrayPropertyConcat.Nothing) {
                    mutableListOf(resultList.joinToString(prefsConcat.getLabel(context)))
                } else {
                    resultList
                }
            }
        }

        return null
    }

    /**
     * Get the genre text from code.
     * @param genreCode genre code
     * *
     * @return genre text
     */
    private fun getGenreText(genreCode: String): String {
        // A non-numeric value is returned as it is
        val code = genreCode.trim().toIntOrNull() ?: return genreCode

        // A numeric code gives the library's genre label followed by the code in brackets, or only
        // the bracketed code when there is no label. The bracketed part keeps the untrimmed input.
        var genreText = ""
        val genreLabel = GenreTypes.getInstanceOf().getValueForId(code)
        if (!genreLabel.isNullOrEmpty()) genreText = "${genreLabel} "
        genreText += "(${genreCode})"

        return genreText
    }


    public override fun dispose() {
        // Adds nothing beyond the superclass cleanup.
        super.dispose()
    }


    companion object {
        /** Convert samples to milliseconds */
        fun getMillisFromSample(sample: Long, rate: Long): Long {
            // The result is truncated toward zero. For example, 22049 samples at 44100 Hz gives
            // 22049000 / 44100 = 499 ms.
            return sample * 1000 / rate
        }

        /** Convert milliseconds to samples, rounded up */
        fun getSampleFromMillis(millis: Long, sample: Long): Long {
            // The second parameter is the sample rate. Adding 999 before dividing rounds up, for
            // example 1 ms at 44100 Hz gives (44100 + 999) / 1000 = 45 samples.
            return (millis * sample + 999) / 1000
        }

        private val fieldKeyMap = object : HashMap<IProperty, FieldKey>() {
            init {
                this[MediaProperty.TITLE] = FieldKey.TITLE
                this[MediaProperty.ARTIST] = FieldKey.ARTIST
                this[MediaProperty.ORIGINAL_ARTIST] = FieldKey.ORIGINAL_ARTIST
                this[MediaProperty.ALBUM_ARTIST] = FieldKey.ALBUM_ARTIST
                this[MediaProperty.ALBUM] = FieldKey.ALBUM
                this[MediaProperty.ORIGINAL_ALBUM] = FieldKey.ORIGINAL_ALBUM
                this[MediaProperty.GENRE] = FieldKey.GENRE
                this[MediaProperty.MOOD] = FieldKey.MOOD
                this[MediaProperty.OCCASION] = FieldKey.OCCASION
                this[MediaProperty.YEAR] = FieldKey.YEAR
                this[MediaProperty.ORIGINAL_YEAR] = FieldKey.ORIGINAL_YEAR
                this[MediaProperty.COMPOSER] = FieldKey.COMPOSER
                this[MediaProperty.ARRANGER] = FieldKey.ARRANGER
                this[MediaProperty.LYRICIST] = FieldKey.LYRICIST
                this[MediaProperty.ORIGINAL_LYRICIST] = FieldKey.ORIGINAL_LYRICIST
                this[MediaProperty.CONDUCTOR] = FieldKey.CONDUCTOR
                this[MediaProperty.PRODUCER] = FieldKey.PRODUCER
                this[MediaProperty.ENGINEER] = FieldKey.ENGINEER
                this[MediaProperty.ENCODER] = FieldKey.ENCODER
                this[MediaProperty.MIXER] = FieldKey.MIXER
                this[MediaProperty.DJMIXER] = FieldKey.DJMIXER
                this[MediaProperty.REMIXER] = FieldKey.REMIXER
                this[MediaProperty.RECORD_LABEL] = FieldKey.RECORD_LABEL
                this[MediaProperty.MEDIA] = FieldKey.MEDIA
                this[MediaProperty.DISC] = FieldKey.DISC_NO
                this[MediaProperty.DISC_TOTAL] = FieldKey.DISC_TOTAL
                this[MediaProperty.TRACK] = FieldKey.TRACK
                this[MediaProperty.TRACK_TOTAL] = FieldKey.TRACK_TOTAL
                this[MediaProperty.COMMENT] = FieldKey.COMMENT
                this[MediaProperty.TEMPO] = FieldKey.TEMPO
                this[MediaProperty.BPM] = FieldKey.BPM
                this[MediaProperty.FBPM] = FieldKey.FBPM
                this[MediaProperty.QUALITY] = FieldKey.QUALITY
                this[MediaProperty.RATING] = FieldKey.RATING
                this[MediaProperty.LANGUAGE] = FieldKey.LANGUAGE
                this[MediaProperty.SCRIPT] = FieldKey.SCRIPT
                this[MediaProperty.TAGS] = FieldKey.TAGS
                this[MediaProperty.KEY] = FieldKey.KEY
                this[MediaProperty.AMAZON_ID] = FieldKey.AMAZON_ID
                this[MediaProperty.CATALOG_NO] = FieldKey.CATALOG_NO
                this[MediaProperty.ISRC] = FieldKey.ISRC
                this[MediaProperty.URL_OFFICIAL_RELEASE_SITE] = FieldKey.URL_OFFICIAL_RELEASE_SITE
                this[MediaProperty.URL_OFFICIAL_ARTIST_SITE] = FieldKey.URL_OFFICIAL_ARTIST_SITE
                this[MediaProperty.URL_LYRICS_SITE] = FieldKey.URL_LYRICS_SITE
                this[MediaProperty.URL_WIKIPEDIA_RELEASE_SITE] = FieldKey.URL_WIKIPEDIA_RELEASE_SITE
                this[MediaProperty.URL_WIKIPEDIA_ARTIST_SITE] = FieldKey.URL_WIKIPEDIA_ARTIST_SITE
                this[MediaProperty.URL_DISCOGS_RELEASE_SITE] = FieldKey.URL_DISCOGS_RELEASE_SITE
                this[MediaProperty.URL_DISCOGS_ARTIST_SITE] = FieldKey.URL_DISCOGS_ARTIST_SITE
                this[MediaProperty.MUSICBRAINZ_RELEASE_ID] = FieldKey.MUSICBRAINZ_RELEASEID
                this[MediaProperty.MUSICBRAINZ_ARTIST_ID] = FieldKey.MUSICBRAINZ_ARTISTID
                this[MediaProperty.MUSICBRAINZ_RELEASEARTIST_ID] = FieldKey.MUSICBRAINZ_RELEASEARTISTID
                this[MediaProperty.MUSICBRAINZ_RELEASE_GROUP_ID] = FieldKey.MUSICBRAINZ_RELEASE_GROUP_ID
                this[MediaProperty.MUSICBRAINZ_DISC_ID] = FieldKey.MUSICBRAINZ_DISC_ID
                this[MediaProperty.MUSICBRAINZ_TRACK_ID] = FieldKey.MUSICBRAINZ_TRACK_ID
                this[MediaProperty.MUSICBRAINZ_WORK_ID] = FieldKey.MUSICBRAINZ_WORK_ID
                this[MediaProperty.MUSICBRAINZ_RELEASE_STATUS] = FieldKey.MUSICBRAINZ_RELEASE_STATUS
                this[MediaProperty.MUSICBRAINZ_RELEASE_TYPE] = FieldKey.MUSICBRAINZ_RELEASE_TYPE
                this[MediaProperty.MUSICBRAINZ_RELEASE_COUNTRY] = FieldKey.MUSICBRAINZ_RELEASE_COUNTRY
                this[MediaProperty.MUSICIP_ID] = FieldKey.MUSICIP_ID
            }
        }

        /**
         * This is the smaller set the platform retriever can fill. LYRICIST takes the author key,
         * and the TRACK and DISC entries also fill their total properties when split.
         */
        private val metadataKeyMap = object : HashMap<IProperty, Int>() {
            init {
                this[MediaProperty.TITLE] = MediaMetadataRetriever.METADATA_KEY_TITLE
                this[MediaProperty.ARTIST] = MediaMetadataRetriever.METADATA_KEY_ARTIST
                this[MediaProperty.ALBUM_ARTIST] = MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST
                this[MediaProperty.ALBUM] = MediaMetadataRetriever.METADATA_KEY_ALBUM
                this[MediaProperty.GENRE] = MediaMetadataRetriever.METADATA_KEY_GENRE
                this[MediaProperty.YEAR] = MediaMetadataRetriever.METADATA_KEY_YEAR
                this[MediaProperty.COMPOSER] = MediaMetadataRetriever.METADATA_KEY_COMPOSER
                this[MediaProperty.LYRICIST] = MediaMetadataRetriever.METADATA_KEY_AUTHOR
                this[MediaProperty.DISC] = MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER
                this[MediaProperty.TRACK] = MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER
                this[MediaProperty.MIME_TYPE] = MediaMetadataRetriever.METADATA_KEY_MIMETYPE
                this[MediaProperty.DURATION] = MediaMetadataRetriever.METADATA_KEY_DURATION
            }
        }

        /** [Prefs Key] Media data encoding */
        const val PREFKEY_MEDIA_ENCODING = "prefkey_media_encoding"

        /** [Prefs Key] Force media data encoding */
        const val PREFKEY_MEDIA_ENCODING_FORCED = "prefkey_media_encoding_forced"

        /**
         * Convert MetaTagKey to jaudiotagger FieldKey.
         * @param metaTagKey the MetaTagKey
         * *
         * @return the FieldKey
         */
        private fun getFieldKey(metaTagKey: IProperty): FieldKey? {
            // Returns null for unmapped properties, which readTagsFromTags treats as "no field to
            // read".
            return fieldKeyMap[metaTagKey]
        }

    }
}
