/*
 * Shows a settings dialog for one output device and reports the edited parameters back through a
 * HandleListener. The fragment is built through newInstance, which stores the device item and an
 * optional saved parameter entity; onCreateDialog either copies the saved entity or builds a new
 * one from the device item. That entity is shared state: the latency buttons and the index-based
 * update methods change it in place, and the data-bound layout reads it. OK sends it to the
 * listener as a save, Clear sends it flagged as a clear, and every button press dismisses the
 * dialog.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TableRow
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.MediaOffAction
import com.selmenia.android.medoly.common.value.MediaOnAction
import com.selmenia.android.medoly.common.value.ScreenKeep
import com.selmenia.android.medoly.common.value.ScreenOrientation
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.databinding.DialogOutputDeviceItemBinding
import com.selmenia.android.medoly.domain.device.OutputDeviceItem
import java.util.EventListener

/**
 * 出力デバイス設定ダイアログ。
 */
class OutputDeviceItemDialogFragment : AbstractDialogFragment() {

    private lateinit var binding: DialogOutputDeviceItemBinding

    /**
     * Receives the result when OK or Clear is pressed; while it is null, the dialog still closes
     * but reports nothing.
     */
    var handleListener: HandleListener? = null

    /**
     * Working copy that every control edits; it is set in onCreateDialog, so no other method may
     * run before the dialog is created.
     */
    private lateinit var outputDeviceParamEntity: OutputDeviceParamEntity


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val args = requireArguments()
        val deviceItem = args.getSerializable(KEY_DEVICE_ITEM) as OutputDeviceItem
        // When no parameter entity was passed, a new one is built from the device item; otherwise
        // edits go to the copy rather than the passed-in object.
        val param = (args.getSerializable(KEY_DEVICE_PARAM) as? OutputDeviceParamEntity)?.copy() ?: OutputDeviceParamEntity.createParam(deviceItem)
        outputDeviceParamEntity = param
        // For the normal device, every option is forced on before the layout binds to the entity.
        if (param.isNormal) OutputDeviceParamEntity.enableAll(outputDeviceParamEntity, true)

        binding = MedolyUtils.bind(context, null, R.layout.dialog_output_device_item, null, true)
        binding.param = outputDeviceParamEntity
        // Exposes this fragment to the layout as its dialog variable, alongside the entity as
        // param.
        binding.dialog = this

        // The name row is hidden for the normal and wired entries.
        if (outputDeviceParamEntity.isNormal || outputDeviceParamEntity.isWired) {
            binding.outputDeviceItemNameRow.visibility = View.GONE
        }

        // Shows the starting latency before any button is pressed.
        updateLatency()

        binding.outputDeviceItemLatencyUpImageButton.setOnClickListener {
            // Each press moves the latency by 10, for example 120 becomes 130, and the label is
            // refreshed at once.
            outputDeviceParamEntity.latency += 10
            updateLatency()
        }
        binding.outputDeviceItemLatencyDownImageButton.setOnClickListener {
            outputDeviceParamEntity.latency -= 10
            updateLatency()
        }
        MedolyUtils.setPressRepeat(binding.outputDeviceItemLatencyUpImageButton)
        MedolyUtils.setPressRepeat(binding.outputDeviceItemLatencyDownImageButton)

        // 標準は操作不可
        if (outputDeviceParamEntity.isNormal) {
            // In the normal entry, each row whose first child is a CheckBox is made read-only and
            // shown as checked. The right padding grows by item_size_small to fill the space left
            // by the removed box, and rows of any other shape are skipped.
            for (tr in binding.outputDeviceItemTableLayout.children) {
                val checkBox = ((tr as? TableRow)?.getChildAt(0) as? CheckBox) ?: continue
                checkBox.buttonDrawable = null
                checkBox.setPadding(
                    checkBox.paddingLeft,
                    checkBox.paddingTop,
                    checkBox.paddingRight + resources.getDimensionPixelOffset(R.dimen.item_size_small),
                    checkBox.paddingBottom
                )
                checkBox.isClickable = false
                checkBox.isChecked = true
            }
        }

        updateDialog()

