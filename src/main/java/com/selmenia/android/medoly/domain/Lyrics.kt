/*
 * Holds one lyrics source for a media item and turns it into a sorted list of timed lines. The
 * source can be an external file or URI, a tag text field, an ID3v2 synchronized frame, a Lyrics3
 * block or a plain string. Constructors only record the source; the first synchronized getter runs
 * initializePropertyData, which picks one reader by which source field is set, lets a parser fill
 * the shared line list, pads and times the list in adjustLine, and publishes properties. Each
 * LyricsLine maps playback times to character indexes, so a player can ask which line is current
 * and how much of it. Companion functions scan a media's tags, its trailing Lyrics3 blocks and
 * nearby folders to build instances, and resetInitialized clears parsed state so the next getter
 * parses again.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import android.net.Uri
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.available
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.UriType
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.library.LyricsFormatType
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.LyricsResourceType
import com.selmenia.android.medoly.library.LyricsSyncType
import com.selmenia.android.medoly.library.PropertyData
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import java.util.HashSet
import java.util.TreeMap
import java.util.regex.Pattern
import kotlin.math.max
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag
import org.jaudiotagger.tag.TagTextField
import org.jaudiotagger.tag.id3.AbstractID3v2Frame
import org.jaudiotagger.tag.id3.AbstractID3v2Tag
import org.jaudiotagger.tag.id3.AbstractTag
import org.jaudiotagger.tag.id3.ID3v22Frame
import org.jaudiotagger.tag.id3.ID3v23Frame
import org.jaudiotagger.tag.id3.ID3v24Frame
import org.jaudiotagger.tag.id3.framebody.AbstractID3v2FrameBody
import org.jaudiotagger.tag.id3.framebody.FrameBodyUSLT
import org.mozilla.universalchardet.ReaderFactory
import subtitleFile.FormatASS
import subtitleFile.FormatSCC
import subtitleFile.FormatSRT
import subtitleFile.FormatSTL
import subtitleFile.FormatTTML
import subtitleFile.TimedTextFileFormat

/**
 * Every parser below writes into the same mutable fields (line list, raw and content text,
 * encoding, offset, meta map), so their values only make sense within one initializePropertyData
 * pass; the public getters are synchronized and run that pass before returning.
 */
class Lyrics : AbstractElement {
    /** Lyrics Resource Type  */
    var resourceType: LyricsResourceType? = null
        /**
         * Chosen by the constructors: INTERNAL for tag, frame, Lyrics3 and text sources. A file
         * source keeps the given type or defaults to EXTERNAL, while a non-file URI is always
         * EXTERNAL even when SERVICE was passed in.
         */
        private set
    /** Lyrics Format Type  */
    var formatType: LyricsFormatType? = null
        /**
         * Preset by the text, SYLT and Lyrics3 constructors. LRC, KRA, JoyHack and plain-text
         * parsing only fill it while it is still null, so a preset value survives even when timed
         * lines are found; parseSubtitle and readInternalUnsyncLyrics overwrite it
         * unconditionally.
         */
        private set
    /** Lyrics Sync Type  */
    var syncType: LyricsSyncType = LyricsSyncType.UNSYNC
        /**
         * Starts UNSYNC and becomes SYNC once a timed parser's key probe matches or parseSubtitle
         * picks a parser; the SYLT and Lyrics3 constructors preset it. parsePlainText and
         * readInternalUnsyncLyrics set it back to UNSYNC.
         */
        private set
    /** Lyrics meta information map.  */
    private val metaInfoMap: MutableMap<String, String> = HashMap()

    /** Offset time (milliseconds)  */
    var offset = 0
        /**
         * Read from metadata by the timed parsers: the LRC value is used as is, while the KRA and
         * JoyHack values are negated. It is only stored and reported as OFFSET_TIME; no line time
         * in this class is shifted by it.
         */
        private set
    /** Character encoding  */
    private var encoding: String = Const.ENCODING_ISO_8859_1
    /** Internal lyrics field name  */
    var fieldName: String? = null
        /**
         * Tag field id for tag and frame sources, or the caller's name for text sources; it
         * doubles as the description and is reported as FIELD_NAME only when non-empty.
         */
        private set
    /** Unsynchronized raw lyrics text  */
    private var lyricsRawText: String? = null
    /** Unsynchronized lyrics text (Auto format)  */
    private var mLyricsContentText: String? = null
    /** Lyrics line list  */
    private val mLyricsLineList: MutableList<LyricsLine> = ArrayList()
    /** Internal lyrics  */
    private var tagField: TagTextField? = null
    /** ID3v2 lyrics  */
    private var id3v2Frame: AbstractID3v2Frame? = null
    /** Lyrics3 data  */
    private var lyrics3Data: ByteArray? = null

    /**
     * Constructor (External lyrics)
     * @param context       Context
     */
    private constructor(context: Context, lyricsFile: File, resourceType: LyricsResourceType? = null) : super(
        context,
        DataItem(context, lyricsFile, "text/plain")
    ) {
        // Throws for a missing file; the callers in findExternalData catch and log this, so that
        // file is simply left out of the result.
        if (!lyricsFile.exists()) {
            throw FileNotFoundException()
        }

        // A null type defaults to EXTERNAL; findExternalData always passes null.
        this.resourceType = resourceType ?: LyricsResourceType.EXTERNAL
        this.description = dataItem.name ?: ""

        // initialize does nothing; reading and parsing wait until a getter calls
        // initializePropertyData.
        initialize()
    }

    /**
     * Constructor (external lyrics)
     * @param context       Context
     */
    @Throws(FileNotFoundException::class)
    constructor(
        context: Context,
        lyricsUri: Uri,
        resourceType: LyricsResourceType?
    ) : super(context, DataItem(context, lyricsUri, "text/plain")) {
        // Only a file-scheme URI honours the requested type and takes its description from the
        // file name. Any other URI is forced to EXTERNAL, and createLyrics(propertyData) sets its
        // description afterwards.
        when (dataItem.uriType) {
            UriType.FILE -> {
                this.resourceType = resourceType ?: LyricsResourceType.EXTERNAL
                this.description = dataItem.name ?: ""
            }
            else -> {
                this.resourceType = LyricsResourceType.EXTERNAL
            }
        }

        initialize()
    }

    /**
     * Constructor (text lyrics)
     * @param context       Context
     */
    constructor(
        context: Context,
        text: String,
        fieldName: String? = null,
        encoding: String = Const.ENCODING_UTF_8
    ) : super(
        context,
        DataItem(context, text.toByteArray())
    ) {
        this.resourceType = LyricsResourceType.INTERNAL
        this.description = dataItem.name ?: ""

        // Presetting TEXT means that LRC, KRA or JoyHack lines found in this string still leave
        // the format reported as TEXT, because those parsers only set formatType when it is null.
        this.formatType = LyricsFormatType.TEXT
        this.fieldName = fieldName
        this.description = fieldName ?: ""
        // The string is kept as the raw text, so when no other source branch applies,
        // initializePropertyData parses it directly through parseRawText(null).
        this.lyricsRawText = text
        // Only reported as CHARACTER_ENCODING; the string is already decoded, so nothing here
        // decodes with it.
        this.encoding = encoding

        initialize()
    }

    /**
     * TagText constructor
     * @param context   Context
     * @param tagField  TagField
     */
    @Throws(UnsupportedEncodingException::class)
    private constructor(context: Context, tagField: TagTextField) : super(
        context,
        DataItem(context, tagField.rawContent)
    ) {
        this.resourceType = LyricsResourceType.INTERNAL
        // A non-null tagField routes initializePropertyData to readInternalUnsyncLyrics.
        this.tagField = tagField
        this.fieldName = tagField.id
        this.description = fieldName ?: ""

        initialize()
    }

    /**
     * ID3v2 Lyrics constructor
     * @param context       Context
     * @param id3v2Frame    ID3v2 frame
     */
    private constructor(context: Context, id3v2Frame: AbstractID3v2Frame) : super(
        context, DataItem(context, id3v2Frame.rawContent)
    ) {
        // Throws IllegalArgumentException for a frame whose identifier is not accepted;
        // findInternalData catches it, so such a frame adds no entry.
        require(id3v2Frame.identifier == "SYLT" || id3v2Frame.identifier == "SYLT" || id3v2Frame.identifier == "")
        this.resourceType = LyricsResourceType.INTERNAL
        // SYNC is preset because readSYLT never sets the sync type itself.
        this.syncType = LyricsSyncType.SYNC
        this.id3v2Frame = id3v2Frame
        this.fieldName = id3v2Frame.id
        this.formatType = LyricsFormatType.SYLT
        this.description = fieldName ?: ""
        initialize()
    }

    /**
     * Lyrics3 lyrics constructor
     * @param lyricsData    Lyrics data
     * @param formatType    Lyrics format type
     */
    private constructor(
        context: Context, lyricsData: ByteArray, formatType: LyricsFormatType
    ) : super(context, DataItem(context, lyricsData)) {
        // Only the two Lyrics3 formats are accepted; initializePropertyData picks parseLyrics3v2
        // or parseLyrics3v1 from this value.
        require(formatType == LyricsFormatType.MP3_LYRICS3V2 || formatType == LyricsFormatType.MP3_LYRICS3V1)
        this.resourceType = LyricsResourceType.INTERNAL
        this.syncType = LyricsSyncType.SYNC
        // A non-null value routes initializePropertyData to the Lyrics3 branch ahead of any tag
        // field, file or URI; the bytes are parsed lazily.
        this.lyrics3Data = lyricsData
        this.formatType = formatType
        this.fieldName = if (formatType == LyricsFormatType.MP3_LYRICS3V2) "" else null
        this.description = if (formatType == LyricsFormatType.MP3_LYRICS3V2) "Lyrics3 v2" else "Lyrics3 v1"

        initialize()
    }

