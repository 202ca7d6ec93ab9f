/*
 * Builds the dialog that creates or edits one saved queue param: a name, an exclusive-or-combined
 * type, a checked value and a list of match conditions. The companion factories pack a mode (0
 * add, 1 edit) and the input data into the arguments. onCreateDialog unpacks them, prefills
 * conditions from the media's file name and folder in add mode, and wires child dialogs that add,
 * edit or check values. The condition list and the adapter share one ArrayList, so changes made
 * through either show up in both. Pressing OK runs invokeListener, which copies the typed name and
 * hands the saved data and conditions to QueueParamManager.renewParam.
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
import com.selmenia.android.medoly.databinding.DialogQueueParamEditBinding
import com.selmenia.android.medoly.databinding.LayoutQueueParamEditItemBinding
import com.selmenia.android.medoly.db.QueueParamMatchTable
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.param.QueueParamData
import com.selmenia.android.medoly.param.QueueParamDataValue
import com.selmenia.android.medoly.param.QueueParamManager
import com.selmenia.android.medoly.param.QueueParamMatchData
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.StorageItem
import java.util.regex.Pattern

/**
 * Holds its working copies in lateinit fields that are only assigned in onCreateDialog, so the
 * listeners and invokeListener must not run before the dialog has been created.
 */
class QueueParamEditDialogFragment : AbstractDialogFragment() {

