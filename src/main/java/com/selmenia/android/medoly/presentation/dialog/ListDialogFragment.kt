/*
 * Shows a titled list of strings in an AlertDialog and reports the tapped position through
 * invokeListener. Both newInstance overloads store the title, the items and an initial index, and
 * ARG_IS_BUTTON_DEFAULT chooses between a single cancel button and caller-supplied labels. onStart
 * then scrolls the list to the initial index.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog

class ListDialogFragment : AbstractDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Get arguments
        val args = requireArguments()

        return AlertDialog.Builder(context).run {
            setTitle(args.getCharSequence(ARG_TITLE))
            // which is the zero-based position of the tapped item in the string array.
            setItems(args.getStringArray(ARG_LIST)) {dialog, which -> invokeListener(which) }
            if (args.getBoolean(ARG_IS_BUTTON_DEFAULT)) {
                setNegativeButton(android.R.string.cancel, null)
            } else {
                // A null or empty label adds no button, so each of the three buttons is optional.
                args.getString(ARG_POSITIVE_BUTTON)?.run { if (this.isNotEmpty()) setPositiveButton(this, null) }
                args.getString(ARG_NEGATIVE_BUTTON)?.run { if (this.isNotEmpty()) setNegativeButton(this, null) }
                args.getString(ARG_NEUTRAL_BUTTON)?.run { if (this.isNotEmpty()) setNeutralButton(this, null) }
            }
            create()
        }.apply {
            listView.isFastScrollEnabled = true
        }
    }

    override fun onStart() {
        // The !! on arguments throws if the fragment was not created through newInstance;
        // setSelectionFromTop puts the indexed row flush with the top of the list.
        super.onStart()
        // Set selection
        arguments!!.also {
            (dialog as AlertDialog).listView.setSelectionFromTop(it.getInt(ARG_INDEX), 0)
            // After removal, a later onStart, such as when the fragment becomes visible again,
            // reads the getInt default of 0 and scrolls to the first row.
            it.remove(ARG_INDEX)
        }
    }

    companion object {
        /** Arg title  */
        private const val ARG_TITLE = "TITLE"
        /** Arg list  */
        private const val ARG_LIST = "LIST"
        /** Arg Index */
        private const val ARG_INDEX = "INDEX"
        /** Button type */
        private const val ARG_IS_BUTTON_DEFAULT = "IS_BUTTON_DEFAULT"
        /** Arg positive button */
        private const val ARG_POSITIVE_BUTTON = "POSITIVE_BUTTON"
        /** Arg neutral button */
        private const val ARG_NEUTRAL_BUTTON = "NEUTRAL_BUTTON"
        /** Arg negative button */
        private const val ARG_NEGATIVE_BUTTON = "NEGATIVE_BUTTON"

        /**
         * Create new instance
         * @return instance
         */
        fun newInstance(title: CharSequence?, list: Array<String>, index: Int): ListDialogFragment {
            return ListDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence(ARG_TITLE, title)
                    putStringArray(ARG_LIST, list)
                    putInt(ARG_INDEX, index)
                    putBoolean(ARG_IS_BUTTON_DEFAULT, true)
                }
            }
        }

        /**
         * Create new instance
         * @return instance
         */
        fun newInstance(title: CharSequence?, list: Array<String>, index: Int, positiveButton: String? = null, neutralButton: String? = null, negativeButton: String? = null): ListDialogFragment {
            // A call passing only title, list and index resolves to the first overload, because
            // Kotlin prefers the candidate that needs no default arguments; this one is reached
            // only when a label is given.
            return ListDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence(ARG_TITLE, title)
                    putStringArray(ARG_LIST, list)
                    putInt(ARG_INDEX, index)
                    putString(ARG_POSITIVE_BUTTON, positiveButton)
                    putString(ARG_NEUTRAL_BUTTON, neutralButton)
                    putString(ARG_NEGATIVE_BUTTON, negativeButton)
                    putBoolean(ARG_IS_BUTTON_DEFAULT, false)
                }
            }
        }
    }
}
