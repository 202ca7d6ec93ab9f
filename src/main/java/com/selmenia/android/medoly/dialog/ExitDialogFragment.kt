/*
 * Shows a dialog for choosing when playback should exit and hands the choice back as a bundle.
 * onCreateDialog inflates the layout and wires a radio group that enables and highlights only the
 * chosen option's inputs. It titles the dialog from the ExitType and value that newInstance stored
 * in the fragment arguments. invokeListener reads the same bound views when a button is pressed,
 * writes ARG_RESULT_TYPE and ARG_RESULT_VALUE, then defers to the superclass. Because binding is
 * lateinit, onCreateDialog must run before invokeListener.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogExitBinding
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.ExitType

import java.util.Calendar

/**
 * Exit dialog
 */
class ExitDialogFragment : AbstractDialogFragment() {

    /**
     * Assigned only in onCreateDialog; invokeListener reads the radio buttons, edit texts and time
     * picker through it, so calling that earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogExitBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        @Suppress("DEPRECATION")
        binding = MedolyUtils.bind(context!!, null, R.layout.dialog_exit, null, true)

        // 終了方法選択
        binding.exitRadioGroup.setOnCheckedChangeListener { _, _ ->

            binding.exitCountQueueEditText.isEnabled = binding.exitCountQueueRadioButton.isChecked
            // Each count field is editable only while its own option is checked, so a value typed
            // under another option is visible but frozen.
            binding.exitCountLoopEditText.isEnabled = binding.exitCountLoopRadioButton.isChecked
            // The one time picker serves both the remaining-time and end-time options.
            binding.exitTimePicker.isEnabled = binding.exitRemainRadioButton.isChecked || binding.exitEndTimeRadioButton.isChecked
            // 背景リセット
            binding.exitCompleteQueueBack.setBackgroundResource(0)
            // Every row is cleared before recolouring, so only the newly checked option keeps the
            // highlight.
            binding.exitCountQueueBack.setBackgroundResource(0)
            binding.exitCountLoopBack.setBackgroundResource(0)
            binding.exitRemainBack.setBackgroundResource(0)
            binding.exitEndTimeBack.setBackgroundResource(0)
            binding.exitBack.setBackgroundResource(0)
            // 色再設定
            val exitBackgroundColor = ContextCompat.getColor(context!!, R.color.app_exit_dialog_select)
            if (binding.exitCompleteQueueRadioButton.isChecked) {
                binding.exitCompleteQueueBack.setBackgroundColor(exitBackgroundColor)
            } else if (binding.exitCountQueueRadioButton.isChecked) {
                binding.exitCountQueueBack.setBackgroundColor(exitBackgroundColor)
                // The focus listener set below hides the keyboard on any focus change, so the
                // keyboard is shown only after requestFocus.
                binding.exitCountQueueEditText.requestFocus()
                MedolyUtils.showSoftKeyboard(binding.exitCountQueueEditText)
            } else if (binding.exitCountLoopRadioButton.isChecked) {
                binding.exitCountLoopBack.setBackgroundColor(exitBackgroundColor)
                binding.exitCountLoopEditText.requestFocus()
                MedolyUtils.showSoftKeyboard(binding.exitCountLoopEditText)
            } else if (binding.exitRemainRadioButton.isChecked) {
                binding.exitRemainBack.setBackgroundColor(exitBackgroundColor)
                // exitBack is shared by both time options and is coloured for either of them.
                binding.exitBack.setBackgroundColor(exitBackgroundColor)
            } else if (binding.exitEndTimeRadioButton.isChecked) {
                binding.exitEndTimeBack.setBackgroundColor(exitBackgroundColor)
                binding.exitBack.setBackgroundColor(exitBackgroundColor)
            }
        }

        // 以降表示しない
        binding.exitDisableDialogCheckBox.setOnCheckedChangeListener { _, isChecked ->
            prefs.putBoolean(
                prefs.context.getString(R.string.prefkey_settings_disable_exit_dialog), isChecked)
        }

        // キーボードを閉じる
        val onValueFocus = View.OnFocusChangeListener { _, _ -> MedolyUtils.hideSoftKeyboard(activity!!) }
        // Fires on both gaining and losing focus, so any focus move on these fields hides the
        // keyboard.
        binding.exitCountQueueEditText.onFocusChangeListener = onValueFocus
        binding.exitCountLoopEditText.onFocusChangeListener = onValueFocus

        // 時間初期化
        binding.exitTimePicker.setIs24HourView(true)
        // Starts at 00:00, which for the remaining-time option means no offset from now.
        binding.exitTimePicker.currentHour = 0
        binding.exitTimePicker.currentMinute = 0

        // 完了を選択
        binding.exitCompleteQueueRadioButton.isChecked = true

        // ダイアログ生成
        val builder = AlertDialog.Builder(context!!)
        builder.setView(binding.root)
        // No click listener is attached to any of the three buttons here.
        builder.setPositiveButton(R.string.label_exit_dialog_condition_on, null)
        builder.setNegativeButton(R.string.label_exit_dialog_condition_off, null)
        builder.setNeutralButton(R.string.label_exit_dialog_immediately, null)
        // タイトル
        val args = requireArguments()
        // A missing argument or one of another type gives null, which falls to the else branch and
        // leaves the dialog untitled.
        val type = args.getSerializable(ARG_TYPE) as? ExitType
        val value = args.getLong(ARG_VALUE)
        when (type) {
            ExitType.IMMEDIATELY -> builder.setTitle(type.titleId!!)
            ExitType.QUEUE_COMPLETE -> builder.setTitle(type.titleId!!)
            ExitType.QUEUE_COUNT -> builder.setTitle(getString(type.titleId!!, value))
            ExitType.LOOP_COUNT -> builder.setTitle(getString(type.titleId!!, value))
            ExitType.TIME_REMAIN, ExitType.TIME_CLOCK -> {
                val time = DateUtils.formatDateTime(builder.context, value, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE)
                // Both time types keep an absolute epoch-millisecond value, and this gives whole
                // minutes left, truncated. A value 90.5 minutes ahead shows "90"; a time already
                // past shows zero or a negative number.
                val remain = ((value - System.currentTimeMillis()) / 60000).toString()
                builder.setTitle(getString(type.titleId!!, time, remain))
            }
            else -> {}
        }
        return builder.create()
    }

    override fun invokeListener(which: Int, args: Bundle?, close: Boolean) {
        // A null bundle is replaced with an empty one so results can always be written.
        val arguments = args ?: Bundle()

        when (which) {
            Dialog.BUTTON_POSITIVE -> {
                // True
                if (binding.exitCompleteQueueRadioButton.isChecked) {
                    // キュー完了
                    arguments.putSerializable(ARG_RESULT_TYPE, ExitType.QUEUE_COMPLETE)
                    arguments.putLong(ARG_RESULT_VALUE, 0L)
                } else if (binding.exitCountQueueRadioButton.isChecked) {
                    // キューカウント
                    val count = binding.exitCountQueueEditText.text.toString().toLongOrNull()
                    // Blank, non-numeric, zero and negative input are all rejected. For example
                    // "abc" parses to null. The early return skips super.invokeListener, so no
                    // result is delivered.
                    if (count == null || count <= 0) {
                        toast(context!!, R.string.error_app_exit_value)
                        return
                    }
                    arguments.putSerializable(ARG_RESULT_TYPE, ExitType.QUEUE_COUNT)
                    arguments.putLong(ARG_RESULT_VALUE, count)
                } else if (binding.exitCountLoopRadioButton.isChecked) {
                    // ループカウント
                    val count = binding.exitCountLoopEditText.text.toString().toLongOrNull()
                    if (count == null || count <= 0) {
                        toast(context!!, R.string.error_app_exit_value)
                        return
                    }
                    arguments.putSerializable(ARG_RESULT_TYPE, ExitType.LOOP_COUNT)
                    arguments.putLong(ARG_RESULT_VALUE, count)
                } else if (binding.exitRemainRadioButton.isChecked) {
                    // 残り時間
                    val cal = Calendar.getInstance()
                    // Adds the picked duration to the current time and stores it as an absolute
                    // instant. At 10:15, a picker value of 1:30 yields 11:45 today.
                    cal.add(Calendar.HOUR, binding.exitTimePicker.currentHour)
                    cal.add(Calendar.MINUTE, binding.exitTimePicker.currentMinute)
                    arguments.putSerializable(ARG_RESULT_TYPE, ExitType.TIME_REMAIN)
                    arguments.putLong(ARG_RESULT_VALUE, cal.timeInMillis)
                } else if (binding.exitEndTimeRadioButton.isChecked) {
                    // 終了時刻
                    val time = Calendar.getInstance()
                    // Truncating to the minute puts the comparison and the result on the same
                    // minute boundary as the picker.
                    time.clear(Calendar.SECOND)
                    time.clear(Calendar.MILLISECOND)
                    val current = time.timeInMillis
                    time.set(Calendar.HOUR_OF_DAY, binding.exitTimePicker.currentHour)
                    time.set(Calendar.MINUTE, binding.exitTimePicker.currentMinute)
                    // Equal times also roll forward. At 23:10:40, picking 23:10 gives 23:10
                    // tomorrow, and picking 22:00 also gives tomorrow.
                    if (current >= time.timeInMillis) {
                        time.add(Calendar.DAY_OF_MONTH, 1) // Time already passed today, use tomorrow
                    }
                    arguments.putSerializable(ARG_RESULT_TYPE, ExitType.TIME_CLOCK)
                    arguments.putLong(ARG_RESULT_VALUE, time.timeInMillis)
                }
            }
            // Exits immediately with value 0.
            Dialog.BUTTON_NEUTRAL -> {
                // Immediately
                arguments.putSerializable(ARG_RESULT_TYPE, ExitType.IMMEDIATELY)
                arguments.putLong(ARG_RESULT_VALUE, 0L)
            }
            Dialog.BUTTON_NEGATIVE -> {
                // False
                arguments.putSerializable(ARG_RESULT_TYPE, ExitType.IMMEDIATELY)
                // Uses the same type as the neutral button; the value -1 instead of 0 is the only
                // thing that tells "condition off" apart from "exit now".
                arguments.putLong(ARG_RESULT_VALUE, -1L)
            }
        }

        // A missing listener only raises a toast; the superclass is still called with the result.
        if (clickListener == null) {
            toast(context!!, R.string.error_app_exit)
        }
        // Which, the filled bundle and close are passed through unchanged.
        super.invokeListener(which, arguments, close)
    }

    companion object {
        /** Argument keys */
        private const val ARG_TYPE = "ARG_TYPE"
        private const val ARG_VALUE = "ARG_VALUE"
        /**
         * The result keys are public so code outside this class can read the bundle; the input
         * keys stay private to newInstance and onCreateDialog.
         */
        const val ARG_RESULT_TYPE = "ARG_RESULT_TYPE"
        const val ARG_RESULT_VALUE = "ARG_RESULT_VALUE"
        /**
         * Create dialog fragment.
         * @param type Exit type
         * @param value Exit value
         */
        fun newInstance(type: ExitType, value: Long): ExitDialogFragment {
            // Type and value go into the fragment arguments rather than fields, so onCreateDialog
            // can read them back through requireArguments for the title.
            val f = ExitDialogFragment()
            val args = Bundle()
            args.putSerializable(ARG_TYPE, type)
            args.putLong(ARG_VALUE, value)
            f.arguments = args
            return f
        }
    }
}
