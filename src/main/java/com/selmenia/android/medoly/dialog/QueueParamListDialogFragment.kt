/*
 * Shows the stored queue parameters in a drag-sort list and lets the user reorder, delete, add,
 * edit or pick one, reporting the outcome through invokeListener. onCreateDialog wires every
 * control and then calls updateList, which reloads the rows from QueueParamManager, builds a fresh
 * adapter and emits BUTTON_POSITIVE so the caller can refresh. Reordering writes new priorities to
 * the content provider in a single batch. Between onStart and onStop a broadcast receiver tracks
 * the matched parameter id, and the adapter uses that id to highlight the current row.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentProviderOperation
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.mobeta.android.dslv.DragSortController
import com.mobeta.android.dslv.DragSortListView
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogQueueParamListBinding
import com.selmenia.android.medoly.databinding.LayoutQueueParamItemBinding
import com.selmenia.android.medoly.db.MediaProvider
import com.selmenia.android.medoly.db.QueueParamTable
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.param.QueueParamData
import com.selmenia.android.medoly.param.QueueParamManager
import com.selmenia.android.medoly.util.Logger
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.SendingChangedState
import java.util.ArrayList

/**
 * Queue parameter list dialog.
 */
class QueueParamListDialogFragment : AbstractDialogFragment() {

    /** View binding */
    private lateinit var binding: DialogQueueParamListBinding

    /** List adapter */
    private lateinit var adapter: QueueParamDataListAdapter

    /** Param data list */
    private var queueParamDataList: MutableList<QueueParamData>? = null

    /** Param ID */
    private var matchedParamId: Long = 0L

