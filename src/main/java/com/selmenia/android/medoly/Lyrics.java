/*
 * Finds the lyrics for an audio file, either in a sibling file with the same base name or in tags
 * embedded in the audio, and turns them into time-ordered lines. getLyrics runs the private
 * constructor, which reads raw text from one of the two sources. It then parses that text: LRC is
 * tried first, then KRA, then plain text, until one of them fills lyricsContentText. ID3 SYLT
 * frames skip that chain and are decoded directly into timed lines. Every parser leaves
 * lyricsLines sorted by start time and padded by adjustLine, so getLineIndex, getLineCharIndex and
 * getLineCharNextIndex can map a playback time to a line and a character range. No public method
 * changes the fields after construction; the matchers and metaInfoMap are scratch state shared by
 * the parse methods.
 */
package com.selmenia.android.medoly;

import android.app.Application;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v22Frame;
import org.jaudiotagger.tag.id3.ID3v23Frame;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.framebody.FrameBodySYLT;
import org.jaudiotagger.tag.id3.framebody.FrameBodyUSLT;
import org.jaudiotagger.tag.mp4.Mp4FieldKey;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.mozilla.universalchardet.UniversalDetector;

/**
 * Instances come only from getLyrics because the constructor is private, and any failure to load
 * is reported there as null rather than as an exception.
 */
public class Lyrics {
    /**
     * リソース種類 内部/外部
     */
    public enum LyricsResourceType {
        /** 外部ファイルリソース*/
        EXTERNAL(R.string.lyrics_resource_external),
        /** 内部リソース(音楽ファイル内) */
        INTERNAL(R.string.lyrics_resource_internal);

        /**
         * String resource id for the display name, passed to Application.getString when the
         * property map is built.
         */
        private int nameId = 0;
        LyricsResourceType(int id) {
            this.nameId = id;
        }
        public int getNameId() {
            return nameId;
        }
    }

    /**
     * フォーマット種別 データ形式
     */
    public enum LyricsFormatType {
        /** テキスト */
        TEXT(R.string.lyrics_format_text),
        /** LRCデータ */
        LRC(R.string.lyrics_format_lrc),
        /** KRAデータ */
        KRA(R.string.lyrics_format_kra),
        /** mp3データ(SYLT) */
        MP3(R.string.lyrics_format_mp3),
        /** mp4データ(LYRICS) */
        MP4(R.string.lyrics_format_mp4);

        /**
         * String resource id for the display name, passed to Application.getString when the
         * property map is built.
         */
        private int nameId = 0;
        LyricsFormatType(int id) {
            this.nameId = id;
        }
        public int getNameId() {
            return nameId;
        }
    }

    /**
     * 同期種別 時間同期/同期なし
     */
    public enum LyricsSyncType {
        /** 時刻同期(SYLT) */
        SYLT(R.string.lyrics_sync_sylt),
        /** 時刻同期なし(USLT/LYRICS) */
        USLT(R.string.lyrics_sync_uslt);

        /**
         * String resource id for the display name, passed to Application.getString when the
         * property map is built.
         */
        private int nameId = 0;
        LyricsSyncType(int id) {
            this.nameId = id;
        }
        public int getNameId() {
            return nameId;
        }
    }

    /**
     * 歌詞行
     */
    public class LyricsLine {
        /** 歌詞開始位置(ミリ秒) */
        public Long milliseconds;
        /** 歌詞行歌詞 */
        public String lyrics;
        /** 1文字ごとの経過時間と位置 */
        public TreeMap<Long, Integer> timeTable;
    }

    /**
     * 歌詞プロパティデータキー
     */
    public enum LyricsPropertyKey {
        /** リソース種類 */
        RESOURCE_TYPE(R.string.lyrics_resource_type),
        /** フォーマット種別 */
        FORMAT_TYPE(R.string.lyrics_format_type),
        /** 同期種別 */
        SYNC_TYPE(R.string.lyrics_sync_type),
        /** オフセット時間 */
        OFFSET_TIME(R.string.lyrics_offset_time),

        /** 文字エンコード */
        CHARACTER_ENCODING(R.string.character_encoding),
        /** ファイルパス */
        FILE_PATH(R.string.file_path),

        /** データサイズ */
        DATA_SIZE(R.string.data_size),
        /** 最終更新日時 */
        LAST_MODIFIED(R.string.last_modified);
        ;

        /**
         * Resource id for the property row title. values() returns the constants in declaration
         * order, so the order above is the row order in makePropertyList.
         */
        private int nameId = 0;
        public int getNameId() {
            return nameId;
        }
        LyricsPropertyKey(int nameId) {
            this.nameId = nameId;
        }
    }

