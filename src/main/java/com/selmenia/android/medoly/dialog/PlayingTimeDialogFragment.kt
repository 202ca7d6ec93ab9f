/*
 * Shows a dialog for choosing how playing time is measured: either a fixed length typed in seconds
 * or a rate picked as a percentage, plus an at-end flag. onCreateDialog wires the control
 * listeners first and then fills the controls from the stored PlayingTimeType settings, so those
 * listeners set the enabled state and the rate label as the values arrive. invokeListener writes
 * the controls back to storage only for the positive button and then hands every button on to the
 * base class.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.SeekBar

import androidx.appcompat.app.AlertDialog

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogPlayingTimeBinding
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.PlayingTimeType

class PlayingTimeDialogFragment : AbstractDialogFragment() {
    /**
     * Binding
     */
    private lateinit var binding: DialogPlayingTimeBinding

    companion object {

        /**
         * The arguments bundle is always empty; the dialog reads its state from PlayingTimeType
         * storage instead.
         */
        fun newInstance(): PlayingTimeDialogFragment {
            return PlayingTimeDialogFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Set layout initialize
        binding = MedolyUtils.bind(context!!, null, R.layout.dialog_playing_time, null, true)

        //
        // For Radio Group
        //
        binding.playingTimeDialogRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            // Enable control event
            binding.playingTimeDialogFixEditText.isEnabled = true
            // Both controls are re-enabled before one is disabled, so switching type brings back
            // the control the previous type had turned off.
            binding.playingTimeDialogRateSeekBar.isEnabled = true
            // Disable the control not used by the selected type
            when (checkedId) {
                R.id.playingTimeDialogFixRadioButton -> {
                    binding.playingTimeDialogRateSeekBar.isEnabled = false
                }
                else -> {
                    // Any id other than the fix button lands here, including -1 when nothing is
                    // checked.
                    binding.playingTimeDialogFixEditText.isEnabled = false
                }
            }
        }

        //
        // For Seekbar
        //
        binding.playingTimeDialogRateSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label shows the raw progress value, so 35 reads "35 %".
                binding.playingTimeDialogRateValueTextView.text = ((progress).toString() + " %")
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        //
        // Values
        //
        binding.playingTimeDialogRadioGroup.clearCheck()
        // Radio button
        if (PlayingTimeType.loadType(context!!) == PlayingTimeType.FIX) {
            // The radio listener is already set, so checking a button here also disables the
            // control the other type uses.
            binding.playingTimeDialogFixRadioButton.isChecked = true
        } else {
            binding.playingTimeDialogRateRadioButton.isChecked = true
        }
        // EditText
        binding.playingTimeDialogFixEditText.setText((PlayingTimeType.FIX.loadValue(requireContext()) / 1000).toString())
        // Seekbar
        binding.playingTimeDialogRateSeekBar.progress = PlayingTimeType.RATE.loadValue(requireContext()).toInt()
        // The label is also set directly, because assigning a progress equal to the current one
        // does not notify the listener.
        binding.playingTimeDialogRateValueTextView.text = (PlayingTimeType.RATE.loadValue(requireContext()).toString() + " %")
        // At end
        binding.playingTimeDialogAtEndCheckBox.isChecked = PlayingTimeType.loadAtEnd(requireContext())

        //
        // For Dialog
        //
        val builder = AlertDialog.Builder(context!!).apply {
            setView(binding.root)
            setTitle(R.string.pref_title_plugin_playing_time)
            // The positive and neutral buttons get no click listener here; their result is handled
            // in invokeListener.
            setPositiveButton(android.R.string.ok, null)
            setNeutralButton(android.R.string.cancel, null)
        }
        return builder.create()
    }

    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        // A null bundle becomes an empty one, so the base class always receives a bundle.
        @Suppress("NAME_SHADOWING")
        val bundle = bundle ?: Bundle()

        // The neutral button and any other value skip saving entirely.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Type
            if (binding.playingTimeDialogRadioGroup.checkedRadioButtonId == R.id.playingTimeDialogFixRadioButton) {
                PlayingTimeType.saveType(context!!, PlayingTimeType.FIX)
            } else {
                PlayingTimeType.saveType(context!!, PlayingTimeType.RATE)
            }
            // EditText
            binding.playingTimeDialogFixEditText.text.toString().toLongOrNull()?.let {
                // The field holds seconds and the stored value is in milliseconds, so 90 is saved
                // as 90000; empty or non-numeric text keeps the old value.
                PlayingTimeType.FIX.saveValue(requireContext(), it * 1000)
            }
            // Seekbar
            PlayingTimeType.RATE.saveValue(requireContext(), binding.playingTimeDialogRateSeekBar.progress.toLong())
            // At end
            PlayingTimeType.saveAtEnd(requireContext(), binding.playingTimeDialogAtEndCheckBox.isChecked)
        }
        // Every button passes through here after any saving.
        super.invokeListener(which, bundle, close)
    }

}
