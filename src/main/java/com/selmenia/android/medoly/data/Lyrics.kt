/*
 * Loads lyrics from one of several sources and turns them into a time-ordered list of LyricsLine
 * entries plus a property map. The sources are an external file, a content Uri, a plain string, an
 * unsynchronised tag text field, an ID3v2 SYLT frame, or Lyrics3 v1/v2 bytes at the end of an MP3.
 * Each constructor only records its source; initializePropertyData does the parsing lazily,
 * reading whichever source field is set and trying the timed-text parsers in turn before falling
 * back to plain text. adjustLine then sorts and pads the lines and derives their end times. The
 * companion object finds lyrics for a Media in tag fields, trailing Lyrics3 blocks and matching
 * folder files, and copies Uri content into a cache folder that dispose later cleans up.
 */
package com.selmenia.android.medoly.data

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.selmenia.android.medoly.entity.ElementVisibility
import com.selmenia.android.medoly.library.LyricsFormatType
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.LyricsResourceType
import com.selmenia.android.medoly.library.LyricsSyncType
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.available
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.value.Const
import com.selmenia.android.medoly.value.UriType
import com.selmenia.android.prefs.Prefs
import org.jaudiotagger.tag.FieldKey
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
import subtitleFile.TimedTextObject
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import java.util.HashSet
import java.util.TreeMap
import java.util.regex.Pattern
import kotlin.math.max

/**
 * 歌詞データ。
 */
class Lyrics : AbstractElement {

    /**
     * オフセット時間。
     */
    var offset = 0
        /**
         * Only this class changes the offset. parseLrc stores the offset tag with its sign,
         * parseKra and parseJoyHack negate theirs, and resetInitialized returns it to 0.
         */
        private set
    /**
     * メタ情報。
     */
    private val metaInfoMap = HashMap<String, String>()
    /**
     * Get the lyrics sync type.
     */
    var syncType = LyricsSyncType.UNSYNC
        /**
         * Starts as UNSYNC. The SYLT and Lyrics3 constructors and every timed parser set SYNC,
         * while parsePlainText and readInternalUnsyncLyrics set it back to UNSYNC.
         */
        private set
    /**
     * 歌詞行。
     */
    private val mLyricsLineList = ArrayList<LyricsLine>()
    /**
     * 文字エンコーディング。
     */
    private var encoding = Const.ENCODING_ISO_8859_1
    /**
     * Get the lyrics resource type.
     */
    var resourceType: LyricsResourceType? = null
        private set(resourceType) {
            field = resourceType
        }

    /**
     * Get the lyrics format type.
     */
    var formatType: LyricsFormatType? = null
        private set

    /**
     * Get the field name.
     */
    var fieldName: String? = null
        /**
         * Holds the tag field or frame id for tag-based lyrics, or the name given to the text
         * constructor. initializePropertyData publishes it only when it is non-empty.
         */
        private set
    /**
     * The full decoded source text. The readers or the text constructor fill it; if it is still
     * empty after parsing, initializePropertyData copies the content text into it.
     */
    private var lyricsRawText: String? = null
    /**
     * The text shown as the lyrics body. parsePlainText copies the raw text here; otherwise
     * initializePropertyData joins the lyrics of every line with newlines.
     */
    private var lyricsContentText: String? = null
    /**
     * Source holders: each constructor sets at most one of tagField, id3v2Frame and lyrics3Data.
     * initializePropertyData checks the frame first, then the Lyrics3 bytes, then the tag field to
     * pick a reader, and dispose clears all three.
     */
    private var tagField: TagTextField? = null
    private var id3v2Frame: AbstractID3v2Frame? = null
    private var lyrics3Data: ByteArray? = null

    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param lyricsFile 歌詞ファイル
     * @param resourceType 歌詞ファイルのタイプ
     */
    private constructor(context: Context, lyricsFile: File, resourceType: LyricsResourceType? = null) : super(
        context, DataItem(context, lyricsFile)
    ) {
        // A missing file throws before anything else is set, so findExternalData's per-file catch
        // skips it and no empty Lyrics is created.
        if (!lyricsFile.exists()) {
            throw FileNotFoundException()
        }
        // A null type defaults to EXTERNAL; the Uri path in createLyrics passes SERVICE for lyrics
        // received as property data.
        this@Lyrics.resourceType = resourceType ?: LyricsResourceType.EXTERNAL
        description = dataItem.name ?: ""
        initialize()
    }

    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param lyricsUri 歌詞ファイル Uri
     * @param resourceType 歌詞ファイルのタイプ
     */
    constructor(context: Context, lyricsUri: Uri, resourceType: LyricsResourceType?) : super(
        context, DataItem(context, lyricsUri)
    ) {
        // Only file Uris take the caller's resource type and a description from the file name. Any
        // other scheme is always EXTERNAL and keeps the inherited description.
        when (dataItem.uriType) {
            UriType.FILE -> {
                this@Lyrics.resourceType = resourceType ?: LyricsResourceType.EXTERNAL
                description = dataItem.name ?: ""
            }
            else -> {
                this@Lyrics.resourceType = LyricsResourceType.EXTERNAL
            }
        }
        initialize()
    }

    /**
     * コンストラクタ。
     * テキスト用。
     */
    constructor(context: Context, text: String, fieldName: String? = null, encoding: String = Const.ENCODING_UTF_8) : super(
        context, DataItem(context, text.toByteArray())
    ) {
        resourceType = LyricsResourceType.INTERNAL
        description = dataItem.name ?: ""
        this@Lyrics.formatType = formatType
        this@Lyrics.fieldName = fieldName
        // This replaces the description set two lines above, so text lyrics are described by their
        // field name, or by an empty string when none is given.
        description = fieldName ?: ""
        // Presetting the raw text keeps it through initializePropertyData, which only overwrites
        // lyricsRawText from the content text when it is null or empty.
        lyricsRawText = text
        // The encoding is only recorded here and reported in the property data; resetInitialized
        // later sets it back to ISO-8859-1.
        this@Lyrics.encoding = encoding
        initialize()
    }

    /**
     * コンストラクタ。
     * Unsync Field Frame用
     * (LYRICS)
     */
    private constructor(context: Context, tagField: TagTextField) : super(
        context, DataItem(context, tagField.rawContent)
    ) {
        // Unsynchronised tag lyrics: the field id serves as both fieldName and description, and
        // readInternalUnsyncLyrics decodes the content later.
        resourceType = LyricsResourceType.INTERNAL
        this.tagField = tagField
        this.fieldName = tagField.id
        this.description = fieldName ?: ""
        initialize()
    }

    /**
     * コンストラクタ。
     * Sync Field frame。
     * ID3v2歌詞用。
     * (SYLT)
     */
    private constructor(context: Context, id3v2Frame: AbstractID3v2Frame) : super(
        context, DataItem(context, id3v2Frame.rawContent)
    ) {
        // Any other frame identifier makes require throw IllegalArgumentException;
        // findInternalData's catch around the ID3v2 lookups logs it, and no object is added.
        require(id3v2Frame.identifier == "SYLT" || id3v2Frame.identifier == "")
        resourceType = LyricsResourceType.INTERNAL
        // Frame lyrics are marked SYNC and SYLT up front. readSYLT never calls the text parsers,
        // so these values stay as set.
        syncType = LyricsSyncType.SYNC
        this.id3v2Frame = id3v2Frame
        fieldName = id3v2Frame.id
        formatType = LyricsFormatType.SYLT
        description = fieldName ?: ""
        initialize()
    }

    /**
     * コンストラクタ。
     * Lyrics3用。(Lyrics3v2 / Lyrics3v1)
     */
    private constructor(context: Context, lyricsData: ByteArray, formatType: LyricsFormatType) : super(
        context, DataItem(context, lyricsData)
    ) {
        // Only the two Lyrics3 format types are accepted; any other makes require throw before the
        // data is stored.
        require(formatType == LyricsFormatType.MP3_LYRICS3V2 || formatType == LyricsFormatType.MP3_LYRICS3V1)
        resourceType = LyricsResourceType.INTERNAL
        syncType = LyricsSyncType.SYNC
        this.lyrics3Data = lyricsData
        this.formatType = formatType
        // Lyrics3 v2 gets an empty field name, which is not published, and v1 gets null. Only the
        // description tells the two versions apart.
        fieldName = if (formatType == LyricsFormatType.MP3_LYRICS3V2) "" else null
        this.description = if (formatType == LyricsFormatType.MP3_LYRICS3V2) "Lyrics3 v2" else "Lyrics3 v1"
        initialize()
    }

