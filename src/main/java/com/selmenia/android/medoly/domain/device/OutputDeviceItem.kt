/*
 * Describes one output device as a serializable data value whose id is inputId when given, else
 * the type's deviceId joined with sourceName. The companion builds items from an OutputDeviceType
 * using its label resource, plus a NORMAL item with an empty name for initial display.
 */
package com.selmenia.android.medoly.domain.device

import android.content.Context

import com.selmenia.android.medoly.common.value.OutputDeviceType

import java.io.Serializable

/**
 * 出力デバイスを表すクラス
 *
 * @param inputId 識別に使用する ID、あるいは null
 * @param type デバイスのタイプ
 * @param sourceName タイプ内の各インスタンス名
 * @param connectAction 接続操作
 * @param disconnectAction 切断操作
 */
data class OutputDeviceItem(
    private val inputId: String?,
    val type: OutputDeviceType,
    val sourceName: String,
    val connectAction: (()->Unit)? = null,
    val disconnectAction: (()->Unit)? = null
) : Serializable {

    /** ID */
    val id: String = inputId ?: (type.deviceId + sourceName)

    companion object {

        /**
         * [OutputDeviceType]からDeviceItemを作成
         */
        fun createDeviceItem(context: Context, type: OutputDeviceType): OutputDeviceItem {
            // Passing type.deviceId as inputId makes id the bare deviceId, so the localized label
            // never changes an item's identity.
            return OutputDeviceItem(type.deviceId, type, context.getString(type.labelId))
        }

        /** 標準スピーカー */
        fun createNormalItem(context: Context): OutputDeviceItem = createDeviceItem(context, OutputDeviceType.NORMAL)

        /** 初期表示 */
        fun createInitItem(): OutputDeviceItem = OutputDeviceItem(null, OutputDeviceType.NORMAL, "")
    }

}
