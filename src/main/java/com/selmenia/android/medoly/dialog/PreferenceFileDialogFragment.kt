/*
 * Builds a file dialog for saving or loading a preference file with the "pref" extension, on top
 * of the view that initializeView prepares. The path type radio group is collapsed. The name field
 * is prefilled from the FILE_NAME argument, and the IS_SAVE flag switches between save and load
 * mode. The name field is enabled only in save mode. newSaveInstance proposes a dated default
 * name, while newLoadInstance leaves the name empty.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.util.MedolyUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Preference file dialog.
 */
class PreferenceFileDialogFragment : AbstractFileDialogFragment() {
    /**
     * Prepare Dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        initializeView(requireContext())

        // hide path type radio group
        binding.fileDialogPathTypeRadioGroup.apply {
            // Setting the height to 0 and reassigning layoutParams applies the change, so the
            // group takes no space while staying in the layout.
            val params = layoutParams
            params.height = 0
            layoutParams = params
        }

        // Arguments
        requireArguments().let { args ->
            binding.fileDialogFilenameEditText.setText(args.getString(
                "FILE_NAME"
            ).let { fileName ->
                if (!fileName.isNullOrEmpty()) {
                    // Prohibited characters are replaced first, then the result goes to
                    // cutOffFileName with "pref"; null or empty names skip both calls and are set
                    // as they are.
                    MedolyUtils.cutOffFileName(MedolyUtils.replaceProhibitedFileName(fileName), extension)
                } else {
                    fileName
                }
            })
            // A missing key reads as false, which means load mode.
            isSaving = args.getBoolean(ARG_IS_SAVE)
        }
        // In load mode the name field and its children are disabled, so the name cannot be typed.
        MedolyUtils.setViewAndChildrenEnabled(binding.fileDialogFilenameEditText, isSaving)

        // Set dialog builder
        val builder = AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
            setTitle(" ")
            setPositiveButton(android.R.string.ok, null)
            setNeutralButton(android.R.string.cancel, null)
        }

        // Dialog
        return builder.create()
    }

    override val dirPathPrefkey: String
        get() = "latest_dir_path_preffile"
    override val extension: String
        get() = "pref"
    override val fileIconId: Int
        get() = R.drawable.ic_settings_data

    companion object {
        /** Arguments: Save mode */
        private const val ARG_IS_SAVE = "IS_SAVE"

        /**
         * Create a new instance for save.
         */
        fun newSaveInstance(): PreferenceFileDialogFragment {
            // The pattern gives a four-digit year, two-digit month and two-digit day, so the
            // default name is "Medoly_" followed by eight digits in the device's locale.
            val df = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val filterName = "Medoly_" + df.format(Date())
            return PreferenceFileDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("FILE_NAME", filterName)
                    putBoolean(ARG_IS_SAVE, true)
                }
            }
        }

        /**
         * Create a new instance for load.
         */
        fun newLoadInstance(): PreferenceFileDialogFragment {
            return PreferenceFileDialogFragment().apply {
                arguments = Bundle().apply {
                    // An empty name takes the null-or-empty branch above, so the field starts
                    // blank.
                    putString("FILE_NAME", "")
                    putBoolean(ARG_IS_SAVE, false)
                }
            }
        }

    }

}