    companion object {
        private const val ARG_MODE = "ARG_MODE"
        private const val ARG_PROPERTY_MAP = "ARG_PROPERTY_MAP"
        private const val ARG_QUEUE_PARAM_DATA = "ARG_QUEUE_PARAM_DATA"
        private const val ARG_QUEUE_PARAM_MATCH_DATA = "ARG_QUEUE_PARAM_MATCH_DATA"

        /**
         * Add mode (0): the passed param data becomes the current value given to the check dialog,
         * while the saved param starts empty. No match list is passed, so onCreateDialog builds
         * default conditions.
         */
        fun newAddInstance(
            propertyData: PropertyData?,
            currentParamData: QueueParamData?
        ) : QueueParamEditDialogFragment {
            val fragment = QueueParamEditDialogFragment()
            val bundle = Bundle().apply {
                putInt(ARG_MODE, 0)
                putSerializable(ARG_PROPERTY_MAP, propertyData)
                putSerializable(ARG_QUEUE_PARAM_DATA, currentParamData)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Edit mode (1): the passed param data is the record being edited, and its stored match
         * conditions travel along as a serializable list.
         */
        fun newEditInstance(
            propertyData: PropertyData?,
            savedParamData: QueueParamData?,
            savedParamMatchDataList: ArrayList<QueueParamMatchData>?
        ) : QueueParamEditDialogFragment {
            val fragment = QueueParamEditDialogFragment()
            val bundle = Bundle().apply {
                putInt(ARG_MODE, 1)
                putSerializable(ARG_PROPERTY_MAP, propertyData)
                putSerializable(ARG_QUEUE_PARAM_DATA, savedParamData)
                putSerializable(ARG_QUEUE_PARAM_MATCH_DATA, savedParamMatchDataList)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /** Binding */
    private lateinit var binding: DialogQueueParamEditBinding

    /** Mode */
    private var mode = 0

    /** Property Data */
    private lateinit var propertyData: PropertyData

    /** Current queue param data */
    private lateinit var currentQueueParamData: QueueParamData

    /** Save queue param data */
    private lateinit var savedQueueParamData: QueueParamData

    /** Save queue param match data */
    private lateinit var queueParamMatchDataList: ArrayList<QueueParamMatchData>

    /**
     * Reads the arguments and sets up the working data before wiring any view, because the name,
     * type and check views all read savedQueueParamData.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind<DialogQueueParamEditBinding>(requireContext(), null, R.layout.dialog_queue_param_edit, null, true)

        val argBundle = requireArguments()
        mode = argBundle.getInt(ARG_MODE)
        // Copies the passed property data, or uses an empty one when none was passed, so the child
        // dialogs never receive null.
        propertyData = (argBundle.getSerializable(ARG_PROPERTY_MAP) as PropertyData?)?.let { PropertyData(it) } ?: PropertyData()
        // The same argument lands in a different field depending on the mode, and the other field
        // gets a fresh empty QueueParamData.
        argBundle.getSerializable(ARG_QUEUE_PARAM_DATA).let { item ->
            if (mode == 0) {
                currentQueueParamData = item as QueueParamData? ?: QueueParamData()
                savedQueueParamData = QueueParamData()
            } else {
                currentQueueParamData = QueueParamData()
                savedQueueParamData = item as QueueParamData? ?: QueueParamData()
            }
        }
        // A passed list is copied into a new ArrayList, so removals and inserts here leave the
        // caller's list as it was. Without a list, add mode fills a new one with defaults, while
        // edit mode keeps it empty.
        queueParamMatchDataList = (argBundle.getSerializable(ARG_QUEUE_PARAM_MATCH_DATA) as ArrayList<QueueParamMatchData>?)?.let { ArrayList(it) } ?: ArrayList<QueueParamMatchData>().apply {
            if (mode == 0) {
                // The default name is the first title, falling back to the first file name when
                // the title is null or empty.
                savedQueueParamData.name = propertyData.getFirst(MediaProperty.TITLE.keyName)
                if (savedQueueParamData.name.isNullOrEmpty()) {
                    savedQueueParamData.name = propertyData.getFirst(MediaProperty.FILE_NAME.keyName)
                }

                // Append file name match condition.
                propertyData.getFirst(MediaProperty.FILE_NAME.keyName).let { fileName ->
                    if (fileName.isNullOrEmpty().not()) {
                        // Matches the file name exactly, with neither fuzzy matching nor negation.
                        add(QueueParamMatchData().apply {
                            property = MediaProperty.FILE_NAME
                            matchType = QueueParamMatchTable.MatchType.EXACT_MATCH
                            matchFuzzy = false
                            matchNot = false
                            value = fileName
                        })
                    }
                }

                // Append folder path match condition.
                propertyData.getFirst(MediaProperty.FOLDER_PATH.keyName).let { folderPath ->
                    if (!folderPath.isNullOrEmpty()) {
                        // Strips the root storage path from the folder path, quoted so its
                        // characters match literally. For a root of /storage/emulated/0 and a
                        // folder of /storage/emulated/0/Music/Live, the stored value is
                        // /Music/Live. When no root storage is found, the full path is kept.
                        val folderPathForQueue = StorageItem.getRootStorage(requireContext(), folderPath)?.let {
                            Regex(Pattern.quote(it.path)).replaceFirst(folderPath, "")
                        } ?: folderPath
                        add(QueueParamMatchData().apply {
                            property = MediaProperty.FOLDER_PATH
                            matchType = QueueParamMatchTable.MatchType.BACKWARD_MATCH
                            matchFuzzy = false
                            matchNot = false
                            value = folderPathForQueue
                        })
                    }
                }
            }
        }

        /** Queue Param name */
        binding.queueParamNameEditText.apply {
            setText(savedQueueParamData.name)
        }

        // Type
        if (savedQueueParamData.exclusive == null) savedQueueParamData.exclusive = false
        // A null exclusive flag is treated as combined and written back as false, so one of the
        // two radio buttons always starts checked.
        if (savedQueueParamData.exclusive == true) {
            binding.queueParamExclusiveRadioButton.isChecked = true
        } else {
            binding.queueParamCombinedRadioButton.isChecked = true
        }
        // Keeps the saved data's exclusive flag in step with the radio selection.
        binding.queueParamTypeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            savedQueueParamData.exclusive = (checkedId == R.id.queueParamExclusiveRadioButton)
        }

        /** Check */
        binding.queueParamCheckTextView.apply {
            // The note text reflects the saved value. The check dialog receives both the current
            // and the saved value, and its OK result replaces the saved value and refreshes the
            // note.
            text = savedQueueParamData.getNoteText(requireContext())
            setOnClickListener {
                QueueParamCheckDialogFragment.newInstance(
                    currentQueueParamData.value,
                    savedQueueParamData.value
                ).apply {
                    setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // A missing result bundle or key sets the saved value to null.
                                savedQueueParamData.value = bundle?.getSerializable("ARG_RESULT_CHECKED_VALUE") as QueueParamDataValue?
                                savedQueueParamData.updateNote(this@QueueParamEditDialogFragment.requireContext())
                                binding.queueParamCheckTextView.text = savedQueueParamData.getNoteText(this@QueueParamEditDialogFragment.requireContext())
                            }
                        }
                    })
                }.show(activity)
            }
        }

