/*
 * Lets the user edit visibility settings for album art or lyrics, then saves them. onCreateDialog
 * loads an ElementVisibility for the element type, binds it into the layout and builds an
 * AlertDialog around it. Each of the three buttons wired in initialize opens a child dialog, and
 * that dialog's listener writes its result back into the shared elementVisibility object.
 * invokeListener saves that object only when it gets BUTTON_POSITIVE, so edits are held in memory
 * until then.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.ElementType
import com.selmenia.android.medoly.databinding.DialogElementVisibilityBinding
import com.selmenia.android.medoly.domain.ElementVisibility
import com.selmenia.android.medoly.domain.ElementVisibilityFilter
import java.io.File

/**
 * Element visibility dialog.
 */
class ElementVisibilityDialogFragment : AbstractDialogFragment() {

    companion object {
        // Argument
        private const val ARG_ELEMENT_TYPE = "ARG_ELEMENT_TYPE"

        /**
         * Create a new instance of this class.
         * @param elementType Element type.
         */
        fun newInstance(elementType: ElementType): ElementVisibilityDialogFragment? {
            // Only ALBUM_ART and LYRICS get a dialog; for any other type the caller receives null
            // and must handle it.
            if (elementType != ElementType.ALBUM_ART && elementType != ElementType.LYRICS) return null
            return ElementVisibilityDialogFragment().apply {
                arguments = Bundle().apply {
                    // The type goes into the fragment arguments so that onCreateDialog can read it
                    // back even after the fragment is recreated.
                    putSerializable(ARG_ELEMENT_TYPE, elementType)
                }
            }
        }
    }

    /** Binding.  */
    private lateinit var binding: DialogElementVisibilityBinding
    /** Data type.  */
    private lateinit var elementType: ElementType
    /** Result  */
    private lateinit var elementVisibility: ElementVisibility

    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog returned by super is ignored; the dialog this method returns is built below.
        super.onCreateDialog(savedInstanceState)
        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_element_visibility, null, true)

        // initialize only registers click listeners that read elementType and elementVisibility
        // when clicked, so it may run before those lateinit fields are assigned.
        initialize()
        // If the argument is missing, the cast of null to the non-null ElementType throws.
        elementType = arguments?.getSerializable(ARG_ELEMENT_TYPE) as ElementType
        // Any type other than ALBUM_ART loads the lyrics settings; newInstance already limits the
        // type to these two.
        elementVisibility = when (elementType) {
            ElementType.ALBUM_ART -> ElementVisibility.loadAlbumArtVisibility(requireContext())
            else -> ElementVisibility.loadLyricsVisibility(requireContext())
        }
        updateViewState()

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        // For the two supported types the when below replaces this composed title, so it stays
        // only for any other type.
        builder.setTitle("${elementType.getName(builder.context)} ${getString(R.string.label_dialog_element_visibility_data)}")
        when (elementType) {
            ElementType.ALBUM_ART -> builder.setTitle(R.string.title_dialog_element_visibility_album_art)
            ElementType.LYRICS -> builder.setTitle(R.string.title_dialog_element_visibility_lyrics)
            else -> {}
        }
        // Neither button gets its own listener here; saving happens in invokeListener when it
        // receives BUTTON_POSITIVE.
        builder.setNeutralButton(android.R.string.cancel, null)
        builder.setPositiveButton(android.R.string.ok, null)

        return builder.create()
    }

    /**
     * Initialize views.
     */
    private fun initialize() {
        // external data on
        binding.elementVisibilityDialogDataExternalCheckBox.setOnClickListener {
            // This reassigns the same object to the binding so that the bound views are evaluated
            // again after the checkbox toggles.
            updateViewState()
        }
        // media folder filter
        binding.elementVisibilityDialogMediaFolderFilterButton.setOnClickListener {
            val filterListType = "${elementType.getName(requireContext())} ${getString(R.string.label_dialog_element_visibility_target_media_folder)}"
            // The child dialog starts from the current media folder filter list, and this list is
            // replaced only when that dialog answers BUTTON_POSITIVE.
            val fragment = ElementVisibilityFilterListDialogFragment.newInstance(filterListType, elementVisibility.mediaFolderFilter, elementType)
            fragment.setClickListener(object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                    // set data
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The new list is read from the "ARG_RETURN_DATA" key of the result
                        // bundle.
                        elementVisibility.mediaFolderFilter = bundle?.getSerializable("ARG_RETURN_DATA") as ArrayList<ElementVisibilityFilter>
                    }
                }
            })
            // The filter dialogs are shown with this fragment as host, while the folder dialog
            // below is shown with the activity.
            fragment.show(this)
        }
        // additional folder filter
        binding.elementVisibilityDialogAdditionalFolderFilterButton.setOnClickListener {
            val filterListType = "${elementType.getName(requireContext())} ${getString(R.string.label_dialog_element_visibility_target_additional_folder)}"
            val fragment = ElementVisibilityFilterListDialogFragment.newInstance(filterListType, elementVisibility.additionalFolderFilter, elementType)
            fragment.setClickListener(object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                    // set data
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The same replace-on-positive rule applies to the additional folder
                        // filter list.
                        elementVisibility.additionalFolderFilter = bundle!!.getSerializable("ARG_RETURN_DATA") as ArrayList<ElementVisibilityFilter>
                    }
                }
            })
            fragment.show(this)
        }
        // additional folder path
        binding.elementVisibilityDialogAdditionalFolderPathButton.setOnClickListener {
            val folderPath = elementVisibility.additionalFolderPath
            val fragment = FolderFileDialogFragment.newInstance(folderPath)
            fragment.setClickListener(object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // OK
                        fragment.returnFilePath?.let {
                            // A trailing separator is added if missing, so "/sdcard/Music" becomes
                            // "/sdcard/Music/". If returnFilePath is null, the previous path is
                            // kept.
                            elementVisibility.additionalFolderPath = if (it.endsWith(File.separator)) it else it + File.separator
                        }

                        updateViewState()
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        // Delete
                        elementVisibility.additionalFolderPath = null
                        updateViewState()
                    }
                }
            })
            fragment.show(activity)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        // Save settings
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // save state
            when (elementType) {
                // Only a positive answer saves the settings; with any other button the edits are
                // dropped with this fragment.
                ElementType.ALBUM_ART -> ElementVisibility.saveAlbumArtVisibility(requireContext(), elementVisibility)
                ElementType.LYRICS -> ElementVisibility.saveLyricsVisibility(requireContext(), elementVisibility)
                else -> {}
            }
        }
        // The superclass is called for every button, not only BUTTON_POSITIVE, after any save.
        super.invokeListener(which, bundle, close)
    }

    /**
     * Update state.
     */
    private fun updateViewState() {
        // The views show whatever object is assigned here, so every change to elementVisibility
        // needs this call to appear.
        binding.elementVisibility = elementVisibility
    }

}