    /**
     * Runs at most once per reset: the flag is set in finally, so a failed parse is not retried
     * until resetInitialized clears it. The order matters. A reader fills lyricsRawText and
     * mLyricsLineList, adjustLine sorts and pads the lines, then the content and raw text are
     * filled from each other before the properties are written.
     */
    override fun initializePropertyData() {
        if (propertyDataInitialized) return
        try {
            // Clearing first means a reset object republishes without keeping stale keys such as
            // an old offset.
            mPropertyData.clear()

            // Source priority: SYLT frame, then Lyrics3 bytes, then tag field, then a local file,
            // then any non-empty Uri. Only the first source present is read.
            if (id3v2Frame != null) {
                readSYLT()
            } else if (lyrics3Data != null) {
                // lyrics3からオブジェクト作成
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
            } else if (Uri.EMPTY != dataUri) {
                readUriLyrics()
            }

            adjustLine()

            // Timed parsers leave lyricsContentText null, so the content becomes every line's
            // lyrics joined with Const.NEW_LINE, including the blank padding lines added by
            // adjustLine.
            if (lyricsContentText.isNullOrEmpty()) {
                val newText = StringBuilder()
                for (line in mLyricsLineList) {
                    newText.append(line.lyrics).append(Const.NEW_LINE)
                }
                lyricsContentText = newText.toString()
            }
            // If no raw text was read, as with SYLT frames, the joined content is used as the raw
            // text.
            if (lyricsRawText.isNullOrEmpty()) {
                lyricsRawText = lyricsContentText
            }
            lyricsRawText = lyricsRawText?.replace("""""".toRegex(), Const.NEW_LINE)

            // A type whose name is null is simply not published, and neither is a null type.
            resourceType?.getName(context)?.also {
                mPropertyData[LyricsProperty.RESOURCE_TYPE] = it
            }
            formatType?.getName(context)?.also {
                mPropertyData[LyricsProperty.FORMAT_TYPE] = it
            }
            mPropertyData[LyricsProperty.SYNC_TYPE] = syncType.getName(context)
            if (!fieldName.isNullOrEmpty()) {
                mPropertyData[LyricsProperty.FIELD_NAME] = fieldName
            }
            // Zero offsets are left out, so a missing OFFSET_TIME key means no offset was found.
            if (offset != 0) {
                mPropertyData[LyricsProperty.OFFSET_TIME] = offset.toString()
            }
            if (encoding.isNotEmpty()) {
                mPropertyData[LyricsProperty.CHARACTER_ENCODING] = encoding
            }
            if (!lyricsContentText.isNullOrEmpty()) {
                mPropertyData[LyricsProperty.LYRICS] = lyricsContentText
            }

            // sharedUri becomes Uri.EMPTY when MedolyUtils cannot build a shareable Uri;
            // SHARED_URI then falls back to the data Uri below.
            sharedUri = MedolyUtils.getUriFromFile(context, dataItem.uri) ?: Uri.EMPTY

            mPropertyData[LyricsProperty.MIME_TYPE] = mimeType
            mPropertyData[LyricsProperty.FILE_NAME_BASE] = dataItem.baseName
            mPropertyData[LyricsProperty.FILE_NAME_EXT] = dataItem.extension
            mPropertyData[LyricsProperty.FILE_NAME] = dataItem.name
            mPropertyData[LyricsProperty.FOLDER_PATH] = dataItem.parentFilePath
            mPropertyData[LyricsProperty.DATA_SIZE] = dataItem.dataSize?.toString()
            mPropertyData[LyricsProperty.LAST_MODIFIED] = dataItem.lastModified?.toString()
            mPropertyData[LyricsProperty.DATA_URI] = dataItem.uri.available()?.toString()
            mPropertyData[LyricsProperty.SHARED_URI] = sharedUri.available()?.toString() ?: dataItem.uri.available()?.toString()
        } catch (e: Exception) {
            // Any exception is logged and swallowed. Lines and properties set before the throw
            // remain, and the flag in finally still marks the parse as done.
            e.logE()
        } finally {
            propertyDataInitialized = true
        }
    }

    /**
     * Initializeをリセットする。
     */
    fun resetInitialized() {
        // Clears everything a parse fills, so the next getter call rebuilds from scratch.
        // fieldName, formatType, resourceType and metaInfoMap are not reset, so a later parse
        // keeps the earlier formatType, because the parsers only fill it when it is null.
        propertyDataInitialized = false
        offset = 0
        lyricsContentText = null
        lyricsRawText = null
        mLyricsLineList.clear()
        encoding = Const.ENCODING_ISO_8859_1
    }

    /**
     * 文字エンコーディングを解析する。
     */
    private fun analyzeEncoding(data: ByteArray, fieldEncoding: String? = null): String {
        // Returns the preferred encoding when forcing is on. Otherwise a field encoding is used
        // only if it starts with UTF, and anything else goes to MedolyUtils.analyzeEncoding with
        // the preference as fallback. For example, a tag reporting ISO-8859-1 still goes through
        // detection, while one reporting UTF-16 is returned unchanged.
        val analyzedEncoding: String
        val prefs = Prefs(context)
        val defEncoding = prefs.getString(PREFKEY_LYRICS_ENCODING, Const.ENCODING_ISO_8859_1)
        if (prefs.getBoolean(PREFKEY_LYRICS_ENCODING_FORCED, false)) {
            analyzedEncoding = defEncoding
        } else {
            // エンコーディングを探す。
            analyzedEncoding =
                if (fieldEncoding.isNullOrEmpty() || !fieldEncoding.startsWith("UTF"))
                    MedolyUtils.analyzeEncoding(data, defEncoding)
                else fieldEncoding
        }

        return analyzedEncoding
    }

    /**
     * 外部歌詞ファイルを読み込む。
     */
    @Throws(IOException::class)
    private fun readExternalLyrics() {
        // Returns quietly when dataFile is unavailable. With forcing on, the file is read in the
        // preferred charset; otherwise universalchardet's ReaderFactory detects the charset, with
        // the preference as fallback.
        val lyricsFile = dataFile.available() ?: return
        val prefs = Prefs(context)
        val defEncoding = prefs.getString(PREFKEY_LYRICS_ENCODING, Const.ENCODING_ISO_8859_1)
        val reader =
            if (prefs.getBoolean(PREFKEY_LYRICS_ENCODING_FORCED, false))
                InputStreamReader(FileInputStream(lyricsFile), defEncoding)
            else
                ReaderFactory.createReaderFromFile(lyricsFile, Charset.forName(defEncoding)) as InputStreamReader

        // The reader's actual encoding is stored, so the property data reports what was used. The
        // whole file then becomes the raw text before it is parsed according to its extension.
        reader.use { it ->
            encoding = it.encoding
            lyricsRawText = it.readText()
        }
        // 歌詞解析
        parseRawText(MedolyUtils.getFileExtension(dataFile))
    }

    /**
     * Uriの歌詞を読み込む。
     */
    private fun readUriLyrics() {
        val lyricsUri = dataUri
        // A null descriptor ends the read before parseRawText, so not even the plain-text fallback
        // runs and the line list stays empty.
        val fileDescriptor = context.contentResolver.openFileDescriptor(lyricsUri, "") ?: return
        val prefs = Prefs(context)
        val defEncoding = prefs.getString(PREFKEY_LYRICS_ENCODING, Const.ENCODING_ISO_8859_1)
        val forced = prefs.getBoolean(PREFKEY_LYRICS_ENCODING_FORCED, false)
        // All bytes are read at once, so detection and decoding use the same buffer. The extension
        // used to pick the parser comes from the Uri's last path segment.
        val buf = FileInputStream(fileDescriptor.fileDescriptor).use { it -> it.readBytes() }
        encoding = if (forced) defEncoding else MedolyUtils.analyzeEncoding(buf, defEncoding)
        lyricsRawText = String(buf, Charset.forName(encoding))
        // 歌詞解析
        parseRawText(MedolyUtils.getFileExtension(lyricsUri.lastPathSegment))
    }

    /**
     * 歌詞テキストを解析する。
     */
    private fun parseRawText(ext: String?) {

        // 拡張子に応じて解析する。
        if (ext.isNullOrEmpty()) {
            // With no extension, as for tag text, the timed parsers are tried in the order LRC,
            // KRA, JoyHack. Each later one runs only while the list is still empty, so the first
            // one that produces lines wins.
            if (mLyricsLineList.isEmpty()) parseLrc()
            if (mLyricsLineList.isEmpty()) parseKra()
            if (mLyricsLineList.isEmpty()) parseJoyHack()
        }
        // Subtitle extensions go to the subtitle library; the other branches try the text parsers
        // in different orders.
        if (lyricsSubtitleExtensionList.contains(ext)) {
            parseSubtitle()
        } else if ("" == ext) {
            if (mLyricsLineList.isEmpty()) parseLrc()
            if (mLyricsLineList.isEmpty()) parseKra()
        } else if ("" == ext || "txt" == ext) {
            if (mLyricsLineList.isEmpty()) parseKra()
            if (mLyricsLineList.isEmpty()) parseJoyHack()
            if (mLyricsLineList.isEmpty()) parseLrc()
        }
        // Whatever branch ran, a list that is still empty falls back to one unsynchronised line
        // holding the whole text.
        if (mLyricsLineList.isEmpty()) parsePlainText()
    }