    private fun initialize() {
    }

    /**
     * Runs at most once until resetInitialized. It fills the line list from one source, normalises
     * the list, derives the two text forms and publishes every value to mPropertyData.
     */
    override fun initializePropertyData() {
        if (propertyDataInitialized) {
            // Already initialized
            return
        }
        // Any exception from a reader or parser is only logged. The finally block still marks the
        // data initialized, so a failed parse is not retried and the getters return whatever was
        // built before the failure.
        try {
            mPropertyData.clear()

            // Read lyrics
            if (id3v2Frame != null) {
                // Sources are tried in a fixed priority: SYLT frame, Lyrics3 bytes, tag field,
                // file, URI, then the text given to the text constructor. Only the first one
                // present is read.
                readSYLT()
            } else if (lyrics3Data != null) {
                if (formatType == LyricsFormatType.MP3_LYRICS3V2) {
                    parseLyrics3v2()
                }
                if (formatType == LyricsFormatType.MP3_LYRICS3V1) {
                    parseLyrics3v1()
                }
            } else if (tagField != null) {
                readInternalUnsyncLyrics()
            } else if (dataFile != null) {
                readExternalLyrics()
            } else if (dataUri != Uri.EMPTY) {
                readUriLyrics()
            } else {
                parseRawText(null)
            }
            // Runs after every reader so the list is sorted, padded with pre-play and trailing
            // lines, and has end times and index tables before anyone reads it.
            adjustLine()

            // Generate unsynchronized lyrics.
            if (mLyricsContentText.isNullOrEmpty()) {
                // Only parsePlainText sets the content text, so for timed sources it is rebuilt
                // here by appending each line followed by NEW_LINE. For LRC lines a and b,
                // adjustLine has made the list empty, a, b, empty, so the result is four entries
                // each followed by NEW_LINE, with a blank line at each end.
                val sb = StringBuilder()
                mLyricsLineList.forEach { line ->
                    sb.append(line.lyrics)
                    sb.append(Const.NEW_LINE)
                }
                mLyricsContentText = sb.toString()
            }

            // Set raw text if unset
            if (lyricsRawText.isNullOrEmpty()) {
                // SYLT parsing never sets the raw text, so in that case the raw text falls back to
                // the generated content text.
                lyricsRawText = mLyricsContentText
            }

            lyricsRawText = lyricsRawText?.replace("".toRegex(), Const.NEW_LINE)

            // Set PropertyData
            resourceType?.getName(context)?.let {
                mPropertyData.set(LyricsProperty.RESOURCE_TYPE, it)
            }
            formatType?.getName(context)?.let {
                mPropertyData.set(LyricsProperty.FORMAT_TYPE, it)
            }
            mPropertyData.set(LyricsProperty.SYNC_TYPE, syncType.getName(context))
            if (!fieldName.isNullOrEmpty()) {
                mPropertyData.set(LyricsProperty.FIELD_NAME, fieldName)
            }
            if (offset != 0) {
                mPropertyData.set(LyricsProperty.OFFSET_TIME, offset.toString())
            }
            if (encoding.isNotEmpty()) {
                mPropertyData.set(LyricsProperty.CHARACTER_ENCODING, encoding)
            }
            if (mLyricsContentText != null && mLyricsContentText!!.isNotEmpty()) {
                mPropertyData.set(LyricsProperty.LYRICS, mLyricsContentText)
            }
            mPropertyData.set(LyricsProperty.MIME_TYPE, mimeType)
            mPropertyData.set(LyricsProperty.FILE_NAME_BASE, dataItem.baseName)
            mPropertyData.set(LyricsProperty.FILE_NAME_EXT, dataItem.extension)
            mPropertyData.set(LyricsProperty.FILE_NAME, dataItem.name)
            mPropertyData.set(LyricsProperty.FOLDER_PATH, dataItem.parentFilePath)
            mPropertyData.set(LyricsProperty.DATA_SIZE, dataItem.dataSize?.takeIf { it > 0 }?.toString())
            mPropertyData.set(LyricsProperty.LAST_MODIFIED, dataItem.lastModified?.takeIf { it > 0 }?.toString())
            mPropertyData.set(LyricsProperty.DATA_URI, dataUri.available()?.toString())
            mPropertyData.set(LyricsProperty.SHARED_URI, sharedUri?.available()?.toString())
        } catch (e: Exception) {
            logE(e)
        } finally {
            propertyDataInitialized = true
        }
    }

    /**
     * Reset initialization state
     */
    fun resetInitialized() {
        // Clearing the flag makes the next getter parse again. formatType, syncType, fieldName and
        // the meta map are not reset, so a reparse starts with the previous format already set and
        // the null-only format defaults do not apply.
        this.propertyDataInitialized = false

        this.offset = 0
        this.lyricsRawText = null
        this.mLyricsContentText = null
        mLyricsLineList.clear()
        this.encoding = Const.ENCODING_ISO_8859_1
    }

    /**
     * Analyze encoding
     * @param data            Lyrics data
     * @param specifiedEncoding specified encoding
     * @return Lyrics encoding
     */
    private fun analyzeEncoding(data: ByteArray, specifiedEncoding: String? = null): String {
        var encoding: String? = specifiedEncoding
        val appPreferences = AppPreferences(context)
        val defaultLyricsEncoding = appPreferences.defaultLyricsEncoding

        // A forced preference always wins. Otherwise a given encoding is kept only when it starts
        // with UTF, and anything else, including null, is detected from the bytes with the
        // preference as fallback; for example ISO-8859-1 from a tag is re-detected, while UTF-16
        // is kept.
        if (appPreferences.defaultLyricsEncodingForced) {
            // Forced
            encoding = defaultLyricsEncoding
        } else if (encoding.isNullOrEmpty()
            || encoding.indexOf("UTF") != 0) {

            //文字コード判定
            encoding = MedolyUtils.analyzeEncoding(data, defaultLyricsEncoding)
        }
        return encoding
    }


    /**
     * Read external lyrics  (LRC / Kra / Text / SRT / STL / SCC)
     */
    private fun readExternalLyrics() {
        // Read file
        val file = dataFile?.available() ?: return
        val lyricsReader: InputStreamReader
        val appPreferences = AppPreferences(context)
        val defaultLyricsEncoding = appPreferences.defaultLyricsEncoding

        // With a forced preference the file is decoded with it directly; otherwise ReaderFactory
        // detects the charset from the file and uses the preference as fallback.
        if (appPreferences.defaultLyricsEncodingForced) {
            // Forced
            lyricsReader = InputStreamReader(FileInputStream(file), defaultLyricsEncoding)
        } else {
            // Auto judgement
            lyricsReader = ReaderFactory.createReaderFromFile(
                file,
                Charset.forName(defaultLyricsEncoding)
            ) as InputStreamReader
        }

        lyricsReader.use {
            // Records the charset the reader actually used; parseSubtitle later reopens the file
            // and decodes it again with this name.
            encoding = it.encoding
            // Reads the whole file into memory; use closes the reader and its stream even when
            // reading throws.
            lyricsRawText = it.readText()
        }

        // parse
        parseRawText(MedolyUtils.getFileExtension(dataFile))
    }

    private fun readUriLyrics() {
        val lyricsUri = dataUri
        // If the resolver returns no descriptor, the read ends here with the list still empty, so
        // the result has no lines.
        val fileDescriptor = context.contentResolver.openFileDescriptor(lyricsUri, "") ?: return
        val appPreferences = AppPreferences(context)
        var defaultLyricsEncoding = appPreferences.defaultLyricsEncoding
        val isForcedEncoding = appPreferences.defaultLyricsEncodingForced

        // The descriptor and the stream are both closed once the bytes are in memory.
        val data = fileDescriptor.use { pfd ->
            FileInputStream(pfd.fileDescriptor).use { it.readBytes() }
        }

        // No encoding hint is involved here: detection runs unless the preference is forced, and
        // the chosen name is also stored in the encoding field.
        if (!isForcedEncoding) {
            // Character code judgment
            defaultLyricsEncoding = MedolyUtils.analyzeEncoding(data, defaultLyricsEncoding)
        }
        this.encoding = defaultLyricsEncoding
        this.lyricsRawText = String(data, Charset.forName(defaultLyricsEncoding))

        // parse
        parseRawText(MedolyUtils.getFileExtension(lyricsUri.lastPathSegment))
    }

