package com.selmenia.android.medoly.library

import android.content.Context

/**
 * Property key of the plug-in data.
 * プロパティのキー。
 */
interface IProperty {
    /** Key name in [PropertyData] (unique over all property types) */
    val keyName: String

    /** Label string id */
    val nameId: Int

    /** Label */
    fun getName(context: Context): String = context.getString(nameId)
}