    /**
     * Reads the optional arguments, attaches the drag, checkbox, button and item listeners, loads
     * the list once, and wraps the bound layout in a non-cancelable AlertDialog.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Data binding
        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_queue_param_list, null, true) as DialogQueueParamListBinding
        // The arguments may be null, and matchedParamId falls back to 0L when newInstance received
        // null.
        val propertyMap = requireArguments().getSerializable(ARG_PROPERTY_MAP) as PropertyData?
        val currentParamData = requireArguments().getSerializable(ARG_QUEUE_PARAM_CURRENT_DATA) as QueueParamData?
        matchedParamId = requireArguments().getLong(ARG_MATCHED_PARAM_ID, 0L)

        // The controller enables sorting and removal and starts a drag only from the handle view;
        // it is also installed as the list's float view manager and touch listener.
        val controller = DragSortController(binding.queueParamListView)
        controller.apply {
            setSortEnabled(true)
            setRemoveEnabled(true)
            setDragInitMode(DragSortController.ON_DRAG)
            setDragHandleId(R.id.queueParamDataDragImageView)
        }
        binding.queueParamListView.apply {
            setDragEnabled(true)
            floatViewManager = controller
            setOnTouchListener(controller)
            setRemoveListener { which ->
                QueueParamManager.deleteParam(requireContext(), queueParamDataList!![which].paramId)
                updateList()
            }
            setDropListener { from, to ->
                if(from == to) return@setDropListener
                // List order
                queueParamDataList!!.add(to, queueParamDataList!!.removeAt(from))
                try {
                    // Update priority
                    val operations = ArrayList<ContentProviderOperation>(queueParamDataList!!.size).apply {
                        // The first operation has no selection and clears the priority of every
                        // row; each listed row then gets size minus index, so with three rows the
                        // top gets 3, then 2, then 1.
                        add(ContentProviderOperation.newUpdate(MediaProvider.QUEUE_PARAM_URI)
                            .withValue(QueueParamTable.PARAM_PRIORITY.col, null).build())
                        (0 until queueParamDataList!!.size).forEach {
                            queueParamDataList!![it].priority = (queueParamDataList!!.size - it).toLong()
                            add(ContentProviderOperation.newUpdate(MediaProvider.QUEUE_PARAM_URI)
                                .withValue(QueueParamTable.PARAM_PRIORITY.col, queueParamDataList!![it].priority)
                                .withSelection(QueueParamTable.PARAM_ID.col + "=?", arrayOf(queueParamDataList!![it].paramId.toString()))
                                .build())
                        }
                    }
                    // All operations go to the provider in one applyBatch call on the URI's
                    // authority; any exception is only logged.
                    requireContext().contentResolver.applyBatch(MediaProvider.QUEUE_PARAM_URI.authority!!, operations)
                } catch (e: Exception) {
                    Logger.e(e)
                }

                this@QueueParamListDialogFragment.adapter.notifyDataSetChanged()
            }
        }

        // CheckBox
        binding.queueParamAutomaticallyCheckBox.apply {
            // With no stored preference the box starts checked.
            isChecked = prefs.getOrNull<Boolean>(R.string.prefkey_queue_param_automatically) ?: true
            setOnCheckedChangeListener { _, isChecked ->
                prefs.put(R.string.prefkey_queue_param_automatically, isChecked)
            }
        }

        // Off button
        binding.queueParamOffButton.setOnClickListener {
            // Tells the caller to switch parameters off; the dialog itself changes no data here.
            invokeListener(BUTTON_PARAM_OFF)
        }

        // Add button
        binding.queueParamAddButton.setOnClickListener {
            // The add dialog is seeded with the property map and current parameter, and a positive
            // result reloads the list.
            QueueParamEditDialogFragment.newAddInstance(propertyMap, currentParamData).apply {
                setClickListener(DialogClickListener { _, which, _ ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Save
                        updateList()
                    }
                })
            }.show(requireContext())
        }

        // List selected
        binding.queueParamListView.setOnItemClickListener { parent, view, position, _ ->
            val item = parent.getItemAtPosition(position) as QueueParamData
            // The edit button forwards its click through performItemClick with itself as the view,
            // so the view id separates edit taps from row taps.
            when(view.id) {
                R.id.queueParamDataEditButton -> {
                    // Edit button
                    val matchList = QueueParamManager.loadParamMatchDataList(requireContext(), item.paramId)
                    QueueParamEditDialogFragment.newEditInstance(propertyMap, item, matchList).apply {
                        setClickListener(DialogClickListener { _, which, _ ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    updateList()
                                }
                                // A negative result from the edit dialog means delete, which runs
                                // only after a separate confirmation returns positive.
                                DialogInterface.BUTTON_NEGATIVE -> {
                                    ConfirmDialogFragment.newInstance(
                                        this@QueueParamListDialogFragment.requireContext().getString(R.string.confirm_dialog_param_edit_delete),
                                        this@QueueParamListDialogFragment.requireContext().getString(R.string.confirm)
                                    ).apply {
                                        setClickListener(object : DialogClickListener {
                                            override fun onClick(dialog: DialogInterface?, which: Int, extras: Bundle?) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    QueueParamManager.deleteParam(this@QueueParamListDialogFragment.requireContext(), item.paramId)
                                                    updateList()
                                                }
                                            }
                                        })
                                    }.show(this@QueueParamListDialogFragment.activity)
                                }
                            }
                        })
                    }.show(requireContext())
                }
                else -> {
                    // List item
                    invokeListener(button = BUTTON_ITEM, extras = Bundle().apply {
                        // The caller receives the chosen parameter's id under ARG_RESULT_PARAM_ID
                        // together with BUTTON_ITEM.
                        putLong(ARG_RESULT_PARAM_ID, item.paramId)
                    })
                }
            }
        }
        // This first load also creates the adapter that the receiver and drop listener depend on.
        updateList()

        // The dialog can't be dismissed by back or outside touch; the neutral button has no
        // listener and simply closes it.
        return AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)
            setView(binding.root)
            setTitle(R.string.title_dialog_param)
            setNeutralButton(R.string.close_dialog, null)
        }.create()
    }

    /** Message receiver */
    private val messageReceiver = object: BroadcastReceiver() {
        // Only PARAM state messages are handled; the id defaults to -1 when the extra is missing,
        // and it is stored so that later reloads keep the highlight.
        override fun onReceive(context: Context, intent: Intent) {
            // Get message information
            val message = intent.getStringExtra("SENDING_CHANGED_STATE_MESSAGE")
            if (message.isNullOrEmpty()) return
            val state = SendingChangedState.getEnum(message)
            if (state != SendingChangedState.PARAM) return
            matchedParamId = intent.getLongExtra("PARAM_ID", -1)
            adapter.setCurrentParamId(matchedParamId)
        }
    }

