/*
 * Shows a dialog for the plugin playing-time setting, which is either a fixed length or a rate.
 * onCreateDialog inflates the layout, wires the radio group so only the chosen mode's input is
 * enabled, and fills the views from prefs. invokeListener then writes the views back to prefs, but
 * only for the positive button. It reads the binding, so it must run after onCreateDialog.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.SeekBar

import androidx.appcompat.app.AlertDialog

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.PlayingTimeType
import com.selmenia.android.medoly.databinding.DialogPlayingTimeBinding

/**
 * 再生時間変更ダイアログ
 */
class PlayingTimeDialogFragment : AbstractDialogFragment() {

    companion object {

        /**
         * インスタンス作成
         */
        fun newInstance(): PlayingTimeDialogFragment {
            // Arguments are set to an empty Bundle; nothing is put into it here.
            val fragment = PlayingTimeDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }

    }

    /**
     * Assigned in onCreateDialog; reading it in invokeListener before that would throw.
     */
    private lateinit var binding: DialogPlayingTimeBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind<DialogPlayingTimeBinding>(requireContext(), null, R.layout.dialog_playing_time, null, true).apply {
            // 選択されていない側の入力を無効化
            playingTimeDialogRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                playingTimeDialogFixEditText.isEnabled = true
                playingTimeDialogRateSeekBar.isEnabled = true
                // Both inputs are enabled first, then one is turned off. A cleared group
                // (checkedId -1) disables only the edit text.
                if (checkedId != R.id.playingTimeDialogFixRadioButton) {
                    playingTimeDialogFixEditText.isEnabled = false
                } else if (checkedId != R.id.playingTimeDialogRateRadioButton) {
                    playingTimeDialogRateSeekBar.isEnabled = false
                }
            }

            // 割合変更トラックバー
            playingTimeDialogRateSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Runs for user drags and for code setting progress alike, since fromUser is
                    // ignored.
                    playingTimeDialogRateValueTextView.text = "${progress} %"
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })

            // 設定読み込み
            playingTimeDialogRadioGroup.clearCheck()
            // Any stored type other than FIX, not only RATE, checks the rate button.
            if (prefs.pluginPlayingTimeType == PlayingTimeType.FIX) {
                playingTimeDialogFixRadioButton.isChecked = true
            } else {
                playingTimeDialogRateRadioButton.isChecked = true
            }
            // The fixed value is stored in milliseconds and shown in seconds, e.g. 90000 shows
            // "90".
            playingTimeDialogFixEditText.setText((PlayingTimeType.FIX.loadValue(prefs) / 1000).toString())
            playingTimeDialogRateSeekBar.progress = PlayingTimeType.RATE.loadValue(prefs).toInt()
            playingTimeDialogRateValueTextView.text = "${PlayingTimeType.RATE.loadValue(prefs)} %"
            playingTimeDialogAtEndCheckBox.isChecked = prefs.pluginPlayingAtEnd
        }

        return AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
            setTitle(R.string.pref_title_plugin_playing_time)
            setPositiveButton(android.R.string.ok, null)
            setNeutralButton(android.R.string.cancel, null)
        }.create()
    }

    /**
     * リスナー呼び出し
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        val data = bundle ?: Bundle()

        // Only the positive button saves; other buttons leave prefs as they were.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Positiveボタン押下時
            binding.apply {
                // If no radio button is checked (id -1), RATE is saved.
                if (playingTimeDialogRadioGroup.checkedRadioButtonId == R.id.playingTimeDialogFixRadioButton) {
                    prefs.pluginPlayingTimeType = PlayingTimeType.FIX
                } else {
                    prefs.pluginPlayingTimeType = PlayingTimeType.RATE
                }
                // Seconds go back to milliseconds, e.g. "90" saves 90000. Empty or non-numeric
                // text keeps the stored value.
                playingTimeDialogFixEditText.text.toString().toLongOrNull()?.let { PlayingTimeType.FIX.saveValue(prefs, it * 1000L) }
                // Both values are saved whichever mode is chosen. The rate is the raw seek bar
                // progress, e.g. 75 saves 75.
                PlayingTimeType.RATE.saveValue(prefs, playingTimeDialogRateSeekBar.progress.toLong())
                prefs.pluginPlayingAtEnd = playingTimeDialogAtEndCheckBox.isChecked
            }
        }

        // Called for every button after any saving, with a non-null bundle.
        super.invokeListener(which, data, close)
    }

}
