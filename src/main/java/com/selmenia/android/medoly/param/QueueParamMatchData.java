/*
 * Holds one search condition for a parameter set, linked to its parent by paramId: the property to
 * compare, the match type, fuzzy and negation flags, and the value to match. Every field starts
 * out null.
 */
package com.selmenia.android.medoly.param;

import com.selmenia.android.medoly.db.QueueParamMatchTable;
import com.selmenia.android.medoly.library.IProperty;

import java.io.Serializable;

/**
 * 再生設定の検索データ
 */
public class QueueParamMatchData implements Serializable, Cloneable {

    /** 検索ID */
    public Long matchId = null;
    /** 親ID */
    public Long paramId = null;
    /** 比較プロパティ */
    public IProperty property = null;
    /** 検索種類 */
    public QueueParamMatchTable.MatchType matchType = null;
    /** 不完全検索 */
    public Boolean matchFuzzy = null;
    /** 否定 */
    public Boolean matchNot = null;
    /** 検索値 */
    public String value = null;

    /**
     * The copy is fully shallow, so the clone shares the property object with the original.
     */
    @Override
    public QueueParamMatchData clone() {
        try {
            QueueParamMatchData cloned = (QueueParamMatchData)super.clone();
            return cloned;
        } catch(CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

}
