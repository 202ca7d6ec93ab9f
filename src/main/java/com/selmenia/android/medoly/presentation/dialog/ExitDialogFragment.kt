/*
 * Builds an exit-condition dialog in which one of five radio options sets when playback should
 * end: after the queue completes, after a number of queue items or loops, after a remaining time,
 * or at a clock time. onCreateDialog inflates the layout into binding, wires the option listeners,
 * resets the time picker and titles the dialog from the ExitData passed to newInstance.
 * invokeListener later reads the same binding to turn the checked option into an ExitData stored
 * under RESULT_DATA before handing off to the parent class. onCreateDialog must therefore run
 * before invokeListener.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.ExitType
import com.selmenia.android.medoly.data.ExitData
import com.selmenia.android.medoly.databinding.DialogExitBinding
import java.util.Calendar

/**
 * Exit dialog.
 */
class ExitDialogFragment : AbstractDialogFragment() {
    /**
     * Assigned only in onCreateDialog; invokeListener reads it, so calling that method earlier
     * throws an uninitialized-property error.
     */
    private lateinit var binding : DialogExitBinding

    /**
     * RESULT_DATA keys the ExitData in the result bundle, and ARG_DATA keys the current exit
     * setting in the fragment arguments.
     */
    companion object {
        /** Data. */
        const val RESULT_DATA = "RESULT_DATA"
        /** argument. */

        private const val ARG_DATA = "ARG_DATA"

        /** Intent id. */
        const val ARG_RESULT_VALUE =
            "ARG_RESULT_VALUE"

        /**
         * Create instance.
         */
        fun newInstance(exitData: ExitData) = ExitDialogFragment().apply {
            // The given ExitData is read back in onCreateDialog only to choose the dialog title,
            // not to preselect an option.
            arguments = Bundle().apply {
                putParcelable(ARG_DATA, exitData)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // The per-option listener below needs these views, so the binding is created before any of
        // it is wired.
        binding = MedolyUtils.bind(context, null, layoutId = R.layout.dialog_exit)

        // Set listener
        binding.exitRadioGroup.setOnCheckedChangeListener { _, _ ->
            // Set enable
            binding.exitCountQueueEditText.isEnabled = binding.exitCountQueueRadioButton.isChecked
            // Only the input that belongs to the checked option stays editable. The time picker is
            // shared by the remaining-time and end-time options.
            binding.exitCountLoopEditText.isEnabled = binding.exitCountLoopRadioButton.isChecked
            binding.exitTimePicker.isEnabled = (binding.exitRemainRadioButton.isChecked
                    || binding.exitEndTimeRadioButton.isChecked)

            // Set background
            binding.exitCompleteQueueBack.setBackgroundResource(0)
            // All six backgrounds are cleared first so that only the newly checked option is
            // highlighted.
            binding.exitCountQueueBack.setBackgroundResource(0)
            binding.exitCountLoopBack.setBackgroundResource(0)
            binding.exitRemainBack.setBackgroundResource(0)
            binding.exitEndTimeBack.setBackgroundResource(0)
            binding.exitBack.setBackgroundResource(0)
            // Both time options also highlight exitBack, the area they share, as well as their own
            // row.
            val highlight = ContextCompat.getColor(context, R.color.app_exit_dialog_select)
            when {
                binding.exitCompleteQueueRadioButton.isChecked -> binding.exitCompleteQueueBack.setBackgroundColor(highlight)
                binding.exitCountQueueRadioButton.isChecked -> {
                    binding.exitCountQueueBack.setBackgroundColor(highlight)
                    binding.exitCountQueueEditText.requestFocus()
                    MedolyUtils.showSoftKeyboard(binding.exitCountQueueEditText)
                }
                binding.exitCountLoopRadioButton.isChecked -> {
                    binding.exitCountLoopBack.setBackgroundColor(highlight)
                    binding.exitCountLoopEditText.requestFocus()
                    MedolyUtils.showSoftKeyboard(binding.exitCountLoopEditText)
                }
                binding.exitRemainRadioButton.isChecked -> {
                    binding.exitRemainBack.setBackgroundColor(highlight)
                    binding.exitBack.setBackgroundColor(highlight)
                }
                binding.exitEndTimeRadioButton.isChecked -> {
                    binding.exitEndTimeBack.setBackgroundColor(highlight)
                    binding.exitBack.setBackgroundColor(highlight)
                }
            }
        }

        // Disable dialog setting
        binding.exitDisableDialogCheckBox.setOnCheckedChangeListener { _, isChecked ->
            prefs.disableExitDialog = isChecked
        }

        // Hide keyboard on focus change.
        View.OnFocusChangeListener { _, _ ->
            MedolyUtils.hideSoftKeyboard(activity)
        }.apply {
            // One listener object serves both count fields, so any focus change on either field
            // hides the keyboard.
            binding.exitCountQueueEditText.onFocusChangeListener = this
            binding.exitCountLoopEditText.onFocusChangeListener = this
        }

        // Starting at 00:00 means the remaining-time option adds nothing unless the user changes
        // the picker. API 23 and later use hour and minute, and older versions use the currentHour
        // and currentMinute accessors.
        binding.exitTimePicker.setIs24HourView(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.exitTimePicker.hour = 0
            binding.exitTimePicker.minute = 0
        } else {
            binding.exitTimePicker.currentHour = 0
            binding.exitTimePicker.currentMinute = 0
        }
        // The option listener is already registered, so checking this default runs it once and
        // sets the initial enabled and highlight states.
        binding.exitCompleteQueueRadioButton.isChecked = true

        // create builder
        val builder = AlertDialog.Builder(context)
        builder.setView(binding.root)
        // The buttons get null listeners here, so their results come only through invokeListener.
        builder.setPositiveButton(R.string.label_exit_dialog_condition_on, null)
        builder.setNegativeButton(R.string.label_exit_dialog_condition_off, null)
        builder.setNeutralButton(R.string.label_exit_dialog_immediately, null)

        // If the arguments are missing, or hold a type not listed below, the dialog gets no title.
        arguments?.getParcelable<ExitData>(ARG_DATA)?.also {
            if (it.type == ExitType.IMMEDIATELY) {
                // Exit immediately.
                builder.setTitle(it.type.titleId)
            } else if (it.type == ExitType.QUEUE_COMPLETE) {
                // Exit on complete queue.
                builder.setTitle(it.type.titleId)
            } else if (it.type == ExitType.QUEUE_COUNT) {
                // Exit on queue count.
                builder.setTitle(getString(it.type.titleId, it.value))
            } else if (it.type == ExitType.LOOP_COUNT) {
                // Exit on loop.
                builder.setTitle(getString(it.type.titleId, it.value))
            } else if (it.type == ExitType.TIME_REMAIN || it.type == ExitType.TIME_CLOCK) {
                // Exit on time.
                val time = DateUtils.formatDateTime(builder.context, it.value, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
                // Whole minutes left, truncated. For example, a value 150000 ms ahead gives "2". A
                // time already past gives zero or a negative number.
                val rem = ((it.value - System.currentTimeMillis()) / 60000).toString()
                builder.setTitle(getString(it.type.titleId, time, rem))
            }
        }

        return builder.create()
    }

    /** {@inheritDoc} */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        // Results are added to the caller's bundle when one is given, otherwise to a new one.
        val resultBundle = bundle ?: Bundle()
        when(which) {
            AlertDialog.BUTTON_POSITIVE -> {
                when {
                    binding.exitCompleteQueueRadioButton.isChecked -> {
                        resultBundle.putParcelable(RESULT_DATA, ExitData(ExitType.QUEUE_COMPLETE, 0L))
                    }
                    binding.exitCountQueueRadioButton.isChecked -> {
                        val value = binding.exitCountQueueEditText.text.toString().toLongOrNull()
                        // Blank, non-numeric, too-long, zero and negative entries are all
                        // rejected. The early return skips super.invokeListener, so no result is
                        // passed on.
                        if (value == null || value <= 0) {
                            toast(context, R.string.error_app_exit_value)
                            return
                        }
                        resultBundle.putParcelable(RESULT_DATA, ExitData(ExitType.QUEUE_COUNT, value))
                    }
                    binding.exitCountLoopRadioButton.isChecked -> {
                        val value = binding.exitCountLoopEditText.text.toString().toLongOrNull()
                        if (value == null || value <= 0) {
                            toast(context, R.string.error_app_exit_value)
                            return
                        }
                        resultBundle.putParcelable(RESULT_DATA, ExitData(ExitType.LOOP_COUNT, value))
                    }
                    binding.exitRemainRadioButton.isChecked -> {
                        val cal = Calendar.getInstance()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // This is relative to now. A picker value of 1:30 at 10:00 gives 11:30
                            // today, and the result can fall on the next day.
                            cal.add(Calendar.HOUR, binding.exitTimePicker.hour)
                            cal.add(Calendar.MINUTE, binding.exitTimePicker.minute)
                        } else {
                            cal.add(Calendar.HOUR, binding.exitTimePicker.currentHour)
                            cal.add(Calendar.MINUTE, binding.exitTimePicker.currentMinute)
                        }
                        resultBundle.putParcelable(RESULT_DATA, ExitData(ExitType.TIME_REMAIN, cal.timeInMillis))
                    }
                    binding.exitEndTimeRadioButton.isChecked -> {
                        val nowCal = Calendar.getInstance().apply {
                            // Seconds and milliseconds are zeroed so the target lands on an exact
                            // minute and the comparison below works in whole minutes.
                            clear(Calendar.SECOND)
                            clear(Calendar.MILLISECOND)
                        }
                        val now = nowCal.timeInMillis

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            nowCal.set(Calendar.HOUR_OF_DAY, binding.exitTimePicker.hour)
                            nowCal.set(Calendar.MINUTE, binding.exitTimePicker.minute)
                        } else {
                            nowCal.set(Calendar.HOUR_OF_DAY, binding.exitTimePicker.currentHour)
                            nowCal.set(Calendar.MINUTE, binding.exitTimePicker.currentMinute)
                        }
                        // Example: at 23:10:45, now becomes 23:10:00. A picker value of 08:00
                        // gives today 08:00, which is not after now, so one day is added and the
                        // result is 08:00 tomorrow. Choosing the current minute, 23:10, also moves
                        // the result to tomorrow.
                        var set = nowCal.timeInMillis
                        // Check time setting
                        if (now >= set) {
                            // If time is past time, add one day.
                            nowCal.add(Calendar.DAY_OF_MONTH, 1)
                            set = nowCal.timeInMillis
                        }
                        resultBundle.putParcelable(RESULT_DATA, ExitData(ExitType.TIME_CLOCK, set))
                    }
                }
            }
            // The negative and neutral buttons ignore the option inputs and report fixed results.
            AlertDialog.BUTTON_NEGATIVE -> {
                // cancel exit
                resultBundle.putParcelable(RESULT_DATA, ExitData.createCancel())
            }
            AlertDialog.BUTTON_NEUTRAL -> {
                // Finish app immediately.
                resultBundle.putParcelable(RESULT_DATA, ExitData.createImmediately())
            }
        }
        // The error toast is informational only: super.invokeListener still runs with the result
        // bundle.
        if (clickListener == null) {
            toast(context, R.string.error_app_exit)
        }
        super.invokeListener(which, resultBundle, close)
    }
}