    /**
     * Parse a text.
     */
    private fun parseRawText(extension: String?) {
        // Without an extension, LRC, KRA and JoyHack are tried in that order. Each parser is
        // attempted only while the line list is still empty, so the first format whose key probe
        // matches wins.
        if (extension.isNullOrEmpty()) {
            // Search for lyrics
            if (mLyricsLineList.isEmpty()) {
                parseLrc()
            }
            if (mLyricsLineList.isEmpty()) {
                parseKra()
            }
            if (mLyricsLineList.isEmpty()) {
                parseJoyHack()
            }
        }
        // A subtitle extension hands the file to parseSubtitle; the other branches try the
        // timed-text parsers in their own orders, again stopping at the first that yields lines.
        if (lyricsSubtitleExtensionList.contains(extension)) {
            // Subtitle
            parseSubtitle()
        } else if ("" == extension) {
            if (mLyricsLineList.isEmpty()) {
                parseLrc()
            }
            if (mLyricsLineList.isEmpty()) {
                parseKra()
            }
        } else if ("" == extension || "txt" == extension) {
            if (mLyricsLineList.isEmpty()) {
                parseKra()
            }
            if (mLyricsLineList.isEmpty()) {
                parseJoyHack()
            }
            if (mLyricsLineList.isEmpty()) {
                parseLrc()
            }
        }

        // When nothing produced lines (no probe matched, the extension was unknown, or
        // parseSubtitle had no file or no parser), the whole raw text becomes one unsynchronized
        // line.
        if (mLyricsLineList.isEmpty()) {
            parsePlainText()
        }
    }

    /**
     * Parse LRC.
     */
    private fun parseLrc() {
        // keys pattern
        val lrcKeys = ""
        val pKeys = "" + "" + ""


        // Find key
        val mt = Pattern.compile(
            "${"" + lrcKeys}${""}"
        ).matcher(lyricsRawText)
        // This probe decides whether the text is LRC at all. On a miss the method returns before
        // touching syncType or formatType, so parseRawText moves on to the next parser.
        if (!mt.find()) {
            // There is no key
            return
        }

        // Read key values
        val matcher = Pattern.compile(
            lrcKeys
        ).matcher(lyricsRawText)
        // Each match stores group 1 as the key and group 2 as the value; a repeated key keeps the
        // last value.
        while (matcher.find()) {
            // Get key and value.
            if (matcher.groupCount() > 0) {
                val lyricsKey = matcher.group(1)
                val lyricsValue = matcher.group(2)
                metaInfoMap[lyricsKey] = lyricsValue
            }
        }

        //オフセット設定
        metaInfoMap["offset"]?.takeIf { it.isNotEmpty() }?.let {
            offset = try {
                MedolyUtils.getMillisecondsFromText(it).toInt()
            } catch (e: Exception) {
                0
            }
        }

        // Process subsequent text
        val lineMatcher = Pattern.compile(
            pKeys
        ).matcher(lyricsRawText!!.trim { it <= ' ' })

        // State carried across matches: endOfTime is the latest time seen, from line starts or
        // inline stamps; offsetTimeList counts untimed placeholder lines waiting for a time;
        // isOffsetTime tells whether the last line with lyrics had no inline stamps.
        var endOfTime = 0L
        var offsetTimeList = 0
        var isOffsetTime = true
        var startMills = 0L
        while (lineMatcher.find()) {
            val item = LyricsLine()

            //Timeline
            val timeString = lineMatcher.group().trim { it <= ' ' }
            val timeStr: String
            // An empty match becomes a blank placeholder starting at endOfTime and is counted as
            // pending; before any line exists, it is dropped.
            if (timeString.isEmpty()) {
                if (mLyricsLineList.size != 0) {
                    // Derive the time after the last time.
                    item.beginMilliseconds = endOfTime
                    item.lyrics = ""
                    offsetTimeList++
                    timeStr = ""
                } else {
                    // 時間の設定なし
                    continue
                }
            } else {
                //歌詞
                timeStr = lineMatcher.group(4).trim { it <= ' ' }
                item.lyrics = timeStr.replace("".toRegex(), "").replace("".toRegex(), "")
                if (item.lyrics.trim { it <= ' ' }.isEmpty()) {
                    item.lyrics = ""
                }

                // Display start time.
                val beginTime = lineMatcher.group(2)
                // Group 2 holds the line's start stamp, and group 4 holds the text the lyrics were
                // taken from.
                startMills = MedolyUtils.getMillisecondsFromText(beginTime)

                //初回時間
                if (offsetTimeList > 0) {
                    for (i in 0 until offsetTimeList) {
                        val lyricsLine = mLyricsLineList[mLyricsLineList.size - 1 - i]
                        if (isOffsetTime) {
                            lyricsLine.beginMilliseconds = startMills
                        } else {
                            if (lyricsLine.beginMilliseconds > startMills) {
                                lyricsLine.beginMilliseconds = startMills
                            } else {
                                lyricsLine.beginMilliseconds = endOfTime
                            }
                        }
                    }
                    offsetTimeList = 0
                }

                // Set for the end of the start.
                item.beginMilliseconds = startMills
                endOfTime = item.beginMilliseconds
            }

            // Every line maps its start time to character 0, so its timeTable is never empty when
            // adjustLine reads lastKey.
            item.timeTable[item.beginMilliseconds] = 0

            //Time
            if (item.lyrics.isNotEmpty()) {
                // Find the end time.
                val m2 = Pattern.compile("").matcher(timeStr.replace("".toRegex(), ""))
                isOffsetTime = true
                var offsetSum = 0
                while (m2.find()) {
                    try {
                        val time = MedolyUtils.getMillisecondsFromText(m2.group(1))
                        item.timeTable[time] = m2.start() - offsetSum
                        offsetSum += m2.group().length
                        // Any parsed inline stamp clears isOffsetTime, which switches the
                        // placeholder rule above to its clamping branch for the next timed line.
                        endOfTime = max(endOfTime, time)
                        isOffsetTime = false
                    } catch (e: NumberFormatException) {
                        // Ignore if time representation is different.
                    }
                }
            }

            // Add line.
            mLyricsLineList.add(item)

            // Add a copy of the line for each further match.
            val m2 = Pattern.compile("").matcher(timeStr.replace("".toRegex(), ""))
            while (m2.find()) {
                try {
                    val timeItem = LyricsLine()
                    timeItem.beginMilliseconds = MedolyUtils.getMillisecondsFromText(m2.group(1))
                    timeItem.lyrics = item.lyrics
                    timeItem.timeTable.putAll(item.timeTable)
                    mLyricsLineList.add(timeItem)
                } catch (e: NumberFormatException) {
                    // Ignore if time representation is different.
                    logE(e)
                }
            }
        }
        // Placeholders still pending at the end have no later line to borrow a time from, so they
        // are pushed to Long.MAX_VALUE and sort after everything else.
        if (offsetTimeList > 0) {
            for (i in 0 until offsetTimeList) {
                val lyricsLine = mLyricsLineList[mLyricsLineList.size - 1 - i]
                lyricsLine.beginMilliseconds = Long.MAX_VALUE
            }
        }

        // Reached only after the key probe matched, even if no line was added.
        syncType = LyricsSyncType.SYNC
        if (formatType == null) {
            formatType = LyricsFormatType.LRC
        }
    }

    /**
     * Parse KRA.
     */
    private fun parseKra() {
        // keys pattern
        val lrcKeys = ""
        val pKeys = "" + "" + ""

        // Find key
        val mt = Pattern.compile(
            "${"" + lrcKeys}${""}"
        ).matcher(lyricsRawText)
        // Same probe-then-return rule as parseLrc: on a miss the state is left untouched for the
        // next parser.
        if (!mt.find()) {
            // There is no key
            return
        }

        // Read key values
        val matcher = Pattern.compile(
            lrcKeys
        ).matcher(lyricsRawText)
        while (matcher.find()) {
            // Get key and value.
            if (matcher.groupCount() > 0) {
                // Keys and values are trimmed here, unlike in parseLrc.
                val lyricsKey = matcher.group(1).trim { it <= ' ' }
                val lyricsValue = matcher.group(2).trim { it <= ' ' }
                metaInfoMap[lyricsKey] = lyricsValue
            }
        }

        //オフセット設定
        metaInfoMap["Offset"]?.takeIf { it.isNotEmpty() }?.let {
            // KRA keeps its offset under Offset and the value is negated, so 500 ms in the
            // metadata becomes -500.
            offset = try {
                - MedolyUtils.getMillisecondsFromText(it).toInt()
            } catch (e: Exception) {
                0
            }
        }


        // Process subsequent text
        val lineMatcher = Pattern.compile(
            pKeys
        ).matcher(lyricsRawText!!.trim { it <= ' ' })

        var endOfTime = 0L
        var offsetTimeList = 0
        var isOffsetTime = true
        var startMills = 0L
        while (lineMatcher.find()) {
            val item = LyricsLine()

            //Timeline
            val timeString = lineMatcher.group().trim { it <= ' ' }
            var timeStr = ""

            // Unlike parseLrc, an empty match becomes a placeholder even before the first line,
            // and it then starts at 0 because endOfTime is still 0.
            if (timeString.isEmpty()) {
                // Derive the time after the last time.
                item.beginMilliseconds = endOfTime
                item.lyrics = ""
                offsetTimeList++
            } else {
                //読み台詞
                timeStr = lineMatcher.group(2) + lineMatcher.group(5).trim { it <= ' ' }
                // The text joins group 2 with trimmed group 5, and the start stamp is group 3; the
                // joined string also feeds the inline-stamp search below.
                item.lyrics = timeStr.replace("".toRegex(), "")

                logD(item.lyrics)
                if (item.lyrics.trim { it <= ' ' }.isEmpty()) {
                    item.lyrics = ""
                }

                // Display start time.
                val beginTime = lineMatcher.group(3)

                // Display start time.
                startMills = MedolyUtils.getMillisecondsFromText(beginTime)

                //First time
                if (offsetTimeList > 0) {
                    for (i in 0 until offsetTimeList) {
                        val lyricsLine = mLyricsLineList[mLyricsLineList.size - 1 - i]
                        if (isOffsetTime) {
                            lyricsLine.beginMilliseconds = startMills
                        } else {
                            if (lyricsLine.beginMilliseconds > startMills) {
                                lyricsLine.beginMilliseconds = startMills
                            } else {
                                lyricsLine.beginMilliseconds = endOfTime
                            }
                        }
                    }
                    offsetTimeList = 0
                }

                // Set for the end of the start.
                item.beginMilliseconds = startMills
                endOfTime = item.beginMilliseconds

            }

            item.timeTable[item.beginMilliseconds] = 0

            //Time
            if (item.lyrics.isNotEmpty()) {
                // Find the end time.
                val m2 = Pattern.compile(
                    ""
                ).matcher(timeStr)
                isOffsetTime = true
                var offsetSum = 0
                // Inline stamps give character positions net of the stamps before them, as in
                // parseLrc. This variant searches the unmodified joined text and never duplicates
                // lines for extra stamps.
                while (m2.find()) {
                    try {
                        val time = MedolyUtils.getMillisecondsFromText(m2.group(1))
                        item.timeTable[time] = m2.start() - offsetSum
                        offsetSum += m2.group().length
                        endOfTime = max(endOfTime, time)
                        isOffsetTime = false
                    } catch (e: NumberFormatException) {
                        // Ignore if time representation is different.
                        logE(e)
                    }
                }
            }

            // Add line.
            mLyricsLineList.add(item)
        }
        if (offsetTimeList > 0) {
            for (i in 0 until offsetTimeList) {
                val lyricsLine = mLyricsLineList[mLyricsLineList.size - 1 - i]
                lyricsLine.beginMilliseconds = Long.MAX_VALUE
            }
        }

        syncType = LyricsSyncType.SYNC

        if (formatType == null) {
            formatType = LyricsFormatType.KRA
        }
    }

