/*
 * Lets the user edit the settings of one output device through a working copy of its parameters.
 * onCreateDialog reads the device item and an optional saved parameter set from the arguments that
 * newInstance stores, then binds the copy to the layout and wires the latency buttons. The
 * index-based update methods write the user's choices into the copy. invokeListener sends the copy
 * to handleListener, with isClear false for OK and true for Clear, and every button dismisses the
 * dialog.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TableRow
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogOutputDeviceItemBinding
import com.selmenia.android.medoly.db.OutputDeviceParamEntity
import com.selmenia.android.medoly.device.OutputDeviceItem
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.PrefMediaOffAction
import com.selmenia.android.medoly.value.PrefMediaOnAction
import com.selmenia.android.medoly.value.ScreenKeep
import com.selmenia.android.medoly.value.ScreenOrientation
import java.util.EventListener

/**
 * Dialog for editing output device item.
 */
class OutputDeviceItemDialogFragment : AbstractDialogFragment() {

    private lateinit var binding: DialogOutputDeviceItemBinding

    /** Device Param. */
    private lateinit var outputDeviceParamEntity: OutputDeviceParamEntity

    /**
     * When null, OK and Clear still dismiss the dialog, but the edited values are not passed
     * anywhere.
     */
    var handleListener: HandleListener? = null

    interface HandleListener : EventListener {
        /**
         * item is the dialog's edited copy; isClear is true only for the negative (Clear) button
         * and false for OK.
         */
        fun onHandle(item: OutputDeviceParamEntity, isClear: Boolean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // requireArguments throws if the fragment was built without arguments, so create it
        // through newInstance.
        val deviceItem = requireArguments().getSerializable(KEY_DEVICE_ITEM) as OutputDeviceItem
        val deviceParam = requireArguments().getSerializable(KEY_DEVICE_PARAM) as OutputDeviceParamEntity?
        outputDeviceParamEntity = deviceParam?.copy() ?: OutputDeviceParamEntity.createParam(deviceItem)

        // For the normal device every option is turned on, and the checkbox loop below locks them
        // all in the checked state.
        if (outputDeviceParamEntity.isNormal) {
            OutputDeviceParamEntity.enableAll(outputDeviceParamEntity, true)
        }

        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_output_device_item, null, true)
        binding.param = outputDeviceParamEntity
        // The layout receives both the entity and this fragment as binding variables.
        binding.dialog = this

        // The name row is hidden for normal and wired devices.
        if (outputDeviceParamEntity.isNormal || outputDeviceParamEntity.isWired) {
            // Hide
            binding.outputDeviceItemNameRow.visibility = View.GONE
        }

        // Setup
        updateLatency()
        binding.outputDeviceItemLatencyUpImageButton.setOnClickListener {
            // Each press changes the latency by 10, for example from 100 to 110, and the label is
            // refreshed straight away.
            outputDeviceParamEntity.latency += 10
            updateLatency()
        }
        binding.outputDeviceItemLatencyDownImageButton.setOnClickListener {
            outputDeviceParamEntity.latency -= 10
            updateLatency()
        }
        MedolyUtils.setPressRepeat(binding.outputDeviceItemLatencyUpImageButton)
        MedolyUtils.setPressRepeat(binding.outputDeviceItemLatencyDownImageButton)

        if (outputDeviceParamEntity.isNormal) {
            // No change
            val rowCount = binding.outputDeviceItemTableLayout.childCount
            // Children that are not TableRows, and rows whose first child is not a CheckBox, are
            // skipped.
            for (i in 0 until rowCount) {
                val row = binding.outputDeviceItemTableLayout.getChildAt(i) as? TableRow ?: continue
                val checkBox = row.getChildAt(0) as? CheckBox ?: continue
                // The check mark is removed and right padding of item_size_small is added. The box
                // is made unclickable and forced checked, so these options cannot be turned off.
                checkBox.buttonDrawable = null
                val padding = resources.getDimensionPixelOffset(R.dimen.item_size_small)
                checkBox.setPadding(checkBox.paddingLeft, checkBox.paddingTop, checkBox.paddingRight + padding, checkBox.paddingBottom)
                checkBox.isClickable = false
                checkBox.isChecked = true
            }
        }