    /**
     * Processing should be performed as the activity starts.
     */
    override fun onStart() {
        super.onStart()
        // Receiver register
        activity!!.apply {
            // Registration here is paired with unregistration in onStop, so the receiver is live
            // only while the dialog is started.
            registerReceiver(messageReceiver, IntentFilter("com.selmenia.android.medoly.action.MAIN"))
        }
    }

    /**
     * Processing should be performed as the activity stops.
     */
    override fun onStop() {
        super.onStop()
        activity!!.apply {
            unregisterReceiver(messageReceiver)
        }
    }

    /**
     * Update list.
     */
    fun updateList() {
        // Each call replaces the list and the adapter, so positions captured before a reload no
        // longer apply.
        queueParamDataList = QueueParamManager.loadParamDataList(requireContext(), true)
        adapter = QueueParamDataListAdapter(requireContext(), queueParamDataList!!)
        binding.queueParamListView.adapter = adapter
        adapter.setCurrentParamId(matchedParamId)

        // Runs after every reload, the initial one included, so the listener gets BUTTON_POSITIVE
        // with null extras each time the data may have changed.
        invokeListener(DialogInterface.BUTTON_POSITIVE, null, false)
    }

    /**
     * Row adapter that marks the row whose paramId equals currentParamId; it starts at -1 until an
     * id is set.
     */
    private class QueueParamDataListAdapter(context: Context, items: List<QueueParamData>) : ArrayAdapter<QueueParamData>(context, R.layout.layout_queue_param_item, items) {
        private var currentParamId: Long = -1

        /**
         * Triggers a redraw so the highlight moves at once.
         */
        fun setCurrentParamId(id: Long) {
            currentParamId = id
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The click listener is set again on every call because a reused row may now show a
            // different position.
            val binding = MedolyUtils.bind(context, convertView, R.layout.layout_queue_param_item) as LayoutQueueParamItemBinding
            (parent as ListView).let { listView ->
                val item = getItem(position)!!
                binding.queueParamDataEditButton.setOnClickListener {
                    listView.performItemClick(it, position, getItemId(position))
                }
                binding.queueParamDataTitleTextView.text = item.name
                binding.queueParamDataNoteTextView.text = item.getNoteText(context)
                // Rows are reused, so the background must be reset for rows that are not current
                // or a stale highlight stays.
                if (currentParamId == item.paramId) {
                    // Current background
                    binding.root.setBackgroundResource(R.drawable.shape_current_queue_param)
                } else {
                    binding.root.setBackgroundResource(0)
                }
            }
            return binding.root
        }

        /**
         * Every row stays clickable, including through the edit button's forwarded clicks.
         */
        override fun isEnabled(position: Int): Boolean = true
    }

    companion object {
        private const val ARG_MATCHED_PARAM_ID = "ARG_MATCHED_PARAM_ID"
        private const val ARG_PROPERTY_MAP = "ARG_PROPERTY_MAP"
        private const val ARG_QUEUE_PARAM_CURRENT_DATA = "ARG_QUEUE_PARAM_CURRENT_DATA"

        const val ARG_RESULT_PARAM_ID = "ARG_RESULT_PARAM_ID"

        /**
         * These are negative values distinct from DialogInterface's positive, negative and neutral
         * codes, so a listener can tell them apart.
         */
        const val BUTTON_ITEM = -10
        const val BUTTON_PARAM_OFF = -20

        /**
         * Each argument may be null; the matched id is stored only when given, which leaves the 0L
         * default in onCreateDialog.
         */
        fun newInstance(propertyMap: PropertyData?, currentParamData: QueueParamData?, matchedParamId: Long?) = QueueParamListDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_PROPERTY_MAP, propertyMap)
                putSerializable(ARG_QUEUE_PARAM_CURRENT_DATA, currentParamData)
                if (matchedParamId != null) putLong(ARG_MATCHED_PARAM_ID, matchedParamId)
            }
        }
    }

}
