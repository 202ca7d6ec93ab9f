/*
 * Names seven actions for a property item, each carrying only a string resource id for its caption
 * in nameId.
 */
package com.selmenia.android.medoly.value

import com.selmenia.android.medoly.R

enum class PropertyActionType(val nameId: Int) {
    COPY(R.string.property_item_popup_copy),
    SEARCH(R.string.property_item_popup_search),
    WEB(R.string.property_item_popup_web),
    SHARE(R.string.property_item_popup_share),
    VIEW(R.string.property_item_popup_view),
    CHANGE(R.string.property_item_popup_change),
    PARAMETER(R.string.property_item_popup_param),
}