        val builder = AlertDialog.Builder(context)
        // Uses the device's source name as the title, or the entity's label when that name is
        // empty.
        builder.setTitle((deviceItem.sourceName.takeIf { it.isNotEmpty() } ?: param.getLabel(builder.context)))
        builder.setIcon(deviceItem.type.iconId)
        builder.setView(binding.root)
        // The buttons are given no listeners here; their presses are handled in invokeListener.
        builder.setPositiveButton(android.R.string.ok, null)
        builder.setNeutralButton(R.string.close_dialog, null)
        builder.setNegativeButton(R.string.clear, null)

        return builder.create()
    }

    /**
     * ボタンが押された時に呼び出される。
     */
    override fun invokeListener(which: Int, bundle: Bundle?, isNeutralAutoClose: Boolean) {
        // OK reports a save (isClear false) and Clear reports a clear (isClear true). Every other
        // button reports nothing, and every branch closes the dialog.
        var closeFlag = when (which) {
            AlertDialog.BUTTON_POSITIVE -> {
                handleListener?.onHandle(outputDeviceParamEntity, false)
                true
            }
            AlertDialog.BUTTON_NEGATIVE -> {
                handleListener?.onHandle(outputDeviceParamEntity, true)
                true
            }
            else -> {
                true
            }
        }
        if (closeFlag) {
            dismiss()
        }
    }

    /**
     * ダイアログを更新する。
     */
    fun updateDialog() {
        // Makes the binding re-read the entity, so the views show values changed in code.
        binding.invalidateAll()
    }

    /**
     * ディレイを設定する。
     */
    fun updateLatency() {
        // Writes the current latency to the label as formatted by unitMsBr.
        binding.outputDeviceItemLatencyTextView.text = MedolyUtils.unitMsBr(outputDeviceParamEntity.latency)
    }

    /**
     * 画面向きを設定する。
     * @param index 選択肢インデックス
     */
    fun updateScreenOrientation(index: Int) {
        // Converts the choice index to its ScreenOrientation value and stores it on the entity;
        // the same pattern is used by the three methods below.
        outputDeviceParamEntity.screenOrientation = ScreenOrientation.findByIndexOrDefault(index).value
    }

    /**
     * 画面常時点灯を設定する。
     * @param index 選択肢インデックス
     */
    fun updateScreenKeep(index: Int) {
        outputDeviceParamEntity.screenKeep = ScreenKeep.findByIndexOrDefault(index).value
    }

    /**
     * 接続時アクションを設定する。
     * @param index 選択肢インデックス
     */
    fun updateConnectAction(index: Int) {
        // MediaOnAction needs the context both to find the entry and to get its stored value.
        outputDeviceParamEntity.connectAction = MediaOnAction.findByIndexOrDefault(context, index).getValue(context)
    }

    /**
     * 接続解除時アクションを設定する。
     * @param index 選択肢インデックス
     */
    fun updateDisconnectAction(index: Int) {
        outputDeviceParamEntity.disconnectAction = MediaOffAction.findByIndexOrDefault(context, index).getValue(context)
    }

    /**
     * 選択リスナー。
     */
    fun interface HandleListener : EventListener {
        /**
         * isClear is true only when the Clear button was pressed.
         */
        fun onHandle(item: OutputDeviceParamEntity, isClear: Boolean)
    }


    companion object {
        const val KEY_DEVICE_PARAM = "KEY_DEVICE_PARAM"
        const val KEY_DEVICE_ITEM = "KEY_DEVICE_ITEM"

        /**
         * インスタンス生成
         */
        fun newInstance(deviceParam: OutputDeviceParamEntity?, deviceItem: OutputDeviceItem): OutputDeviceItemDialogFragment {
            val instance = OutputDeviceItemDialogFragment()
            val args = Bundle().also {
                // deviceParam may be null, in which case onCreateDialog creates a new entity from
                // deviceItem.
                it.putSerializable(KEY_DEVICE_PARAM, deviceParam)
                it.putSerializable(KEY_DEVICE_ITEM, deviceItem)
            }
            instance.arguments = args
            return instance
        }
    }
}