    /**
     * LRC形式のテキストを解析する。
     */
    private fun parseLrc() {
        // 時刻行の正規表現。
        val regexTimeLineText = "" + "" + ""
        // 時刻書式の正規表現。
        val regexTimeText = "" + ""

        // 時刻が含まれない場合は終了する。
        if (!Pattern.compile(regexTimeText).matcher(lyricsRawText).find()) return

        // タグからメタ情報取得。
        Pattern.compile("""""").matcher(lyricsRawText).also {
            // Each match stores group 1 as key and group 2 as value in metaInfoMap, with later
            // duplicates overwriting earlier ones. Only the offset entry is read back.
            while (it.find()) {
                if (it.groupCount() > 0) metaInfoMap[it.group(1)!!] = it.group(2)!!
            }
        }
        val offsetText = metaInfoMap["offset"]
        if (!offsetText.isNullOrEmpty()) {
            // An offset that cannot be parsed becomes 0 instead of failing the parse. LRC offsets
            // keep their sign, unlike the KRA and JoyHack ones.
            offset = try {
                MedolyUtils.getMillisecondsFromText(offsetText).toInt()
            } catch (e: Exception) {
                0
            }
        }

        // 歌詞取得
        val timeLinePattern = Pattern.compile(regexTimeLineText)
        // The text is trimmed of leading and trailing characters up to and including space before
        // lines are matched.
        val timeLineMatcher = timeLinePattern.matcher(lyricsRawText!!.trim { it <= ' ' })
        // Parser state: prevMillSec is the latest time seen so far, and prevIsUnsync counts the
        // untimed lines waiting at the end of the list. samePrevTime becomes false once a
        // non-empty line has inline times.
        var prevMillSec = 0L
        var prevIsUnsync = 0
        var samePrevTime = true
        while (timeLineMatcher.find()) {
            val lineTimeItem = LyricsLine()
            // 1行(時刻+歌詞)取り出し
            val line = timeLineMatcher.group().trim { it <= ' ' }
            val lineText: String
            // A non-empty match is a timed line. Group 2 gives its start time and group 4 its
            // text.
            if (line.isNotEmpty()) {
                lineText = timeLineMatcher.group(4)!!.trim { it <= ' ' }
                // 歌詞開始時刻取得
                lineTimeItem.beginMilliseconds =
                    MedolyUtils.getMillisecondsFromText(timeLineMatcher.group(2)!!)
                // 歌詞設定
                lineTimeItem.lyrics = lineText.replace("".toRegex(), "")
                    .replace("".toRegex(), "")
                // Lyrics made only of whitespace are stored as empty, so later checks treat the
                // line as blank.
                if (lineTimeItem.lyrics.trim { it <= ' ' }.isEmpty()) lineTimeItem.lyrics = ""

                // Waiting untimed lines get a time once a timed line follows. If no inline times
                // were seen, they take this line's start; otherwise each one takes this start only
                // when its own time is later, and else the latest time seen. Example: a line at
                // 10000 with inline times up to 12000, then a blank line, then a line at 15000.
                // The blank line starts at 12000 and keeps it, since 12000 is not above 15000.
                if (prevIsUnsync > 0) {
                    for (i in 0 until prevIsUnsync) {
                        val beforeLine = mLyricsLineList[mLyricsLineList.size - 1 - i]
                        if (samePrevTime) {
                            beforeLine.beginMilliseconds = lineTimeItem.beginMilliseconds
                        } else {
                            if (beforeLine.beginMilliseconds > lineTimeItem.beginMilliseconds) {
                                // 時刻が未同期の場合、同期する。
                                beforeLine.beginMilliseconds = lineTimeItem.beginMilliseconds
                            } else {
                                // Unsyncの場合、直前の時刻を設定する。
                                beforeLine.beginMilliseconds = prevMillSec
                            }
                        }
                    }
                    prevIsUnsync = 0
                }
                prevMillSec = lineTimeItem.beginMilliseconds
            } else {
                // Empty matches are skipped until the first line has been added, so leading blank
                // lines never enter the list.
                if (mLyricsLineList.size == 0) continue
                // カラのテキストの場合
                lineText = ""
                lineTimeItem.beginMilliseconds = prevMillSec
                lineTimeItem.lyrics = lineText
                // A blank line takes the previous time for now and is counted, so the next timed
                // line, or the end of the text, can fix its time.
                prevIsUnsync++
            }
            // 時刻からテキスト文字の位置を作成する。
            lineTimeItem.timeTable[lineTimeItem.beginMilliseconds] = 0

            // 行内の時刻から文字位置を登録する。
            if (lineTimeItem.lyrics.isNotEmpty()) {
                // Inline times map to positions in the text with the markers removed: each match's
                // start minus the length of all markers before it. Example: a 6-character marker
                // at 0 and another at 10 map to 0 and 10 - 6 = 4.
                samePrevTime = true
                var charCount = 0
                Pattern.compile("").matcher(lineText.replace("".toRegex(), ""))
                    .also {
                        while (it.find()) {
                            try {
                                val timeMs = MedolyUtils.getMillisecondsFromText(it.group(1)!!)
                                lineTimeItem.timeTable[timeMs] = it.start() - charCount
                                charCount += it.group().length
                                // prevMillSec follows the greatest inline time, so blank lines
                                // after this one do not start before its last timed word.
                                prevMillSec = max(prevMillSec, timeMs)
                                samePrevTime = false
                            } catch (e: NumberFormatException) {
                            }
                        }
                    }
            }
            // The line is added before its copies below; adjustLine sorts everything by start time
            // afterwards.
            mLyricsLineList.add(lineTimeItem)
            // Each further match creates a copy with the same text and time table but its own
            // start time, so one text line can repeat at several times. A copy whose time cannot
            // be parsed is logged and dropped.
            Pattern.compile("").matcher(lineText.replace("".toRegex(), ""))
                .also {
                    while (it.find()) {
                        try {
                            val copyLine = LyricsLine()
                            copyLine.beginMilliseconds =
                                MedolyUtils.getMillisecondsFromText(it.group(1)!!)
                            copyLine.lyrics = lineTimeItem.lyrics
                            copyLine.timeTable.putAll(lineTimeItem.timeTable)
                            mLyricsLineList.add(copyLine)
                        } catch (e: NumberFormatException) {
                            e.logE()
                        }
                    }
                }
        }
        // 末尾の時刻不明な行は最大値とする。
        if (prevIsUnsync > 0) {
            // Blank lines still waiting at the end get Long.MAX_VALUE, so they sort after every
            // timed line.
            for (i in 0 until prevIsUnsync) {
                val beforeLine = mLyricsLineList[mLyricsLineList.size - 1 - i]
                beforeLine.beginMilliseconds = Long.MAX_VALUE
            }
        }
        // Reaching here means a time pattern was found, so the text counts as synchronised even if
        // no line matched. An earlier format type, such as a Lyrics3 or LYRICS one, is kept.
        syncType = LyricsSyncType.SYNC
        if (formatType == null) formatType = LyricsFormatType.LRC
    }

    /**
     * Enhanced LRC形式のテキストを解析する。
     */
    private fun parseKra() {
        // 時刻行の正規表現。
        val regexTimeLineText = "" + "" + ""
        // 時刻書式の正規表現。
        val regexTimeText = "" + ""

        // 時刻が含まれない場合は終了する。
        if (!Pattern.compile(regexTimeText).matcher(lyricsRawText).find()) return

        // タグからメタ情報取得。
        Pattern.compile("""""").matcher(lyricsRawText).apply {
            while (find()) {
                if (groupCount() > 0) {
                    // Unlike in LRC, keys and values are trimmed, and the offset is read from the
                    // capitalised Offset key.
                    metaInfoMap[group(1)!!.trim { it <= ' ' }] = group(2)!!.trim { it <= ' ' }
                }
            }
        }
        val offsetText = metaInfoMap["Offset"]
        if (!offsetText.isNullOrEmpty()) {
            offset = try {
                // The KRA offset is negated: a tag that parses to 500 ms gives an offset of -500.
                MedolyUtils.getMillisecondsFromText(offsetText).toInt() * -1
            } catch (e: Exception) {
                0
            }
        }

        // 歌詞取得
        val timeLinePattern = Pattern.compile(regexTimeLineText)
        val timeLineMatcher = timeLinePattern.matcher(lyricsRawText!!.trim { it <= ' ' })
        var prevMillSec = 0L
        var prevIsUnsync = 0
        var samePrevTime = true
        while (timeLineMatcher.find()) {
            val lineTimeItem = LyricsLine()
            // 1行(時刻+歌詞)取り出し
            val line = timeLineMatcher.group().trim { it <= ' ' }

            // The groups differ from LRC: group 3 holds the start time and group 5 the text.
            // plainText joins group 2 in front of the text, and both the lyrics and the positions
            // below are computed from it.
            val lineText = if (line.isNotEmpty()) {
                timeLineMatcher.group(5)!!.trim { it <= ' ' }
            } else {
                ""
            }
            val plainText = "${timeLineMatcher.group(2)}$lineText"

            if (line.isNotEmpty()) {
                // 歌詞開始時刻取得
                lineTimeItem.beginMilliseconds =
                    MedolyUtils.getMillisecondsFromText(timeLineMatcher.group(3)!!)
                // 歌詞設定
                lineTimeItem.lyrics =
                    plainText.replace("".toRegex(), "")
                lineTimeItem.lyrics.logD()
                if (lineTimeItem.lyrics.trim { it <= ' ' }.isEmpty()) lineTimeItem.lyrics = ""

                // Waiting blank lines are timed with the same rules as in parseLrc.
                if (prevIsUnsync > 0) {
                    for (i in 0 until prevIsUnsync) {
                        val beforeLine = mLyricsLineList[mLyricsLineList.size - 1 - i]
                        if (samePrevTime) {
                            beforeLine.beginMilliseconds = lineTimeItem.beginMilliseconds
                        } else {
                            if (beforeLine.beginMilliseconds > lineTimeItem.beginMilliseconds) {
                                // 時刻が未同期の場合、同期する。
                                beforeLine.beginMilliseconds = lineTimeItem.beginMilliseconds
                            } else {
                                // Unsyncの場合、直前の時刻を設定する。
                                beforeLine.beginMilliseconds = prevMillSec
                            }
                        }
                    }
                    prevIsUnsync = 0
                }
                prevMillSec = lineTimeItem.beginMilliseconds
            } else {
                // カラのテキストの場合
                lineTimeItem.beginMilliseconds = prevMillSec
                lineTimeItem.lyrics = lineText
                // Unlike parseLrc, blank lines are kept even before the first timed line. They
                // start at 0, and since no inline times have been seen yet, they take the first
                // timed line's start when it arrives.
                prevIsUnsync++
            }
            lineTimeItem.timeTable[lineTimeItem.beginMilliseconds] = 0

            // 行内の時刻から文字位置を登録する。
            if (lineTimeItem.lyrics.isNotEmpty()) {
                samePrevTime = true
                var charCount = 0
                // Positions are measured in plainText, the same string the lyrics come from, and
                // subtract the lengths of earlier markers as in parseLrc.
                Pattern.compile("").matcher(plainText).also {
                    while (it.find()) {
                        try {
                            // 時刻int値
                            val position = MedolyUtils.getMillisecondsFromText(it.group(1)!!)
                            lineTimeItem.timeTable[position] = it.start() - charCount
                            charCount += it.group().length
                            prevMillSec = max(prevMillSec, position)
                            samePrevTime = false
                        } catch (e: NumberFormatException) {
                            e.logE()
                        }
                    }
                }
            }
            mLyricsLineList.add(lineTimeItem)
        }
        // 末尾の時刻不明な行は最大値とする。
        if (prevIsUnsync > 0) {
            for (i in 0 until prevIsUnsync) {
                val beforeLine = mLyricsLineList[mLyricsLineList.size - 1 - i]
                beforeLine.beginMilliseconds = Long.MAX_VALUE
            }
        }
        syncType = LyricsSyncType.SYNC
        if (formatType == null) formatType = LyricsFormatType.KRA
    }

