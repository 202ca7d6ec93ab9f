/*
 * Keeps a queue's playback and display settings in two layers: a default parameter stored as the
 * row with ID 0, and an optional applied parameter chosen by matching the current media's
 * properties against stored rules. Most value getters return the applied value when it has one and
 * otherwise fall back to the default. The matching setters write the default and null the applied
 * copy's field. Static helpers read and write parameter rows and match-rule rows through the
 * content resolver, storing each parameter's values as one Gson JSON column. Construction loads
 * the exclusive rules; loadParamDefault or initializeValues must run before any value accessor,
 * since the default object starts as null.
 */
package com.selmenia.android.medoly.param;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.db.MediaProvider;
import com.selmenia.android.medoly.db.QueueParamMatchTable;
import com.selmenia.android.medoly.db.QueueParamTable;
import com.selmenia.android.medoly.device.OutputDeviceParam;
import com.selmenia.android.medoly.device.OutputDeviceParamMap;
import com.selmenia.android.medoly.entity.ViewStyleParam;
import com.selmenia.android.medoly.library.MedolyLibraryUtils;
import com.selmenia.android.medoly.library.PropertyData;
import com.selmenia.android.medoly.queue.Media;
import com.selmenia.android.medoly.util.Logger;
import com.selmenia.android.medoly.util.MedolyUtils;
import com.selmenia.android.medoly.value.OutputDeviceType;
import com.selmenia.android.medoly.value.SequenceCompleted;
import com.selmenia.android.medoly.value.SequenceLoop;
import com.selmenia.android.medoly.value.SequenceOrder;
import com.selmenia.android.medoly.value.SequencePlayed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Queue parameter management class.
 *
 */
public class QueueParamManager {
    /**
     * Set only by close; once true, saveParamDefault returns without writing anything, while every
     * other method keeps working.
     */
    private boolean isClosed = false;
    /** Default parameters. */
    private QueueParamData defaultParamData;
    /** Current parameters. */
    private QueueParamData appliedParamData;
    /** Exclusive match information. The parameter ID to the match information list. */
    private LinkedHashMap<Long, HashSet<QueueParamMatchData>> exclusiveMatchDataList;
    /**　Content resolver. */
    private ContentResolver resolver;
    /**　Context. */
    private Context context;
    /**　Shared preferences. */
    private SharedPreferences preferences;

    /** Intent extra key for parameter ID. */
    public static final String EXTRA_PARAM_ID = "PARAM_ID";
    /** Preference key for applied parameter ID. */
    public static final String PREFKEY_APPLIED_PARAM_ID = "PREFKEY_APPLIED_PARAM_ID";

    /**
     * One shared Gson instance parses and produces the JSON value column for every static load and
     * save helper in this class.
     */
    private static final Gson gson = new Gson();

    public QueueParamData getDefaultParamData() {
        return defaultParamData;
    }

    public void setDefaultParamData(QueueParamData defaultParamData) {
        this.defaultParamData = defaultParamData;
    }

    public QueueParamData getAppliedParamData() {
        return appliedParamData;
    }

    /**
     * Setting this directly skips rule matching; a later updateAppliedParam(PropertyData) compares
     * its match result against this object's paramId to decide whether anything changed.
     */
    public void setAppliedParamData(QueueParamData appliedParamData) {
        this.appliedParamData = appliedParamData;
    }

    /**
     * Queries the exclusive match rules from the provider at once, but leaves defaultParamData
     * null, so loadParamDefault or initializeValues has to run before any value getter or setter
     * is used.
     */
    public QueueParamManager(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        updateMatchData();

        isClosed = false;
    }

    /**
     * This and the following accessors up to the output device map read and write only the default
     * parameter; an applied parameter never overrides these queue position, loop count, title and
     * sequence fields.
     */
    public int getQueueId() {
        return defaultParamData.value.queueId;
    }

    public void setQueueId(Integer queueId) {
        defaultParamData.value.queueId = queueId;
    }

    public int getReservedQueueId() {
        return defaultParamData.value.reservedQueueId;
    }

    public void setReservedQueueId(Integer reservedQueueId) {
        defaultParamData.value.reservedQueueId = reservedQueueId;
    }

    public Boolean getReservedPause() {
        return defaultParamData.value.reservedPause;
    }

    public void setReservedPause(Boolean reservedPause) {
        defaultParamData.value.reservedPause = reservedPause;
    }

    public int getMediaPosition() {
        return defaultParamData.value.mediaPosition;
    }

    public void setMediaPosition(Integer mediaPosition) {
        defaultParamData.value.mediaPosition = mediaPosition;
    }

    public int getLoopCount() {
        return defaultParamData.value.loopCount;
    }

    public void setLoopCount(Integer loopCount) {
        defaultParamData.value.loopCount = loopCount;
    }

    public String getQueueTitle() {
        return defaultParamData.value.queueTitle;
    }

    public void setQueueTitle(String queueTitle) {
        defaultParamData.value.queueTitle = queueTitle;
    }

    public SequenceOrder getSequenceOrder() {
        return defaultParamData.value.sequenceOrder;
    }

    public void setSequenceOrder(SequenceOrder sequenceOrder) {
        defaultParamData.value.sequenceOrder = sequenceOrder;
    }

    public SequencePlayed getSequencePlayed() {
        return defaultParamData.value.sequencePlayed;
    }

    public void setSequencePlayed(SequencePlayed sequencePlayed) {
        defaultParamData.value.sequencePlayed = sequencePlayed;
    }

    public SequenceCompleted getSequenceCompleted() {
        return defaultParamData.value.sequenceCompleted;
    }

