/*
 * Collects the metadata of one audio file into two enum-keyed string maps and turns them into
 * display rows. The constructor resolves the path. initMetaData then records file facts and reads
 * tags through Android's MediaMetadataRetriever and then JAudioTagger, whose non-empty values
 * overwrite the first pass; it drops empty entries and parses the duration, after which album art
 * and lyrics are loaded. makePropertyItemList reads both maps and the Application's string
 * resources to build a headed list of PropertyItem rows, merging and formatting some fields.
 * Static helpers convert between milliseconds and timer text and format a combined disc/track
 * number.
 */
package com.selmenia.android.medoly;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.selmenia.android.medoly.search.SearchType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;

public class Media {

    private File mediaFile = null;
    private String mediaFilePath = "";
    /**
     * Playback length in milliseconds, taken from the DURATION property; stays 0 when no source
     * supplied it.
     */
    private int duration = 0;
    private AlbumArt albumArt = null;
    private Lyrics lyrics = null;

    /**
     * Source of string resources for the date pattern and row titles; makePropertyItemList still
     * needs it after construction.
     */
    private Application application;

    /** Audio Property Key **/
    private HashMap<AudioPropertyKey, String> audioPropertyMap;
    /** Meta Tag Key **/
    private HashMap<MetaTagKey, String> audioMetaTagMap;


    public File getFile() {
        return mediaFile;
    }
    public String getFilePath() {
        return mediaFilePath;
    }
    public int getDuration() {
        return duration;
    }

    /**
     * Returns the field itself, so changes made by a caller show up in later makePropertyItemList
     * calls.
     */
    public HashMap<AudioPropertyKey, String> getAudioPropertyMap() {
        return audioPropertyMap;
    }
    public HashMap<MetaTagKey, String> getAudioMetaTagMap() {
        return audioMetaTagMap;
    }


    public AlbumArt getAlbumArt() {
        return albumArt;
    }
    public Lyrics getLyrics() {
        return lyrics;
    }

    /**
     * Asserts run only when enabled, so a null path otherwise fails with NullPointerException at
     * new File.
     */
    public Media(Application application, String mediaFilePath)
            throws IOException, CannotReadException, TagException
            , ReadOnlyFileException, InvalidAudioFrameException {

        assert application != null;
        assert mediaFilePath != null;

        this.application = application;

        mediaFile = new File(mediaFilePath);
        // A missing path also makes isFile false, so any nonexistent path throws
        // FileNotFoundException here, before any metadata is read.
        if (!mediaFile.exists()) {
            if (!mediaFile.isFile()) {
                throw new FileNotFoundException();
            }
        }
        // The canonical form resolves relative parts and links; it becomes the FILE_PATH value and
        // the retriever's data source.
        this.mediaFilePath = mediaFile.getCanonicalPath();

        // Metadata
        initMetaData();

        // Album arts
        albumArt = AlbumArt.getAlbumArt(application, mediaFile);
        // Lyrics
        lyrics = Lyrics.getLyrics(application, mediaFile);
    }