    {
        // The instance initializer runs before the constructor body, so every field has a value
        // even if loading stops part way. The UTF-8 value here is also the one analyzeEncoding
        // falls back to.
        this.application = null;
        this.mediaFile = null;
        this.filePath = "";
        this.encoding = "UTF-8";
        this.resourceType = LyricsResourceType.EXTERNAL;
        this.formatType = LyricsFormatType.TEXT;
        this.syncType = LyricsSyncType.USLT;
        this.offset = 0;
        this.lyricsRawText = "";
        this.lyricsContentText = "";
        this.lyricsLines = null;
        lineMatcher = null;
        charMatcher = null;
    }

    /** アプリケーション */
    private Application application;

    /** 音楽ファイルパス */
    private File mediaFile;

    /** 歌詞ファイルパス */
    private String filePath ;

    /** 文字エンコード */
    private String encoding ;

    /** リソース種類 内部/外部 */
    private LyricsResourceType resourceType;

    /** フォーマット種別 データ形式 */
    private LyricsFormatType formatType;

    /** 同期種別 時間同期/同期なし */
    private LyricsSyncType syncType;

    /** オフセット時間(ミリ秒) */
    private long offset;

    /** 歌詞全文 */
    private String lyricsRawText;

    /** 歌詞内容全文 */
    private String lyricsContentText;

    /** 歌詞の各行 */
    private LyricsLine[] lyricsLines;

    /** メタ情報 */
    private HashMap<String, String> metaInfoMap;

    /** 行. */
    Matcher lineMatcher = null;
    /** 文字. */
    Matcher charMatcher = null;

    /**
     * Display strings per key, built once at the end of the constructor. A key that is missing or
     * mapped to null produces no row in makePropertyList.
     */
    private HashMap<LyricsPropertyKey, String> lyricsPropertyMap;


    /**
     * コンストラクタ.
     *
     * @param mediaFile 対象音楽ファイル
     * @throws Exception
     */
    private Lyrics(Application application, File mediaFile) throws Exception {
        assert(application != null);
        assert(mediaFile != null);
        // The asserts above only act when assertions are enabled. A missing media file throws
        // here, and getLyrics turns that into null.
        if (!mediaFile.exists()) throw new FileNotFoundException();

        this.application = application;
        this.mediaFile = mediaFile;

        // Candidate lyric file extensions in priority order; the first one that matches a file in
        // the directory wins.
        String[] extensionArray = {
                "",
                "",
                "",
        };

        // 同じディレクトリのファイル取得
        final String audioFileOnlyName = mediaFile.getName().substring(0, mediaFile.getName().lastIndexOf("."));
        // The base name above is cut at the last dot, so a media name without a dot throws and
        // getLyrics returns null. Names are lowercased into a parallel list so that an index found
        // there also points at the original-case name in fileNames.
        String[] fileNames = mediaFile.getParentFile().list();
        ArrayList<String> fileNameLowerList = new ArrayList<String>();
        for (int i = 0; i < fileNames.length; i++) {
            fileNameLowerList.add(fileNames[i].toLowerCase());
        }

        // 拡張子順でで比較
        int index = -1;
        // For a media file "Song.MP3", each pass looks for "song." plus the extension in the
        // lowercased list, so the comparison ignores case on both sides.
        for (String extension : extensionArray) {
            index = fileNameLowerList.indexOf(audioFileOnlyName.toLowerCase() + "." + extension);
            if (index >= 0) break;
        }

        // 歌詞読み込み
        if (index >= 0) {
            // The path is built from the original-case name at the same index.
            filePath = mediaFile.getParent()  + File.separator + fileNames[index];
            readExternalLyrics(filePath);
        } else {
            // No sibling file matched, so the lyrics come from the embedded tags.
            // readInternalLyrics reads through the mediaFile field; the path argument is only
            // checked for null.
            readInternalLyrics(mediaFile.getCanonicalPath());
        }
        // An empty result makes construction fail. Every instance that getLyrics returns therefore
        // holds non-empty raw text.
        if ((lyricsRawText == null) || (lyricsRawText.isEmpty())) throw new IOException();


        // Sized to the number of keys. A zero offset is stored as null so its row is left out.
        lyricsPropertyMap = new HashMap<LyricsPropertyKey, String>(LyricsPropertyKey.values().length);

        // リソース種類
        lyricsPropertyMap.put(LyricsPropertyKey.RESOURCE_TYPE, application.getString(resourceType.getNameId()));
        // フォーマット種別
        lyricsPropertyMap.put(LyricsPropertyKey.FORMAT_TYPE, application.getString(formatType.getNameId()));
        // 同期種別
        lyricsPropertyMap.put(LyricsPropertyKey.SYNC_TYPE, application.getString(syncType.getNameId()));
        // オフセット時間
        lyricsPropertyMap.put(LyricsPropertyKey.OFFSET_TIME, ((offset == 0)) ? null : Long.toString(offset));
        // 文字エンコード
        lyricsPropertyMap.put(LyricsPropertyKey.CHARACTER_ENCODING, encoding);

        // Only an external lyric file sets filePath. For embedded lyrics it keeps the
        // initializer's empty value, so the file path, size and date rows are skipped. The date is
        // formatted with a pattern taken from a string resource.
        if ((filePath != null) && (!filePath.isEmpty())) {
            File f = new File(filePath);
            // ファイルパス
            lyricsPropertyMap.put(LyricsPropertyKey.FILE_PATH, filePath);
            // データサイズ
            lyricsPropertyMap.put(LyricsPropertyKey.DATA_SIZE, Long.toString(f.length()));
            // 最終更新日時
            lyricsPropertyMap.put(LyricsPropertyKey.LAST_MODIFIED,
                    new SimpleDateFormat(application.getString(R.string.format_datetime))
                            .format(new Date(f.lastModified())));
        }
    }

