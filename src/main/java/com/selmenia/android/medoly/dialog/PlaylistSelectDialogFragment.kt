/*
 * Shows a dialog that lets the user save a playlist either as an M3U file or as an Android
 * playlist, and reports the choice through invokeListener with SAVE_M3U_PLAYLIST or
 * SAVE_ANDROID_PLAYLIST. newInstance stores one boolean argument, which onCreateDialog reads back
 * to decide whether to show a notice with an inline icon. Each save button also writes the
 * playlist save type preference before reporting.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogPlaylistSelectBinding
import com.selmenia.android.medoly.util.MedolyUtils

/**
 * Playlist select dialog
 */
class PlaylistSelectDialogFragment : AbstractDialogFragment() {

    companion object {
        /** Arg to particpate save inability */
        private const val ARG_HAS_SAVE_INABILITY = "ENABLE_SAVE_ALL"
        /** Result of saving the M3U playlist */
        const val SAVE_M3U_PLAYLIST = 1
        /** Result of saving the Android playlist */
        const val SAVE_ANDROID_PLAYLIST = 2

        /**
         * Create new instance of PlaylistSelectDialogFragment.
         * @param hasSaveInability true if contained save inability item
         * @return PlaylistSelectDialogFragment instance
         */
        fun newInstance(hasSaveInability: Boolean): PlaylistSelectDialogFragment {
            val dialogFragment = PlaylistSelectDialogFragment()
            // Keeping the flag in the fragment arguments means it is still there when the system
            // recreates the fragment; onCreateDialog reads it back with requireArguments.
            dialogFragment.arguments = Bundle().apply {
                putBoolean(ARG_HAS_SAVE_INABILITY, hasSaveInability)
            }
            return dialogFragment
        }
    }

    /** Dialog view binding */
    private lateinit var binding: DialogPlaylistSelectBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // The lateinit binding is assigned here, before the click listener and the visibility code
        // below use it.
        binding = MedolyUtils.bind(context, null, R.layout.dialog_playlist_select, null, true)

        // Both buttons share this one listener, which tells them apart by comparing the clicked
        // view with the bound buttons. A click from any other view falls through and does nothing.
        val listener = View.OnClickListener {
            when (it) {
                binding.playlistSaveToM3UButton -> {
                    // With the checkbox ticked, the preference becomes "1" for M3U or "2" for
                    // Android; unticked, either button stores "0".
                    if (binding.playlistSetDefaultTypeCheckBox.isChecked) {
                        prefs.putString(R.string.prefkey_playlist_save_type, "1")
                    } else {
                        prefs.putString(R.string.prefkey_playlist_save_type, "0")
                    }
                    // Reports result code 1 with no extra data.
                    invokeListener(SAVE_M3U_PLAYLIST, null, false)
                }
                binding.playlistSaveToAndroidButton -> {
                    if (binding.playlistSetDefaultTypeCheckBox.isChecked) {
                        prefs.putString(R.string.prefkey_playlist_save_type, "2")
                    } else {
                        prefs.putString(R.string.prefkey_playlist_save_type, "0")
                    }
                    invokeListener(SAVE_ANDROID_PLAYLIST, null, false)
                }
            }
        }

        binding.playlistSaveToM3UButton.setOnClickListener(listener)
        binding.playlistSaveToAndroidButton.setOnClickListener(listener)

        // This throws if the fragment was created without arguments, so construct it through
        // newInstance.
        val args = requireArguments()
        val hasSaveInability = args.getBoolean(ARG_HAS_SAVE_INABILITY)
        if (hasSaveInability) {
            binding.playlistSaveNoticeTitleTextView.visibility = View.VISIBLE
            binding.playlistSaveNoticeContentTextView.visibility = View.VISIBLE
            // The source 'icon' in the img tag is the key the ImageGetter below matches.
            val text = context.getString(R.string.confirm_main_playlist_nosave) + "<br />" +
                    "<img src='icon' />" + context.getString(R.string.confirm_main_playlist_nosave_assist)
            val imageGetter = Html.ImageGetter {
                val drawableId = if (it == "icon") R.drawable.ic_playlist_error else 0
                val resources = context.resources
                // The icon is 20 scaled pixels square: with a scaledDensity of 2.0 it is 40 px, so
                // it follows the user's font scale.
                val iconSize = (resources.displayMetrics.scaledDensity * 20).toInt()
                val drawable = ContextCompat.getDrawable(context, drawableId)
                // Html image spans draw a drawable within its bounds, so setting them here gives
                // the icon its size.
                drawable?.setBounds(0, 0, iconSize, iconSize)
                drawable
            }
            binding.playlistSaveNoticeContentTextView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT, imageGetter, null)

        } else {
            binding.playlistSaveNoticeTitleTextView.visibility = View.GONE
            binding.playlistSaveNoticeContentTextView.visibility = View.GONE
        }

        return AlertDialog.Builder(context).apply {
            // Back presses and outside touches do not dismiss the dialog; the Close button, whose
            // listener is null, dismisses it.
            setCancelable(false)
            setView(binding.root)
            setTitle(R.string.title_dialog_select_playlist)
            setNeutralButton(R.string.close_dialog, null)
        }.create()
    }
}
