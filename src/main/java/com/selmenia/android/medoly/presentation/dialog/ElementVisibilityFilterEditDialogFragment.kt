/*
 * Shows an editor dialog for one element-visibility filter, either a new one or a copy of an
 * existing one, bound to a data-binding layout. newInstance stores the filter and element type as
 * arguments, and onCreateDialog reads them, binds the filter and builds the alert dialog.
 * initialize wires two buttons. The preset button replaces the bound filter with a copy of a
 * preset. The insert button adds a media-property token at the cursor of the regexp field.
 * invokeListener checks the bound filter when the positive button is pressed and returns it under
 * ARG_RETURN_DATA.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.ElementType
import com.selmenia.android.medoly.databinding.DialogElementVisibilityFilterEditBinding
import com.selmenia.android.medoly.domain.ElementVisibilityFilter
import com.selmenia.android.medoly.library.MediaProperty

/**
 * ElementVisibilityFilter Editor Dialog Fragment.
 */
class ElementVisibilityFilterEditDialogFragment : AbstractDialogFragment() {

    /** Binding object. */
    private lateinit var binding: DialogElementVisibilityFilterEditBinding
    /** Element type. */
    private lateinit var elementType: ElementType
    /** Preset list. */
    private lateinit var elementVisibilityFilterList: List<ElementVisibilityFilter>
    /** Flag of add. */
    private var isAdd = false

    /** {@inheritDoc} */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Bind view
        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_element_visibility_filter_edit, null, true)
        // Arguments must come from newInstance; a fragment created any other way throws here.
        val argument = arguments!!

        // Get arguments
        elementType = argument.getSerializable(ARG_ELEMENT_TYPE) as ElementType
        val inputData: ElementVisibilityFilter? = argument.getSerializable(ARG_INPUT_DATA) as ElementVisibilityFilter?

        // Set data
        val data = inputData ?: ElementVisibilityFilter().apply {
            ignoreCase = true
            isAdd = true
        }
        // The preset button may later swap this object, so the data is always read back from the
        // binding, never from this local.
        binding.elementVisibilityFilter = data
        initialize()
        // This runs before the dialog is shown, so the insert button starts disabled unless the
        // regexp field already has focus.
        updateViewState()

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        builder.setTitle(
            StringBuilder()
                .append(elementType.getName(builder.context))
                .append(" ")
                .append(builder.context.getString(R.string.label_dialog_element_visibility_file_filter))
                .toString()
        )
        // The buttons get no listener here; the presses are handled through invokeListener. Delete
        // is offered only when an existing filter is being edited.
        builder.setPositiveButton(if (isAdd) R.string.label_button_add else R.string.label_button_update, null)
        if (!isAdd) {
            builder.setNegativeButton(R.string.label_button_delete, null)
        }
        builder.setNeutralButton(android.R.string.cancel, null)
        return builder.create()
    }

    /** {@inheritDoc} */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        val returnBundle = bundle ?: Bundle()
        // Only the positive button is checked and given the filter; other buttons pass the bundle
        // on unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Get data
            val filter = binding.elementVisibilityFilter ?: return

            // Check name
            if (filter.name.isNullOrEmpty()) {
                toast(requireContext(), R.string.error_dialog_element_visibility_no_name)
                // Returning before super.invokeListener means the listener is not called and the
                // result is not delivered while the name is empty.
                return
            }

            // Check regexp
            if (!filter.validateRegexp()) {
                toast(requireContext(), R.string.error_dialog_element_visibility_invalid_pattern)
                return
            }

            // Set data
            returnBundle.putSerializable(ARG_RETURN_DATA, filter)
        }
        // Reached for every button except a positive press that failed a check.
        super.invokeListener(which, returnBundle, close)
    }


    /**
     * Initialize.
     */
    private fun initialize() {
        // ALBUM_ART uses album-art presets; every other element type falls back to the lyrics
        // presets.
        elementVisibilityFilterList = when (elementType) {
            ElementType.ALBUM_ART -> ElementVisibilityFilter.getAlbumArtPresetList(requireContext())
            else -> ElementVisibilityFilter.getLyricsPresetList(requireContext())
        }

        // Button listener
        binding.dialogElementVisibilityFilterEditPresetButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val dialog = ListDialogFragment.newInstance(
                    getString(R.string.label_dialog_element_visibility_filter_edit_case),
                    Array(elementVisibilityFilterList.size) {
                        // A preset with no name is listed as an empty row, so list indices still
                        // match the preset list.
                        elementVisibilityFilterList[it].name ?: ""
                    },
                    -1,
                    null,
                    getString(android.R.string.cancel),
                    null
                )
                dialog.setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        // The range check ignores indices outside the list, for example a cancel
                        // press.
                        if (which in elementVisibilityFilterList.indices) {
                            // The preset is cloned so later edits in the form do not change the
                            // shared preset entry.
                            binding.elementVisibilityFilter = elementVisibilityFilterList[which].clone()
                        }
                    }
                })
                dialog.show(requireActivity())
            }
        })

        // Focus listener
        val regexpEditText = binding.dialogElementVisibilityFilterEditRegexpEditText
        // The insert button is usable only while the regexp field has focus, so there is always a
        // cursor position to insert at.
        regexpEditText.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            updateViewState()
        }

        // Insert button
        binding.dialogElementVisibilityFilterEditInsertButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val dialog = ListDialogFragment.newInstance(
                    getString(R.string.label_dialog_element_visibility_filter_edit_insert),
                    Array(MediaProperty.values().size) {
                        MediaProperty.values()[it].getName(requireContext())
                    },
                    -1,
                    null,
                    getString(android.R.string.cancel),
                    null
                )
                dialog.setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        if (which in MediaProperty.values().indices) {
                            // The property key is wrapped in percent signs to form the placeholder
                            // token.
                            val text = MediaProperty.values()[which].let { "%${it.keyName}%" }
                            regexpEditText.apply {
                                val start = selectionStart
                                val adding = text.length
                                // The token is inserted into the field's Editable at the cursor.
                                // For example, with the cursor at 2 and a three-character token,
                                // the cursor is moved to 5, just after the token.
                                val editText = binding.dialogElementVisibilityFilterEditRegexpEditText.text?.insert(start, text)
                                setText(editText)
                                setSelection(start + adding)
                            }
                        }
                    }
                })
                dialog.show(requireActivity())
            }
        })
    }

    /**
     * Update view state.
     */
    private fun updateViewState() {
        // Called at creation and on each focus change of the regexp field.
        binding.dialogElementVisibilityFilterEditInsertButton.isEnabled = binding.dialogElementVisibilityFilterEditRegexpEditText.isFocused
    }

    companion object {
        /** Input data key. */
        private const val ARG_INPUT_DATA = "ARG_INPUT_DATA"
        /** Element type key. */
        private const val ARG_ELEMENT_TYPE = "ARG_ELEMENT_TYPE"
        /** Return data key. */
        const val ARG_RETURN_DATA = "ARG_RETURN_DATA"

        /**
         * Passing null data opens the dialog in add mode. The result comes back as a filter under
         * ARG_RETURN_DATA.
         */
        fun newInstance(data: ElementVisibilityFilter?, elementType: ElementType): ElementVisibilityFilterEditDialogFragment {
            val dialog = ElementVisibilityFilterEditDialogFragment()
            val bundle = Bundle().apply {
                putSerializable(ARG_INPUT_DATA, data)
                putSerializable(ARG_ELEMENT_TYPE, elementType)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

}
