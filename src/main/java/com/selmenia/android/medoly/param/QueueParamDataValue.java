/*
 * Carries both queue state (ids, position, loop progress, sequence modes, output device params)
 * and per-queue playback settings. Every field is nullable, and null means "not set".
 * QueueParamCheck tests the setting fields for non-null to decide what a parameter set contains.
 * initializeValues fills each remaining null with a default so the object can serve as a complete
 * state. The constants give bounds and defaults for volume (0 to 100), speed (10 to 400, default
 * 100) and loop count (minimum 0).
 */
package com.selmenia.android.medoly.param;

import com.selmenia.android.medoly.device.OutputDeviceParamMap;
import com.selmenia.android.medoly.entity.ViewStyleParam;
import com.selmenia.android.medoly.value.SequenceCompleted;
import com.selmenia.android.medoly.value.SequenceLoop;
import com.selmenia.android.medoly.value.SequenceOrder;
import com.selmenia.android.medoly.value.SequencePlayed;

import java.io.Serializable;

/**
 * 保管する値
 */
public class QueueParamDataValue implements Serializable, Cloneable {

    /** Queue ID */
    public Integer queueId = null;
    /** Reserved queue ID */
    public Integer reservedQueueId = null;
    /** Reserved pause */
    public Boolean reservedPause = null;
    /** Position in the queue */
    public Integer mediaPosition = null;
    /** Loop count */
    public Integer loopCount = null;
    /** Queue title */
    public String queueTitle = null;
    /** Sequence order */
    public SequenceOrder sequenceOrder = null;
    /** Played sequence */
    public SequencePlayed sequencePlayed = null;
    /** Sequence completed */
    public SequenceCompleted sequenceCompleted = null;
    /** Params of output devices */
    public OutputDeviceParamMap outputDeviceParam;

    /** Media volume in percent */
    public Float mediaVolume = null;
    /** Media speed in percent */
    public Integer mediaSpeed = null;
    /** Album art shown */
    public Boolean albumArtShown = null;
    /** Lyrics shown */
    public Boolean lyricsShown = null;
    /** Lyrics sync */
    public Boolean lyricsSync = null;
    /** Lyrics offset */
    public Integer lyricsOffset = null;
    /** Lyrics size */
    public Integer lyricsSize = null;
    /** Lyrics scroll */
    public Integer lyricsScroll = null;
    /** Loop type */
    public SequenceLoop loopType = null;
    /** Loop count */
    public Integer loopLimit = null;
    /** Loop start */
    public Long loopStart = null;
    /** Loop length */
    public Long loopLength = null;
    /** Loop sampling rate */
    public Long loopSamplingRate = null;
    /** View style parameter */
    public ViewStyleParam viewStyleParam = null;
    /** Whether enable plug-in event */
    public Boolean pluginEventEnabled = null;

    /** Minimum volume */
    public final static int MEDIA_VOLUME_MIN = 0;
    /** Maximum volume */
    public final static int MEDIA_VOLUME_MAX = 100;
    /** Default volume */
    public final static int MEDIA_VOLUME_DEFAULT = MEDIA_VOLUME_MAX;
    /** Minimum speed */
    public final static int MEDIA_SPEED_MIN = 10;
    /** Maximum speed */
    public final static int MEDIA_SPEED_MAX = 400;
    /** Default speed */
    public final static int MEDIA_SPEED_DEFAULT = 100;
    /** Minimum loop count */
    public final static int LOOP_COUNT_MIN = 0;

    /**
     * The copy is shallow except for the two mutable holders below, which the clone gets as its
     * own objects; all other fields are copied as references.
     */
    @Override
    public QueueParamDataValue clone() {
        try {
            QueueParamDataValue cloned = (QueueParamDataValue)super.clone();
            if (cloned.outputDeviceParam != null) {
                // A new OutputDeviceParamMap is built from the original, so the clone does not
                // hold the same map instance.
                cloned.outputDeviceParam = new OutputDeviceParamMap(cloned.outputDeviceParam);
            }
            // This reads this.viewStyleParam, which at this point is the same reference the clone
            // holds.
            if (viewStyleParam != null) {
                cloned.viewStyleParam = viewStyleParam.clone();
            }
            return cloned;
        } catch(CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Only null fields change; values already set are kept as they are, even outside the MEDIA_*
     * ranges. Call this before unboxing any field, or a null will throw. A fresh object ends with
     * volume 100.0f, speed 100, lyrics size 24 and every boolean true.
     */
    public void initializeValues() {
        // Queue param
        if (this.queueId == null) this.queueId = -1;
        // Both queue ids default to -1, while position and loop count default to 0.
        if (this.reservedQueueId == null) this.reservedQueueId = -1;
        if (this.mediaPosition == null) this.mediaPosition = 0;
        if (this.loopCount == null) this.loopCount = 0;
        if (this.queueTitle == null) this.queueTitle = "";
        if (this.sequenceOrder == null) this.sequenceOrder = SequenceOrder.NORMAL;
        if (this.sequencePlayed == null) this.sequencePlayed = SequencePlayed.SKIP;
        if (this.sequenceCompleted == null) this.sequenceCompleted = SequenceCompleted.STOP;
        if (this.outputDeviceParam == null) this.outputDeviceParam = new OutputDeviceParamMap();
        // The cast is needed because the field is a Float; MEDIA_VOLUME_DEFAULT equals
        // MEDIA_VOLUME_MAX, so an unset volume becomes 100.0f.
        if (this.mediaVolume == null) this.mediaVolume = (float)MEDIA_VOLUME_DEFAULT;
        if (this.mediaSpeed == null) this.mediaSpeed = MEDIA_SPEED_DEFAULT;
        if (this.albumArtShown == null) this.albumArtShown = true;
        if (this.lyricsShown == null) this.lyricsShown = true;
        if (this.lyricsSync == null) this.lyricsSync = true;
        if (this.lyricsOffset == null) this.lyricsOffset = 0;
        if (this.lyricsSize == null) this.lyricsSize = 24;
        if (this.lyricsScroll == null) this.lyricsScroll = 0;
        if (this.loopType == null) this.loopType = SequenceLoop.None;
        // The loop limit defaults to LOOP_COUNT_MIN, which is 0.
        if (this.loopLimit == null) this.loopLimit = LOOP_COUNT_MIN;
        if (this.loopStart == null) this.loopStart = 0L;
        if (this.loopLength == null) this.loopLength = 0L;
        // The sampling rate defaults to 1 rather than 0, while loop start and length stay 0.
        if (this.loopSamplingRate == null) this.loopSamplingRate = 1L;
        if (this.viewStyleParam == null) this.viewStyleParam = new ViewStyleParam();
        if (this.pluginEventEnabled == null) this.pluginEventEnabled = true;
    }

}
