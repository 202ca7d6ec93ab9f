/*
 * Shows a borderless volume dialog pinned near the top of the screen, where the volume is edited
 * as an integer percent on a seek bar. newInstance packs the current volume, an optional applied
 * volume that overrides it, and a device parameter whose label and factor are displayed. Each seek
 * bar change reports progress / 100 through invokeListener with BUTTON_POSITIVE, so volume key
 * steps are reported the same way. Seek bar changes, switch toggles and volume key presses all
 * restart a 3-second close timer on one shared handler, and onDismiss cancels it.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.databinding.DialogVolumeBinding

/**
 * Volume dialog fragment
 */
class VolumeDialogFragment : AbstractDialogFragment() {
    private lateinit var binding: DialogVolumeBinding

    /** Handler */
    private val handler = Handler()
    /** Close timer */
    private val closeTimer = object : Runnable {
        override fun run() {
            // Clears any other pending post of this runnable. The dialog is dismissed only while
            // the fragment is resumed; otherwise this run does nothing.
            handler.removeCallbacks(this)
            if (isResumed) {
                dismiss()
            }
        }
    }

    /** Whether the device parameter is volume applied */
    private var isAppliedVolume = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_volume, null, true)

        // Get argument
        val bundle = requireArguments()
        val deviceParam = bundle.getSerializable(ARG_DEVICE_PARAM) as OutputDeviceParamEntity
        // Volumes arrive as fractions and are truncated to percent, e.g. 0.456f becomes 45.
        var deviceVolume = (bundle.getFloat(ARG_VOLUME_CURRENT) * 100).toInt()

        // An applied volume replaces the current one for display, and isAppliedVolume drives the
        // colouring of the value text and seek bar.
        if (bundle.containsKey(ARG_VOLUME_APPLIED)) {
            deviceVolume = (bundle.getFloat(ARG_VOLUME_APPLIED) * 100).toInt()
            isAppliedVolume = true
        }

        setStyle(STYLE_NO_FRAME, R.style.Theme_AppCompat_Dialog)

        binding.apply {
            // Volume
            dialogVolumeValueTextView.text = deviceVolume.toString()
            // This is set before the change listener is attached below, so the initial value
            // neither reports to the listener nor starts the timer.
            dialogVolumeSeekBar.progress = deviceVolume

            // Switch
            dialogVolumeSwitchCheckBox.isChecked = viewModel.toggleVolumeButton
            val device = deviceParam.getLabel(requireContext())
            // The device factor is shown with two decimals in the default locale, e.g. 1.5 becomes
            // "1.50".
            val deviceAdjust = String.format("%.2f", deviceParam.volume)
            val msg = "($device: x  $deviceAdjust)"
            dialogVolumeAdjustTextView.text = msg
            MedolyUtils.setViewParamColor(dialogVolumeValueTextView, isAppliedVolume)
            dialogVolumeSwitchCheckBox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.toggleVolumeButton = isChecked
                setCloseTimer()
                if (isChecked) {
                    requireContext().toast(R.string.message_volume_switch)
                }
            }

            // Volume seekbar
            MedolyUtils.setViewParamColor(dialogVolumeSeekBar, isAppliedVolume)
            dialogVolumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    setCloseTimer()
                    dialogVolumeValueTextView.text = progress.toString()
                    // Converts percent back to a fraction, e.g. progress 45 gives 0.45f. This also
                    // fires for programmatic changes made by adjustVolume.
                    invokeListener(DialogInterface.BUTTON_POSITIVE, Bundle().apply { putFloat(RESULT_VOLUME, (progress / 100f)) }, false)
                    // After any change, the shown value is no longer the applied one, so both
                    // views take the non-applied colouring.
                    MedolyUtils.setViewParamColor(dialogVolumeValueTextView, false)
                    MedolyUtils.setViewParamColor(dialogVolumeSeekBar, false)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            // Settings button
            dialogVolumeSettingsImageButton.setOnClickListener {
                invokeListener(DialogInterface.BUTTON_POSITIVE, null, true)
            }
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        builder.setTitle(null)

        // Volume up and down keys are consumed for both down and up actions. Only ACTION_DOWN
        // steps the volume, so a key release does not step twice. When the switch is off and the
        // fragment is hidden, the keys are passed on.
        builder.setOnKeyListener { _, keyCode, event ->
            if (!viewModel.toggleVolumeButton && isHidden) return@setOnKeyListener false

            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        adjustVolume(true)
                    }
                    true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        adjustVolume(false)
                    }
                    true
                }
                else -> false
            }
        }

        return builder.create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateDialog, so the dialog and its window already exist here.
        dialog?.window?.attributes?.windowAnimations = R.style.AnimationFaceInOut
    }

    override fun onStart() {
        super.onStart()
        MedolyUtils.setViewParamColor(binding.dialogVolumeSeekBar, isAppliedVolume)

        // Set position
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // The window spans the full display width and sits 10% of the display height below the
        // top, e.g. 2000 px tall gives y = 200. dimAmount 0 makes the dim flag leave the
        // background undarkened.
        dialog?.window?.apply {
            setGravity(Gravity.TOP)
            attributes = attributes.apply {
                y = (size.y * 0.1).toInt()
                dimAmount = 0f
                horizontalMargin = 0f
                width = size.x
                flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            }
        }
        // Starts the first countdown once the dialog is visible.
        setCloseTimer()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Prevents the timer from firing on a dialog that is already gone.
        handler.removeCallbacks(closeTimer)
    }

    /**
     * Removing before posting keeps at most one pending timer, so the 3000 ms is always counted
     * from the latest interaction.
     */
    private fun setCloseTimer() {
        handler.removeCallbacks(closeTimer)
        handler.postDelayed(closeTimer, CLOSE_SPAN)
    }

    /**
     *　Adjust volume.
     */
    private fun adjustVolume(up: Boolean) = binding.run{
        val value = dialogVolumeSeekBar.progress
        // Step by 10, snapping to the next multiple of 10 in the given direction
        val dif = if (value % 10 == 0) (if (up) 10 else -10) else (if (up) 10 - value % 10 else -(value % 10))
        (value + dif).apply {
            dialogVolumeSeekBar.progress = this
        }
    }
    
    companion object {

        /** RESULT_VOLUME : Float */
        const val RESULT_VOLUME = "RESULT_VOLUME"

        private const val ARG_DEVICE_PARAM = "ARG_DEVICE_PARAM"
        private const val ARG_VOLUME_CURRENT = "ARG_VOLUME_CURRENT"
        private const val ARG_VOLUME_APPLIED = "ARG_VOLUME_APPLIED"

        private const val CLOSE_SPAN = 3000L

        /**
         * A null appliedVolume leaves its key out of the bundle, so the dialog shows the current
         * volume with non-applied colouring.
         */
        fun newInstance(currentVolume: Float, appliedVolume: Float?, deviceParam: OutputDeviceParamEntity): VolumeDialogFragment {
            return VolumeDialogFragment().apply {
                this.arguments = Bundle().apply {
                    putFloat(ARG_VOLUME_CURRENT, currentVolume)
                    putSerializable(ARG_DEVICE_PARAM, deviceParam)
                    if (appliedVolume != null) {
                        putFloat(ARG_VOLUME_APPLIED, appliedVolume)
                    }
                }
            }
        }

    }
}
