package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog

/**
 * Confirm dialog.
 */
class ConfirmDialogFragment : AbstractDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Get arguments
        val args = requireArguments()

        return AlertDialog.Builder(requireContext()).apply {
            setTitle(args.getString(ARG_BUTTON_TITLE))
            setMessage(args.getString(ARG_MESSAGE))
            // In default mode OK and cancel are shown. Otherwise each button appears only when
            // its label is given.
            if (args.getBoolean(ARG_IS_BUTTON_DEFAULT)) {
                setPositiveButton(android.R.string.ok, null)
                setNegativeButton(android.R.string.cancel, null)
            } else {
                args.getString(ARG_POSITIVE_BUTTON)?.let { setPositiveButton(it, null) }
                args.getString(ARG_NEGATIVE_BUTTON)?.let { setNegativeButton(it, null) }
                args.getString(ARG_NEUTRAL_BUTTON)?.let { setNeutralButton(it, null) }
            }
        }.create()
    }

    companion object {
        /** Arg message */
        private const val ARG_MESSAGE = "MESSAGE"
        /** Arg title */
        private const val ARG_BUTTON_TITLE = "BUTTON_TITLE"
        /** Button type */
        private const val ARG_IS_BUTTON_DEFAULT = "IS_BUTTON_DEFAULT"
        /** Arg positive button */
        private const val ARG_POSITIVE_BUTTON = "POSITIVE_BUTTON"
        /** Arg negative button */
        private const val ARG_NEGATIVE_BUTTON = "NEGATIVE_BUTTON"
        /** Arg neutral button */
        private const val ARG_NEUTRAL_BUTTON = "NEUTRAL_BUTTON"

        /**
         * Create new instance with OK and cancel.
         * @param message Message
         * @param buttonTitle Title
         * @return instance
         */
        fun newInstance(message: String, buttonTitle: String): ConfirmDialogFragment {
            return ConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                    putString(ARG_BUTTON_TITLE, buttonTitle)
                    putBoolean(ARG_IS_BUTTON_DEFAULT, true)
                }
            }
        }

        /**
         * Create new instance with the given buttons. A null label hides its button.
         * @param message Message
         * @param buttonTitle Title
         * @param positiveButton Positive button label
         * @param negativeButton Negative button label
         * @param neutralButton Neutral button label
         * @return instance
         */
        fun newInstance(message: String, buttonTitle: String, positiveButton: String?, negativeButton: String?, neutralButton: String?): ConfirmDialogFragment {
            return ConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                    putString(ARG_BUTTON_TITLE, buttonTitle)
                    putBoolean(ARG_IS_BUTTON_DEFAULT, false)
                    putString(ARG_POSITIVE_BUTTON, positiveButton)
                    putString(ARG_NEGATIVE_BUTTON, negativeButton)
                    putString(ARG_NEUTRAL_BUTTON, neutralButton)
                }
            }
        }
    }

}