    /**
     * Parses lines in which the lyric pieces and their list of times are separated by a time tag.
     * Unlike the other timed parsers it keeps no waiting blank lines and skips any line it cannot
     * split cleanly.
     */
    private fun parseJoyHack() {
        // 時刻行の正規表現。
        val regexTimeLineText = "" + "\\<time\\>" + ""

        // Returns without lines when no line with a time tag exists, leaving the plain-text
        // fallback to run.
        if (!Pattern.compile(regexTimeLineText).matcher(lyricsRawText).find()) return

        Pattern.compile("""""").matcher(lyricsRawText).also {
            while (it.find()) {
                if (it.groupCount() > 0) {
                    metaInfoMap[it.group(1)!!.trim { it2 -> it2 <= ' ' }] = it.group(2)!!.trim { it2 -> it2 <= ' ' }
                }
            }
        }
        // The offset comes from the timeCodeFix entry and is negated, as in parseKra.
        val offsetText = metaInfoMap["timeCodeFix"]
        if (!offsetText.isNullOrEmpty()) {
            offset = try {
                MedolyUtils.getMillisecondsFromText(offsetText).toInt() * -1
            } catch (e: Exception) {
                0
            }
        }

        val timeLinePattern = Pattern.compile(regexTimeLineText)
        val timeLineMatcher = timeLinePattern.matcher(lyricsRawText!!.trim { it <= ' ' })
        while (timeLineMatcher.find()) {
            val lineTimeItem = LyricsLine()
            // 1行(時刻+歌詞)取り出し
            val line = timeLineMatcher.group()

            // タグ無視
            var lineText = line.replace("(?i)\\<clear\\>".toRegex(), "")
                .replace("".toRegex(), "")
                .replace("(?i)\\<image\\>.*?(\\t|\\<|$)".toRegex(), "$1")
                .replace("(?i)\\<skip\\>.*?(\\t|\\<|$)".toRegex(), "$1")
                .replace("".toRegex(), "$2")
            // Splitting on the time tag must give exactly two parts, pieces before it and times
            // after it; lines with no time tag or several are skipped.
            var lineTextList = lineText.split("\\<time\\>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (lineTextList.size != 2) {
                continue
            }
            val lyricsArray = lineTextList[0].split("".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val timeArray = lineTextList[1].split("".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Each lyric piece needs a time, so a line with no times or with more pieces than
            // times is skipped. Extra times are allowed.
            if (timeArray.isEmpty() || lyricsArray.size > timeArray.size) continue

            // The first time is the line's start. It is outside the try below, so any exception it
            // raises reaches initializePropertyData's catch and ends the parse.
            lineTimeItem.beginMilliseconds =
                MedolyUtils.getMillisecondsFromText(timeArray[0])
            lineTimeItem.lyrics = lineTextList[0].replace("".toRegex(), "")
            if (lineTimeItem.lyrics.trim { it <= ' ' }.isEmpty()) lineTimeItem.lyrics = ""
            lineTimeItem.timeTable[lineTimeItem.beginMilliseconds] = 0
            // 各時刻に対応する文字位置を登録する。
            var charCount = 0
            if (lineTimeItem.lyrics.isNotEmpty()) {
                // Time i maps to the total length of pieces 0 to i-1, so each time marks where its
                // piece starts. Example: pieces of lengths 3 and 4 with times 1000 and 2000 give
                // 1000 -> 0 and 2000 -> 3. A time that cannot be parsed is skipped without moving
                // the count.
                for (i in timeArray.indices) {
                    try {
                        // 時刻をマップに保存
                        val timeMs = MedolyUtils.getMillisecondsFromText(timeArray[i])
                        lineTimeItem.timeTable[timeMs] = charCount
                        if (i < lyricsArray.size) {
                            charCount += lyricsArray[i].length
                        } else {
                            charCount = lyricsArray.size
                        }
                    } catch (e: NumberFormatException) {
                    }
                }
            }
            mLyricsLineList.add(lineTimeItem)
        }
        syncType = LyricsSyncType.SYNC
        if (formatType == null) formatType = LyricsFormatType.JOYHACK
    }

    /**
     * Subtitle形式のテキストを解析する。
     */
    private fun parseSubtitle() {

        // Only a local file can be parsed here, because the subtitle library is given a
        // FileInputStream. Uri-only data returns with no lines, so plain text is used.
        val lyricsFile = dataFile.available() ?: return
        val path = lyricsFile.canonicalPath
        // The extension is taken again from the canonical path, after links are resolved.
        val ext = path.substring(path.lastIndexOf(".") + 1)

        val format: TimedTextFileFormat
        // Each known extension, compared ignoring case, picks a subtitle parser and format type.
        // An unknown one returns before syncType changes.
        when {
            "".equals(ext, ignoreCase = true) -> {
                format = FormatSRT()
                formatType = LyricsFormatType.SRT
            }
            "".equals(ext, ignoreCase = true) -> {
                format = FormatSTL()
                formatType = LyricsFormatType.STL
            }
            "".equals(ext, ignoreCase = true) -> {
                format = FormatSCC()
                formatType = LyricsFormatType.SCC
            }
            "".equals(ext, ignoreCase = true) || "".equals(ext, ignoreCase = true) -> {
                format = FormatASS()
                formatType = LyricsFormatType.ASS
            }
            "XML".equals(ext, ignoreCase = true) -> {
                format = FormatTTML()
                formatType = LyricsFormatType.TTML
            }
            else -> return
        }
        syncType = LyricsSyncType.SYNC

        var timedText: TimedTextObject
        // The file is decoded with the encoding detected while the raw text was read.
        FileInputStream(lyricsFile).use { it ->
            timedText = format.parseFile(lyricsFile.name, it, Charset.forName(encoding))
        }
        // 歌詞取得
        for (caption in timedText.captions.entries) {
            // Each caption becomes one line with explicit begin and end times. Its time table maps
            // the start to position 0 and the end to the full length, so getIndex returns the full
            // length for any time after the start and before the end.
            val captionObj = caption.value

            val lineItem = LyricsLine()
            lineItem.lyrics = captionObj.content.replace("""""".toRegex(), Const.NEW_LINE)
            lineItem.beginMilliseconds = captionObj.start.mseconds.toLong()
            lineItem.endMilliseconds = captionObj.end.mseconds.toLong()
            lineItem.timeTable[lineItem.beginMilliseconds] = 0
            lineItem.timeTable[lineItem.endMilliseconds] = lineItem.lyrics.length

            mLyricsLineList.add(lineItem)
        }
    }

    /**
     * プレーンテキストを解析する。
     */
    private fun parsePlainText() {

        // The whole raw text becomes one line starting at 0. Setting lyricsContentText here stops
        // initializePropertyData from rebuilding it from the lines.
        syncType = LyricsSyncType.UNSYNC
        if (formatType == null) {
            formatType = LyricsFormatType.TEXT
        }

        lyricsContentText = lyricsRawText
        // シンプル文字行
        val lineItem = LyricsLine()
        lineItem.beginMilliseconds = 0
        lineItem.lyrics = lyricsContentText ?: ""
        lineItem.timeTable[lineItem.beginMilliseconds] = 0
        mLyricsLineList.add(lineItem)
    }

    private fun readInternalUnsyncLyrics() {
        // The format and sync type are set first, but parseRawText may switch syncType to SYNC if
        // the text has time tags. formatType is already LYRICS, so the timed parsers keep it.
        formatType = LyricsFormatType.LYRICS
        syncType = LyricsSyncType.UNSYNC
        try {
            val lyricsField = tagField ?: return
            val tagEncoding = lyricsField.encoding
            // ID3v2 frames are re-encoded from their decoded body, USLT frames from the lyric and
            // others from the frame content, using the tag's encoding. The bytes are then decoded
            // again with the analysed encoding.
            if (lyricsField is AbstractID3v2Frame && lyricsField.size > 0) {
                val frameBody = lyricsField.body
                if (frameBody is AbstractID3v2FrameBody && frameBody.size > 0) {
                    val lyricsRawBody = if (frameBody is FrameBodyUSLT) {
                        frameBody.lyric.toByteArray(tagEncoding)
                    } else {
                        lyricsField.content.toByteArray(tagEncoding)
                    }
                    // A UTF field encoding is returned unchanged unless forcing is on, so in that
                    // case the round trip gives back the same text.
                    encoding = analyzeEncoding(lyricsRawBody, tagEncoding.name())
                    lyricsRawText = String(lyricsRawBody, Charset.forName(encoding))
                }
            } else {
                // For other tags the detected encoding is only recorded; the text is the field's
                // own decoded content.
                encoding = analyzeEncoding(lyricsField.rawContent, lyricsField.encoding.name())
                lyricsRawText = lyricsField.content
            }
        } catch (e: Exception) {
            e.logE()
        }

        // Any failure leaves an empty raw text, so parseRawText still runs and the plain-text
        // fallback gives one empty line.
        if (lyricsRawText == null) lyricsRawText = ""
        parseRawText(null)
    }

    /**
     * ID3v2 SYLTフレームのバイト配列を解析する。
     */
    private fun readSYLT() {
        val lyricsFrame = id3v2Frame ?: return
        val lyricsDataRaw = lyricsFrame.rawContent
        if (lyricsDataRaw == null || lyricsDataRaw.isEmpty()) return
        // A fixed 16-byte prefix is dropped before searching. With fewer than 16 bytes,
        // copyOfRange throws, and initializePropertyData catches it.
        val lyricsData = lyricsDataRaw.copyOfRange(16, lyricsDataRaw.size)
        encoding = lyricsFrame.encoding.name()
        // Plain UTF-16 is read as little-endian.
        if (encoding == "UTF-16") encoding = "UTF-16LE"
        // 区切り文字（実テキスト）の作成
        val binDiv: ByteArray
        val up: Int
        // The terminator is one zero byte for UTF-8 and other encodings, and two zero bytes
        // checked on 2-byte steps for other UTF encodings. This way a zero half of a UTF-16
        // character starting on an odd offset is not taken for a terminator.
        when {
            encoding.indexOf("UTF-8") == 0 -> {
                binDiv = byteArrayOf(0)
                up = 1
            }
            encoding.indexOf("UTF") == 0 -> {
                binDiv = byteArrayOf(0, 0)
                up = 2
            }
            else -> {
                binDiv = byteArrayOf(0)
                up = 1
            }
        }
        // 先頭の区切り文字の後から歌詞データが始まる。
        var index = indexOfSeparator(lyricsData, binDiv, 0, up) + binDiv.size
        var indexDiv = indexOfSeparator(lyricsData, binDiv, index, up)
        var newIndex = 0
        // indexNew collects all entry texts back to back, so encoding detection sees only text and
        // not the binary times.
        val indexNew = ByteArray(lyricsData.size)
        // hasBreak is shared by all SyltData objects, so it is reset here before the entries of
        // this frame are built.
        SyltData.hasBreak = false
        // 歌詞取得
        val syltList = ArrayList<SyltData>()
        do {
            try {
                // 歌詞・時刻配列追加
                syltList.add(SyltData(lyricsData, binDiv, index, indexDiv))
                // 連結用歌詞配列追加
                val copyLen = indexDiv - index
                System.arraycopy(lyricsData, index, indexNew, newIndex, copyLen)
                newIndex += copyLen
            } catch (e: Exception) {
                e.logE()
            }
            index = indexDiv + binDiv.size + 4
            indexDiv = indexOfSeparator(lyricsData, binDiv, index, up)
        } while (indexDiv > 0)
        // From here on, the frame's declared encoding is set aside; each entry is decoded with the
        // detected or forced one.
        encoding = analyzeEncoding(indexNew)

        for (data in syltList) {
            data.createText(lyricsData, encoding)
        }
        var lastLine: LyricsLine? = null
        var forcedLine = false
        // If no entry in the frame has a line break, every entry becomes its own line. Otherwise
        // entries are joined into one line until an entry ends with a break or the next begins
        // with one, and each joined entry adds its time at the current text length. Example: Hel
        // at 1000 and lo with a trailing LF at 1500 give one line Hello with 1000 -> 0 and 1500 ->
        // 3.
        for (data in syltList) {
            if (!SyltData.hasBreak || SyltData.hasBreak && data.hasHeadBreak || lastLine == null) {
                forcedLine = true
            }
            if (forcedLine) {
                lastLine?.also { mLyricsLineList.add(it) }
                lastLine = LyricsLine()
                lastLine.beginMilliseconds = data.time
                lastLine.lyrics = data.text
                lastLine.timeTable[data.time] = 0
                forcedLine = false
            } else {
                lastLine!!.timeTable[data.time] = lastLine.lyrics.length
                lastLine.lyrics += data.text
            }
            if (!SyltData.hasBreak || SyltData.hasBreak && data.hasFootBreak) {
                forcedLine = true
            }
        }
        // The final line is added after the loop, because lines are only added when the next one
        // starts.
        lastLine?.also { mLyricsLineList.add(it) }
    }

    /**
     * byte配列に含まれる区切り文字のインデックスを取得する。
     * @param lyricsData 歌詞データ
     * @param separator 区切り文字
     * @param startIndex 歌詞データの検索開始位置
     * @param step 歌詞データの区切り文字検索ステップ
     * @return 区切り文字インデックス。見つからない場合は-1。
     */
    private fun indexOfSeparator(lyricsData: ByteArray?, separator: ByteArray?, startIndex: Int, step: Int): Int {
        // Returns -1 for null or empty input, an out-of-range start, or no match. Only positions
        // start, start + step and so on are tested, and a match must fit before the end. Example:
        // data 41 00 00 42 with a two-zero separator and step 2 from 0 tests 0 and 2 and finds
        // nothing, while step 1 finds 1.
        if (lyricsData == null || separator == null || lyricsData.isEmpty() || separator.isEmpty() || lyricsData.size < separator.size || startIndex < 0 || lyricsData.size < startIndex) {
            return -1
        }
        val indexLen = lyricsData.size - separator.size + 1
        var i = startIndex
        while (i < indexLen) {
            for (j in separator.indices) {
                if (lyricsData[i + j] != separator[j]) {
                    break
                }
                if (j == separator.size - 1) {
                    return i
                }
            }
            i += step
        }
        return -1
    }

    /**
     * Lyrics3 v2の歌詞を解析する。
     */
    private fun parseLyrics3v2() {
        val lyricsData = lyrics3Data ?: return
        // The bytes are decoded with the detected encoding and handed to parseLrc. Without time
        // tags parseLrc adds no lines, and since parsePlainText is not called on this path, the
        // list stays empty.
        encoding = analyzeEncoding(lyricsData, null)
        lyricsRawText = try {
            String(lyricsData, Charset.forName(encoding))
        } catch (e: UnsupportedEncodingException) {
            e.logD()
            ""
        }
        parseLrc()
    }

    /**
     * Lyrics3 v1の歌詞を解析する。
     */
    private fun parseLyrics3v1() {
        val lyricsData = lyrics3Data ?: return
        encoding = analyzeEncoding(lyricsData, null)
        lyricsRawText = try {
            val text = String(lyricsData, Charset.forName(encoding))
            // The text is cut at the end tag. With no end tag, indexOf gives -1 and substring
            // throws; that exception is not an UnsupportedEncodingException, so it reaches
            // initializePropertyData's catch.
            text.substring(0, text.indexOf(LYRICS3_END_TAG))
        } catch (e: UnsupportedEncodingException) {
            e.logD()
            ""
        }
        parseLrc()
    }

    /**
     * 歌詞の生テキストを取得する。
     */
    @Synchronized
    fun getLyricsRawText(): String? {
        // Each getter is synchronized and starts the lazy parse, so the first call from any of
        // them does the work and later calls return the stored results.
        this.initializePropertyData()
        return lyricsRawText
    }

    /**
     * 歌詞のContent行を取得する。
     */
    @Synchronized
    fun getLyricsContentText(): String? {
        this.initializePropertyData()
        return lyricsContentText
    }

    /**
     * 歌詞行を取得する。
     */
    @Synchronized
    fun getLyricsLineList(): ArrayList<LyricsLine> {
        // Returns the internal list itself, not a copy, so callers see later resets and changes to
        // it.
        this.initializePropertyData()
        return mLyricsLineList
    }

    /**
     * 歌詞行のデータを微調整する。
     */
    private fun adjustLine() {
        // Sorting by start time comes first, because the padding checks and end times below assume
        // the order.
        if (mLyricsLineList.isEmpty()) return
        // 歌詞行を時刻順に並べる
        Collections.sort(mLyricsLineList, LyricsSort())

        // 先頭行が空でなく改行で始まらない場合、空の行を先頭に追加する。
        val firstIndexText = mLyricsLineList[0].lyrics
        // A blank line at time -1 goes first unless the first line is empty or starts with a
        // newline, so times before the first lyric fall on an empty line.
        if (firstIndexText.isNotEmpty() && firstIndexText.indexOf(Const.NEW_LINE, 0, false) != 0) {
            val builder = LyricsLine()
            builder.beginMilliseconds = -1
            builder.endMilliseconds = -1
            builder.lyrics = ""
            builder.timeTable[0] = 0
            mLyricsLineList.add(0, builder)
        }

        // 末尾行が空でなく改行で終わらない場合、空の行を末尾に追加する。
        val lastIndexTime = mLyricsLineList[mLyricsLineList.size - 1]
        val lastIndexText = lastIndexTime.lyrics
        // Likewise, a blank line at Long.MAX_VALUE is appended unless the last line is empty or
        // ends with a newline.
        if (lastIndexText.isNotEmpty() && lastIndexText.lastIndexOf(Const.NEW_LINE) != lastIndexText.length - 1) {
            val returnItem = LyricsLine()
            returnItem.beginMilliseconds = Long.MAX_VALUE
            returnItem.endMilliseconds = Long.MAX_VALUE
            returnItem.lyrics = ""
            returnItem.timeTable[returnItem.beginMilliseconds] = 0
            mLyricsLineList.add(returnItem)
        }

        // 終了時刻を作成する。
        if (mLyricsLineList.size == 1) {
            mLyricsLineList[0].endMilliseconds =
                if (mLyricsLineList[0].timeTable.lastKey() == null) Long.MAX_VALUE else mLyricsLineList[0].timeTable.lastKey()!!
            mLyricsLineList[0].updateSplitTimes()
        } else if (mLyricsLineList.size > 2) {
            // Each line except the last ends at its final time when that time's position reaches
            // the text length, as with subtitle captions. Otherwise it ends at the later of the
            // next line's start and its own last time. Example: a line at 5000 whose times reach
            // 6000 at half its text, followed by a line at 9000, ends at 9000.
            for (i in 1 until mLyricsLineList.size) {
                val lineItem = mLyricsLineList[i - 1]
                if (lineItem.lyrics.isNotEmpty() && lineItem.timeTable.lastEntry().value >= lineItem.lyrics.length) {
                    // 最終インデックスが歌詞文字数以上の場合、最終時刻を終了時刻とする。
                    lineItem.endMilliseconds = lineItem.timeTable.lastKey()!!
                } else {
                    // それ以外は次の行の開始時刻と最終時刻の大きい方を終了時刻とする。
                    lineItem.endMilliseconds = max(mLyricsLineList[i].beginMilliseconds, lineItem.timeTable.lastKey()!!)
                }
                lineItem.updateSplitTimes()
            }

            // The last line keeps its end time, Long.MAX_VALUE unless a parser set one, and only
            // gets its index table built.
            mLyricsLineList[mLyricsLineList.size - 1].updateSplitTimes()
        }
    }

    /**
     * 時刻を元に歌詞行インデックスを取得する。
     * @param position 時刻
     * @return インデックス
     */
    fun getLatestLineIndex(position: Long): Int {
        // Returns the last line whose start is at or before the position, scanning from the second
        // line. With at most one line, or a position before the second line's start, it returns 0.
        // It does not start the lazy parse, so before any getter has run it sees an empty list and
        // returns 0.
        if (mLyricsLineList.size <= 1) {
            return 0
        } else {
            for (i in 1 until mLyricsLineList.size) {
                if (mLyricsLineList[i].beginMilliseconds > position) {
                    return i - 1
                }
            }
        }
        return mLyricsLineList.size - 1
    }

    private fun initialize() {
    }

    override fun dispose() {
        // Drops the source objects, then deletes dataFile only when its canonical path lies inside
        // the lyrics cache folder, as with copies made by createLyrics. Files elsewhere are left
        // alone, and an IOException while resolving paths skips the deletion.
        tagField = null
        id3v2Frame = null
        lyrics3Data = null
        try {
            // キャッシュファイルを削除する。
            dataFile?.also {
                if (it.canonicalPath.startsWith(getCacheDir(context).canonicalPath)) {
                    it.delete()
                }
            }
        } catch (e: IOException) { }
        super.dispose()
    }

    /**
     * 同期歌詞クラス。
     */
    private class SyltData internal constructor(lyricsData: ByteArray, separator: ByteArray, private val index: Int, private val divIndex: Int) {
        val time: Long
        internal var text = ""
        internal var hasFootBreak: Boolean = false
        internal var hasHeadBreak: Boolean = false

        /**
         * The time is the 4 bytes right after the terminator (Integer.SIZE / 8), read big-endian,
         * which is ByteBuffer's default order. If fewer than 4 bytes remain, copyOfRange throws
         * and readSYLT skips the entry.
         */
        init {
            // 歌詞時刻の取得
            val timeByte = lyricsData.copyOfRange(divIndex + separator.size, divIndex + separator.size + Integer.SIZE / 8)
            val buf = ByteBuffer.wrap(timeByte)
            time = buf.int.toLong()

        }

        /**
         * 歌詞テキストを作成する。
         */
        internal fun createText(lyricsData: ByteArray, encoding: String) {
            // Decodes the bytes from index up to the terminator; a decoding error gives empty
            // text.
            text = try {
                String(lyricsData, index, divIndex - index, Charset.forName(encoding)).replace("""""".toRegex(), "")
            } catch (e: Exception) {
                ""
            }
            // A leading CR or LF, and a trailing one when the text has at least two characters,
            // are recorded and stripped, with a CR LF pair counting as one break. Example: CR, LF,
            // Hello, LF becomes Hello with both flags set.
            hasHeadBreak = text.isNotEmpty() && (text[0] == '\r' || text[0] == '\n')
            hasFootBreak = text.length >= 2 && (text[text.length - 1] == '\r' || text[text.length - 1] == '\n')
            // Sets the frame-wide flag once any entry has a break. It is never cleared here, only
            // in readSYLT.
            hasBreak = hasBreak or (hasHeadBreak || hasFootBreak)
            if (hasHeadBreak) {
                text = if (text.length >= 2 && text[0] == '\r' && text[1] == '\n') {
                    text.substring(2)
                } else {
                    text.substring(1)
                }
            }
            if (hasFootBreak) {
                text = if (text.length >= 2 && text[text.length - 2] == '\r' && text[text.length - 1] == '\n') {
                    text.substring(0, text.length - 2)
                } else {
                    text.substring(0, text.length - 1)
                }
            }
        }

        companion object {
            /**
             * Shared by every instance: it tells whether any entry of the frame being parsed has a
             * break, and readSYLT uses it to choose between one line per entry and joining
             * entries.
             */
            internal var hasBreak: Boolean = false
        }
    }

    /**
     * 歌詞行データ。
     */
    inner class LyricsLine {
        /**
         * 開始時刻。
         */
        var beginMilliseconds: Long = -1
        /**
         * 終了時刻。
         */
        var endMilliseconds = Long.MAX_VALUE
        /**
         * 歌詞テキスト。
         */
        var lyrics = ""
        /**
         * 歌詞時刻データ。番号は歌詞すべての文字位置
         */
        val timeTable = TreeMap<Long, Int>()
        /**
         * 文字位置ごとの時刻データ。
         */
        val indexTable = TreeMap<Int, Long>()
        /**
         * Set by updateSplitTimes when positions go down as time goes up. It is never cleared,
         * even when the table is rebuilt.
         */
        var hasReserve: Boolean = false

        fun updateSplitTimes() {
            // Builds the reverse map from position to time. Keys are visited in rising time, so
            // the earliest time is kept for each position. Example: 1000 -> 0, 1500 -> 3, 2000 ->
            // 3 gives 0 -> 1000 and 3 -> 1500.
            indexTable.clear()
            var lastIndex = -1L
            for (ms in timeTable.keys) {
                val index = timeTable[ms]!!
                if (!indexTable.containsKey(index)) indexTable[index] = ms
                if (index < lastIndex) hasReserve = true
                lastIndex = index.toLong()
            }
        }

        /**
         * 指定された時刻のインデックスを取得する
         * @param milliseconds 時刻
         * @return インデックスint値。開始時刻より小さい場合-1。終了時刻より大きい場合-2。
         */
        fun getIndex(milliseconds: Long): Int {
            // The -1 and -2 results equal LYRICS_BEFORE_PLAY and LYRICS_AFTER_PLAY. In between, it
            // returns the position of the first time at or after the given one, or the text length
            // when no later time exists. Example: table 1000 -> 0, 2000 -> 4, begin 1000, end
            // 3000: at 1500 it returns 4, at 2500 the length.
            return if (milliseconds < beginMilliseconds) {
                -1
            } else if (milliseconds >= endMilliseconds) {
                -2
            } else {
                timeTable.ceilingEntry(milliseconds)?.value ?: lyrics.length
            }
        }

        /**
         * 指定された時刻のひとつ前のインデックスを取得する
         * @param milliseconds 時刻
         * @return インデックスint値。時刻範囲外の場合0。
         */
        fun getPrevIndex(milliseconds: Long): Int {
            // Returns the position of the entry just before the one getIndex uses, taking the last
            // entry when none is at or after the time. It returns 0 outside the line or when no
            // earlier entry exists. With the same table, at 1500 it returns 0.
            return if (milliseconds < beginMilliseconds || milliseconds >= endMilliseconds) {
                0
            } else {
                val curItem = (timeTable.ceilingEntry(milliseconds) ?: timeTable.lastEntry())!!
                val prevItem = timeTable.lowerEntry(curItem.key) ?: return 0
                prevItem.value
            }
        }

        /**
         * 指定されたインデックスの時刻を取得する
         * @param charIndex インデックスint値
         * @return 時刻
         */
        fun getMilliseconds(charIndex: Int): Long {
            // Uses indexTable, so the result only holds after updateSplitTimes. It returns the
            // time of the greatest position not above charIndex, or 0 when charIndex is before
            // every position. With 0 -> 1000 and 3 -> 1500, index 2 gives 1000.
            return indexTable.floorEntry(charIndex)?.value ?: 0L
        }
    }

    /**
     * 歌詞リストのソートクラス。
     */
    private class LyricsSort : Comparator<LyricsLine> {
        // 比較用の関数を定義
        override fun compare(item1: LyricsLine, item2: LyricsLine): Int {
            // Orders by start time only. Collections.sort is stable, so lines with equal starts
            // keep the order in which they were parsed.
            return if (item1.beginMilliseconds < item2.beginMilliseconds)
                -1
            else if (item1.beginMilliseconds > item2.beginMilliseconds)
                1
            else
                0
        }
    }


    companion object {

        /**
         * 歌詞の文字エンコーディング
         */
        const val PREFKEY_LYRICS_ENCODING = "prefkey_lyrics_encoding"
        /**
         * 歌詞のエンコーディング強制使用フラグ
         */
        const val PREFKEY_LYRICS_ENCODING_FORCED = "prefkey_lyrics_encoding_forced"

        /**
         * 同期歌詞フレームIdentifier。
         */
        private val SYNC_FIELD_NAMES = arrayListOf("SYLT", "", "")
        /**
         * 非同期歌詞フィールド名。
         */
        private val UNSYNC_FIELD_NAMES = arrayListOf("USLT", "LYRICS", "Lyrics", "", "WM/Lyrics", "ILYC", "UNSYNCEDLYRICS", "UNSYNCED LYRICS")

        /**
         * 歌詞(テキスト)ファイル 拡張子
         */
        private val lyricsTextExtensionList =
            listOf("", "", "")

        /**
         * 字幕ファイル拡張子。
         */
        private val lyricsSubtitleExtensionList =
            listOf("", "", "", "", "", "")

        /**
         * 歌詞ファイル拡張子。
         */
        private val definedExtensions = ArrayList<String>().also {
            // The text and subtitle extensions together are passed to ElementFilePicker in
            // findExternalData, along with the filter patterns.
            it.addAll(lyricsTextExtensionList)
            it.addAll(lyricsSubtitleExtensionList)
        }

        /**
         * Lyrics3v1のフッタータグ
         */
        private const val LYRICS3_END_TAG = "LYRICSEND"
        /**
         * Lyrics3のヘッダータグ
         */
        private const val LYRICS3_BEGIN_TAG = "LYRICSBEGIN"

        /**
         * 歌詞待機
         */
        const val LYRICS_BEFORE_PLAY = -1
        /**
         * 歌詞終了
         */
        const val LYRICS_AFTER_PLAY = -2
        /**
         * キャッシュフォルダ名
         */
        private const val CACHE_DIR_NAME = "lyrics"

        fun getCacheDir(context: Context): File {
            // Uses the app's external cache folder. A plain file with the folder's name is
            // deleted, and the folder is created when missing.
            return File(context.externalCacheDir, CACHE_DIR_NAME).apply {
                if (isFile) delete()
                if (!exists()) mkdir()
            }
        }


        /**
         * 歌詞ファイルを作成する。
         */
        @Throws(IOException::class)
        private fun createLyrics(context: Context, uri: Uri, resourceType: LyricsResourceType): Lyrics? {
            val otherName = uri.lastPathSegment
            // The cache copy is named with the current time in milliseconds followed by the Uri's
            // last path segment.
            val lyricsFile = File(getCacheDir(context), "${System.currentTimeMillis()}_$otherName")
            val scheme = uri.scheme
            // For file Uris or no scheme, a file already in the cache folder is opened directly
            // and other files are copied into the cache first. Content Uris are copied too, and
            // any other scheme returns null.
            if (scheme.isNullOrEmpty() || scheme == ContentResolver.SCHEME_FILE) {
                val path = File(uri.path).canonicalPath
                if (path.startsWith(getCacheDir(context).canonicalPath)) {
                    // 内部ストレージファイル
                    return Lyrics(context, uri, resourceType)
                }
                // 外部ストレージファイル
                context.contentResolver.openInputStream(uri)?.use { it ->
                    return if (StorageItem.copyData(context, it, lyricsFile)) Lyrics(context, lyricsFile, resourceType) else null
                }
            } else {
                // dataファイルを再生する場合
                val stream = if (scheme == ContentResolver.SCHEME_CONTENT) context.contentResolver.openInputStream(uri) else null
                stream?.use { it ->
                    return if (StorageItem.copyData(context, it, lyricsFile)) Lyrics(context, lyricsFile, resourceType) else null
                }
            }
            return null
        }

        /**
         * 歌詞ファイルを作成する。
         */
        fun createLyrics(context: Context, propertyData: PropertyData?): Lyrics? {
            // Returns null for missing property data, a missing lyrics Uri or any exception while
            // copying. On success the description, source title and source Uri properties are
            // copied over, and the description becomes MedolyUtils.coalesce of the description and
            // the source title.
            if (propertyData == null) return null
            return try {
                propertyData.lyricsUri?.let {
                    createLyrics(context, it, LyricsResourceType.SERVICE)?.apply {
                        // Property設定
                        propertyData.also { data ->
                            this.propertyData.apply {
                                set(LyricsProperty.DESCRIPTION, data[LyricsProperty.DESCRIPTION])
                                set(LyricsProperty.SOURCE_TITLE, data[LyricsProperty.SOURCE_TITLE])
                                set(LyricsProperty.SOURCE_URI, data[LyricsProperty.SOURCE_URI])
                            }
                            description = MedolyUtils.coalesce(data.getText(LyricsProperty.DESCRIPTION), data.getText(LyricsProperty.SOURCE_TITLE))
                        }
                    }
                }
            } catch (e: Exception) {
                null
            }

        }

        /**
         * 全てのLyricsを作成して返す。
         * @return 作成したLyricsリスト
         */
        fun findAllLyrics(media: Media): List<Lyrics> {
            // External files come first in the list, then tag lyrics, each only when enabled in
            // the lyrics visibility settings.
            return ArrayList<Lyrics>().also {
                val visibility = ElementVisibility.loadLyricsVisibility(media.context)
                if (visibility.useExternal) it.addAll(findExternalData(media, visibility))
                if (visibility.useInternal) it.addAll(findInternalData(media))
            }
        }

        /**
         * 内部歌詞リストを作成して返す。
         * @return 作成したLyricsリスト
         */
        private fun findInternalData(media: Media?): List<Lyrics> {
            val lyricsList = ArrayList<Lyrics>()
            // Returns an empty list when the media has no data file; without a tag the list also
            // stays empty.
            val mediaFile = media?.dataFile ?: return lyricsList
            media.mediaTag?.also { tag ->
                try {
                    if (tag is AbstractTag) {
                        // ID3v2歌詞。
                        if (tag is AbstractID3v2Tag) {
                            try {
                                // The SYLT frame class is chosen by the tag's major version. Other
                                // versions add nothing, and any lookup, cast or constructor
                                // failure is only logged.
                                when (tag.majorVersion) {
                                    4 -> {
                                        // ID3v2.4
                                        if (tag.hasFrame("SYLT")) {
                                            lyricsList.add(
                                                Lyrics(media.context, tag.getFrame("SYLT") as ID3v24Frame)
                                            )
                                        }
                                    }
                                    3 -> {
                                        // ID3v2.3
                                        if (tag.hasFrame("SYLT")) {
                                            lyricsList.add(
                                                Lyrics(media.context, tag.getFrame("SYLT") as ID3v23Frame)
                                            )
                                        }
                                    }
                                    2 -> {
                                        // ID3v2.2
                                        if (tag.hasFrame("")) {
                                            lyricsList.add(
                                                Lyrics(media.context, tag.getFrame("") as ID3v22Frame)
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.logD()
                            }
                        }
                        // MP3歌詞。(Lyrics3)
                        try {
                            // Lyrics3 blocks are read straight from the media file, and only for
                            // AbstractTag tags. Each version has its own try, so a failure in v2
                            // still lets v1 be read.
                            readLyrics3v2(mediaFile)?.also { lyricsData ->
                                lyricsList.add(
                                    Lyrics(media.context, lyricsData, LyricsFormatType.MP3_LYRICS3V2)
                                )

                            }
                        } catch (e: Exception) {
                            e.logD()
                        }
                        try {
                            readLyrics3v1(mediaFile)?.also { lyricsData ->
                                lyricsList.add(
                                    Lyrics(media.context, lyricsData, LyricsFormatType.MP3_LYRICS3V1)
                                )
                            }
                        } catch (e: Exception) {
                            e.logD()
                        }
                    }

                    // ASF/OGG歌詞など、ID3v1規格に依存しない歌詞。
                    val syncFieldNameList = HashSet<String>()
                    // LYRICSフィールドの歌詞。※同等のフィールド名は後で除外する。
                    if (tag.hasField(FieldKey.LYRICS)) {
                        // Ids of the LYRICS fields already added are stored, so the name scan
                        // below skips those same fields.
                        for (field in tag.getFields(FieldKey.LYRICS)) {
                            try {
                                if (field is TagTextField) {
                                    val lyrics = Lyrics(media.context, field)
                                    lyricsList.add(lyrics)
                                    lyrics.fieldName?.also {
                                        syncFieldNameList.add(it)
                                    }
                                }
                            } catch (e: Exception) {
                                e.logE()
                            }
                        }
                    }
                    // LYRICSまたはiTunes歌詞フィールドが登録されているか確認する。
                    for (fieldName in UNSYNC_FIELD_NAMES) {
                        // Each listed field name is looked up directly. A field is skipped when
                        // its id was already added through the LYRICS key; ids found in this loop
                        // are not added to the set.
                        if (tag.hasField(fieldName)) {
                            for (field in tag.getFields(fieldName)) {
                                try {
                                    if (!syncFieldNameList.contains(field.id) && field is TagTextField) {
                                        lyricsList.add(
                                            Lyrics(media.context, field)
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.logE()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.logE()
                }

            }
            return lyricsList
        }

        /**
         * Lyrics3v2の歌詞データを読み込む。
         */
        @Throws(IOException::class)
        private fun readLyrics3v2(mediaFile: File): ByteArray? {
            RandomAccessFile(mediaFile, "").use { file ->
                if (!seekLyrics3v2(file)) {
                    return null
                }
                // Lyrics3情報サイズの取得
                val lyricsSize = seekSizeLyrics3v2(file)
                // Lyrics3の先頭に移動
                seekLyrics3v2(file)
                // Lyrics3情報サイズ以外のデータを読み込み
                val startIndex = file.filePointer
                var lyricsData: ByteArray? = null
                // Fields are read one at a time until one returns data or the block size, less the
                // begin tag already passed, is used up. The first non-null field wins.
                while (file.filePointer - startIndex < lyricsSize - LYRICS3_BEGIN_TAG.length) {
                    try {
                        lyricsData = readLyrics3v2Field(file)
                        // 歌詞フィールドが見つかった場合は終了する。
                        if (lyricsData != null) break
                    } catch (e: Exception) {
                        e.logE()
                    }

                }
                return lyricsData
            }

        }

        /**
         * Lyrics3v2の歌詞情報をシークする。
         */
        @Throws(IOException::class)
        private fun seekLyrics3v2(file: RandomAccessFile): Boolean {
            // Looks for the LYRICS200 trailer 9 bytes before an assumed 128-byte ID3v1 tag, then
            // at the very end of the file. On success the pointer sits just after LYRICSBEGIN.
            val idxTagSize = 6
            val idxImpatientSearch = 9
            val lenLyricsTag = LYRICS3_BEGIN_TAG.length + LYRICS3_END_TAG.length
            val tagBuf = ByteArray(lenLyricsTag + idxTagSize)

            // ファイルの末尾の数Byteに"LYRICS200"という文字があるか。
            // これは、ID3v1がある場合もあるので、"LYRICS200"より後ろにID3v1以外には何もないことを前提とする。
            //
            // ファイル構成：(Lyrics3) = (Lyricsデータ)(Lyrics情報サイズ6byte)(タグ"LYRICS200"9byte)
            file.seek(file.length() - 128 - idxImpatientSearch) // ID3v1の128byteを除いて
            file.read(tagBuf, 0, idxImpatientSearch)

            var index: Long
            if (String(tagBuf, 0, idxImpatientSearch, Charsets.UTF_8).equals("LYRICS200")) {
                index = file.filePointer
            } else {
                file.seek(file.length() - idxImpatientSearch) // 128byteを除外しないパターン
                file.read(tagBuf, 0, idxImpatientSearch)
                if (!String(tagBuf, 0, idxImpatientSearch, Charsets.UTF_8).equals("LYRICS200")) return false
                index = file.filePointer
            }

            //Lyrics情報サイズを取得
            index -= (6 + idxImpatientSearch)
            file.seek(index)
            file.read(tagBuf, 0, idxTagSize)
            // The 6 ASCII digits before the trailer give the size, counted back from the start of
            // the size field. Example: a trailer ending at 1000 puts the size field at 985, and a
            // size of 300 puts the block start at 685. Digits that cannot be parsed throw
            // NumberFormatException, which findInternalData logs.
            index -= Integer.parseInt(String(tagBuf, 0, idxTagSize, Charsets.UTF_8))

            //Lyrics3情報の先頭であるか
            file.seek(index)
            file.read(tagBuf, 0, LYRICS3_BEGIN_TAG.length)
            return if (String(tagBuf, 0, LYRICS3_BEGIN_TAG.length, Charsets.UTF_8).equals(LYRICS3_BEGIN_TAG)) {
                true
            } else {
                false
            }
        }

        /**
         * Lyrics3v2の歌詞サイズを取得する。
         */
        @Throws(IOException::class)
        private fun seekSizeLyrics3v2(file: RandomAccessFile): Int {
            // Repeats the trailer search and returns the 6-digit size, or -1 when no trailer is
            // found. The pointer is left just after the size field.
            val idxTagSize = 6
            val idxImpatientSearch = 9
            val tagBuf = ByteArray(LYRICS3_BEGIN_TAG.length + LYRICS3_END_TAG.length + idxTagSize)
            var index: Long

            // ファイルの末尾の数Byteに"LYRICS200"という文字があるか。
            // これは、ID3v1がある場合もあるので、"LYRICS200"より後ろにID3v1以外には何もないことを前提とする。
            //
            // ファイル構成：(Lyrics3) = (Lyricsデータ)(Lyrics情報サイズ6byte)(タグ"LYRICS200"9byte)
            file.seek(file.length() - 128 - idxImpatientSearch) // ID3v1の128byteを除いて
            file.read(tagBuf, 0, idxImpatientSearch)
            if (String(tagBuf, 0, idxImpatientSearch, Charsets.UTF_8).equals("LYRICS200")) {
                index = file.filePointer
            } else {
                file.seek(file.length() - idxImpatientSearch) // 128byteを除外しないパターン
                file.read(tagBuf, 0, idxImpatientSearch)
                if (!String(tagBuf, 0, idxImpatientSearch, Charsets.UTF_8).equals("LYRICS200")) return -1
                index = file.filePointer
            }

            //Lyrics情報サイズを取得
            index -= 6 + idxImpatientSearch
            file.seek(index)
            file.read(tagBuf, 0, idxTagSize)
            return String(tagBuf, 0, idxTagSize, Charsets.UTF_8).toInt()
        }

        /**
         * Lyrics3v2の歌詞フィールドを取得する。
         */
        @Throws(IOException::class)
        private fun readLyrics3v2Field(file: RandomAccessFile): ByteArray? {
            var index: Long

            val tagBuf = ByteArray(6)
            // Skips zero padding bytes, then seeks back to the first non-zero byte and reads a
            // 3-character field id from it.
            do {
                index = file.filePointer
            } while (file.readByte().toInt() == 0)
            file.seek(index)
            file.read(tagBuf, 0, 3)
            val id = String(tagBuf, 0, 3, Charsets.UTF_8)
            return readFieldBodyLYR(file, id)
        }

        /**
         * Lyrics3v2のLYR歌詞フィールドのフレームボディを取得します。
         */
        @Throws(IOException::class)
        private fun readFieldBodyLYR(file: RandomAccessFile, identifier: String): ByteArray? {
            // A field is its id, a 5-digit decimal length and that many bytes; for example, length
            // 00012 means 12 bytes. The body is read even when unused, so the pointer moves on to
            // the next field, but the bytes are returned only for the matching id. A zero length
            // returns null at once.
            val lenBuf = ByteArray(5)
            file.read(lenBuf, 0, 5)
            val len = Integer.parseInt(String(lenBuf, 0, 5, Charsets.UTF_8))
            if (len == 0) return null
            val b = ByteArray(len)
            file.read(b)
            return if (identifier == "") b else null
        }

        /**
         * Lyrics3v1の歌詞データを読み込む。
         * @param mediaFile メディアファイル
         * @return 歌詞データ
         */
        @Throws(IOException::class)
        private fun readLyrics3v1(mediaFile: File): ByteArray? {
            // Reads up to 5120 bytes starting just after LYRICSBEGIN. The end tag and anything
            // after it stay in the buffer for parseLyrics3v1 to cut off, and unread bytes stay
            // zero.
            val idxLyrics3Data = 5120
            val lyricsDataRaw = ByteArray(idxLyrics3Data)
            val file = RandomAccessFile(mediaFile, "")
            try {
                if (!seekLyrics3v1(file)) return null
                // Lyrics3情報を読み込み
                file.read(lyricsDataRaw)

            } finally {
                // Closed in finally, so the early return also releases the file.
                file.close()
            }

            return lyricsDataRaw

        }

        /**
         * Lyrics3v1の歌詞情報をシークする。
         */
        @Throws(IOException::class)
        private fun seekLyrics3v1(file: RandomAccessFile): Boolean {
            val idxLyrics3Data = 5120
            val lyricsDataRaw = ByteArray(idxLyrics3Data)
            val idxImpatientSearch = 9

            // ファイルの末尾の数Byteに"LYRICSEND"という文字があるか。
            // これは、ID3v1がある場合もあるので、"LYRICSEND"より後ろにID3v1以外には何もないことを前提とする。
            file.seek(file.length() - 128 - idxImpatientSearch)// ID3v1の128byteを除いて
            file.read(lyricsDataRaw, 0, idxImpatientSearch)
            var index: Long

            if (String(lyricsDataRaw, 0, idxImpatientSearch, Charsets.UTF_8).equals(LYRICS3_END_TAG)) {
                index = file.filePointer
            } else {
                file.seek(file.length() - idxImpatientSearch)// 128byteを除外しないパターン
                file.read(lyricsDataRaw, 0, idxImpatientSearch)
                if (!String(lyricsDataRaw, 0, idxImpatientSearch, Charsets.UTF_8).equals(LYRICS3_END_TAG))
                    return false
                index = file.filePointer
            }

            //Lyrics3情報の先頭であるか
            index -= idxLyrics3Data
            file.seek(index)
            file.read(lyricsDataRaw)
            // ISO-8859-1 maps each byte to one character, so the string index is also the byte
            // offset in the window.
            val idxTagText = String(lyricsDataRaw, Charsets.ISO_8859_1).indexOf(LYRICS3_BEGIN_TAG)
            // indexOfはStringの文字数ベース
            if (idxTagText == -1) return false

            index += idxTagText
            file.seek(index + LYRICS3_BEGIN_TAG.length)

            return true
        }

        private fun findExternalData(media: Media?, visibility: ElementVisibility): List<Lyrics> {
            val result = ArrayList<Lyrics>()
            val folder = media?.dataFile ?: return result
            try {
                // Each media-folder filter becomes a pattern built from the media's properties,
                // and ElementFilePicker lists candidate files under the media file's parent
                // folder.
                if (visibility.mediaFolderFilter.size > 0) {
                    // 全パターンをコンパイルする。
                    val patternList = ArrayList<Pattern>(visibility.mediaFolderFilter.size)
                    for (filter in visibility.mediaFolderFilter) {
                        patternList.add(filter.createPattern(media.propertyData))
                    }
                    val fileList = AbstractElement.ElementFilePicker(folder.parentFile, visibility.useMediaFolderSub, patternList, definedExtensions).fileList
                    for (file in fileList)
                        try {
                            // A file that fails to load, such as one deleted since it was listed,
                            // is logged and skipped, and the other files are still added.
                            result.add(Lyrics(media.context, file))
                        } catch (e: Exception) {
                            e.logE()
                        }

                }
                // The extra folder is searched only when it has filters and its path names an
                // existing directory.
                if (visibility.additionalFolderFilter.size > 0 && !visibility.additionalFolderPath.isNullOrEmpty()) {
                    val srcFolder = File(visibility.additionalFolderPath)
                    if (srcFolder.isDirectory && srcFolder.exists()) {
                        // 全パターンをコンパイルする。
                        val patternList = ArrayList<Pattern>(visibility.additionalFolderFilter.size)
                        for (filter in visibility.additionalFolderFilter) {
                            patternList.add(filter.createPattern(media.propertyData))
                        }
                        val fileList = AbstractElement.ElementFilePicker(srcFolder, visibility.useAdditionalFolderSub, patternList, definedExtensions).fileList
                        for (file in fileList)
                            try {
                                result.add(Lyrics(media.context, file))
                            } catch (e: Exception) {
                                e.logE()
                            }

                    }
                }
            } catch (e: Exception) {
                e.logE()
            }
            return result
        }

    }

}
