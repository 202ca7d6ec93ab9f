/*
 * Shows a dialog that lists every QueueParamCheck entry with a checkbox and a value label, and
 * returns the checked subset of the current parameters. newInstance stores both value sets in the
 * arguments, and onCreateDialog reads them back, builds the list adapter and picks the buttons.
 * With current values the rows are editable and OK is offered. With null current values the list
 * only shows the saved values, with a close button. Checkbox changes update the adapter's
 * checkSet, and invokeListener turns that set into a QueueParamDataValue through
 * createCheckedValue when the positive button is used.
 */
package com.selmenia.android.medoly.dialog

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
import com.selmenia.android.medoly.databinding.LayoutQueueParamCheckItemBinding
import com.selmenia.android.medoly.param.QueueParamCheck
import com.selmenia.android.medoly.param.QueueParamDataValue
import com.selmenia.android.medoly.util.MedolyUtils

/**
 * Param check Dialog fragment.
 */
class QueueParamCheckDialogFragment : AbstractDialogFragment() {

    companion object {
        /** ArgKey: Saved Queue parameters */
        private const val ARG_SAVED_VALUE = "ARG_SAVED_VALUE"
        /** ArgKey: Current Queue parameters */
        private const val ARG_CURRENT_VALUE = "ARG_CURRENT_VALUE"
        /** ResKey: Checked Queue parameters */
        const val ARG_RESULT_CHECKED_VALUE = "ARG_RESULT_CHECKED_VALUE"

        /**
         * Create Fragment instance
         * @param currentValues The current data values.
         * @param savedValues The saved data values.
         */
        fun newInstance(currentValues: QueueParamDataValue?, savedValues: QueueParamDataValue?): QueueParamCheckDialogFragment {
            // Passing null for currentValues puts the dialog in view-only mode, where the rows are
            // disabled and no OK button exists.
            return QueueParamCheckDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CURRENT_VALUE, currentValues)
                    putSerializable(ARG_SAVED_VALUE, savedValues)
                }
            }
        }

        /**
         * Create checked values
         *
         * @param checkSet The checked values.
         * @param currentValues The current values.
         * @return The checked values.
         */
        fun createCheckedValue(
                checkSet: Set<QueueParamCheck>,
                currentValues: QueueParamDataValue?
        ): QueueParamDataValue {
            // Starts from a fresh value, so unchecked parameters keep the defaults of
            // QueueParamDataValue() and only checked ones are copied from currentValues. Example:
            // checkSet {LOOP_AB, MEDIA_SPEED} copies loopStart, loopLength, loopSamplingRate and
            // mediaSpeed and nothing else. An empty set returns the fresh value untouched.
            // currentValues must be non-null whenever checkSet holds any entry, or the !! throws.
            val values = QueueParamDataValue()
            if (checkSet.contains(QueueParamCheck.LOOP_TYPE)) {
                values.loopType = currentValues!!.loopType
            }
            if (checkSet.contains(QueueParamCheck.LOOP_COUNT)) {
                values.loopLimit = currentValues!!.loopLimit
            }
            // The three loop fields are copied as one group under the single LOOP_AB entry.
            if (checkSet.contains(QueueParamCheck.LOOP_AB)) {
                values.loopStart = currentValues!!.loopStart
                values.loopLength = currentValues.loopLength
                values.loopSamplingRate = currentValues.loopSamplingRate
            }
            if (checkSet.contains(QueueParamCheck.MEDIA_VOLUME)) {
                values.mediaVolume = currentValues!!.mediaVolume
            }
            if (checkSet.contains(QueueParamCheck.MEDIA_SPEED)) {
                values.mediaSpeed = currentValues!!.mediaSpeed
            }
            if (checkSet.contains(QueueParamCheck.ALBUM_ART_SHOWN)) {
                values.albumArtShown = currentValues!!.albumArtShown
            }
            if (checkSet.contains(QueueParamCheck.LYRICS_SHOWN)) {
                values.lyricsShown = currentValues!!.lyricsShown
            }
            if (checkSet.contains(QueueParamCheck.LYRICS_SYNC)) {
                values.lyricsSync = currentValues!!.lyricsSync
            }
            if (checkSet.contains(QueueParamCheck.LYRICS_OFFSET)) {
                values.lyricsOffset = currentValues!!.lyricsOffset
            }
            if (checkSet.contains(QueueParamCheck.LYRICS_SIZE)) {
                values.lyricsSize = currentValues!!.lyricsSize
            }
            if (checkSet.contains(QueueParamCheck.VIEW_STYLE)) {
                values.viewStyleParam = currentValues!!.viewStyleParam
            }
            if (checkSet.contains(QueueParamCheck.PLUGIN_EVENT_ENABLED)) {
                values.pluginEventEnabled = currentValues!!.pluginEventEnabled
            }
            return values
        }


        /**
         * Queue param check list adapter.
         */
        private class QueueParamCheckListAdapter(
                context: Context,
                val currentValues: QueueParamDataValue?,
                savedValues: QueueParamDataValue?
        ) : ArrayAdapter<QueueParamCheck>(
                context, R.layout.layout_queue_param_check_item, QueueParamCheck.values()
        ) {

            /**
             * Label text per entry, built from the current values when present and otherwise from
             * the saved ones; entries missing from the map show "-".
             */
            private val valueMap: HashMap<QueueParamCheck, String>
            /**
             * True only when currentValues is null; it then disables both the rows and their
             * checkboxes.
             */
            private var isEdit: Boolean

            /**
             * Entries the user has checked. It starts as the keys of the map built from
             * savedValues, so parameters present there appear pre-checked, or it starts empty when
             * nothing is saved.
             */
            val checkSet: HashSet<QueueParamCheck>


            init {
                if (currentValues != null) {
                    valueMap = QueueParamCheck.createCheckValueMap(context, currentValues)
                    isEdit = false
                } else {
                    valueMap = QueueParamCheck.createCheckValueMap(context, savedValues)
                    isEdit = true
                }

                checkSet = savedValues?.let {
                    HashSet(QueueParamCheck.createCheckValueMap(context, savedValues).keys)
                } ?: HashSet()
            }

            /**
             * Throws if checkSet is non-empty while currentValues is null; the dialog calls this
             * only for the OK button, which is added only when current values exist.
             */
            fun createCheckedValue(): QueueParamDataValue {
                return createCheckedValue(checkSet, currentValues)
            }

            override fun isEnabled(position: Int): Boolean = !isEdit

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val context = context
                val binding: LayoutQueueParamCheckItemBinding = MedolyUtils.bind(context, convertView, R.layout.layout_queue_param_check_item)
                val item = getItem(position)!!

                binding.queueParamCheckItemCheckBox.isEnabled = !isEdit
                // The listener is replaced before isChecked is set, so on a recycled row the
                // previous item's listener is not fired by the new state. The new listener then
                // only re-adds or re-removes the same item, leaving checkSet unchanged.
                binding.queueParamCheckItemCheckBox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) checkSet.add(item) else checkSet.remove(item)
                }
                binding.queueParamCheckItemCheckBox.isChecked = checkSet.contains(item)
                binding.queueParamMatchPropertyTextView.text = context.getString(item.titleId)
                valueMap[item]?.let {
                    binding.queueParamMatchInfoTextView.text = context.getString(R.string.label_dialog_param_check_value, it)
                } ?: run {
                    binding.queueParamMatchInfoTextView.text = context.getString(R.string.label_dialog_param_check_value, "-")
                }
                return binding.root
            }

        }
    }



    /**
     * Assigned in onCreateDialog, and invokeListener reads it, so a button result must not be
     * handled before the dialog has been created.
     */
    private lateinit var adapter: QueueParamCheckListAdapter


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val currentValues = requireArguments().getSerializable(ARG_CURRENT_VALUE) as QueueParamDataValue?
        val savedValues = requireArguments().getSerializable(ARG_SAVED_VALUE) as QueueParamDataValue?

        adapter = QueueParamCheckListAdapter(requireContext(), currentValues, savedValues)
        adapter.setNotifyOnChange(false)
        val listView = ListView(requireContext())
        listView.adapter = adapter
        // Tapping anywhere on a row clicks its checkbox, so the change reaches checkSet through
        // the checkbox listener. In view-only mode isEnabled is false, so ListView delivers no row
        // clicks.
        listView.setOnItemClickListener { _, view, _, _ ->
            view.findViewById<View>(R.id.queueParamCheckItemCheckBox).performClick()
        }

        val builder = AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_dialog_param_check)
                .setView(listView)

        // Edit mode offers OK and Cancel. View-only mode offers just a close button, so it can
        // never produce a checked-value result.
        if (currentValues != null) {
            builder
                    .setPositiveButton(android.R.string.ok, null)
                    .setNeutralButton(android.R.string.cancel, null)
        } else {
            builder.setNeutralButton(R.string.close_dialog, null)
        }
        return builder.create()
    }

    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        var resBundle = bundle ?: Bundle()
        // Only the positive button attaches the checked values. Other buttons forward the incoming
        // bundle unchanged, or an empty one when it is null.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            resBundle = resBundle.apply {
                putSerializable(ARG_RESULT_CHECKED_VALUE, adapter.createCheckedValue())
            }
        }
        super.invokeListener(which, resBundle, close)
    }



}