        // invalidateAll makes the binding re-read the entity after the changes above.
        updateDialog()

        // Dialog
        val builder = AlertDialog.Builder(requireContext()).apply {
            // A null or empty sourceName falls back to the entity's own label.
            setTitle(if (deviceItem.sourceName.isNullOrEmpty()) {
                outputDeviceParamEntity.getLabel(context)
            } else {
                deviceItem.sourceName
            })
            // When the type is null, resource id 0 is passed, so no icon is shown.
            setIcon(deviceItem.type?.iconId ?: 0)
            setView(binding.root)
            // No click listeners are set here; invokeListener maps each button constant to its
            // result.
            setPositiveButton(android.R.string.ok, null)
            setNeutralButton(R.string.close_dialog, null)
            setNegativeButton(R.string.clear, null)
        }
        return builder.create()
    }

    /**
     * The neutral Close button and any other value of which only dismiss. bundle and close are not
     * read.
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                handleListener?.onHandle(outputDeviceParamEntity, false)
                dismiss()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                handleListener?.onHandle(outputDeviceParamEntity, true)
                dismiss()
            }
            else -> {
                dismiss()
            }
        }
    }

    /**
     * Update UI
     */
    fun updateDialog() {
        binding.invalidateAll()
    }

    /**
     * Update latency
     */
    fun updateLatency() {
        // The latency is shown as text formatted by unitMsBr.
        binding.outputDeviceItemLatencyTextView.text = MedolyUtils.unitMsBr(outputDeviceParamEntity.latency)
    }

    /**
     * Update screen orientation
     */
    fun updateScreenOrientation(index: Int) {
        // An index with no match falls back to the default orientation; the !! throws if that
        // default is null.
        outputDeviceParamEntity.screenOrientation = (ScreenOrientation.findByIndex(index) ?: ScreenOrientation.getDefault(requireContext()))!!.getValue(requireContext())
    }

    /**
     * Update screen keeping
     */
    fun updateScreenKeep(index: Int) {
        // An unknown index falls back to the default ScreenKeep, and its stored value is written
        // to the entity.
        outputDeviceParamEntity.screenKeep = (ScreenKeep.findByIndex(index) ?: ScreenKeep.getDefault(requireContext())).getValue(requireContext())
    }

    /**
     * Update connect action
     */
    fun updateConnectAction(index: Int) {
        // findByIndexOrDefault resolves the index, and its value is stored as the connect action.
        outputDeviceParamEntity.connectAction = PrefMediaOnAction.findByIndexOrDefault(requireContext(), index).getValue(requireContext())
    }

    /**
     * Update disconnect action
     */
    fun updateDisconnectAction(index: Int) {
        // The disconnect action is resolved the same way from PrefMediaOffAction.
        outputDeviceParamEntity.disconnectAction = PrefMediaOffAction.findByIndexOrDefault(requireContext(), index).getValue(requireContext())
    }

    companion object {

        const val KEY_DEVICE_ITEM = "KEY_DEVICE_ITEM"
        const val KEY_DEVICE_PARAM = "KEY_DEVICE_PARAM"

        /**
         * Create instance
         * @param deviceParam Device parameter, or null to create a new one
         * @param deviceItem Output device item
         */
        fun newInstance(deviceParam: OutputDeviceParamEntity?, deviceItem: OutputDeviceItem): OutputDeviceItemDialogFragment {
            val dialog = OutputDeviceItemDialogFragment()
            dialog.arguments = Bundle().apply {
                // A null deviceParam is stored as null, and onCreateDialog then creates a new
                // entity.
                putSerializable(KEY_DEVICE_PARAM, deviceParam)
                putSerializable(KEY_DEVICE_ITEM, deviceItem)
            }
            return dialog
        }
    }
}