    //JoyHack
    private fun parseJoyHack() {
        // keys pattern
        val lrcKeys = ""
        // The line pattern contains a literal <time> marker that separates a line's text from its
        // list of times; the same pattern serves as the probe and as the line scanner.
        val pKeys = "" +
                "\\<time\\>" +
                ""

        // Find key
        val mt = Pattern.compile(pKeys).matcher(lyricsRawText)
        if (!mt.find()) {
            // There is no key
            return
        }

        //Read key value
        val matcher = Pattern.compile(lrcKeys).matcher(lyricsRawText)
        while (matcher.find()) {
            // Get key and value.
            if (matcher.groupCount() > 0) {
                val lyricsKey = matcher.group(1).trim { it <= ' ' }
                val lyricsValue = matcher.group(2).trim { it <= ' ' }
                metaInfoMap[lyricsKey] = lyricsValue
            }
        }

        //オフセット設定
        metaInfoMap["timeCodeFix"]?.takeIf { it.isNotEmpty() }?.let {
            // The offset comes from timeCodeFix and is negated, like the KRA offset.
            offset = try {
                - MedolyUtils.getMillisecondsFromText(it).toInt()
            } catch (e: Exception) {
                0
            }
        }

        // Process subsequent text
        val m2 = Pattern.compile(pKeys).matcher(lyricsRawText!!.trim { it <= ' ' })

        while (m2.find()) {
            val item = LyricsLine()
            // <clear> markers are dropped, and <image> or <skip> segments are cut up to the next
            // tab, tag or end of text, keeping that delimiter through the $1 back-reference.
            val hCut = m2.group().replace("(?i)\\<clear\\>".toRegex(), "")
            val srt = hCut.replace("".toRegex(), "")
                .replace(
                    "(?i)\\<image\\>.*?(\\t|\\<|$)".toRegex(),
                    "$1"
                ).replace(
                    "(?i)\\<skip\\>.*?(\\t|\\<|$)".toRegex(),
                    "$1"
                ).replace("".toRegex(), "$2")

            val strA = srt.split("\\<time\\>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // A line must split into exactly a text part and a time part; anything else is
            // skipped.
            if (strA.size != 2) {
                continue
            }

            val strL = strA[0].split("".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val timeA = strA[1].split("".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Lines with no times, or with more text pieces than times, are skipped so that every
            // piece has a stamp.
            if (timeA.isEmpty() || strL.size > timeA.size) {
                continue
            }

            //時間: 字
            item.beginMilliseconds = MedolyUtils.getMillisecondsFromText(timeA[0])

            item.lyrics = strA[0].replace("".toRegex(), "")

            //歌詞が存在しない場合ブランク
            if (item.lyrics.trim { it <= ' ' }.isEmpty()) {
                item.lyrics = ""
            }

            item.timeTable[item.beginMilliseconds] = 0

            //時間と改行の処理
            if (item.lyrics.isNotEmpty()) {
                // Each time is mapped to the total length of the pieces before it. Pieces ab and
                // cde with times 1000, 1500 and 2000 give 1000→0, 1500→2 and 2000→5; the first
                // entry repeats the start-time mapping.
                var s = 0
                for (i in timeA.indices) {
                    try {
                        item.timeTable[MedolyUtils.getMillisecondsFromText(timeA[i])] = s
                        s = if (i < strL.size) {
                            s + strL[i].length
                        } else {
                            strL.size
                        }
                    } catch (e: NumberFormatException) {
                        // Ignore if time representation is different.
                    }
                }
            }

            // Add line.
            mLyricsLineList.add(item)
        }

        // There is no placeholder handling here: lines are added in match order, and adjustLine
        // sorts them.
        syncType = LyricsSyncType.SYNC
        if (formatType == null) {
            formatType = LyricsFormatType.JOYHACK
        }
    }

    // Subtitle
    private fun parseSubtitle() {
        // Needs a local file because the subtitle parsers read a named stream; a URI source
        // returns here with no lines and ends up as plain text.
        val lyricsFile = dataFile?.available() ?: return
        val filePath = lyricsFile.canonicalPath
        // The extension is everything after the last dot of the canonical path; the checks below
        // compare it ignoring case.
        val ext = filePath.substring(lyricsFile.canonicalPath.lastIndexOf(".") + 1)

        val srtParser : TimedTextFileFormat
        // Each recognised extension selects a library parser and the matching format type; an
        // unrecognised one returns with the list empty, so parsePlainText takes over.
        if (ext.equals("", ignoreCase = true)) {
            formatType = LyricsFormatType.SRT
            srtParser = FormatSRT()
        } else if (ext.equals("", ignoreCase = true)) {
            formatType = LyricsFormatType.STL
            srtParser = FormatSTL()
        } else if (ext.equals("", ignoreCase = true)) {
            formatType = LyricsFormatType.SCC
            srtParser = FormatSCC()
        } else if (ext.equals("", ignoreCase = true) || ext.equals("", ignoreCase = true)) {
            formatType = LyricsFormatType.ASS
            srtParser = FormatASS()
        } else if (ext.equals("XML", ignoreCase = true)) {
            formatType = LyricsFormatType.TTML
            srtParser = FormatTTML()
        } else {
            // No corresponding type
            return
        }
        // Marked SYNC before parsing, so if the parser throws, the exception reaches
        // initializePropertyData with the type already SYNC.
        syncType = LyricsSyncType.SYNC
        FileInputStream(lyricsFile).use { fis ->
            val srtObj = srtParser.parseFile(lyricsFile.name, fis, Charset.forName(encoding))
            val caps = srtObj.captions
            // Iterates the caption map's entries; each caption becomes one line with its own start
            // and end.
            for (time in caps) { // MEMO 開始時間
                val caption = time.value
                val item = LyricsLine()
                item.lyrics = caption.content.replace("".toRegex(), Const.NEW_LINE)
                item.beginMilliseconds = caption.start.mseconds.toLong()
                item.endMilliseconds = caption.end.mseconds.toLong()
                // The table maps the start to index 0 and the end to the full length, so getIndex
                // returns 0 exactly at the start and the whole length for any later time before
                // the end.
                item.timeTable[item.beginMilliseconds] = 0
                item.timeTable[item.endMilliseconds] = item.lyrics.length
                mLyricsLineList.add(item)
            }
        }
    }


    /**
     * Display-only text
     */
    private fun parsePlainText() {
        //同期
        syncType = LyricsSyncType.UNSYNC

        // TEXT is set only when no earlier step chose a format, so a tag source stays LYRICS.
        if (formatType == null) {
            formatType = LyricsFormatType.TEXT
        }

        //歌詞代入
        mLyricsContentText = lyricsRawText

        //ライン設定
        val item = LyricsLine()
        // Produces a single line from time 0 holding the whole text; adjustLine later adds the
        // pre-play line and, unless the text ends with NEW_LINE, a trailing one.
        item.beginMilliseconds = 0
        item.lyrics = mLyricsContentText ?: ""
        item.timeTable[item.beginMilliseconds] = 0
        mLyricsLineList.add(item)
    }

    /**
     * Read from internal lyrics (unsynchronized)
     */
    private fun readInternalUnsyncLyrics() {
        // This local charset shadows the encoding field; the field is assigned through
        // this.encoding below.
        val encoding: Charset
        // The format is fixed to LYRICS before parsing, so even when parseRawText finds timed
        // lines in the tag text, the format stays LYRICS while the sync type becomes SYNC.
        formatType = LyricsFormatType.LYRICS
        syncType = LyricsSyncType.UNSYNC

        try {
            val tf: TagTextField = tagField ?: return
            encoding = tf.encoding

            // ID3v2 frames with content are re-encoded to bytes with the frame's charset and
            // decoded again with the analysed encoding; a non-frame or empty body leaves the raw
            // text null. Other fields keep the library's decoded content, and the encoding
            // analysed from their raw bytes is only reported.
            if (tf is AbstractID3v2Frame && tf.size > 0) {
                val abstractID3v2FrameBody = tf.body as? AbstractID3v2FrameBody
                if (abstractID3v2FrameBody != null && abstractID3v2FrameBody.size > 0) {
                    val lyricsByte: ByteArray
                    // USLT bodies supply their lyric text; any other body falls back to the field
                    // content.
                    if (abstractID3v2FrameBody is FrameBodyUSLT) {
                        lyricsByte = abstractID3v2FrameBody.lyric.toByteArray(encoding)
                        //エンコード
                        this.encoding = analyzeEncoding(lyricsByte, encoding.name())
                        lyricsRawText = String(lyricsByte, Charset.forName(this.encoding))
                    } else {
                        lyricsByte = tf.content.toByteArray(encoding)
                        //エンコード
                        this.encoding = analyzeEncoding(lyricsByte, encoding.name())
                        lyricsRawText = String(lyricsByte,  Charset.forName(this.encoding))
                    }
                }
            } else {
                //エンコード
                this.encoding = analyzeEncoding(tf.rawContent, tf.encoding.name())

                //歌詞
                lyricsRawText = tf.content
            }
        } catch (e: Exception) {
            logE(e)
        }

        // A null raw text, from an empty frame body or an exception above, becomes empty so that
        // the parsers always receive a string.
        if (lyricsRawText == null) {
            lyricsRawText = ""
        }

        // parse
        parseRawText(null)
    }

    //SYLT
    private class SyltData {
        /**
         * Shared by every SyltData in the process; readSYLT resets it before building entries. It
         * becomes true once any entry's text starts or ends with a line break, which switches
         * readSYLT from one line per entry to joining entries.
         */
        companion object {
            internal var hasBreak: Boolean = false // タグ単位で改行の有無を記憶
        }

        /**
         * Start of this entry's text in the frame data.
         */
        private val index: Int
        /**
         * Position of the terminator that ends the text; the timestamp follows right after it.
         */
        private val divIndex: Int
        val time: Long
        var text: String
        var hasHeadBreak: Boolean = false
        var hasFootBreak: Boolean = false // テキスト生成時に判定

        /**
         * Reads the 4 bytes after the terminator as a big-endian int, so 00 00 03 E8 gives 1000.
         * Fewer than 4 remaining bytes make copyOfRange throw, which readSYLT logs before skipping
         * the entry.
         */
        constructor(all: ByteArray, div: ByteArray, n: Int, offset: Int) {
            index = n
            divIndex = offset
            text = ""
            val timeByte = all.copyOfRange(offset + div.size, offset + div.size + 4)
            val byteBuffer = ByteBuffer.wrap(timeByte)
            time = byteBuffer.int.toLong()
        }

        fun createText(all: ByteArray, encode: String) {
            try {
                // Decodes the bytes between the text start and its terminator; any failure leaves
                // the text empty.
                text = String(all, index, divIndex - index, Charset.forName(encode))
                    .replace("".toRegex(), "")
            } catch (e: Exception) {
                text = ""
            }
            // 改行判断
            hasHeadBreak =
                text.isNotEmpty() && (text[0] == '\r' || text[0] == '\n')
            // A trailing break only counts when there are at least two characters, so a lone break
            // character counts as a head break only. CR LF Hello LF sets both flags and leaves
            // Hello.
            hasFootBreak = text.length >= 2 && (text[text.length - 1] == '\r' || text[text.length - 1] == '\n')
            hasBreak = hasBreak || hasHeadBreak || hasFootBreak
            // 改行削除
            if (hasHeadBreak) {
                // Exactly one CR LF pair, or one single break character, is stripped from each
                // end.
                if (text.length >= 2 && text[0] == '\r' && text[1] == '\n') {
                    text = text.substring(2)
                } else {
                    text = text.substring(1)
                }
            }
            if(hasFootBreak) {
                if (text.length >= 2 && text[text.length - 2] == '\r' && text[text.length - 1] == '\n') {
                    text = text.substring(0, text.length - 2)
                } else {
                    text = text.substring(0, text.length - 1)
                }
            }
        }
    }

    /**
     * Get SYLT lyrics
     */
    private fun readSYLT() {
        // Reads the frame kept by the SYLT constructor; an absent or empty frame leaves the list
        // empty.
        val tf: AbstractID3v2Frame = this.id3v2Frame ?: return
        val rawContent = tf.rawContent
        if (rawContent == null || rawContent.isEmpty()) {
            return
        }
        // FrameHeader+TextEncodingの処理
        val lyricsData =
            Arrays.copyOfRange(rawContent, 16, rawContent.size)

        // テキストエンコード(FrameHeaderより取得)
        encoding = tf.encoding.name()
        // Plain UTF-16 is read as little-endian; other charset names pass through unchanged.
        if (encoding == "UTF-16") {
            encoding = "UTF-16LE"
        }
        // 区切り文字,その文字数を取得
        val divData: ByteArray
        val textEndSize: Int
        // The terminator is one zero byte for UTF-8 and non-UTF charsets and two zero bytes for
        // other UTF charsets. The search step equals that width, so matches fall only on code-unit
        // boundaries.
        if (encoding.indexOf("UTF-8") == 0) {
            divData = byteArrayOf(0)
            textEndSize = 1
        } else if (encoding.indexOf("UTF") == 0) {
            divData = byteArrayOf(0, 0)
            textEndSize = 2
        } else {
            divData = byteArrayOf(0)
            textEndSize = 1
        }

        // Collects only the text bytes of all entries, back to back, for encoding detection; the
        // unused tail stays zero.
        val mergeLyricsData = ByteArray(lyricsData.size)

        // SyltDataInitialize
        SyltData.hasBreak = false

        // SyltDataを生成
        val syltList: MutableList<SyltData> = ArrayList()
        // The first terminator ends the frame's leading descriptor text, so the first entry starts
        // right after it. For UTF-8 data desc,0,Hi,0, four time bytes, yo,0, four time bytes (19
        // bytes): start 5 and end 7 with time from bytes 8 to 11, then start 12 and end 14, then
        // start 19 finds nothing and the loop stops.
        var startIndex = indexOfSeparator(lyricsData, divData, 0, textEndSize) + divData.size
        var endIndex = indexOfSeparator(lyricsData, divData, startIndex, textEndSize)
        var index = 0

        // Each pass builds one entry and copies its text bytes. A malformed entry is logged and
        // skipped, and the next start lies past the terminator and the 4 timestamp bytes.
        do {
            try {
                // テキストを生成
                val syltData =
                    SyltData(lyricsData, divData, startIndex, endIndex)
                syltList.add(syltData)

                // 歌詞テキスト取得用の合成データを生成
                System.arraycopy(
                    lyricsData,
                    startIndex,
                    mergeLyricsData,
                    index,
                    endIndex - startIndex
                )
                index += endIndex - startIndex
            } catch (e: Exception) {
                logE(e)
            }
            // 次を検索
            startIndex = endIndex + divData.size + 4 // 4:タイムスタンプのバイト数
            endIndex = indexOfSeparator(
                lyricsData,
                divData,
                startIndex,
                textEndSize
            )
        } while (endIndex > 0)

        // 歌詞テキスト取得(判定用)
        encoding = analyzeEncoding(mergeLyricsData, null)
        // テキスト生成
        for (data in syltList) {
            // Texts are decoded only after the merged bytes have chosen the encoding, so every
            // entry uses the same charset.
            data.createText(lyricsData, encoding)
        }

        // LyricsLine生成
        var nextFlag = true
        var item: LyricsLine? = null
        // If no entry in the frame has a break, every entry starts a new line. Otherwise entries
        // are joined until one starts with a break or the previous one ended with one, and each
        // joined entry records its time at the current text length. Hel@1000, lo+LF@1500 and
        // Bye@2000 give Hello {1000→0, 1500→3} and Bye {2000→0}.
        for (data in syltList) {
            // 各行の先頭と末尾で改行の有無を調べる
            if (!SyltData.hasBreak || SyltData.hasBreak && data.hasHeadBreak) {
                nextFlag = true
            }
            if (nextFlag) {
                // 前の行を追加
                if (item != null) {
                    mLyricsLineList.add(item)
                }
                // LyricsItem初期化
                item = LyricsLine()
                item.beginMilliseconds = data.time
                item.lyrics = data.text
                item.timeTable[data.time] = 0
                nextFlag = false
            } else if (item != null) {
                item.timeTable[data.time] = item.lyrics.length
                item.lyrics += data.text
            }

            if (!SyltData.hasBreak || SyltData.hasBreak && data.hasFootBreak) {
                nextFlag = true
            }
        }
        // The line still being built is added after the loop.
        if (item != null) {
            mLyricsLineList.add(item)
        }
    }

    /**
     * Returns the first position at or after start, stepping by step, where the separator's bytes
     * appear. It returns -1 when nothing matches, when an input is null or empty or shorter than
     * the separator, or when start is negative or past the end.
     */
    private fun indexOfSeparator(a: ByteArray?, separator: ByteArray?, start: Int, step: Int): Int {
        if (a != null && separator != null && a.isNotEmpty() && separator.isNotEmpty() && a.size >= separator.size && start >= 0 && a.size >= start) {
            // Stopping at size minus separator size plus one keeps i + j inside the array.
            for (i in start until a.size - separator.size + 1 step step) {
                for (j in separator.indices) {
                    if (a[i + j] != separator[j]) break
                    if (j == separator.size - 1) return i
                }
            }
        }
        return -1
    }

    //Lyrics3v2
    private fun parseLyrics3v2() {
        if (lyrics3Data != null) {
            // Detects the encoding from the whole block and passes the decoded text to parseLrc,
            // which only produces lines if its key probe matches.
            encoding = analyzeEncoding(lyrics3Data!!, null)
            val text: String
            try {
                text = String(lyrics3Data!!, Charset.forName(encoding))
            } catch (e: UnsupportedEncodingException) {
                logD(e)
                lyricsRawText = ""
                parseLrc()
                return
            }
            lyricsRawText = text
            parseLrc()
        }
    }

    //LYRICS3V1
    private fun parseLyrics3v1() {
        if (lyrics3Data != null) {
            encoding = analyzeEncoding(lyrics3Data!!, null)
            val text: String
            try {
                text = String(lyrics3Data!!, Charset.forName(encoding))
                // Keeps only the text before LYRICSEND. If the marker is missing, substring throws
                // and initializePropertyData logs it, leaving no lines.
                lyricsRawText = text.substring(0, text.indexOf(LYRICS3_END_TAG))
            } catch (e: UnsupportedEncodingException) {
                logD(e)
                lyricsRawText = ""
            }
            parseLrc()
        }
    }

    /**
     * Get unsynchronized lyrics
     * @return lyrics
     */
    @Synchronized
    fun getLyricsRawText(): String? {
        // Parses on first use; it is synchronized together with the other getters, so two threads
        // never run the parse at the same time.
        initializePropertyData()
        return lyricsRawText
    }

    /**
     * Get unsynchronized lyrics (generated)
     * @return lyrics
     */
    val lyricsContentText: String? @Synchronized get() {
        initializePropertyData()
        return mLyricsContentText
    }

    /**
     * Get synchronized lyrics
     * @return LyricsLineList
     */
    @get:Synchronized
    val lyricsLineList: ArrayList<LyricsLine>
        get() {
            initializePropertyData()
            // Returns the live internal list, not a copy, so a caller's changes alter this
            // object's lines; the cast holds because the list is created as an ArrayList.
            return (mLyricsLineList as ArrayList<LyricsLine>)
        }

    private class LyricsSort : Comparator<LyricsLine> {
        /**
         * Orders by start time only; Collections.sort is stable, so lines with equal start times
         * keep the order they were parsed in.
         */
        override fun compare(left: LyricsLine, right: LyricsLine): Int {
            return if (left.beginMilliseconds < right.beginMilliseconds) {
                -1
            } else if (left.beginMilliseconds > right.beginMilliseconds) {
                1
            } else {
                0
            }
            // 開始時間が同じ場合は順番無視
        }
    }

    /**
     * 並び替え
     */
    private fun adjustLine() {
        // An empty list is left alone, so it gets no pad lines and no end times.
        if (mLyricsLineList.isEmpty()) return

        //並び替え
        Collections.sort(mLyricsLineList, LyricsSort())

        //先頭に0秒追加
        var firstItem = mLyricsLineList[0]
        // A pre-play line at LYRICS_BEFORE_PLAY is inserted unless the first line is empty or
        // starts with NEW_LINE; its table entry uses time 0, not -1.
        if (firstItem.lyrics.isNotEmpty()
            && firstItem.lyrics.indexOf(Const.NEW_LINE) != 0) {
            val lyricsLine = LyricsLine()
            lyricsLine.beginMilliseconds = LYRICS_BEFORE_PLAY.toLong()
            lyricsLine.endMilliseconds = LYRICS_BEFORE_PLAY.toLong()
            lyricsLine.lyrics = ""
            lyricsLine.timeTable[0] = 0
            mLyricsLineList.add(0, lyricsLine)
        }

        //最後に空行を追加
        firstItem = mLyricsLineList[mLyricsLineList.size - 1]
        // A trailing blank line at Long.MAX_VALUE is appended unless the last line is empty or
        // ends with NEW_LINE.
        if (firstItem.lyrics.isNotEmpty() && firstItem.lyrics.lastIndexOf(Const.NEW_LINE) != firstItem.lyrics.length - 1) {
            val lyricsLine = LyricsLine()
            lyricsLine.beginMilliseconds = Long.MAX_VALUE
            lyricsLine.endMilliseconds = Long.MAX_VALUE
            lyricsLine.lyrics = ""
            lyricsLine.timeTable[Long.MAX_VALUE] = 0
            mLyricsLineList.add(lyricsLine)
        }

        //終端設定
        if (mLyricsLineList.size == 1) {
            // A single line ends at the last time in its table.
            mLyricsLineList[0].endMilliseconds = if (mLyricsLineList[0].timeTable.lastKey() == null) {
                Long.MAX_VALUE
            } else {
                mLyricsLineList[0].timeTable.lastKey()
            }
            // Update skip line
            mLyricsLineList[0].updateSplitTimes()
        } else if (mLyricsLineList.size > 2) {
            // Each line ends at its last stamp when the stamps reach the end of its text;
            // otherwise it ends at the later of the next line's start and its own last stamp.
            // Hello with {1000→0, 1800→5} ends at 1800, and Bye with {3000→0} before a line at
            // 4000 ends at 4000.
            for (i in 1 until mLyricsLineList.size) {
                val prevItem = mLyricsLineList[i - 1]
                val curItem = mLyricsLineList[i]
                // Set the start time of the next line to the end time of the previous line.
                if (prevItem.lyrics.isNotEmpty() && prevItem.timeTable.lastEntry().value >= prevItem.lyrics.length) {
                    prevItem.endMilliseconds = prevItem.timeTable.lastKey()
                } else {
                    prevItem.endMilliseconds = curItem.beginMilliseconds.coerceAtLeast(prevItem.timeTable.lastKey())
                }
                // Update skip line
                prevItem.updateSplitTimes()
            }
            // The last line keeps Long.MAX_VALUE as its end but still gets its index table. A list
            // of exactly two lines matches neither branch, so both lines keep that end and an
            // empty index table.
            mLyricsLineList[mLyricsLineList.size - 1].updateSplitTimes()
        }
    }

    /**
     * Get lyricsLine index for a given time.
     * @param position position
     * @return The index of the latest line
     */
    fun getLatestLineIndex(position: Long): Int {
        // Reads the list without triggering or synchronizing the parse, so a getter must have run
        // first. Scanning from index 1, it returns the last line whose start is at or before
        // position: with starts -1, 1000, 3000 and MAX, position 2000 gives 1 and 500 gives 0.
        if (mLyricsLineList.size <= 1) {
            //終了と開始しか無い（同期テキストなし）
            return 0
        } else {
            val itemSize = mLyricsLineList.size
            for (i in 1 until itemSize) {
                if (mLyricsLineList[i].beginMilliseconds > position) {
                    return i - 1
                }
            }
            //すべて存在しない場合（つまり最後）
            return mLyricsLineList.size - 1
        }
    }

    /**
     * The line.
     */
    inner class LyricsLine {
        // startTime of each line.
        var beginMilliseconds: Long = -1L

        // endTime of the line.
        var endMilliseconds: Long = Long.MAX_VALUE

        // Lyrics.
        var lyrics = ""

        // Table of start time indexes.
        val timeTable: TreeMap<Long, Int> = TreeMap()

        //index period
        val indexTable: TreeMap<Int, Long> = TreeMap()

        // Reserve flag.
        var hasReserve = false

        /**
         * Update skip line.
         */
        fun updateSplitTimes() {
            // Builds indexTable as the inverse of timeTable: walking times in ascending order, it
            // keeps the first time at which each index appears. hasReserve is set whenever an
            // index drops and is never cleared here; {1000→0, 1500→3, 2000→3, 2500→1} gives
            // {0→1000, 3→1500, 1→2500} and sets hasReserve.
            indexTable.clear()
            var lastKey: Int = -1
            for (score in timeTable.keys) {
                val value = timeTable[score]!!
                if (!indexTable.containsKey(value)) {
                    // Add first index.
                    indexTable[value] = score
                }
                if (value < lastKey) {
                    // Set reservation flag if index is reversed.
                    hasReserve = true
                }
                lastKey = value
            }
        }

        /**
         * Get lyrics index for a given time.
         * @param milliseconds time
         * @return index
         */
        fun getIndex(milliseconds: Long): Int {
            // Returns -1 before the line and -2 at or after its end, the same values as
            // LYRICS_BEFORE_PLAY and LYRICS_AFTER_PLAY. Otherwise it returns the index of the
            // first stamp at or after the time, or the full length past the last stamp; with
            // {1000→0, 1500→3}, length 5 and end 2000, time 1200 gives 3 and 1600 gives 5.
            return when {
                milliseconds < beginMilliseconds -> {
                    -1
                }
                milliseconds >= endMilliseconds -> {
                    -2
                }
                else -> {
                    val temp = timeTable.ceilingEntry(milliseconds)
                    temp?.value ?: lyrics.length
                }
            }
        }

        /**
         * Get previous lyrics index for a given time.
         * @param milliseconds time
         * @return index
         */
        fun getPrevIndex(milliseconds: Long): Int {
            // Outside the line it returns 0. Inside, it takes the stamp at or after the time (or
            // the last stamp) and returns the index of the stamp before that, or 0 if there is
            // none; with {1000→0, 1500→3, 1800→5}, time 1600 gives 3.
            if (milliseconds < beginMilliseconds || milliseconds >= endMilliseconds) {
                return 0
            } else {
                val curTime = timeTable.ceilingEntry(milliseconds) ?: timeTable.lastEntry()
                val prevTime = timeTable.lowerEntry(curTime.key)

                return prevTime?.value ?: 0
            }
        }

        /**
         * Get lyrics position.
         * @param charIndex index
         * @return Time (mSec)
         */
        fun getMilliseconds(charIndex: Int): Long {
            // Reads indexTable, so it only returns real times after updateSplitTimes has run. It
            // gives the time of the nearest recorded index at or below charIndex, or 0 below the
            // first one; with {0→1000, 3→1500}, index 4 gives 1500.
            return indexTable.floorEntry(charIndex)?.value ?: 0
        }
    }

    override fun dispose() {
        // With the source references dropped, a reparse after resetInitialized skips the frame,
        // Lyrics3 and tag branches and falls through to the file, URI or raw-text branch.
        tagField = null
        id3v2Frame = null
        lyrics3Data = null
        super.dispose()
    }

    /**
     * The unsynchronized field-name list drives the name-based pass of findInternalData.
     * LYRICS_BEFORE_PLAY and LYRICS_AFTER_PLAY equal the -1 and -2 that LyricsLine.getIndex
     * returns outside a line.
     */
    companion object {
        /** Default field names for unsynchronized lyrics.  */
        private val UNSYNC_FIELD_NAMES = ArrayList(
            listOf("USLT", "LYRICS", "Lyrics", "", "WM/Lyrics", "ILYC", "UNSYNCEDLYRICS", "UNSYNCED LYRICS")
        )

        /** Default field names for synchronized lyrics.  */
        private val SYNC_FIELD_NAMES = ArrayList(listOf("SYLT", "", ""))

        /** LYRICS3 v2 begin tag  */
        private const val LYRICS3_BEGIN_TAG = "LYRICSBEGIN"

        /** LYRICS3 v2/v1 end tag  */
        private const val LYRICS3_END_TAG = "LYRICSEND"

        /** Position before playback.  */
        const val LYRICS_BEFORE_PLAY = -1

        /** Position after playback  */
        const val LYRICS_AFTER_PLAY = -2

        /** Lyrics text file extension list.  */
        private val lyricsTextExtensionList = listOf("", "", "")

        /** Subtitle file extension list  */
        @Suppress("SpellCheckingInspection")
        private val lyricsSubtitleExtensionList = listOf("", "", "", "", "", "")

        /** Definedのすべてのファイル拡張子（テキスト＋字幕）  */
        private val definedExtensions: ArrayList<String> = ArrayList()

        /**
         * The two lists are declared above this block, so they are already filled when it runs;
         * the combined list is the extension filter for the folder scans.
         */
        init {
            definedExtensions.addAll(lyricsTextExtensionList)
            definedExtensions.addAll(lyricsSubtitleExtensionList)
        }


        /**
         * Create lyrics
         * @param context Context
         * @param lyricsUri external lyrics file
         * @param resourceType Lyrics Resource Type
         */
        private fun createLyrics(context: Context, lyricsUri: Uri, resourceType: LyricsResourceType?): Lyrics? {
            // Any failure while constructing is logged and turned into null.
            return try {
                Lyrics(context, lyricsUri, resourceType)
            } catch (e: Exception) {
                logE(e)
                null
            }
        }

        /**
         * Create lyrics (service)
         * @param context Context
         * @param propertyData property
         */
        fun createLyrics(context: Context, propertyData: PropertyData?): Lyrics? {
            // Null property data, or data without a lyrics URI, gives null. The new instance is
            // requested as SERVICE, though the constructor turns a non-file URI into EXTERNAL.
            if (propertyData == null) {
                return null
            }
            var lyrics: Lyrics?
            try {
                // Copies the description, source title and source URI from the given data, and
                // sets the description by coalescing DESCRIPTION and SOURCE_TITLE. Any exception
                // here yields null without logging.
                lyrics = propertyData.lyricsUri?.let {
                    createLyrics(context, it, LyricsResourceType.SERVICE)?.apply {
                        this.propertyData.apply {
                            set(LyricsProperty.DESCRIPTION, propertyData.get(LyricsProperty.DESCRIPTION))
                            set(LyricsProperty.SOURCE_TITLE, propertyData.get(LyricsProperty.SOURCE_TITLE))
                            set(LyricsProperty.SOURCE_URI, propertyData.get(LyricsProperty.SOURCE_URI))
                        }
                        description = MedolyUtils.coalesce(
                            propertyData.getText(LyricsProperty.DESCRIPTION), propertyData.getText(LyricsProperty.SOURCE_TITLE))
                    }
                }
            } catch (e: Exception) {
                lyrics = null
            }
            return lyrics
        }

        /**
         * Find all lyrics data
         * @param media Media
         */
        fun findAllLyrics(media: Media): List<Lyrics> {
            // External matches come first in the list, followed by embedded ones; each part runs
            // only when its visibility flag is on.
            val list  = ArrayList<Lyrics>()

            // Get visibility
            val visibility = ElementVisibility.loadLyricsVisibility(media.context)

            // Create external data
            if (visibility.useExternal) {
                list += findExternalData(media, visibility)
            }

            // Create internal data
            if (visibility.useInternal) {
                list += findInternalData(media)
            }

            return list
        }

        /**
         * Create internal data
         * @param media Media
         */
        private fun findInternalData(media: Media?): List<Lyrics> {
            val list = ArrayList<Lyrics>()
            if (media == null) {
                return list
            }
            // Needs both a media file, for the Lyrics3 reads, and a parsed tag; without either,
            // the list is empty.
            val dataFile = media.dataFile ?: return list

            // Get AudioTag object.
            val tag: Tag? = media.mediaTag
            if (tag == null) {
                // there is no tag information.
                return list
            }

            val fieldNames = HashSet<String>()
            try {
                if (tag is AbstractTag) {
                    // SYLT
                    try {
                        // At most one synchronized frame is taken, chosen by the ID3v2 major
                        // version and cast to that version's frame class; a cast or constructor
                        // failure is logged and skips only this step.
                        when {
                            // ID3v2 4
                            tag is AbstractID3v2Tag && tag.majorVersion.toInt() == 4 -> {
                                if (tag.hasFrame("SYLT")) {
                                    list.add(Lyrics(media.context, tag.getFrame("SYLT") as ID3v24Frame))
                                }
                            }
                            // ID3v2 3
                            tag is AbstractID3v2Tag && tag.majorVersion.toInt() == 3 -> {
                                if (tag.hasFrame("SYLT")) {
                                    list.add(Lyrics(media.context, tag.getFrame("SYLT") as ID3v23Frame))
                                }
                            }
                            // ID3v2 2
                            tag is AbstractID3v2Tag && tag.majorVersion.toInt() == 2 -> {
                                if (tag.hasFrame("")) {
                                    list.add(Lyrics(media.context, tag.getFrame("") as ID3v22Frame))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        logD(e)
                    }

                    // lyrics3v2
                    try {
                        // Lyrics3 blocks are looked for only when the tag is an AbstractTag.
                        // Versions 2 and 1 are read independently, and either can fail without
                        // affecting the other.
                        val lyrics3v2 = readLyrics3v2(dataFile)
                        if (lyrics3v2 != null) {
                            list.add(Lyrics(media.context,  lyrics3v2, LyricsFormatType.MP3_LYRICS3V2))
                        }
                    } catch (e: Exception) {
                        logD(e)
                    }

                    // lyrics3v1
                    try {
                        val lyrics3v1 = readLyrics3v1(dataFile)
                        if (lyrics3v1 != null) {
                            list.add(Lyrics(media.context, lyrics3v1, LyricsFormatType.MP3_LYRICS3V1))
                        }
                    } catch (e: Exception) {
                        logD(e)
                    }
                }

                // Lyrics field
                if (tag.hasField(FieldKey.LYRICS)) {
                    // Only text fields become entries, and their ids are remembered so the
                    // name-based pass below does not add the same field again.
                    for (field in tag.getFields(FieldKey.LYRICS)) {
                        try {
                            if (field !is TagTextField) {
                                continue
                            }
                            val lyricsItem =
                                Lyrics(media.context, field)
                            list.add(lyricsItem)

                            lyricsItem.fieldName?.run {
                                fieldNames.add(this)
                            }
                        } catch (e: Exception) {
                            logE(e)
                        }
                    }
                }

                // Unsynchronized field
                for (fieldName in UNSYNC_FIELD_NAMES) {
                    if(tag.hasField(fieldName)) {
                        for (field in tag.getFields(fieldName)) {
                            try {
                                if (fieldNames.contains(field.id) || field !is TagTextField) {
                                    continue
                                }
                                list.add(Lyrics(media.context, field))
                            } catch (e: Exception) {
                                logE(e)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logE(e)
            }
            return list
        }

        /**
         * 指定したファイルのLyrics3を読み込む
         * @param mediaFile      メディアファイル
         * @return Lyrics3(v2)のバイトデータ
         */
        @Throws(IOException::class)
        private fun readLyrics3v2(mediaFile: File): ByteArray? {
            RandomAccessFile(mediaFile, "").use {
                // On success, seekLyrics3v2 leaves the pointer just after LYRICSBEGIN.
                // seekSizeLyrics3v2 moves the pointer, so the seek is repeated before fields are
                // read.
                if (seekLyrics3v2(it)) {
                    val lyrics3_size = seekSizeLyrics3v2(it)
                    seekLyrics3v2(it) //初期位置に戻す
                    val startPost = it.filePointer
                    // Fields are read until the bytes consumed reach the size field minus the
                    // LYRICSBEGIN length. The first field that returns bytes ends the search, and
                    // a failing field is logged before the next attempt.
                    while (it.filePointer - startPost < lyrics3_size - LYRICS3_BEGIN_TAG.length) {
                        try {
                            readLyrics3v2Field(it)?.run { return this }
                        } catch (e: Exception) {
                            logE(e)
                        }
                    }
                }
            }
            return null
        }

        /**
         * 指定ファイルの先頭をLyrics3の先頭に合わせる
         * @param raFile RandomAccessFile オブジェクト
         * @return 正常ならtrue、失敗ならfalse
         */
        private fun seekLyrics3v2(raFile: RandomAccessFile): Boolean {
            val tag = ByteArray(11)

            //ID3V1の後かLYRICS200があるか確認
            raFile.seek(raFile.length() - 128 - 9)
            raFile.read(tag, 0, 9)
            val post: Long = if (String(tag, 0, 9) == "LYRICS200") {
                //第一チェック通過
                raFile.filePointer
            } else {
                //ID3なし拡張子
                raFile.seek(raFile.length() - 9)
                raFile.read(tag, 0, 9)
                if (String(tag, 0, 9) == "LYRICS200") {
                    //ID3なし通過
                    raFile.filePointer
                } else {
                    return false
                }
            }

            //$XXXXXX（Size）+LYRICS200（9）
            //$XXXXXXLYRICS200を判定してLYRICSBEGINまで移動する
            raFile.seek(post - 9 - 6)
            raFile.read(tag, 0, 6) //------サイズを計算
            // The six ASCII digits are parsed with toInt, so any non-digit throws
            // NumberFormatException to the caller.
            val size = String(tag, 0, 6).toInt()
            raFile.seek(post - 9 - 6 - size)
            raFile.read(tag, 0, LYRICS3_BEGIN_TAG.length)
            // True only if LYRICSBEGIN sits where the size says it should; the pointer is then
            // just after it.
            return LYRICS3_BEGIN_TAG == String(tag, 0, LYRICS3_BEGIN_TAG.length)
        }

        /**
         * Lyrics3のサイズを取得する
         * @param raFile RandomAccessFile オブジェクト
         * @return サイズ
         */
        private fun seekSizeLyrics3v2(raFile: RandomAccessFile): Int {
            // Repeats the marker search of seekLyrics3v2 and returns the six-digit size, or -1
            // when there is no marker; the file pointer is left after the size digits.
            val tag = ByteArray(11)
            //ID3V1の後かLYRICS200があるか確認
            raFile.seek(raFile.length() - 128 - 9)
            raFile.read(tag, 0, 9)
            val post: Long = if (String(tag, 0, 9) == "LYRICS200") {
                //ID3v1通過
                raFile.filePointer
            } else {
                //ID3なし拡張子
                raFile.seek(raFile.length() - 9)
                raFile.read(tag, 0, 9)
                if (String(tag, 0, 9) == "LYRICS200") {
                    //ID3なし通過
                    raFile.filePointer
                } else {
                    return -1
                }
            }
            raFile.seek(post - 9 - 6)
            raFile.read(tag, 0, 6) //------サイズを計算
            return String(tag, 0, 6).toInt()
        }

        private fun readLyrics3v2Field(raFile: RandomAccessFile): ByteArray? {
            var fieldStartPost: Long
            //フィールドの開始位置を検索
            while (true) {
                fieldStartPost = raFile.filePointer
                if (raFile.readByte().toInt() != 0) break
            }
            //フィールドキー取得
            val tmp = ByteArray(6)
            raFile.seek(fieldStartPost)
            raFile.read(tmp, 0, 3)
            val key = String(tmp, 0, 3)
            return readFieldBodyLYR(raFile, key)
        }

        private fun readFieldBodyLYR(raFile: RandomAccessFile,  fieldKey: String): ByteArray? {
            val tag = ByteArray(5)
            raFile.read(tag, 0, 5)
            // The five ASCII digits give the body length, and a zero length returns null without
            // reading. A body is read and the pointer advanced for every field, but only the
            // wanted key returns it; a field with size 00012 advances 20 bytes from its key.
            val size = String(tag, 0, 5).toInt()
            if(size == 0) return null
            val lyrics = ByteArray(size)
            raFile.read(lyrics)
            return if (fieldKey == "") lyrics else null
        }

        /**
         * Lyrics3v1 ファイル読み込み
         * @param mediaFile     音楽ファイル
         * @return Lyrics3v1　のバイトデータ
         */
        @Throws(IOException::class)
        private fun readLyrics3v1(mediaFile: File): ByteArray? {
            var raFile: RandomAccessFile? = null
            try {
                raFile = RandomAccessFile(mediaFile, "")
                // Reads up to 5120 bytes after LYRICSBEGIN into a fixed buffer and returns the
                // whole buffer; parseLyrics3v1 later cuts it at LYRICSEND. The finally block
                // closes the file on every path.
                val out = ByteArray(1024 * 5)
                return if (seekLyrics3v1(raFile)) {
                    raFile.read(out)
                    out
                } else {
                    null
                }
            } finally {
                raFile?.close()
            }
        }

        /**
         * 指定ファイルの先頭をLyrics3の先頭に合わせる
         * @param raFile RandomAccessFile オブジェクト
         * @return 正常ならtrue、失敗ならfalse
         */
        @Throws(IOException::class)
        private fun seekLyrics3v1(raFile: RandomAccessFile): Boolean {
            val tag = ByteArray(1024 * 5)
            //ID3V1の後かLYRICSENDがあるか確認
            raFile.seek(raFile.length() - 128 - 9)
            raFile.read(tag, 0, 9)
            val post: Long
            if (String(tag, 0, 9) == "LYRICSEND") {
                //第一チェック通過
                post = raFile.filePointer
            } else {
                //ID3なし拡張子
                raFile.seek(raFile.length() - 9)
                raFile.read(tag, 0, 9)
                if (String(tag, 0, 9) == "LYRICSEND") {
                    //ID3なし通過
                    post = raFile.filePointer
                } else {
                    return false
                }
            }
            raFile.seek(post - 5120)
            raFile.read(tag)
            val pos = String(tag, Charsets.ISO_8859_1).indexOf(LYRICS3_BEGIN_TAG)
            if (pos == -1) {
                return false
            }
            raFile.seek(post - 5120 + pos + LYRICS3_BEGIN_TAG.length)
            return true
        }


        /**
         * Create external data
         * @param media Media
         * @param visibility Visibility
         */
        private fun findExternalData(media: Media?, visibility: ElementVisibility): List<Lyrics> {
            val list = ArrayList<Lyrics>()
            if (media == null) {
                return list
            }

            // Search in folder near media file
            try {
                // Runs only for media with a local file. The media folder, and optionally its
                // subfolders, is scanned with filter patterns built from the media's properties
                // and limited to the defined extensions.
                media.dataFile?.run {
                    // Existing folder near media file
                    visibility.mediaFolderFilter.takeIf { it.isNotEmpty() }?.run {
                        map { it.createPattern(media.propertyData) }.takeIf { it.isNotEmpty() }?.run {
                            AbstractElement.ElementFilePicker(parentFile, visibility.useMediaFolderSub, this, definedExtensions).getFileList().forEach {
                                try {
                                    // Each picked entry becomes an EXTERNAL element; an entry that
                                    // fails to construct is logged and skipped.
                                    list.add(Lyrics(media.context, it, null))
                                } catch (e: Exception) {
                                    logE(e)
                                }
                            }
                        }
                    }

                    // Additional folder
                    visibility.additionalFolderFilter.takeIf { it.isNotEmpty() }?.run {
                        // The extra folder is scanned only when it has filters, a non-empty path
                        // and an existing directory.
                        visibility.additionalFolderPath?.takeIf { it.isNotEmpty() }?.run {
                            File(this).takeIf { it.isDirectory && it.exists() }?.let { folder ->
                                visibility.additionalFolderFilter.map { it.createPattern(media.propertyData) }.takeIf { it.isNotEmpty() }?.run {
                                    AbstractElement.ElementFilePicker(folder, visibility.useAdditionalFolderSub, this, definedExtensions).getFileList().forEach {
                                        try {
                                            list.add(Lyrics(media.context, it, null))
                                        } catch (e: Exception) {
                                            logE(e)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logE(e)
            }

            return list
        }

    }

}