    public void setSequenceCompleted(SequenceCompleted sequenceCompleted) {
        defaultParamData.value.sequenceCompleted = sequenceCompleted;
    }

    /**
     * Returns the held map itself, so changes made by the caller change the default parameter
     * directly, without any setter call.
     */
    public OutputDeviceParamMap getOutputDeviceParam() {
        return defaultParamData.value.outputDeviceParam;
    }

    public void setOutputDeviceParam(OutputDeviceParamMap outputDeviceParam) {
        defaultParamData.value.outputDeviceParam = outputDeviceParam;
    }

    /**
     * Volume is held as a float but returned truncated to int, so a stored 50.7 is returned as 50.
     */
    public int getMediaVolume() {
        if (isApplied(QueueParamCheck.MEDIA_VOLUME)) {
            return appliedParamData.value.mediaVolume.intValue();
        } else {
            return defaultParamData.value.mediaVolume.intValue();
        }
    }

    /**
     * Nulling the applied copy changes only the in-memory object; the stored rule row keeps its
     * volume, so reloading that parameter by ID brings the rule's value back.
     */
    public void setMediaVolume(int mediaVolume) {
        defaultParamData.value.mediaVolume = (float) mediaVolume;
        if (isApplied(QueueParamCheck.MEDIA_VOLUME)) {
            appliedParamData.value.mediaVolume = null;
        }
    }

    public int getMediaSpeed() {
        if (isApplied(QueueParamCheck.MEDIA_SPEED)) {
            return appliedParamData.value.mediaSpeed;
        } else {
            return defaultParamData.value.mediaSpeed;
        }
    }

    public void setMediaSpeed(int mediaSpeed) {
        defaultParamData.value.mediaSpeed = mediaSpeed;
        if (isApplied(QueueParamCheck.MEDIA_SPEED)) {
            appliedParamData.value.mediaSpeed = null;
        }
    }

    public boolean getAlbumArtShown() {
        if (isApplied(QueueParamCheck.ALBUM_ART_SHOWN)) {
            return appliedParamData.value.albumArtShown;
        } else {
            return defaultParamData.value.albumArtShown;
        }
    }

    public void setAlbumArtShown(boolean isAlbumArtShown) {
        defaultParamData.value.albumArtShown = isAlbumArtShown;
        if (isApplied(QueueParamCheck.ALBUM_ART_SHOWN)) {
            appliedParamData.value.albumArtShown = null;
        }
    }

    public boolean getLyricsShown() {
        if (isApplied(QueueParamCheck.LYRICS_SHOWN)) {
            return appliedParamData.value.lyricsShown;
        } else {
            return defaultParamData.value.lyricsShown;
        }
    }

    public void setLyricsShown(boolean isLyricsShown) {
        defaultParamData.value.lyricsShown = isLyricsShown;
        if (isApplied(QueueParamCheck.LYRICS_SHOWN)) {
            appliedParamData.value.lyricsShown = null;
        }
    }

    public boolean getLyricsSync() {
        if (isApplied(QueueParamCheck.LYRICS_SYNC)) {
            return appliedParamData.value.lyricsSync;
        } else {
            return defaultParamData.value.lyricsSync;
        }
    }

    public void setLyricsSync(boolean isLyricsSync) {
        defaultParamData.value.lyricsSync = isLyricsSync;
        if (isApplied(QueueParamCheck.LYRICS_SYNC)) {
            appliedParamData.value.lyricsSync = null;
        }
    }

    public int getLyricsOffset() {
        if (isApplied(QueueParamCheck.LYRICS_OFFSET)) {
            return appliedParamData.value.lyricsOffset;
        } else {
            return defaultParamData.value.lyricsOffset;
        }
    }

    public void setLyricsOffset(int lyricsOffset) {
        defaultParamData.value.lyricsOffset = lyricsOffset;
        if (isApplied(QueueParamCheck.LYRICS_OFFSET)) {
            appliedParamData.value.lyricsOffset = null;
        }
    }

    public int getLyricsSize() {
        if (isApplied(QueueParamCheck.LYRICS_SIZE)) {
            return appliedParamData.value.lyricsSize;
        } else {
            return defaultParamData.value.lyricsSize;
        }
    }

    public void setLyricsSize(int lyricsSize) {
        defaultParamData.value.lyricsSize = lyricsSize;
        if (isApplied(QueueParamCheck.LYRICS_SIZE)) {
            appliedParamData.value.lyricsSize = null;
        }
    }

