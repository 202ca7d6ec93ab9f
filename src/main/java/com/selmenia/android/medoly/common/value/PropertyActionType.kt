/*
 * Lists the actions offered for a property item, each tied to a display-name string resource. The
 * enum carries no behavior, so the code that handles an action decides what it does.
 */
package com.selmenia.android.medoly.common.value

import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * プロパティアクションタイプ
 * @property nameId 表示名文字列ID
 */
enum class PropertyActionType(@StringRes val nameId: Int) {
    /** コピー */
    COPY(R.string.property_item_popup_copy),
    /** 検索 */
    SEARCH(R.string.property_item_popup_search),
    /** Web検索 */
    WEB(R.string.property_item_popup_web),
    /** シェア */
    SHARE(R.string.property_item_popup_share),
    /** 表示 */
    VIEW(R.string.property_item_popup_view),
    /** 変更 */
    CHANGE(R.string.property_item_popup_change),
    /** パラメータ */
    PARAMETER(R.string.property_item_popup_param),
    ;
}