    /**
     * Failures inside either metadata source are logged and swallowed, so a file neither reader
     * understands still yields only path, size and date. The retriever pass must run first so that
     * JAudioTagger's non-empty tags replace its values.
     */
    private void initMetaData() throws IOException, CannotReadException, TagException
            , ReadOnlyFileException, InvalidAudioFrameException {
        audioPropertyMap = new  HashMap<AudioPropertyKey, String>(AudioPropertyKey.values().length);
        audioMetaTagMap = new HashMap<MetaTagKey, String>();

        // from file info
        audioPropertyMap.put(AudioPropertyKey.FILE_PATH, mediaFilePath);
        // Size in bytes as decimal text, e.g. "4194304".
        audioPropertyMap.put(AudioPropertyKey.DATA_SIZE, Long.toString(mediaFile.length()));
        // The pattern comes from resources, so LAST_MODIFIED follows the localized format;
        // SimpleDateFormat uses the default locale and time zone.
        final String dateFormat = application.getString(R.string.format_datetime);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        audioPropertyMap.put(AudioPropertyKey.LAST_MODIFIED, sdf.format(new Date(mediaFile.lastModified())));


        // Metadata (MetadataRetriever)
        MediaMetadataRetriever  mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(mediaFilePath);

            // extractMetadata gives null for absent keys; those nulls are stored here and removed
            // by the cleanup pass below.
            audioMetaTagMap.put(MetaTagKey.TITLE, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            audioMetaTagMap.put(MetaTagKey.ARTIST, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            audioMetaTagMap.put(MetaTagKey.ALBUM, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            audioMetaTagMap.put(MetaTagKey.GENRE, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
            audioMetaTagMap.put(MetaTagKey.YEAR, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
            audioMetaTagMap.put(MetaTagKey.COMPOSER, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER));
            // The retriever's writer key fills LYRICIST.
            audioMetaTagMap.put(MetaTagKey.LYRICIST, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_WRITER));
            audioMetaTagMap.put(MetaTagKey.DISC, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER));
            audioMetaTagMap.put(MetaTagKey.TRACK, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER));

            audioPropertyMap.put(AudioPropertyKey.MIME_TYPE, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
            // Duration arrives as millisecond text and is parsed into the duration field at the
            // end.
            audioPropertyMap.put(AudioPropertyKey.DURATION, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
            Logger.d(e);
        } finally {
            // Releasing in finally frees the retriever even when setDataSource throws.
            mmr.release();
        }


        // Metadata (JAudioTagger)
        try {
            AudioFile f = AudioFileIO.read(mediaFile);
            AudioHeader header = f.getAudioHeader();
            Tag tagData = f.getTag();

            if (tagData != null) {
                // Loops over every MetaTagKey, so ARRANGER, COMMENT, DISC_TOTAL and TRACK_TOTAL
                // can only come from this pass; blank fields are skipped, so a retriever value for
                // the same key survives.
                for (MetaTagKey k : MetaTagKey.values()) {
                    String val = tagData.getFirst(k.getFieldKey());
                    if (val != null && !val.isEmpty()) {
                        audioMetaTagMap.put(k, val);
                    }
                }
            }

            // If reading the file fails, these header keys stay absent from the property map.
            audioPropertyMap.put(AudioPropertyKey.BIT_RATE, Long.toString(header.getBitRateAsNumber()));
            audioPropertyMap.put(AudioPropertyKey.SAMPLE_RATE, header.getSampleRate());
            audioPropertyMap.put(AudioPropertyKey.CHANNELS, header.getChannels());
            audioPropertyMap.put(AudioPropertyKey.ENCODING_TYPE, header.getEncodingType());
            audioPropertyMap.put(AudioPropertyKey.FORMAT, header.getFormat());

        } catch (Exception e) {
            Logger.d(e);
        }

        // 空情報を削除
        MetaTagKey[] metaTagKeys = audioMetaTagMap.keySet().toArray(new MetaTagKey[0]);
        for (int i = 0; i < metaTagKeys.length; i++) {
            String value = audioMetaTagMap.get(metaTagKeys[i]);
            // After both loops, every remaining value in either map is non-empty.
            if  (value == null || value.isEmpty()) {
                audioMetaTagMap.remove(metaTagKeys[i]);
            }
        }
        AudioPropertyKey[] audioPropertyKeys = audioPropertyMap.keySet().toArray(new AudioPropertyKey[0]);
        for (int i = 0; i < audioPropertyKeys.length; i++) {
            String value = audioPropertyMap.get(audioPropertyKeys[i]);
            if  (value == null || value.isEmpty()) {
                audioPropertyMap.remove(audioPropertyKeys[i]);
            }
        }

        String durationText = audioPropertyMap.get(AudioPropertyKey.DURATION);
        if (durationText != null) {
            // The text must be an integer: "185000" sets duration to 185000, while non-numeric
            // text throws NumberFormatException out of the constructor.
            duration = Integer.parseInt(durationText);
        }
    }


    /**
     * Builds rows in enum declaration order: a heading row titled from R.string.media, then one
     * row per tag, then one row per audio property. Absent or empty values produce no row, and
     * some keys get a searchType so that the row can start a search.
     */
    public ArrayList<PropertyItem> makePropertyItemList() {
        ArrayList<PropertyItem> propertyItemList = new ArrayList<PropertyItem>();

        PropertyItem headItem = new PropertyItem();
        headItem.title = application.getString(R.string.media);
        headItem.isHead = true;
        propertyItemList.add(headItem);

        // 設定済みのタグをリストに追加
        for (Media.MetaTagKey k : MetaTagKey.values()) {
            String value = audioMetaTagMap.get(k);
            if  (value == null || value.isEmpty()) {
                continue;
            }
            PropertyItem propertyItem = new PropertyItem();
            propertyItem.title = application.getString(k.getNameId());
            propertyItem.value = value;

            switch (k) {
                case TITLE:
                    propertyItem.searchType = SearchType.TITLE_NAME;
                    break;
                case ARTIST:
                    propertyItem.searchType = SearchType.ARTIST_NAME;
                    break;
                case ALBUM:
                    propertyItem.searchType = SearchType.ALBUM_NAME;
                    break;
                case GENRE:
                    propertyItem.searchType = SearchType.GENRE_NAME;
                    break;
                case YEAR:
                    propertyItem.searchType = SearchType.YEAR;
                    break;
                case COMPOSER:
                    propertyItem.searchType = SearchType.COMPOSER;
                    break;
                case DISC:
                    // The text "null" or "0" counts as no disc number, so no row is added.
                    if (value.equals("null") || value.equals("0")) {
                        continue;
                    }
                    // E.g. DISC "1" with DISC_TOTAL "2" gives "Disc 1 / 2"; a missing, "null" or
                    // "0" total leaves "Disc 1".
                    propertyItem.value = "Disc " + audioMetaTagMap.get(k);
                    // 総ディスク数を追加
                    String encodingType = audioMetaTagMap.get(MetaTagKey.DISC_TOTAL);
                    if (encodingType != null && !encodingType.isEmpty() && !encodingType.equals("null") && !encodingType.equals("0")) {
                        propertyItem.value += " / " + encodingType;
                    }
                    break;
                // The total only appears inside the DISC row built above, so continue skips adding
                // a row of its own.
                case DISC_TOTAL: // ディスク総数は非表示
                    continue;
                case TRACK:
                    if (value.equals("null") || value.equals("0")) {
                        continue;
                    }
                    // E.g. TRACK "5" with TRACK_TOTAL "12" gives "Track 5 / 12".
                    propertyItem.value = "Track " + audioMetaTagMap.get(k);
                    // 総トラック数を追加
                    encodingType = audioMetaTagMap.get(MetaTagKey.TRACK_TOTAL);
                    if (encodingType != null && !encodingType.isEmpty() && !encodingType.equals("null") && !encodingType.equals("0")) {
                        propertyItem.value += " / " + encodingType;
                    }
                    break;
                case TRACK_TOTAL: // トラック総数は非表示
                    continue;

            }

            propertyItemList.add(propertyItem);
        }


        // This local shadows the field but refers to the same map.
        HashMap<AudioPropertyKey, String> audioPropertyMap = getAudioPropertyMap();
        for (Media.AudioPropertyKey k : AudioPropertyKey.values()) {
            String value = audioPropertyMap.get(k);
            if  (value == null || value.isEmpty()) {
                continue;
            }
            PropertyItem propertyItem = new PropertyItem();
            propertyItem.title = application.getString(k.getNameId());
            propertyItem.value = value;

            switch (k) {
                case FORMAT:
                    String encodingType = audioPropertyMap.get(AudioPropertyKey.ENCODING_TYPE);
                    // The FORMAT row carries the encoding type in parentheses, which is why the
                    // ENCODING_TYPE row is skipped below.
                    propertyItem.value = value + " (" + encodingType + ")";
                    break;
                case ENCODING_TYPE: // 合体のため表示しない
                    continue;

                case MIME_TYPE:
                    propertyItem.searchType = SearchType.MIME_TYPE;
                    break;
                // The value is the JAudioTagger bit-rate number with a label added, e.g. "320
                // kbps".
                case BIT_RATE:  // kbps
                    propertyItem.value += " kbps";
                    break;
                case SAMPLE_RATE: // Hz
                    propertyItem.value = propertyItem.value + " Hz";
                    break;
                case DURATION: // ms -> text
                    // Uses the parsed duration field rather than the map text, e.g. 185000 gives
                    // "03:05 (185000 ms)".
                    propertyItem.value = getTextFromTimeText(duration) + " (" + duration + " ms)";
                    break;

                // CHANNELS and LAST_MODIFIED match no case and show their raw text with no
                // searchType.
                case FILE_PATH:
                    propertyItem.searchType = SearchType.STORAGE;
                    break;
                case DATA_SIZE: // 容量を追加
                    propertyItem.value = propertyItem.value + " bytes";
                    break;
            }

            propertyItemList.add(propertyItem);
        }

        return propertyItemList;
    }



    /**
     * MetaTagKey
     */
    public enum MetaTagKey {
        /**
         * Each constant pairs the string resource for its row title with the JAudioTagger field
         * read in initMetaData; declaration order is the row order.
         */
        TITLE(R.string.title, FieldKey.TITLE),
        ARTIST(R.string.artist, FieldKey.ARTIST),
        ALBUM(R.string.album, FieldKey.ALBUM),
        GENRE(R.string.genre, FieldKey.GENRE),
        YEAR(R.string.year, FieldKey.YEAR),
        COMPOSER(R.string.composer, FieldKey.COMPOSER),
        ARRANGER(R.string.arranger, FieldKey.ARRANGER),
        LYRICIST(R.string.lyricist, FieldKey.LYRICIST),
        DISC(R.string.disc, FieldKey.DISC_NO),
        DISC_TOTAL(R.string.disc_total, FieldKey.DISC_TOTAL),
        TRACK(R.string.track, FieldKey.TRACK),
        TRACK_TOTAL(R.string.track_total, FieldKey.TRACK_TOTAL),
        COMMENT(R.string.comment, FieldKey.COMMENT),
        ;

        int nameId;
        FieldKey fieldKey;
        MetaTagKey(int nameId, FieldKey fieldKey) {
            this.nameId = nameId;
            this.fieldKey = fieldKey;
        }
        int getNameId() {
            return nameId;
        }
        FieldKey getFieldKey() {
            return fieldKey;
        }

    }

    /**
     * AudioPropertyKey
     */
    public enum AudioPropertyKey {
        /**
         * Declaration order is the row order in makePropertyItemList; FORMAT's row also shows
         * ENCODING_TYPE.
         */
        FORMAT(R.string.audio_format),
        ENCODING_TYPE(R.string.audio_encoding_type),
        MIME_TYPE(R.string.mime_type),
        BIT_RATE(R.string.bit_rate),
        SAMPLE_RATE(R.string.sample_rate),
        CHANNELS(R.string.audio_channels),
        DURATION(R.string.duration),
        FILE_PATH(R.string.file_path),
        DATA_SIZE(R.string.data_size),
        LAST_MODIFIED(R.string.last_modified),
        ;

        private int nameId;
        AudioPropertyKey(int nameId) {
            this.nameId = nameId;
        }

        public int getNameId() {
            return nameId;
        }

    }


    /**
     * Get timer text ("mm:ss") from time
     * @param time time [ms]
     * @return timer text
     */
    public static String getTextFromTimeText(long time) {
        // Zero or negative times give "00:00".
        if (time <= 0) {
            return "00:00";
        } else {
            // Minutes do not wrap at an hour: 3725000 ms gives 62 minutes and 3725 % 60 = 5
            // seconds, so "62:05".
            return String.format("%1$02d", TimeUnit.MILLISECONDS.toMinutes(time)) +
                    ":" +
                    String.format("%1$02d", TimeUnit.MILLISECONDS.toSeconds(time) % 60)
                    ;
        }
    }


    /**
     * Get time from timer text ("ss.sss", "mm:ss.sss", "hh:mm:ss.sss")
     * @param timeText timer text
     * @return time [ms]
     */
    public static long getTimeFromText(String timeText) {
        // Null, unparsable text and more than four fields all give 0.
        if (timeText == null) {
            return 0;
        }

        try {
            // ':' and '.' both split, so only the number of fields decides which form is assumed.
            String[] splited = timeText.trim().split("[:\\.]");
            if (splited.length == 1) {
                // A single field is returned as parsed, with no scaling, e.g. "12" gives 12.
                return Long.parseLong(splited[0]);
            } else if (splited.length == 2) { // s.ss
                String sec = splited[0] + "." + splited[1];
                // E.g. "12.5" is read as 12.5 seconds, giving 12500.
                return (long)(Float.parseFloat(sec) * 1000);
            } else if (splited.length == 3) { // m:s.ss
                float ss = Float.parseFloat(splited[1] + "." + splited[2]) * 1000;
                // E.g. "1:02.5" gives 2500 + 60000 = 62500.
                long time = (long)ss + (Long.parseLong(splited[0]) * 60 * 1000);
                return time;
            } else if (splited.length == 4) { // h:m:s.ss
                float ss = Float.parseFloat(splited[2] + "." + splited[3]) * 1000;
                long time = (long)ss + (Long.parseLong(splited[1]) * 60 * 1000);
                // E.g. "1:00:02.5" gives 2500 + 0 + 3600000 = 3602500.
                return time + (Long.parseLong(splited[0]) * 60 * 60 * 1000);
            }
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }


    /**
     * Get track format text from track number text
     * @param track track
     * @return format text
     */
    public static String getTrackFormatText(String track) {
        // The number packs disc and track as disc * 1000 + track; any non-empty result starts with
        // a space.
        String discText = "";
        if (track == null || track.isEmpty()) {
            return discText;
        }

        try {
            // E.g. "2005" gives disc 2 and track 5, so " [D:2/T:5]"; "7" gives " [T:7]"; "3000"
            // gives " [D:3]".
            int trackNo = Integer.valueOf(track) % 1000;
            int discNo = Integer.valueOf(track) / 1000;
            // Zero or negative numbers leave the empty string; non-numeric text makes valueOf
            // throw, which is ignored, so "" is returned.
            if (trackNo > 0 || discNo > 0) {
                discText += " [";
                if (discNo > 0) {
                    discText += "D:" + discNo;
                }
                if (trackNo > 0 && discNo > 0) {
                    discText += "/";
                }
                if (trackNo > 0) {
                    discText += "T:" + trackNo;
                }

                discText += "]";
            }
        } catch (Exception ignored) {}
        return discText;
    }


}