    /**
     * Unlike most getters, this one and the four loop getters below test the applied field for
     * null directly instead of going through QueueParamCheck.
     */
    public int getLyricsScroll() {
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.lyricsScroll != null) {
            return appliedParamData.value.lyricsScroll;
        } else {
            return defaultParamData.value.lyricsScroll;
        }
    }

    public void setLyricsScroll(int lyricsScroll) {
        defaultParamData.value.lyricsScroll = lyricsScroll;
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.lyricsScroll != null) {
            appliedParamData.value.lyricsScroll = null;
        }
    }

    /**
     * Loop type goes through the QueueParamCheck test, while loop limit, start, length and
     * sampling rate below check their applied fields directly.
     */
    public SequenceLoop getLoopType() {
        if (isApplied(QueueParamCheck.LOOP_TYPE)) {
            return appliedParamData.value.loopType;
        } else {
            return defaultParamData.value.loopType;
        }
    }

    public void setLoopType(SequenceLoop loopType) {
        defaultParamData.value.loopType = loopType;
        if (isApplied(QueueParamCheck.LOOP_TYPE)) {
            appliedParamData.value.loopType = null;
        }
    }

    public int getLoopLimit() {
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.loopLimit != null) {
            return appliedParamData.value.loopLimit;
        } else {
            return defaultParamData.value.loopLimit;
        }
    }

    public void setLoopLimit(int loopLimit) {
        defaultParamData.value.loopLimit = loopLimit;
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.loopLimit != null) {
            appliedParamData.value.loopLimit = null;
        }
    }

    public long getLoopStart() {
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.loopStart != null) {
            return appliedParamData.value.loopStart;
        } else {
            return defaultParamData.value.loopStart;
        }
    }

    public void setLoopStart(long loopStart) {
        defaultParamData.value.loopStart = loopStart;
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.loopStart != null) {
            appliedParamData.value.loopStart = null;
        }
    }

    public long getLoopLength() {
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.loopLength != null) {
            return appliedParamData.value.loopLength;
        } else {
            return defaultParamData.value.loopLength;
        }
    }

    public void setLoopLength(long loopLength) {
        defaultParamData.value.loopLength = loopLength;
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.loopLength != null) {
            appliedParamData.value.loopLength = null;
        }
    }

    public long getLoopSamplingRate() {
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.loopSamplingRate != null) {
            return appliedParamData.value.loopSamplingRate;
        } else {
            return defaultParamData.value.loopSamplingRate;
        }
    }

    public void setLoopSamplingRate(long loopSamplingRate) {
        defaultParamData.value.loopSamplingRate = loopSamplingRate;
        if (appliedParamData != null && appliedParamData.value != null && appliedParamData.value.loopSamplingRate != null) {
            appliedParamData.value.loopSamplingRate = null;
        }
    }

    /**
     * Returns the held object rather than a copy, so edits by the caller change whichever
     * parameter supplied it.
     */
    public ViewStyleParam getViewStyleParam() {
        if (isApplied(QueueParamCheck.VIEW_STYLE)) {
            return appliedParamData.value.viewStyleParam;
        } else {
            return defaultParamData.value.viewStyleParam;
        }
    }

    public void setViewStyleParam(ViewStyleParam viewStyleParam) {
        defaultParamData.value.viewStyleParam = viewStyleParam;
        if (isApplied(QueueParamCheck.VIEW_STYLE)) {
            appliedParamData.value.viewStyleParam = null;
        }
    }

    public boolean getPluginEventEnabled() {
        if (isApplied(QueueParamCheck.PLUGIN_EVENT_ENABLED)) {
            return appliedParamData.value.pluginEventEnabled;
        } else {
            return defaultParamData.value.pluginEventEnabled;
        }
    }

    public void setPluginEventEnabled(boolean pluginEventEnabled) {
        defaultParamData.value.pluginEventEnabled = pluginEventEnabled;
        if (isApplied(QueueParamCheck.PLUGIN_EVENT_ENABLED)) {
            appliedParamData.value.pluginEventEnabled = null;
        }
    }

    /**
     * The end is in samples, not milliseconds: a start of 44100 plus a length of 88200 gives
     * 132300.
     */
    public long getLoopEnd() {
        return getLoopStart() +  getLoopLength();
    }

    /**
     * Converts a sample count to milliseconds with the current loop sampling rate, which may
     * itself come from the applied parameter.
     */
    public int getLoopStartMillis() {
        return Media.Companion.getMillisFromSample(getLoopStart(), getLoopSamplingRate());
    }

    public int getLoopLengthMillis() {
        return Media.Companion.getMillisFromSample(getLoopLength(), getLoopSamplingRate());
    }

    public int getLoopEndMillis() {
        return Media.Companion.getMillisFromSample(getLoopEnd(), getLoopSamplingRate());
    }

    /**
     * Only marks the manager closed; nothing is released, and saveParamDefault is the only method
     * that checks the flag.
     */
    public void close() {
        isClosed = true;
    }

    /**
     * getMatchedParamData reads only this cached map, so rule changes in the database have no
     * effect on matching until this runs again.
     */
    public void updateMatchData() {
        exclusiveMatchDataList = getQueueParamMatch(true);
    }

    /**
     * Creates any missing default objects, fills their missing values, and drops the applied parameter.
     */
    public void initializeValues() {
        if (defaultParamData == null) {
            defaultParamData = new QueueParamData();
        }
        if (defaultParamData.value == null) {
            defaultParamData.value = new QueueParamDataValue();
        }
        // Fills any unset fields of the value object. Dropping appliedParamData afterward means no
        // override from before the reinitialization remains in place.
        defaultParamData.value.initializeValues();
        appliedParamData = null;
    }

    /**
     * Returns true when the applied parameter changed. That includes the case where the search is
     * skipped during playback and an existing override is cleared to null.
     */
    public boolean updateAppliedParam(PropertyData data, boolean isPlayback) {
        QueueParamData appliedData = null;
        // Search only when automatic applying is enabled or not on playback
        if (preferences.getBoolean(context.getString(R.string.prefkey_queue_param_automatically), true) || !isPlayback) {
            appliedData = getMatchedParamData(data);
        }
        // The two no-change cases are "nothing before and nothing now" and "the same parameter
        // ID". In the second case the held object is kept, so fields nulled by setters are not
        // restored from the database.
        if (appliedData == null && appliedParamData == null) {
            // 変化なし
            return false;
        } else if (appliedData != null && appliedParamData != null && appliedData.paramId.equals(appliedParamData.paramId)) {
            // 変化なし
            return false;
        }
        // Any other outcome replaces the applied parameter; this can set it to null when a
        // previous match no longer applies.
        appliedParamData = appliedData;
        // 変化あり
        return true;
    }

    /**
     * Negative IDs clear the override, such as the Long.MIN_VALUE that loadParamDefault passes
     * when no ID was saved. ID 0 is not excluded and would load the default row as the applied
     * one. An ID with no row also ends as null, because loadParamData returns null for it.
     */
    public void updateAppliedParam(Long paramId) {
        if (paramId == null || paramId < 0) {
            appliedParamData = null;
        } else {
            appliedParamData = QueueParamManager.loadParamData(context, paramId);
        }
    }

    /**
     * Reset media parameters.
     */
    public void resetMedia() {
        // Every reset goes through the public setter. For lyrics scroll, loop start, loop length,
        // sampling rate and lyrics offset, this also nulls any applied override of that field.
        setQueueId(-1);
        setReservedQueueId(-1);
        setReservedPause(false);
        setMediaPosition(0);
        setLyricsScroll(0);
        setLoopCount(0);
        setLoopStart(0);
        setLoopLength(0);
        setLoopSamplingRate(1L);
        // The lyrics offset survives a reset only when the save-offset preference is on; the
        // preference is read as off when unset.
        if (!preferences.getBoolean(context.getString(R.string.prefkey_main_save_lyrics_offset), false)) {
            setLyricsOffset(0);
        }
    }

    public void resetAppliedParam() {
        appliedParamData = null;
    }

    /**
     * Used by most overridable getters and setters; five fields, lyrics scroll and the four loop
     * values, skip this and test their applied fields directly.
     */
    public boolean isApplied(QueueParamCheck queueParamCheck) {
        return QueueParamCheck.existsValue(queueParamCheck, appliedParamData);
    }

    /**
     * Convert from old format to current parameter.
     */
    public void convertParam() {
        // Moves each legacy preference key into the default value object and removes the key, so
        // repeat calls skip keys already moved. defaultParamData.value must exist before this
        // runs.
        QueueParamDataValue currentParam = defaultParamData.value;

        if (preferences.contains("CURRENT_MEDIA")) {
            currentParam.queueId = preferences.getInt("CURRENT_MEDIA", currentParam.queueId);
            preferences.edit().remove("CURRENT_MEDIA").apply();
        }
        if (preferences.contains("QUEUE_TITLE")) {
            currentParam.queueTitle = preferences.getString("QUEUE_TITLE", currentParam.queueTitle);
            preferences.edit().remove("QUEUE_TITLE").apply();
        }
        if (preferences.contains("com.selmenia.android.medoly.player.MediaPlayerService$SequenceOrder")) {
            // An unknown stored name makes valueOf throw, and the catch falls back to NORMAL; the
            // three other sequence settings below follow the same pattern with their own
            // fallbacks.
            try {
                currentParam.sequenceOrder = SequenceOrder.valueOf(preferences.getString("com.selmenia.android.medoly.player.MediaPlayerService$SequenceOrder", SequenceOrder.NORMAL.name()));
                if (currentParam.sequenceOrder == null) {
                    currentParam.sequenceOrder = SequenceOrder.NORMAL;
                }
            } catch (Exception e) {
                currentParam.sequenceOrder = SequenceOrder.NORMAL;
            }
            preferences.edit().remove("com.selmenia.android.medoly.player.MediaPlayerService$SequenceOrder").apply();
        }
        if (preferences.contains("com.selmenia.android.medoly.player.MediaPlayerService$SequencePlayed")) {
            try {
                currentParam.sequencePlayed = SequencePlayed.valueOf(preferences.getString("com.selmenia.android.medoly.player.MediaPlayerService$SequencePlayed", SequencePlayed.SKIP.name()));
                if (currentParam.sequencePlayed == null) {
                    currentParam.sequencePlayed = SequencePlayed.SKIP;
                }
            } catch (Exception e) {
                currentParam.sequencePlayed = SequencePlayed.SKIP;
            }
            preferences.edit().remove("com.selmenia.android.medoly.player.MediaPlayerService$SequencePlayed").apply();
        }
        if (preferences.contains("com.selmenia.android.medoly.player.MediaPlayerService$SequenceCompleted")) {
            try {
                currentParam.sequenceCompleted = SequenceCompleted.valueOf(preferences.getString("com.selmenia.android.medoly.player.MediaPlayerService$SequenceCompleted", SequenceCompleted.STOP.name()));
                if (currentParam.sequenceCompleted == null) {
                    currentParam.sequenceCompleted = SequenceCompleted.STOP;
                }
            } catch (Exception e) {
                currentParam.sequenceCompleted = SequenceCompleted.STOP;
            }
            preferences.edit().remove("com.selmenia.android.medoly.player.MediaPlayerService$SequenceCompleted").apply();
        }
        if (preferences.contains("com.selmenia.android.medoly.player.MediaPlayerService$SequenceLoop")) {
            try {
                currentParam.loopType = SequenceLoop.valueOf(preferences.getString("com.selmenia.android.medoly.player.MediaPlayerService$SequenceLoop", SequenceLoop.None.name()));
                if (currentParam.loopType == null) {
                    currentParam.loopType = SequenceLoop.None;
                }
            } catch (Exception e) {
                currentParam.loopType = SequenceLoop.None;
            }
            preferences.edit().remove("com.selmenia.android.medoly.player.MediaPlayerService$SequenceLoop").apply();
        }
        if (preferences.contains("LOOP_COUNT_LIMIT")) {
            currentParam.loopLimit = preferences.getInt("LOOP_COUNT_LIMIT", currentParam.loopLimit);
            preferences.edit().remove("LOOP_COUNT_LIMIT").apply();
        }
        if (preferences.contains("MEDIAPLAYER_VOLUME")) {
            // The stored float is multiplied by 100 on migration, so a saved 0.8 becomes 80.
            currentParam.mediaVolume = preferences.getFloat("MEDIAPLAYER_VOLUME", currentParam.mediaVolume) * 100.0F;
            preferences.edit().remove("MEDIAPLAYER_VOLUME").apply();
        }
        // The old playback position key is only removed; its value is not carried over.
        if (preferences.contains("CURRENT_POSITION")) {
            preferences.edit().remove("CURRENT_POSITION").apply();
        }
        if (preferences.contains("main_album_art_show")) {
            currentParam.albumArtShown = preferences.getBoolean("main_album_art_show", currentParam.albumArtShown);
            preferences.edit().remove("main_album_art_show").apply();
        }
        if (preferences.contains("main_lyrics_view")) {
            currentParam.lyricsShown = preferences.getBoolean("main_lyrics_view", currentParam.lyricsShown);
            preferences.edit().remove("main_lyrics_view").apply();
        }
        if (preferences.contains("main_lyrics_sync")) {
            currentParam.lyricsSync = preferences.getBoolean("main_lyrics_sync", currentParam.lyricsSync);
            preferences.edit().remove("main_lyrics_sync").apply();
        }
        if (preferences.contains("CURRENT_OFFSET")) {
            // The old offset was kept as a long and is narrowed to int here.
            currentParam.lyricsOffset = (int) preferences.getLong("CURRENT_OFFSET", (long) currentParam.lyricsOffset);
            preferences.edit().remove("CURRENT_OFFSET").apply();
        }
        if (preferences.contains("main_lyrics_text_size")) {
            currentParam.lyricsSize = preferences.getInt("main_lyrics_text_size", currentParam.lyricsSize);
            preferences.edit().remove("main_lyrics_text_size").apply();
        }
        if (preferences.contains("main_lyrics_position")) {
            currentParam.lyricsScroll = preferences.getInt("main_lyrics_position", currentParam.lyricsScroll);
            preferences.edit().remove("main_lyrics_position").apply();
        }
        if (preferences.contains("view_style")) {
            // A key holding no usable JSON parses to null, and a fresh ViewStyleParam is used
            // instead.
            currentParam.viewStyleParam = gson.fromJson(preferences.getString("view_style", null), ViewStyleParam.class);
            if (currentParam.viewStyleParam == null) {
                currentParam.viewStyleParam = new ViewStyleParam();
            }
            preferences.edit().remove("view_style").apply();
        }
        if (preferences.contains("main_screen_on")) {
            // The type key is read and removed only inside this branch, so a type key present
            // without main_screen_on stays in the preferences.
            String screenOnType = preferences.getString("main_screen_on_type", "ON_PLAYING");
            // Screen-keep settings are stored on the NORMAL output device entry, which is created
            // and added when the map lacks it.
            OutputDeviceParam normalParam = currentParam.outputDeviceParam.get(OutputDeviceType.NORMAL.getDeviceId());
            if (normalParam == null) {
                normalParam = OutputDeviceParam.createNormalParam();
                currentParam.outputDeviceParam.put(OutputDeviceType.NORMAL.getDeviceId(), normalParam);
            }
            if (preferences.getBoolean("main_screen_on", false)) {
                // Old type names map to screen-keep codes 0 to 3, with unrecognized names treated
                // like ON_PLAYING (1); a disabled switch gives 4 whatever the type.
                switch (screenOnType) {
                    case "ALWAYS":
                        normalParam.setScreenKeep(0);
                        break;
                    case "ON_PLAYING":
                        normalParam.setScreenKeep(1);
                        break;
                    case "ON_DISPLAY_LYRICS":
                        normalParam.setScreenKeep(2);
                        break;
                    case "ON_PLAYING_LYRICS":
                        normalParam.setScreenKeep(3);
                        break;
                    default:
                        normalParam.setScreenKeep(1);
                        break;
                }
            } else {
                normalParam.setScreenKeep(4);
            }
            preferences.edit().remove("main_screen_on").apply();
            preferences.edit().remove("main_screen_on_type").apply();
        }
        if (preferences.contains("plugin_enabled_event_all")) {
            currentParam.pluginEventEnabled = preferences.getBoolean("plugin_enabled_event_all", currentParam.pluginEventEnabled);
            preferences.edit().remove("plugin_enabled_event_all").apply();
        }
    }

    /**
     * Returns a list of applicable queue parameters.
     *
     * @param isExclusive Exclusive or no.
     * @return Applicable queue parameter.
     */
    private LinkedHashMap<Long, HashSet<QueueParamMatchData>> getQueueParamMatch(boolean isExclusive) {
        // Rows are read in descending priority, and a LinkedHashMap keeps that insertion order, so
        // getMatchedParamData later visits higher-priority parameters first.
        LinkedHashMap<Long, HashSet<QueueParamMatchData>> matchDataMap = new LinkedHashMap<>();

        Cursor cursor = null;
        try {
            // Get parameter list
            cursor = resolver.query(
                    MediaProvider.QUEUE_PARAM_URI,
                    new String[] {
                            QueueParamTable.PARAM_ID.getCol(),
                            QueueParamTable.PARAM_PRIORITY.getCol()
                    },
                    QueueParamTable.PARAM_EXCLUSIVE.getCol() + "=?",
                    new String[] { isExclusive ? "1" : "0" },
                    QueueParamTable.PARAM_PRIORITY.getCol() + " DESC"
            );

            // Every selected parameter gets an entry, even one with no rules yet; the get-then-put
            // keeps an existing set when an ID repeats.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_ID.getCol()));
                    HashSet<QueueParamMatchData> list = matchDataMap.get(id);
                    if (list == null) { list = new HashSet<>(); }
                    matchDataMap.put(id, list);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) { Logger.e(e); }
        finally {
            if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        }

        // Acquire match information
        List<QueueParamMatchData> matchDataList = QueueParamManager.loadParamMatchDataList(context, null);

        // Add match data
        for  (QueueParamMatchData matchData :  matchDataList) {
            // All rules are loaded and then filtered here. Rules whose parameter is not a key in
            // the map, such as rules of non-exclusive parameters, are dropped.
            HashSet<QueueParamMatchData> queueParamMatchList = matchDataMap.get(matchData.paramId);
            if (queueParamMatchList == null) {
                continue;
            } else {
                queueParamMatchList.add(matchData);
            }
        }

        return matchDataMap;
    }

    /**
     * Returns the matching parameter for the media data.
     *
     * @param data Media data.
     * @return The matching parameter.
     */
    private QueueParamData getMatchedParamData(PropertyData data) {
        // Null or empty media properties never match, so no parameter is applied for them.
        if (data == null || data.size() == 0) {
            return null;
        }

        // Search parameters
        for (Long paramId : exclusiveMatchDataList.keySet()) {
            HashSet<QueueParamMatchData> matchDataList = exclusiveMatchDataList.get(paramId);
            // A parameter with no rules is skipped rather than treated as matching every media.
            if (matchDataList.size() == 0) {
                continue;
            }
            // All rules of one parameter must pass, and the first passing parameter in map order
            // wins. With priorities 5 and 3 both passing, the parameter with priority 5 is loaded.
            boolean matchAll = true;
            for (QueueParamMatchData matchData : matchDataList) {
                if (!matchesProperty(data, matchData)) {
                    matchAll = false;
                    break;
                }
            }
            if (matchAll) {
                // If all matches, returns parameters
                return  QueueParamManager.loadParamData(context, paramId);
            }
        }
        return null;
    }

    /**
     * A rule passes when any single value of the property passes. With no values the loop never
     * runs and the result is false, even for a NOT rule. NOT is applied per value, so a NOT rule
     * passes when at least one value fails the plain test.
     */
    private boolean matchesProperty(PropertyData propertyData, QueueParamMatchData matchData) {
        String matchValue = matchData.value;
        for (String propertyValue : propertyData.get(matchData.property.getKeyName())) {
            // Fuzzy text rules compare normalized forms of both sides. For regular expressions,
            // fuzzy means case-insensitive matching in the switch below instead.
            if (matchData.matchFuzzy && (matchData.matchType != QueueParamMatchTable.MatchType.REGULAR_EXPRESSION)) {
                matchValue = MedolyUtils.normalizeText(matchValue);
                propertyValue = MedolyUtils.normalizeText(propertyValue);
            }

            boolean isMatch;
            switch (matchData.matchType) {
                case PARTIAL_MATCH:
                    isMatch = propertyValue.contains(matchValue);
                    break;
                case FORWARD_MATCH:
                    isMatch = propertyValue.startsWith(matchValue);
                    break;
                case BACKWARD_MATCH:
                    isMatch = propertyValue.endsWith(matchValue);
                    break;
                case EXACT_MATCH:
                    isMatch = propertyValue.equals(matchValue);
                    break;
                case REGULAR_EXPRESSION:
                    try {
                        if (matchData.matchFuzzy) {
                            Pattern pattern = Pattern.compile(matchValue, Pattern.CASE_INSENSITIVE);
                            Matcher matcher = pattern.matcher(propertyValue);
                            isMatch = matcher.find();
                        } else {
                            Pattern pattern = Pattern.compile(matchValue);
                            Matcher matcher = pattern.matcher(propertyValue);
                            isMatch = matcher.find();
                        }
                    } catch (PatternSyntaxException ignore) {
                        // An invalid pattern counts as no match; with NOT set, that inverted
                        // result then counts as a match.
                        isMatch = false;
                    }
                    break;
                default:
                    // An unknown match type fails the whole rule at once, before NOT is considered
                    // and without checking further values.
                    return false;
            }

            if (matchData.matchNot) {
                // NOT match
                isMatch = !isMatch;
            }

            if (isMatch) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns one more than the highest stored priority, so a new parameter sorts ahead of
     * existing ones in the descending order used for matching. A failed query or missing row gives
     * 1.
     */
    public static long getNextPriority(Context context) {
        // Get priority
        Cursor cursor = null;
        try {
            // Next priority
            cursor = context.getContentResolver().query(
                    MediaProvider.QUEUE_PARAM_URI,
                    new String[]{ "max(" + QueueParamTable.PARAM_PRIORITY.getCol() + ") as max_priority" },
                    null,
                    null,
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow("max_priority")) + 1;
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        }
        return 1;
    }
    
    
    /**
     * Read default queue param.
     */
    public void loadParamDefault() {
        // Load default param from DB
        defaultParamData = QueueParamManager.loadParamData(context, 0L);
        // When no default row exists, loadParamData returns null and initializeValues builds a
        // fresh object; this is why the ID is assigned after that call.
        initializeValues();
        defaultParamData.paramId = 0L;

        // Last applied param ID
        Long prevPlayParamId = preferences.getLong(PREFKEY_APPLIED_PARAM_ID, Long.MIN_VALUE);
        // A missing preference yields Long.MIN_VALUE, which updateAppliedParam treats as "no
        // override".
        updateAppliedParam(prevPlayParamId);
    }

    /**
     * Write default queue param.
     */
    public void saveParamDefault() {
        if (isClosed) { return; }

        // Write default parameter to DB
        defaultParamData.paramId = 0L;
        // saveParamData forces the ID-0 metadata (priority 0, exclusive, empty name and note) and
        // updates the existing row or inserts a new one.
        QueueParamManager.saveParamData(context, defaultParamData);

        // Write last applied param id
        if (appliedParamData != null) {
            // Only the ID is remembered; loadParamDefault reloads that row on the next start, so
            // in-memory nulls made by setters are not kept.
            preferences.edit().putLong(PREFKEY_APPLIED_PARAM_ID, appliedParamData.paramId).apply();
        } else {
            preferences.edit().remove(PREFKEY_APPLIED_PARAM_ID).apply();
        }
    }
    
    /**
     * A null ID reads the default row. The result is null when no row has the ID or the query
     * throws, and callers such as updateAppliedParam pass that null on.
     */
    public static QueueParamData loadParamData(Context context, Long paramId) {
        if (paramId == null) {
            paramId = 0L;
        }

        // Data get.
        QueueParamData data = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaProvider.QUEUE_PARAM_URI,
                    null,
                    QueueParamTable.PARAM_ID.getCol() + "=?",
                    new String[] { String.valueOf(paramId) },
                    null
            );

            // If data exists
            if (cursor != null && cursor.moveToFirst()) {
                data = new QueueParamData();
                data.paramId = cursor.getLong(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_ID.getCol()));
                data.priority = cursor.getLong(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_PRIORITY.getCol()));
                // Exclusive is written as 1 or 0 and read back as text, so only the string "1"
                // counts as true.
                data.exclusive = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_EXCLUSIVE.getCol())));
                data.name = cursor.getString(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_NAME.getCol()));
                data.note = cursor.getString(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_NOTE.getCol()));
                // The whole value object comes from one JSON column; fields absent from the JSON
                // stay at what QueueParamDataValue's construction gives them.
                data.value = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_VALUE.getCol())), QueueParamDataValue.class);
                Logger.d(data.value);
            }

        } catch (Exception t) {
            Logger.e(t);
        } finally {
            if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        }

        return data;
    }

    /**
     * Lists user parameters only, since the selection always excludes ID 0. With isExclusive true
     * it reads "exclusive=? AND id!=0" with argument "1"; a null isExclusive drops the exclusive
     * filter and lists both kinds.
     */
    public static ArrayList<QueueParamData> loadParamDataList(Context context, Boolean isExclusive) {
        ArrayList<QueueParamData> dataList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaProvider.QUEUE_PARAM_URI,
                    null,
                    (isExclusive == null ? "" : QueueParamTable.PARAM_EXCLUSIVE.getCol() + "=? AND ")
                            + QueueParamTable.PARAM_ID.getCol() + "!=" + 0L,
                    (isExclusive == null ? null : new String[]{ (isExclusive) ? "1" : "0" }),
                    QueueParamTable.PARAM_PRIORITY.getCol() + " DESC"
            );
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    QueueParamData data = new QueueParamData();
                    data.paramId = cursor.getLong(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_ID.getCol()));
                    data.priority = cursor.getLong(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_PRIORITY.getCol()));
                    data.exclusive = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_EXCLUSIVE.getCol())));
                    data.name = cursor.getString(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_NAME.getCol()));
                    data.note = cursor.getString(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_NOTE.getCol()));
                    data.value = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(QueueParamTable.PARAM_VALUE.getCol())), QueueParamDataValue.class);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        }

        return dataList;
    }

    /**
     * A null ID selects the rules of every parameter, which getQueueParamMatch relies on before
     * filtering by its own keys.
     */
    public static ArrayList<QueueParamMatchData> loadParamMatchDataList(Context context, Long paramId) {
        ArrayList<QueueParamMatchData> dataList = new ArrayList<>();

        // Get match data list
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaProvider.QUEUE_PARAM_MATCH_URI,
                    null,
                    (paramId == null ? null : QueueParamMatchTable.PARAM_ID.getCol() + "=?"),
                    (paramId == null ? null : new String[]{ String.valueOf(paramId)}),
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    QueueParamMatchData data = new QueueParamMatchData();
                    data.matchId = cursor.getLong(cursor.getColumnIndexOrThrow(QueueParamMatchTable.MATCH_ID.getCol()));
                    data.paramId = cursor.getLong(cursor.getColumnIndexOrThrow(QueueParamMatchTable.PARAM_ID.getCol()));
                    data.property = MedolyLibraryUtils.INSTANCE.getKeyProperty(cursor.getString(cursor.getColumnIndexOrThrow(QueueParamMatchTable.MATCH_PROPERTY.getCol())));
                    data.matchType = QueueParamMatchTable.MatchType.valueOfDB(cursor.getString(cursor.getColumnIndexOrThrow(QueueParamMatchTable.MATCH_TYPE.getCol())));
                    data.matchFuzzy = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow(QueueParamMatchTable.MATCH_FUZZY.getCol())));
                    data.matchNot = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow(QueueParamMatchTable.MATCH_NOT.getCol())));
                    data.value = cursor.getString(cursor.getColumnIndexOrThrow(QueueParamMatchTable.MATCH_VALUE.getCol()));
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        }

        return dataList;
    }


    /**
     * Replaces a parameter and its rules. The old row and all its rules are deleted, the parameter
     * is saved again, and every rule in the list is re-pointed to the returned ID before it is
     * written.
     */
    public static boolean renewParam(Context context, QueueParamData param, List<QueueParamMatchData> matchList) {
        if (param == null) {
            return false;
        }

        deleteParam(context, param.paramId);
        // Because the row was just deleted, the update inside saveParamData finds nothing and the
        // insert path supplies the ID; -1 means no usable URI came back, and the rules are then
        // left unwritten.
        long id = saveParamData(context, param);
        if (id < 0) {
            return false;
        }

        // The caller's rule objects are changed in place, so after this call they carry the new
        // parameter ID.
        for (QueueParamMatchData data : matchList) {
            data.paramId = id;
        }

        saveParamMatchDataList(context, matchList);

        return true;
    }

    /**
     * Tries an update on the row with the same ID and inserts only when no row changed. It returns
     * the ID on update, the URI's last path segment on insert, and -1 for null data or an unusable
     * URI.
     */
    public static long saveParamData(Context context, QueueParamData data) {
        if (data == null) {
            return -1;
        }
        // Priority set
        if (data.priority == null) {
            // A missing priority takes the next free one, which puts a newly saved parameter first
            // in matching order.
            data.priority = getNextPriority(context);
        }
        // Exclusive set
        if (data.exclusive == null) {
            data.exclusive = true;
        }
        // Default
        if (data.paramId != null && data.paramId == 0L) {
            data.priority = 0L;
            data.exclusive = true;
            data.name = "";
            data.note = "";
        }

        ContentValues cv = new ContentValues();
        cv.put(QueueParamTable.PARAM_ID.getCol(), data.paramId);
        cv.put(QueueParamTable.PARAM_PRIORITY.getCol(), data.priority);
        cv.put(QueueParamTable.PARAM_EXCLUSIVE.getCol(), (data.exclusive ? 1 : 0));
        cv.put(QueueParamTable.PARAM_NAME.getCol(), data.name);
        cv.put(QueueParamTable.PARAM_NOTE.getCol(), data.note);
        // All setting values go into one JSON column; only the metadata has columns of its own.
        cv.put(QueueParamTable.PARAM_VALUE.getCol(), gson.toJson(data.value));

        // Write value
        if (context.getContentResolver().update(
                MediaProvider.QUEUE_PARAM_URI,
                cv,
                QueueParamTable.PARAM_ID.getCol() + "=?",
                new String[]{ String.valueOf(data.paramId) }
        ) > 0) {
            return data.paramId;
        } else {
            Uri uri = context.getContentResolver().insert(
                    MediaProvider.QUEUE_PARAM_URI,
                    cv
            );
            if (uri == null) {
                return -1;
            }
            String lastPath = uri.getLastPathSegment();
            if (TextUtils.isEmpty(lastPath)) {
                return -1;
            }
            return Long.valueOf(lastPath);
        }
    }

    /**
     * Each rule is updated by the pair of rule ID and parameter ID, with an insert when no row
     * changed. The count covers updated rows and successful inserts; inserts that return a null
     * URI are skipped.
     */
    public static int saveParamMatchDataList(Context context, List<QueueParamMatchData> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
    
        int count = 0;
        for (QueueParamMatchData data : list) {
            ContentValues cv = new ContentValues();
            cv.put(QueueParamMatchTable.MATCH_ID.getCol(), data.matchId);
            cv.put(QueueParamMatchTable.PARAM_ID.getCol(), data.paramId);
            cv.put(QueueParamMatchTable.MATCH_PROPERTY.getCol(), data.property.getKeyName());
            cv.put(QueueParamMatchTable.MATCH_TYPE.getCol(), data.matchType.getValue());
            cv.put(QueueParamMatchTable.MATCH_FUZZY.getCol(), (data.matchFuzzy ? 1 : 0));
            cv.put(QueueParamMatchTable.MATCH_NOT.getCol(), (data.matchNot ? 1 : 0));
            cv.put(QueueParamMatchTable.MATCH_VALUE.getCol(), data.value);

            // Write match data
            if (context.getContentResolver().update(
                    MediaProvider.QUEUE_PARAM_MATCH_URI,
                    cv,
                    QueueParamMatchTable.MATCH_ID.getCol() + "=? AND "
                            + QueueParamMatchTable.PARAM_ID.getCol() + "=?",
                    new String[]{ String.valueOf(data.matchId), String.valueOf(data.paramId) })
                            <= 0
            ) {
                Uri uri = context.getContentResolver().insert(
                        MediaProvider.QUEUE_PARAM_MATCH_URI,
                        cv
                );
                if (uri == null) {
                    continue;
                }
            }

            count++;
        }

        return count;
    }

    /**
     * Deletes the parameter row and then its rules; a null ID deletes nothing. ID 0 is not
     * guarded, so passing it removes the default row.
     */
    public static void deleteParam(Context context, Long paramId) {
        if (paramId == null) {
            return;
        }
        context.getContentResolver().delete(
            MediaProvider.QUEUE_PARAM_URI,
            QueueParamTable.PARAM_ID.getCol() + "=?",
            new String[]{ String.valueOf(paramId) }
        );
        context.getContentResolver().delete(
            MediaProvider.QUEUE_PARAM_MATCH_URI,
            QueueParamMatchTable.PARAM_ID.getCol() + "=?",
            new String[]{ String.valueOf(paramId) }
        );
    }
    
}
