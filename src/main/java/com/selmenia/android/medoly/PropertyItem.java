/*
 * One display row of the property list: title and value, an optional search target, a heading flag
 * and copy/share/select permissions.
 */
package com.selmenia.android.medoly;

import com.selmenia.android.medoly.search.SearchType;

public class PropertyItem {
    public String title = null;
    public String value = null;
    public SearchType searchType = null;
    public boolean isHead = false;

    public boolean canCopy  = true;
    public boolean canShare  = false;
    public boolean canSelect = false;

}