        // Condition list
        val adapter = QueueParamMatchListAdapter(requireContext(), queueParamMatchDataList)
        // The adapter wraps queueParamMatchDataList itself, so adding through the adapter grows
        // the same list that invokeListener later saves.
        binding.queueParamConditionListView.adapter = adapter
        binding.queueParamConditionButton.setOnClickListener {
            // Passing null opens the match dialog for a new condition, and on OK its
            // resultMatchCondition is appended at the end.
            QueueParamMatchDialogFragment.newInstance(null, propertyData).apply {
                setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            val condition = resultMatchCondition
                            adapter.add(condition)
                            // Setting the adapter again makes the ListView redraw all rows.
                            binding.queueParamConditionListView.adapter = adapter
                        }
                    }
                })
            }.show(activity)
        }

        // Receives both real row taps and the delete button clicks that the adapter forwards
        // through performItemClick. The view id tells the two apart.
        binding.queueParamConditionListView.setOnItemClickListener { _, view, position, _ ->
            if (view.id == R.id.queueParamMatchDeleteButton) {
                // The item is removed straight from the backing list, which the adapter is not
                // told about, so the adapter is reattached to refresh the rows.
                queueParamMatchDataList.removeAt(position)
                binding.queueParamConditionListView.adapter = adapter
            } else {
                val item = adapter.getItem(position) as QueueParamMatchData
                QueueParamMatchDialogFragment.newInstance(item, propertyData).apply {
                    setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                val condition = resultMatchCondition
                                // Replacing the item at the same index keeps the edited condition
                                // in its place in the list.
                                queueParamMatchDataList.removeAt(position)
                                queueParamMatchDataList.add(position, condition)
                                binding.queueParamConditionListView.adapter = adapter
                            }
                        }
                    })
                }.show(activity)
            }
        }

        // Set dialog
        val dialogBuilder = AlertDialog.Builder(requireContext()).apply {
            // The dialog is not cancelable, so back presses and outside taps do not close it.
            setCancelable(false)
            setView(binding.root)
            if (mode == 0) {
                setTitle(R.string.property_item_popup_param)
            } else {
                setTitle(R.string.title_dialog_param_edit)
            }
            setNeutralButton(android.R.string.cancel, null)
            // The delete button is only offered when editing an existing param.
            if (mode == 1) { // edit
                setNegativeButton(R.string.label_dialog_param_edit_delete, null)
            }
            setPositiveButton(android.R.string.ok, null)
        }
        return dialogBuilder.create()
    }

    /**
     * Only OK saves anything. The name is read from the text field at this moment, so typing needs
     * no listener. renewParam then stores the saved data together with the condition list. Every
     * button reaches the base call with a non-null bundle.
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        val resultBundle = bundle ?: Bundle()

        if (which == DialogInterface.BUTTON_POSITIVE) {
            savedQueueParamData.name = binding.queueParamNameEditText.text.toString()
            QueueParamManager.renewParam(requireContext(), savedQueueParamData, queueParamMatchDataList)
            clickListener?.onClick(dialog, which, null)
        }

        super.invokeListener(which, resultBundle, close)
    }

    /* ****************************************************** *
     * Listview Adapter
     * ****************************************************** */
    /**
     * List adapter
     */
    private class QueueParamMatchListAdapter(context: Context, conditionList: ArrayList<QueueParamMatchData>) : ArrayAdapter<QueueParamMatchData>(context, R.layout.layout_queue_param_edit_item, conditionList) {

        /**
         * Every row counts as enabled, so a tap on any row reaches the list's item-click listener.
         */
        override fun isEnabled(position: Int): Boolean {
            return true
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when one is given, otherwise inflates the row layout.
            val itemBinding = MedolyUtils.bind<LayoutQueueParamEditItemBinding>(context, convertView, R.layout.layout_queue_param_edit_item)
            val listView = (parent as ListView)
            // create objects to view
            val item = getItem(position)!!
            // Any failure while reading the condition, such as a missing string, shows an error
            // label instead of breaking the whole list.
            try {
                //----- create data to view -----
                val property = item.property
                val propertyName = MedolyUtils.getPropertyLabel(context, property)
                val matchType = context.getString(item.matchType.stringId)
                val fuzzy = if (item.matchFuzzy) context.getString(R.string.fuzzy_match) else ""
                val notMatch = if (item.matchNot) context.getString(R.string.not_match) else ""
                val matchText = item.value
                //----- set data to view -----
                itemBinding.queueParamMatchPropertyTextView.text = propertyName
                itemBinding.queueParamMatchValueTextView.text = matchText
                // Joins the match type with the optional fuzzy and not labels and leaves out empty
                // ones. A fuzzy, non-negated condition therefore shows as [type, fuzzy label],
                // with no trailing comma.
                itemBinding.queueParamMatchMatchTextView.text = "[$matchType${if (fuzzy.isEmpty()) "" else ", $fuzzy"}${if (notMatch.isEmpty()) "" else ", $notMatch"}]"
            } catch (e: Exception) {
                //----- if error occur, show error label -----
                itemBinding.queueParamMatchPropertyTextView.text = context.getString(R.string.error_occurred)
                itemBinding.queueParamMatchValueTextView.text = null
                itemBinding.queueParamMatchMatchTextView.text = null
            }

            // button
            itemBinding.queueParamMatchDeleteButton.tag = position
            // Forwards the click as an item click with the button as the view, so the list
            // listener sees the delete button id. getPosition looks up the item's current index
            // rather than relying on the position captured when the row was drawn.
            itemBinding.queueParamMatchDeleteButton.setOnClickListener { view ->
                listView.performItemClick(view, getPosition(item), getItemId(position))
            }

            // return row view
            return itemBinding.root
        }
    }

}
