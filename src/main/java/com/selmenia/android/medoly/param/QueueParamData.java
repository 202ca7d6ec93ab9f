/*
 * Holds one named, prioritized set of queue settings together with a note string naming which
 * settings it carries. updateNote builds the note from value through
 * QueueParamCheck.createCheckValueMap, joining the names of the present settings with commas in
 * enum order. getNoteText reads the note back and turns each name into its localized label. clone
 * also clones value, so editing a copy's settings leaves the original alone.
 */
package com.selmenia.android.medoly.param;

import android.content.Context;
import android.text.TextUtils;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.util.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * Queue parameter data
 * 再生設定のデータ
 */
public class QueueParamData implements Serializable, Cloneable {

    /** Note separator */
    public static final String NOTE_SEPARATOR = ",";
    /** ID */
    public Long paramId;
    /** Priority */
    public Long priority;
    /** Name */
    public String name;
    /** Is exclusive */
    public Boolean exclusive;
    /** Note */
    public String note;
    /** 値 */
    public QueueParamDataValue value;

    @Override
    public QueueParamData clone() {
        try {
            // super.clone copies the fields shallowly; value is then swapped for its own clone so
            // the two objects do not share it.
            QueueParamData cloned = (QueueParamData)super.clone();
            if (cloned.value != null)
                cloned.value = cloned.value.clone();
            return cloned;
        } catch(CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    /**
     * Return a note text.
     * @param context Context
     * @return Note text
     */
    public String getNoteText(Context context) {
        // A null or empty note shows the "none" label.
        if (TextUtils.isEmpty(note))
            return context.getString(R.string.label_dialog_param_none);

        StringBuilder text = new StringBuilder();

        String[] keys = note.split(NOTE_SEPARATOR);
        for (String key : keys) {
            try {
                // valueOf throws for a name that is not in the enum; the catch below logs it and
                // skips it, so "LOOP_TYPE,FOO" shows only the loop type label.
                QueueParamCheck param = QueueParamCheck.valueOf(key);
                if (param != null) {
                    if (text.length() != 0) text.append(", ");
                    text.append(context.getString(param.getTitleId()));
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        // If no name resolved, for example every key was unknown, the "none" label is shown.
        if (text.length() == 0) {
            text.append(context.getString(R.string.label_dialog_param_none));
        }
        return text.toString();
    }

    /**
     * Update note from settings
     * @param context Context
     */
    public void updateNote(Context context) {
        HashMap<QueueParamCheck, String> checkValueMap = QueueParamCheck.createCheckValueMap(context, value);
        Set<QueueParamCheck> existKeys = checkValueMap.keySet();

        StringBuilder noteText = new StringBuilder();
        // Walking values() instead of the map's keys fixes the order to the enum's; volume and
        // loop type set together give "LOOP_TYPE,MEDIA_VOLUME".
        for (QueueParamCheck key : QueueParamCheck.values()) {
            if (existKeys.contains(key)) {
                if (noteText.length() != 0) noteText.append(NOTE_SEPARATOR);
                noteText.append(key.name());
            }
        }

        // A null value gives an empty map, so the note becomes an empty string.
        note = noteText.toString();
    }

}