    /**
     * リソース種類取得 内部/外部
     */
    public LyricsResourceType getResourceType() {
        return resourceType;
    }

    /**
     * フォーマット種別取得 データ形式.
     */
    public LyricsFormatType getFormatType() {
        return formatType;
    }

    /**
     * 同期種別取得 時間同期/同期なし.
     */
    public LyricsSyncType getSyncType() {
        return syncType;
    }

    /**
     * オフセット時間(ミリ秒)取得.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * 歌詞全文.
     */
    public String getLyricsRawText() {
        return lyricsRawText;
    }

    /**
     * 歌詞内容全文.
     */
    public String getLyricsContentText() {
        return lyricsContentText;
    }

    /**
     * 歌詞の各行を取得.
     */
    public LyricsLine[] getLyricsLines() {
        // Returns the internal array itself, so callers share it with this object.
        return lyricsLines;
    }

    /**
     * 音楽ファイルから歌詞情報の取得.
     *
     * @param mediaFile 対象音楽ファイル
     * @return 歌詞情報。見つからない場合はnull。
     */
    public static Lyrics getLyrics(Application application, File mediaFile) {
        assert(application != null);
        assert(mediaFile != null);
        try {
            Lyrics lyrics = new Lyrics(application, mediaFile);
            // The constructor already throws on null or empty raw text, so this is a second guard.
            // Every exception from the tag library or file access ends in the null branch below.
            if (lyrics.getLyricsRawText() != null) {
                return lyrics;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 外部歌詞を読み込む.
     *
     * @param lyricsPath 対象歌詞ファイルのファルパス
     * @throws java.io.IOException
     */
    private void readExternalLyrics(String lyricsPath) throws IOException {
        assert(lyricsPath != null);

        // Set here as well so the field holds the path even when this method is the only one that
        // saw it.
        filePath = lyricsPath;
        FileInputStream fileStream = null;
        BufferedReader reader = null;
        BufferedInputStream bos = null;
        final StringBuilder buf = new StringBuilder();
        try {
            File lyricsFile = new File(lyricsPath);

            // 文字コード解析
            byte[] buff = new byte[(int) lyricsFile.length()];
            // The whole file is read into a buffer sized to its length, only so that
            // analyzeEncoding can set encoding before the real decode below.
            fileStream = new FileInputStream(lyricsFile);
            fileStream.read(buff);
            fileStream.close();
            analyzeEncoding(buff);
            // copyOfRange pads with zeros, so a file shorter than three bytes gives zeros here
            // rather than an exception.
            byte[] bom = Arrays.copyOfRange(buff, 0, 3);
            fileStream = new FileInputStream(lyricsFile);
            bos = new BufferedInputStream(fileStream);
            // The compared values are the UTF-8 byte order mark written as signed Java bytes.
            // Skipping them keeps the mark from being decoded into the start of the first line.
            if (encoding.equals("UTF-8") && (bom[0] == -17) && (bom[1] == -69) && (bom[2] == -65)) {
                bos.read(bom, 0, 3);
            }

            reader = new BufferedReader(new InputStreamReader(bos, encoding));
            String line;
            // Each line is trimmed and ended with "\n", so the raw text uses "\n" whatever line
            // endings the file had, and its last line also ends with "\n".
            while ((line = reader.readLine()) != null) {
                // 1行読み込み、バッファに格納。
                buf.append(line.trim()).append("\n");
            }
            lyricsRawText = buf.toString();

            // lrc読込
            if ((lyricsContentText == null) || (lyricsContentText.isEmpty())) {
                parseLrc();
            }
            // kra読込
            if ((lyricsContentText == null) || (lyricsContentText.isEmpty())) {
                parseKra();
            }
            // テキスト読込
            if ((lyricsContentText == null) || (lyricsContentText.isEmpty())) {
                parseText();
            }
            resourceType = LyricsResourceType.EXTERNAL;

        } finally {
            // The streams are closed here on both the normal path and the exception path.
            if (fileStream != null) fileStream.close();
            if (bos != null) bos.close();
            if (reader != null) reader.close();
        }
    }

    /**
     * 内部に存在する歌詞を読み込む.
     *
     * @param audioPath 対象音楽ファイルのファルパス
     * @throws org.jaudiotagger.audio.exceptions.CannotReadException
     * @throws java.io.IOException
     * @throws org.jaudiotagger.tag.TagException
     * @throws org.jaudiotagger.audio.exceptions.ReadOnlyFileException
     * @throws org.jaudiotagger.audio.exceptions.InvalidAudioFrameException
     */
    private void readInternalLyrics(String audioPath) throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException {
        assert(audioPath != null);

        // jaudiotagger reads the tag. A file it cannot read throws, which ends construction and
        // makes getLyrics return null.
        AudioFile file = AudioFileIO.read(mediaFile);
        Tag tags = file.getTag();

        ByteArrayInputStream bais = null;
        try {
            // mp3
            if ((lyricsRawText == null) || (lyricsRawText.isEmpty())) {
                try {
                    AbstractID3v2Tag t3 = (AbstractID3v2Tag) tags;
                    if (t3.getFrame("SYLT") instanceof ID3v23Frame) {
                        parsSYLT((ID3v23Frame) t3.getFrame("SYLT"));
                    } else if (t3.getFrame("USLT") instanceof ID3v23Frame) {
                        parsUSLT((ID3v23Frame) t3.getFrame("USLT"));
                    } else if (t3.getFrame("") != null) {
                        parsSYLT((ID3v22Frame) t3.getFrame(""));
                    } else if (t3.getFrame("") != null) {
                        parsUSLT((ID3v22Frame) t3.getFrame(""));
                    } else if (t3.getFrame("SYLT") != null) {
                        parsSYLT((ID3v24Frame) t3.getFrame("SYLT"));
                    } else if (t3.getFrame("USLT") != null) {
                        parsUSLT((ID3v24Frame) t3.getFrame("USLT"));
                    }
                    formatType = LyricsFormatType.MP3;
                } catch (Exception e) {
                    lyricsRawText = null;
                }
            }

            // mp4
            if ((lyricsRawText == null) || (lyricsRawText.isEmpty())) {
                try {
                    Mp4Tag m4tag = (Mp4Tag) tags;
                    byte[] buff = m4tag.getFirstField(Mp4FieldKey.LYRICS).getRawContent();
                    analyzeEncoding(buff);
                    lyricsRawText = m4tag.getFirst(Mp4FieldKey.LYRICS);
                    syncType = LyricsSyncType.USLT;
                    formatType = LyricsFormatType.MP4;
                } catch (Exception e) {
                    lyricsRawText = null;
                }
            }

            // テキスト
            if ((lyricsRawText == null) || (lyricsRawText.isEmpty())) {
                try {
                    byte[] buff = tags.getFirstField(FieldKey.LYRICS).getRawContent();
                    analyzeEncoding(buff);
                    lyricsRawText = tags.getFirst(FieldKey.LYRICS);
                    syncType = LyricsSyncType.USLT;
                    formatType = LyricsFormatType.TEXT;
                } catch (Exception e) {
                    lyricsRawText = null;
                }
            }

            // No source produced text, so the method returns with null or empty raw text and the
            // constructor throws.
            if ((lyricsRawText == null) || (lyricsRawText.isEmpty())) {
                return;
            }
            // Matches are replaced with the platform line separator, which is also what adjustLine
            // checks the line text against.
            lyricsRawText = lyricsRawText.replaceAll("", System.getProperty("line.separator"));

            // 歌詞解析（内部）
            if (syncType == LyricsSyncType.USLT) {
                // lrc読込
                if ((lyricsContentText == null) || (lyricsContentText.isEmpty())) {
                    parseLrc();
                }
                // kra読込
                if ((lyricsContentText == null) || (lyricsContentText.isEmpty())) {
                    parseKra();
                }
                // テキスト読込
                if ((lyricsContentText == null) || (lyricsContentText.isEmpty())) {
                    parseText();
                }
            }

            resourceType = LyricsResourceType.INTERNAL;
        } finally {
            if (bais != null) bais.close();
        }
    }

    /**
     * バイナリから文字エンコード解析.
     * @param b 解析対象バイナリ
     * @return 変換成功した場合にtrue
     */
    private boolean analyzeEncoding(byte[] b) {
        // Empty or null input leaves encoding unchanged and returns false.
        if ((b == null) || (b.length == 0)) return false;

        // 文字エンコード解析
        ByteArrayInputStream bais = null;
        UniversalDetector detector = null;
        try {
            detector = new UniversalDetector(null);
            bais = new ByteArrayInputStream(b);
            byte[] buffer = new byte[4096];
            int nread;
            // Data is fed in 4096-byte chunks until the detector reports it is confident or the
            // input runs out. dataEnd then makes the detector settle on its result.
            while ((nread = bais.read(buffer)) > 0 && !detector.isDone()) {
                detector.handleData(buffer, 0, nread);
            }
            detector.dataEnd();
            String e = detector.getDetectedCharset();
            // When nothing is detected, encoding is reset to UTF-8 rather than keeping a value
            // from an earlier call.
            if ((e == null) || (e.isEmpty())) {
                encoding = "UTF-8";
                return false;
            }
            else {
                encoding = e;
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (bais != null) {
                try { bais.close(); } catch (Exception e) { }
            }
            if (detector != null) detector.reset();
        }
    }

    /**
     * 歌詞行ソート用.
     */
    private static class LyricsSort implements Comparator<LyricsLine> {
        @Override public int compare(LyricsLine lyricsLine1, LyricsLine lyricsLine2) {
            // Orders lines by ascending start time.
            return lyricsLine1.milliseconds.compareTo(lyricsLine2.milliseconds);
        }
    }

    /**
     * 歌詞の調整.
     * @param lyricsList 調整対象リスト
     */
    private void adjustLine(ArrayList<LyricsLine> lyricsList) {
        if ((lyricsList == null) || (lyricsList.isEmpty())) return;

        // Collections.sort is stable, so lines with equal start times keep the order in which they
        // were parsed.
        Collections.sort(lyricsList, new LyricsSort());

        // 頭調整
        String lineString = lyricsList.get(0) == null ? null : lyricsList.get(0).lyrics;
        // If the first line has text and does not start with the line separator, an empty line at
        // -1 ms is put in front. Any playback time of zero or more is then at or after that line,
        // so getLineIndex finds it before the first lyric. For example, with a first lyric at
        // 12000 ms, time 5000 selects the blank line at index 0.
        if ((lineString != null) &&
                (!lineString.isEmpty()) &&
                (lineString.indexOf(System.getProperty("line.separator")) != 0)) {
            LyricsLine lyricsLine = new LyricsLine();
            lyricsLine.milliseconds = (Long)(-1l);
            lyricsLine.lyrics = "";
            lyricsLine.timeTable = new TreeMap<Long, Integer>(){{put((long)(0), 0);}};
            lyricsList.add(0, lyricsLine);
        }

        // 後始末
        lineString = lyricsList.get(lyricsList.size() - 1) == null ? null : lyricsList.get(lyricsList.size() - 1).lyrics;
        // Likewise, an empty line at Long.MAX_VALUE is appended when the last line has text that
        // does not end with the separator. That end marker can only be selected at time
        // Long.MAX_VALUE.
        if ((lineString != null) &&
                (!lineString.isEmpty()) &&
                (lineString.lastIndexOf(System.getProperty("line.separator")) != (lineString.length() - 1))) {
            LyricsLine lyricsLine = new LyricsLine();
            lyricsLine.milliseconds = (Long)Long.MAX_VALUE;
            lyricsLine.lyrics = "";
            lyricsLine.timeTable = new TreeMap<Long, Integer>(){{put((long)(Long.MAX_VALUE), 0);}};
            lyricsList.add(lyricsLine);
        }
    }

    /**
     * LRCフォーマット読込.
     */
    private void parseLrc() {
        assert(lyricsRawText != null);

        // LRCタグ有無の判別
        lineMatcher = Pattern.compile("").matcher(lyricsRawText);
        // A first match of the tag pattern decides whether the text is LRC at all. Returning here
        // leaves lyricsContentText empty, so the caller moves on to the next parser.
        if (!lineMatcher.find()) return;

        // General
        metaInfoMap = new HashMap<String, String>();
        // Group 1 is stored as the key and group 2 as the value. A later duplicate of a key
        // overwrites an earlier one.
        lineMatcher = Pattern.compile("").matcher(lyricsRawText);
        while (lineMatcher.find()) {
            if (lineMatcher.groupCount() > 0) {
                metaInfoMap.put(lineMatcher.group(1), lineMatcher.group(2));
            }
        }
        // The lookup is case-sensitive on "offset". A value that fails to parse leaves offset at
        // 0. The offset is only stored and reported; no method here adds it to line times.
        String metaOffset = metaInfoMap.get("offset");
        if ((metaOffset != null) && (!metaOffset.isEmpty())) {
            try {
                long o = Media.getTimeFromText(metaOffset);
                offset = o;
            } catch (Exception e) {
                offset = 0;
            }
        }

        // LyricsInfoの設定
        ArrayList<LyricsLine> lyricsList = new ArrayList<LyricsLine>();

        // 解析
        lineMatcher = Pattern.compile("", Pattern.MULTILINE).matcher(lyricsRawText.trim());
        // Each match is one timed line, taken from the trimmed raw text with the pattern in
        // multiline mode. Group 1 holds the start time text and group 2 the rest of the line.
        while (lineMatcher.find()) {
            LyricsLine lyricsLine = new LyricsLine();

            final String lineString = lineMatcher.group(2).trim();
            lyricsLine.milliseconds = Media.getTimeFromText(lineMatcher.group(1));
            // The display text is the line with every match of the two patterns removed.
            lyricsLine.lyrics = lineString
                    .replaceAll("", "")
                    .replaceAll("", "");
            lyricsLine.timeTable = new TreeMap<Long, Integer>();
            // Each time table starts with the line's start time mapped to character 0.
            lyricsLine.timeTable.put(lyricsLine.milliseconds, 0);

            // 1文字ずつ
            charMatcher = Pattern
                    .compile("")
                    .matcher(lineString
                            .replaceAll("", ""));
            // appendCount holds the total length of the tags matched so far. start() minus
            // appendCount is therefore the position in the text once tags are removed. For
            // example, a 10-character tag at 0 and the next tag at 12 map to positions 0 and 2.
            // Two tags with the same time keep the later position.
            int appendCount = 0;
            while (charMatcher.find()) {
                try {
                    lyricsLine.timeTable.put(
                            Media.getTimeFromText(charMatcher.group(1)),
                            charMatcher.start() - appendCount);
                    appendCount += charMatcher.group().length();
                } catch (NumberFormatException e) {
                    // 何もしない
                }
            }
            lyricsList.add(lyricsLine);

            // 複数タイムタグの対応のため複製
            charMatcher = Pattern
                    .compile("")
                    .matcher(lineString
                            .replaceAll("", ""));
            while (charMatcher.find()) {
                try {
                    LyricsLine lyricsLine2 = new LyricsLine();
                    lyricsLine2.milliseconds = Media.getTimeFromText(charMatcher.group(1));
                    lyricsLine2.lyrics = lyricsLine.lyrics;
                    lyricsLine2.timeTable = new TreeMap<Long, Integer>(lyricsLine.timeTable);
                    lyricsList.add(lyricsLine2);
                } catch (NumberFormatException e) {
                    // 何もしない
                }
            }

        }

        // 前後調整
        adjustLine(lyricsList);

        // Set
        lyricsLines = lyricsList.toArray(new LyricsLine[0]);

        // Content
        StringBuffer sb = new StringBuffer();
        // One content line per entry in lyricsLines, with the blank padding lines included as
        // empty lines.
        for (LyricsLine l : lyricsLines) {
            sb.append(l.lyrics + "\n");
        }
        lyricsContentText = sb.toString();

        // Type
        formatType = LyricsFormatType.LRC;
        syncType = LyricsSyncType.SYLT;
    }

    /**
     * KRAフォーマット読込.
     */
    private void parseKra() {
        assert(lyricsRawText != null);

        // KRAタグ有無の判別
        lineMatcher = Pattern.compile("").matcher(lyricsRawText);
        // Same gate as in parseLrc: no KRA tag means no change and a fall-through to parseText.
        if (!lineMatcher.find()) return;

        // General
        metaInfoMap = new HashMap<String, String>();
        lineMatcher = Pattern.compile("").matcher(lyricsRawText);
        while (lineMatcher.find()) {
            if (lineMatcher.groupCount() > 0) {
                // Unlike the LRC parser, keys and values are trimmed here, and the offset key is
                // looked up as "Offset".
                metaInfoMap.put(lineMatcher.group(1).trim(), lineMatcher.group(2).trim());
            }
        }
        String metaOffset = (String)metaInfoMap.get("Offset");
        if ((metaOffset != null) && (!metaOffset.isEmpty())) {
            try {
                // オフセットは負の値にする
                long o = -1L * Media.getTimeFromText(metaOffset);
                offset = o;
            } catch (Exception e) {
                offset = 0;
            }
        }

        // LyricsInfoの設定
        ArrayList<LyricsLine> lyricsList = new ArrayList<LyricsLine>();

        // 歌詞解析
        lineMatcher = Pattern.compile("").matcher(lyricsRawText.trim());
        // Group 1 holds the start time and group 3 the text of the line.
        while (lineMatcher.find()) {
            LyricsLine lyricsLine = new LyricsLine();
            final String lineString = lineMatcher.group(3).trim();
            lyricsLine.milliseconds = Media.getTimeFromText(lineMatcher.group(1));
            lyricsLine.lyrics = lineString.replaceAll("", "");
            lyricsLine.timeTable = new TreeMap<Long, Integer>();
            lyricsLine.timeTable.put(lyricsLine.milliseconds, 0);

            // 1文字ずつ
            charMatcher = Pattern
                    .compile("")
                    .matcher(lineString);
            int appendCount = 0;
            while (charMatcher.find()) {
                try {
                    lyricsLine.timeTable.put(Media.getTimeFromText(charMatcher.group(1)), charMatcher.start() - appendCount);
                    appendCount += charMatcher.group().length();
                } catch (NumberFormatException e) {
                    // 何もしない
                }
            }
            lyricsList.add(lyricsLine);
        }

        // 前後調整
        adjustLine(lyricsList);

        // Set
        lyricsLines = lyricsList.toArray(new LyricsLine[0]);

        // Content
        StringBuffer sb = new StringBuffer();
        for (LyricsLine l : lyricsLines) {
            sb.append(l.lyrics + "\n");
        }
        lyricsContentText = sb.toString();

        // Type
        formatType = LyricsFormatType.KRA;
        syncType = LyricsSyncType.SYLT;
    }

    /**
     * テキストフォーマット読込.
     */
    private void parseText() {
        assert(lyricsRawText != null);

        // LyricsInfoの設定
        ArrayList<LyricsLine> lyricsList = new ArrayList<LyricsLine>();

        // Content
        lyricsContentText = lyricsRawText;

        // Set
        LyricsLine lyricsLine = new LyricsLine();
        lyricsLine.milliseconds = 0l;
        lyricsLine.lyrics = lyricsContentText;
        lyricsLine.timeTable = new TreeMap<Long, Integer>();
        lyricsLine.timeTable.put(lyricsLine.milliseconds, 0);
        lyricsList.add(lyricsLine);

        // 前後調整
        adjustLine(lyricsList);

        lyricsLines = lyricsList.toArray(new LyricsLine[0]);

        // Type
        if (formatType == null) {
            formatType = LyricsFormatType.TEXT;
        }
        syncType = LyricsSyncType.USLT;
    }

    /**
     * MP3のユーザー定義リリック(SYNCEDLYRICS)から取得.
     */
    private void parsSYLT(AbstractID3v2Frame frame) {
        FrameBodySYLT fb = (FrameBodySYLT) frame.getBody();
        // Only time stamp format 2 is decoded. Any other format leaves every field untouched, so
        // lyricsRawText stays empty and the later readers in readInternalLyrics get their turn.
        if (fb.getTimeStampFormat() == 2) {
            encoding = frame.getEncoding();
            // Java's "UTF-16" decoder treats input without a byte order mark as big-endian; this
            // makes the sliced segments decode as little-endian instead.
            if (encoding.equals("UTF-16")) {
                encoding = "UTF-16LE";
            }

            byte[] lyricsBytes = fb.getLyrics();
            if ((lyricsBytes == null) || (lyricsBytes.length == 0)) return;
            ArrayList<LyricsLine> lyricsList = new ArrayList<LyricsLine>();

            // d is the delimiter the scan searches for. start is the offset where the current text
            // segment begins, or -1 until the first delimiter is seen.
            byte[] d = new byte[2];
            int start = -1;
            // The scan steps two bytes at a time. After the first delimiter, each later delimiter
            // ends a text segment and is followed by a 4-byte big-endian time, which is
            // ByteBuffer's default byte order. For a delimiter at i=10, the time is in bytes 12 to
            // 15. i becomes 14 and start becomes 16, and the loop's own step resumes the scan at
            // 16.
            for (int i = 0; i < lyricsBytes.length - 1; i+=2){
                byte[] target = Arrays.copyOfRange(lyricsBytes, i, i + d.length);
                if (Arrays.equals(target, d)) {
                    if (start < 0) {
                        // 最初は開始位置を記録
                        start = i + d.length;
                    } else {
                        byte[] timeBytes = Arrays.copyOfRange(lyricsBytes, i + d.length, i + d.length + 4);
                        ByteBuffer bb = ByteBuffer.wrap(timeBytes);
                        try {
                            long time = new Integer(bb.getInt()).longValue();
                            // A negative time drops this segment and moves on to the next step
                            // without moving start.
                            if (time < 0) continue;
                            String lyricsString = new String(Arrays.copyOfRange(lyricsBytes, start, i), encoding);


                            LyricsLine lyricsLine = new LyricsLine();
                            lyricsLine.milliseconds = time;
                            lyricsLine.lyrics = lyricsString.replaceAll("", "").trim();
                            lyricsLine.timeTable = new TreeMap<Long, Integer>();
                            lyricsLine.timeTable.put(lyricsLine.milliseconds, 0);
                            lyricsList.add(lyricsLine);

                        } catch (Exception e) {
                            // 解析できない区間はスキップ
                        }
                        i += d.length + 2;
                        start = i + 2;
                    }
                }
                // The loop stops once fewer than d.length + 4 bytes remain past i, the size of a
                // delimiter and a time field. For 20 bytes of lyrics it stops at i = 14.
                if (i >= lyricsBytes.length - (d.length + 4)) {
                    break;
                }
            }

            // 前後調整
            adjustLine(lyricsList);

            lyricsLines = lyricsList.toArray(new LyricsLine[0]);


            // 歌詞部分
            StringBuffer sb = new StringBuffer();
            for (LyricsLine l : lyricsLines) {
                sb.append(l.lyrics + "\n");
            }
            // The raw text is rebuilt from the decoded lines, padding included, and doubles as the
            // content. Because syncType is SYLT, readInternalLyrics does not run the text parsers
            // over it.
            lyricsRawText = sb.toString();
            lyricsContentText = lyricsRawText;

            // Type
            formatType = LyricsFormatType.MP3;
            syncType = LyricsSyncType.SYLT;
        }
    }

    /**
     * MP3のユーザー定義リリック(USER_DEFINED_LYRICS)から取得.
     */
    private void parsUSLT(AbstractID3v2Frame frame) throws IOException {
        FrameBodyUSLT fb = (FrameBodyUSLT) frame.getBody();
        // The library's decoded string is encoded back into the frame's encoding and then decoded
        // again with whatever analyzeEncoding detects, falling back to UTF-8. lyricsLines stays
        // null until readInternalLyrics runs the text parsers on this text.
        byte[] buff = fb.getLyric().getBytes(frame.getEncoding());
        analyzeEncoding(buff);
        lyricsRawText = new String(buff, encoding);

        formatType = LyricsFormatType.MP3;
        syncType = LyricsSyncType.USLT;
    }

    /**
     * タイムに対応する行のインデックスを取得.
     *
     * @param milleSeconds 時間
     * @return 時間に対応する行インデックス（該当なければ-1）
     */
    public int getLineIndex(long milleSeconds) {
        assert(milleSeconds >= 0);

        int index = -1;

        // The scan runs from the last line backwards and returns the latest line that has started.
        // With starts -1, 1000 and 5000, time 3000 gives 1 and time 5000 gives 2. The result is -1
        // only when every line starts after the given time.
        for (int i = lyricsLines.length - 1; i >= 0; i--) {
            if ((milleSeconds >= lyricsLines[i].milliseconds) &&
                    (i < lyricsLines.length)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * タイムに対応する行の文字インデックスを取得.
     *
     * @param milleSeconds 時間
     * @param lineIndex 行インデックス
     * @return 時間に対応する行の文字インデックス
     */
    public int getLineCharIndex(long milleSeconds, int lineIndex) {
        assert(milleSeconds >= 0);
        assert(lineIndex >= 0);

        // floorEntry gives the position recorded for the latest timing point at or before the
        // time, or 0 before the first one. With the table {1000:0, 1500:2, 2100:5}, time 1800
        // gives 2.
        Map.Entry<Long, Integer> ceiling = lyricsLines[lineIndex].timeTable.floorEntry(milleSeconds);
        return (ceiling == null ? 0 : ceiling.getValue());
    }
    /**
     * タイムに対応する行の次の文字インデックスを取得.
     *
     * @param milleSeconds 時間
     * @param lineIndex 行インデックス
     * @return 時間に対応する行の文字インデックス
     */
    public int getLineCharNextIndex(long milleSeconds, int lineIndex) {
        assert(milleSeconds >= 0);
        assert(lineIndex >= 0);

        // higherEntry gives the next timing point strictly after the time. With the same table,
        // time 1800 gives 5, so characters 2 to 4 are the current chunk. After the last point, the
        // result is the line length, or 0 for an empty line.
        Map.Entry<Long, Integer> ceiling = lyricsLines[lineIndex].timeTable.higherEntry(milleSeconds);
        int lastLineLength = lyricsLines[lineIndex].lyrics.length();

        if ((ceiling == null) && (lastLineLength > 0)) {
            return lastLineLength;
        } else {
            return ((ceiling == null) && (lastLineLength <= 0)) ? 0 : ceiling.getValue();
        }
    }

    /**
     * The first row is a header. It is followed by one row per property key with a non-empty
     * value, in the keys' declaration order.
     */
    public ArrayList<PropertyItem> makePropertyList() {
        ArrayList<PropertyItem> propertyItemList = new ArrayList<PropertyItem>();

        PropertyItem p = new PropertyItem();

        // 歌詞タグ
        p = new PropertyItem();
        p.title = application.getString(R.string.lyrics);
        p.isHead = true;
        propertyItemList.add(p);

        // 歌詞系
        for (LyricsPropertyKey k : LyricsPropertyKey.values()) {
            // Keys never stored, such as the file rows for embedded lyrics, give null here and add
            // no row.
            String v = lyricsPropertyMap.get(k);
            // データがある場合のみ
            if ((v != null) && (!v.isEmpty())) {
                p = new PropertyItem();
                // タイトル
                p.title = application.getString(k.getNameId());
                // 値
                p.value = v;
                // データの補正
                switch (k) {
                    case DATA_SIZE:
                        // Only the data size gets a unit suffix; every other value is shown as
                        // stored.
                        p.value += " bytes";
                        break;
                    default:
                        break;
                }
                propertyItemList.add(p);
            }
        }
        return propertyItemList;
    }
}
