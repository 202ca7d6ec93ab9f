/*
 * Dialog that lets the user create or edit a playback parameter set, which has a name, the
 * parameter groups it applies and the match conditions that select media. onCreateDialog reads the
 * mode, the source set and the property data from the arguments, then builds a working set,
 * editPlaybackParamSet. Sub-dialogs for the checks and for the conditions change that working set
 * when the user confirms them, and then refresh the views. invokeListener checks the input on OK
 * and returns the working set under RESULT_PLAYBACK_PARAM. Delete goes through a confirm dialog
 * first. The list adapter is backed by the working set's conditions list, so edits appear after
 * notifyDataSetChanged.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.DialogMode
import com.selmenia.android.medoly.common.value.DialogMode.Companion.ARG_MODE
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.PlaybackParamMatchType
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.databinding.DialogQueueParamEditBinding
import com.selmenia.android.medoly.databinding.LayoutQueueParamEditItemBinding
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.MedolyLibraryUtils
import com.selmenia.android.medoly.library.PropertyData

/**
 * Playback param edit dialog.
 */
class PlaybackParamEditDialogFragment : AbstractDialogFragment() {
    private lateinit var mode: DialogMode
    private lateinit var binding: DialogQueueParamEditBinding
    private lateinit var adapter: PlaybackParamConditionListAdapter
    private lateinit var propertyData: PropertyData
    /**
     * Selected parameter groups. In edit mode they are seeded from the source set, and a confirmed
     * check dialog replaces them. OK is refused while this set is empty.
     */
    private val checkedSet = HashSet<PlaybackParamCheck>()

    /** Source param */
    private lateinit var sourcePlaybackParamSet: PlaybackParamSet
    /** Edit object */
    private lateinit var editPlaybackParamSet: PlaybackParamSet

    companion object {
        const val RESULT_PLAYBACK_PARAM = "RESULT_PLAYBACK_PARAM"
        private const val ARG_PROPERTY_DATA = "ARG_PROPERTY_DATA"
        private const val ARG_PLAYBACK_PARAM_SET = "ARG_PLAYBACK_PARAM_SET"


        /**
         * Add mode: the given set becomes the source that is passed to the check dialog and used
         * to restore checked values, while the working set starts as a new PlaybackParamSet.
         */
        fun newAddInstance(defaultParamSet: PlaybackParamSet, propertyData: PropertyData?): PlaybackParamEditDialogFragment {
            return PlaybackParamEditDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MODE, DialogMode.ADD)
                    putSerializable(ARG_PLAYBACK_PARAM_SET, defaultParamSet)
                    putSerializable(ARG_PROPERTY_DATA, propertyData)
                }
            }
        }

        /**
         * Edit mode: the given set is the source, the working set starts as a copy of it, and the
         * Delete button is offered.
         */
        fun newEditInstance(selectedParamSet: PlaybackParamSet, propertyData: PropertyData?): PlaybackParamEditDialogFragment {
            return PlaybackParamEditDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MODE, DialogMode.EDIT)
                    putSerializable(ARG_PLAYBACK_PARAM_SET, selectedParamSet)
                    putSerializable(ARG_PROPERTY_DATA, propertyData)
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(requireContext(), null,  R.layout.dialog_queue_param_edit, null, true)

        // Mode and param set must be in the arguments, or these casts throw. Missing property data
        // falls back to an empty PropertyData.
        mode = requireArguments().getSerializable(ARG_MODE) as DialogMode
        sourcePlaybackParamSet = requireArguments().getSerializable(ARG_PLAYBACK_PARAM_SET) as PlaybackParamSet
        propertyData = (requireArguments().getSerializable(ARG_PROPERTY_DATA) as? PropertyData) ?: PropertyData()

        // Init datas
        editPlaybackParamSet = if (mode == DialogMode.EDIT) {
            // Edit
            checkedSet.addAll(PlaybackParamCheck.values().filter { it.existsValue(sourcePlaybackParamSet) })
            // The working set is a copy, so the source can still be read later when checks change.
            sourcePlaybackParamSet.copy()
        } else {
            // Add
            PlaybackParamSet()
        }

        // Prefill from the media: the name is the title, else the file name, else empty. The elvis
        // only catches null, so a title of "" gives an empty name. The condition skips empty
        // values, so with title "" and file name "a.mp3" it matches on the file name.
        if (mode == DialogMode.ADD) {
            // Add mode
            editPlaybackParamSet.meta.name = propertyData.getFirst(MediaProperty.TITLE.keyName) ?: propertyData.getFirst(MediaProperty.FILE_NAME.keyName) ?: ""

            // Match condition
            val conditionTitle = propertyData.getFirst(MediaProperty.TITLE.keyName)?.takeIf { it.isNotEmpty() }?.let {
                // The condition is bound to the new set's meta.id.
                PlaybackParamSetConditionEntity(
                    paramId = editPlaybackParamSet.meta.id,
                    matchProperty = MediaProperty.TITLE.keyName,
                    matchType = PlaybackParamMatchType.EXACT_MATCH,
                    matchFuzzy = false,
                    matchNot = false,
                    matchValue = it
                )
            } ?: propertyData.getFirst(MediaProperty.FILE_NAME.keyName)?.takeIf { it.isNotEmpty() }?.let {
                PlaybackParamSetConditionEntity(
                    paramId = editPlaybackParamSet.meta.id,
                    matchProperty = MediaProperty.FILE_NAME.keyName,
                    matchType = PlaybackParamMatchType.EXACT_MATCH,
                    matchFuzzy = false,
                    matchNot = false,
                    matchValue = it
                )
            }
            // The title or file-name condition is added only if one of them had a non-empty value.
            if (conditionTitle != null) editPlaybackParamSet.conditions.add(conditionTitle)
            // A non-empty artist adds a second exact-match condition, on top of the title or
            // file-name one.
            val conditionArtist = propertyData.getFirst(MediaProperty.ARTIST.keyName)?.takeIf { it.isNotEmpty() }?.let {
                PlaybackParamSetConditionEntity(
                    paramId = editPlaybackParamSet.meta.id,
                    matchProperty = MediaProperty.ARTIST.keyName,
                    matchType = PlaybackParamMatchType.EXACT_MATCH,
                    matchFuzzy = false,
                    matchNot = false,
                    matchValue = it
                )
            }
            if (conditionArtist != null) editPlaybackParamSet.conditions.add(conditionArtist)
        }

        // Text box
        binding.queueParamNameEditText.setText(editPlaybackParamSet.meta.name)
        // The label shows the working set's current check summary. It is rebuilt after each
        // confirmed check change.
        binding.queueParamCheckTextView.text = editPlaybackParamSet.getLabel(requireContext())
        binding.queueParamCheckTextView.setOnClickListener {
            // Open checklist dialog
            PlaybackParamCheckDialogFragment.newInstance(sourcePlaybackParamSet, checkedSet, mode).also {
                it.setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        when (which) {
                            AlertDialog.BUTTON_POSITIVE -> {
                                // A null bundle or a result of another type leaves the checks and
                                // the working set unchanged.
                                val stateSet = (bundle?.getSerializable(PlaybackParamCheckDialogFragment.ARG_RESULT_STATE) as? HashSet<PlaybackParamCheck>)
                                if (stateSet != null) {
                                    checkedSet.clear()
                                    checkedSet.addAll(stateSet)

                                    // State and style are rebuilt from the source. Then each group
                                    // that was left unchecked clears its part through setNull, so
                                    // the checked groups keep the source values.
                                    editPlaybackParamSet.state = sourcePlaybackParamSet.stateOrDefault.copy()
                                    editPlaybackParamSet.style = sourcePlaybackParamSet.style?.copy()

                                    // Reset the unchecked items.
                                    PlaybackParamCheck.values().filterNot { stateSet.contains(it) }.forEach { state ->
                                        state.setNull(editPlaybackParamSet)
                                    }
                                    binding.queueParamCheckTextView.text = editPlaybackParamSet.getLabel(requireContext())
                                }
                            }
                        }
                    }
                })
                it.show(activity)
            }
        }

        // List
        adapter = PlaybackParamConditionListAdapter(requireContext(), editPlaybackParamSet.conditions)

        // Listeners
        binding.queueParamConditionListView.adapter = adapter
        // Adds a new condition. The condition dialog is opened with no item and the current
        // property data.
        binding.queueParamConditionButton.setOnClickListener {
            PlaybackParamConditionDialogFragment.newInstance(null, propertyData).also {
                it.show(activity)
                it.setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        when (which) {
                            AlertDialog.BUTTON_POSITIVE -> {
                                (bundle?.getSerializable(PlaybackParamConditionDialogFragment.RESULT_PARAM_SET_CONDITION) as? PlaybackParamSetConditionEntity ?: null)?.let { editPlaybackParamSet.conditions.add(it) }
                                // The adapter shares the conditions list, so a refresh is enough
                                // to show the added row.
                                adapter.updateView()
                            }
                        }
                    }
                })
            }
        }
        // Clicks on a row's delete button are forwarded here with the button as the view, so
        // view.id tells a delete apart from a tap that edits the row.
        binding.queueParamConditionListView.setOnItemClickListener { _, view, position, _ ->
            if (view.id == R.id.queueParamMatchDeleteButton) {
                // The position matches the index in conditions because the adapter is backed by
                // that same list.
                editPlaybackParamSet.conditions.removeAt(position)
                adapter.updateView()
            } else {
                val item = adapter.getItem(position) as PlaybackParamSetConditionEntity
                // Edits the tapped condition. A confirmed result replaces the entry at the same
                // position.
                PlaybackParamConditionDialogFragment.newInstance(item, propertyData).also {
                    it.setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                            when (which) {
                                AlertDialog.BUTTON_POSITIVE -> {
                                    (bundle?.getSerializable(PlaybackParamConditionDialogFragment.RESULT_PARAM_SET_CONDITION) as? PlaybackParamSetConditionEntity)?.let {
                                        editPlaybackParamSet.conditions[position] = it
                                    }
                                    adapter.updateView()
                                }
                            }
                        }
                    })
                    it.show(activity)
                }
            }
        }

        // Dialog
        val dialogBuilder = AlertDialog.Builder(requireContext()).apply {
            // Not cancelable, so the dialog can only be closed through its buttons.
            setCancelable(false)
            setView(binding.root)
            if (mode == DialogMode.ADD) {
                setTitle(R.string.property_item_popup_param)
            } else {
                setTitle(R.string.title_dialog_param_edit)
            }
            setNeutralButton(android.R.string.cancel, null)
            // Delete is offered only when editing an existing set.
            if (mode == DialogMode.EDIT) {
                setNegativeButton(R.string.label_dialog_param_edit_delete, null)
            }
            setPositiveButton(android.R.string.ok, null)
        }
        return dialogBuilder.create()
    }

    /**
     * Invoke listener.
     * @param which button or item
     * @param bundle result data
     * @param closeDialog dialog close flag
     */
    override fun invokeListener(which: Int, bundle: Bundle?, closeDialog: Boolean) {
        // A fresh bundle is used when none is given, so the result can always be put in.
        val resultBundle = bundle ?: Bundle()
        // On OK, an empty name or an empty check set shows a toast and returns early. The base
        // listener is then never called.
        if (which == AlertDialog.BUTTON_POSITIVE) {
            // Save check.
            binding.queueParamNameEditText.text.toString().let { name ->
                if (name.isEmpty()) {
                    requireContext().toast(R.string.error_dialog_param_edit_empty_name)
                    return
                } else if (checkedSet.isEmpty()) {
                    requireContext().toast(R.string.error_dialog_param_edit_empty_check)
                    return
                }
                // The typed name is written into the working set only after the checks pass.
                editPlaybackParamSet.meta.name = name
                resultBundle.putSerializable(RESULT_PLAYBACK_PARAM, editPlaybackParamSet)
            }
        } else if (which == AlertDialog.BUTTON_NEGATIVE) {
            // Delete asks for confirmation. Only a positive answer passes BUTTON_NEGATIVE on,
            // together with the working set. The return below keeps the first click from reaching
            // the base listener.
            ConfirmDialogFragment.newInstance(
                message = requireContext().getString(R.string.confirm_dialog_param_edit_delete),
                buttonTitle = requireContext().getString(R.string.confirm)
            ).also {
                it.setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        when (which) {
                            AlertDialog.BUTTON_POSITIVE -> {
                                resultBundle.putSerializable(RESULT_PLAYBACK_PARAM, editPlaybackParamSet)
                                invokeInheritanceListener(AlertDialog.BUTTON_NEGATIVE, resultBundle, closeDialog);
                            }
                        }
                    }
                })
                it.show(activity)
            }
            return
        }
        // OK after validation, and any other button such as Cancel, go straight to the base
        // listener.
        invokeInheritanceListener(which, resultBundle, closeDialog);
    }

    /**
     * Lets the anonymous confirm listener reach the base class invokeListener.
     */
    private fun invokeInheritanceListener(which: Int, bundle: Bundle?, closeDialog: Boolean) {
        super.invokeListener(which, bundle, closeDialog)
    }

    /**
     * Shows the working set's conditions. ArrayAdapter keeps the passed list, so changes made to
     * editPlaybackParamSet.conditions show up after updateView.
     */
    private class PlaybackParamConditionListAdapter(context: Context, list: MutableList<PlaybackParamSetConditionEntity>) : ArrayAdapter<PlaybackParamSetConditionEntity>(context, R.layout.layout_queue_param_edit_item, list) {
        /**
         * Every row accepts clicks, including the delete clicks forwarded from its button.
         */
        override fun isEnabled(position: Int): Boolean {
            return true
        }

        /**
         * Update list view.
         */
        fun updateView() {
            notifyDataSetChanged()
        }

        @Suppress("NAME_SHADOWING")
        @SuppressLint("ClickableViewAccessibility", "InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row view through bind when one is given.
            val convertView: LayoutQueueParamEditItemBinding = MedolyUtils.bind(context, convertView, R.layout.layout_queue_param_edit_item)
            val listView = parent as ListView
            val item = getItem(position) as PlaybackParamSetConditionEntity
            try {
                val propertyStr = context.getString(item.matchType.stringId)
                val fuzzyStr = if (item.matchFuzzy) context.getString(R.string.fuzzy_match) else ""
                val notStr = if (item.matchNot) context.getString(R.string.not_match) else ""
                // An unknown property key throws here, and the catch below turns the row into an
                // error row.
                val keyProperty = MedolyLibraryUtils.getKeyProperty(item.matchProperty) ?: throw IllegalArgumentException()
                convertView.queueParamMatchPropertyTextView.text = MedolyUtils.getPropertyLabel(context, keyProperty)
                convertView.queueParamMatchValueTextView.text = item.matchValue
                // Builds the match summary. For example, fuzzy true and not false gives "[<type>,
                // <fuzzy>]", and both false gives "[<type>]".
                convertView.queueParamMatchMatchTextView.text = "[" + propertyStr + (if (fuzzyStr.isEmpty()) "" else ", $fuzzyStr") + (if (notStr.isEmpty()) "" else ", $notStr") + "]"
            } catch (e: Exception) {
                // On any failure the row shows the error text and blank value and match fields.
                convertView.queueParamMatchPropertyTextView.text = context.getString(R.string.error_occurred)
                convertView.queueParamMatchValueTextView.text = null
                convertView.queueParamMatchMatchTextView.text = null
            }
            convertView.queueParamMatchDeleteButton.tag = position
            // Passes the button click to the ListView's item click handler so that listener can
            // delete the row.
            convertView.queueParamMatchDeleteButton.setOnClickListener { view ->
                listView.performItemClick(view, getPosition(item), getItemId(position))
            }
            return convertView.root
        }
    }
}
