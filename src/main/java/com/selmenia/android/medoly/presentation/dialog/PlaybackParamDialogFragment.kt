/*
 * Shows stored playback parameter sets in a dialog where the user can reorder them by dragging,
 * remove them with the drag-sort controller, edit or add them in a child dialog, or pick one. The
 * nested adapter holds a PlaybackParamSetMap that mirrors the DAO rows and rebuilds its list from
 * that map after every change. Each DAO call runs on the IO dispatcher inside runBlocking, so the
 * calling thread waits for the database. Results go to the fragment's listener through
 * invokeListener as BUTTON_ITEM, BUTTON_PARAM_OFF or NOTIFY_DATA_CHANGE, with the affected id
 * under ARG_RESULT_PARAM_ID.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.mobeta.android.dslv.DragSortController
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.PlaybackParamSetMap
import com.selmenia.android.medoly.databinding.DialogQueueParamListBinding
import com.selmenia.android.medoly.databinding.LayoutQueueParamItemBinding
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.presentation.ui.CommonViewModel

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Queue parameter dialog.
 */
class PlaybackParamDialogFragment: AbstractDialogFragment() {

    /** Queue parameter list adapter */
    private class QueueParamDataListAdapter(
        context: Context,
        val playbackParamDao: PlaybackParamDao
    ) : ArrayAdapter<PlaybackParamSet>(context, R.layout.layout_queue_param_item) {

        /** queue Param Data data list */
        val paramSetMap: PlaybackParamSetMap

        /** Current ID */
        var currentParamId: Long = -1
            set(value) {
                // Setting the id rebuilds the list so the highlight moves to the matching row. The
                // declared initial -1 is written straight to the field and does not run this
                // setter.
                field = value
                updateView()
            }

        /**
         * Constructor
         */
        init {
            // The map must exist before updateData runs, because updateData fills it and
            // updateView reads it.
            paramSetMap = PlaybackParamSetMap()
            updateData()
            // Reads the applied id from the common record and waits for it; assigning it runs the
            // setter, which rebuilds the list again.
            currentParamId = runBlocking { withContext(Dispatchers.IO) { playbackParamDao.providePlaybackParamCommon() } }.appliedParamId
        }

        /**
         * Replace the item.
         */
        fun replace(from: Int, to: Int) {
            // Nothing is reordered or written when the row is dropped where it started.
            if (from == to) return

            // update map keys
            val temporaryList = paramSetMap.values.toMutableList()
            // Example: for [A, B, C] with from=0 and to=2, A is removed, leaving [B, C], and
            // inserted at 2, giving [B, C, A].
            temporaryList.add(to, temporaryList.removeAt(from))
            paramSetMap.clear()
            // toMap keeps the list order, so the map is rebuilt in the new order, keyed by meta
            // id.
            paramSetMap.putAll(temporaryList.map { it.meta.id to it}.toMap())

            // update priorities and dates
            val date = Date()
            val total = paramSetMap.size
            // Priority counts down from the size, so the top row has the highest value. For [B, C,
            // A] this gives B=3, C=2, A=1.
            paramSetMap.values.forEachIndexed { i, paramSet ->
                paramSet.meta.priority = total - i
                // Every row gets the same timestamp, including rows whose position did not change.
                paramSet.meta.dateModified = date
            }

            // update DB
            runBlocking {
                withContext(Dispatchers.IO) {
                    // The meta of every set is written, not only of the moved ones.
                    playbackParamDao.updatePlaybackParamSetMeta(paramSetMap.values.map { it.meta })
                }
            }

            updateView()
        }

        /**
         * Delete the item
         */
        fun deleteAt(index: Int): Long {
            // Returns 0 when nothing is stored at the index, without touching the database or the
            // list.
            val deletedItemId = paramSetMap.removeAt(index)?.meta?.id ?: return 0
            runBlocking {
                withContext(Dispatchers.IO) {
                    playbackParamDao.deletePlaybackParamSet(deletedItemId)
                }
            }
            updateView()
            return deletedItemId
        }

        /**
         * Set the parameter data.
         */
        fun setData(element: PlaybackParamSet): Long {
            // The passed set is saved and replaces the entry under the same id.
            var targetElement = element
            // When isNormal is true the set is saved and stored under its paramId. Otherwise it is
            // inserted as a new row.
            if (targetElement.isNormal) {
                // Update
                runBlocking {
                    withContext(Dispatchers.IO) {
                        playbackParamDao.setPlaybackParamSet(targetElement)
                    }
                }
                paramSetMap[targetElement.paramId] = targetElement
            } else {
                // Add
                targetElement.meta.priority =  (paramSetMap.values.firstOrNull()?.meta?.priority?: 0) + 1
                // The value returned by the DAO becomes the new set's meta id.
                targetElement.meta.id = runBlocking {
                    withContext(Dispatchers.IO) {
                        playbackParamDao.setPlaybackParamSet(targetElement)
                    }
                }
                // Inserted at position 0 so that it is listed first, which matches its top
                // priority.
                paramSetMap.addAt(0, targetElement)
            }
            updateView()
            return targetElement.paramId
        }

        /**
         * Update the data.
         */
        fun updateData() {
            // Loads the applied sets and waits for the result. If two sets share an id, toMap
            // keeps the last one.
            val map = runBlocking {
                withContext(Dispatchers.IO) {
                    playbackParamDao.getPlaybackParamSetListApplied().map {
                        it.meta.id to it
                    }.toMap()
                }
            }
            paramSetMap.clear()
            paramSetMap.putAll(map)
            updateView()
        }

        /**
         * Update the list view.
         */
        fun updateView() {
            // clear and addAll notify the ListView by default, so the rows redraw in map order.
            // List positions therefore match map indexes.
            clear()
            addAll(paramSetMap.values.toList())
        }

        /**
         * getView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding = MedolyUtils.bind<LayoutQueueParamItemBinding>(context, convertView, R.layout.layout_queue_param_item)

            // The cast is needed for performItemClick and assumes this adapter is only attached to
            // a ListView.
            val listView: ListView = parent as ListView
            val paramSet = getItem(position)!!

            // Forwards the edit button's click as an item click with the button as the view. The
            // item click listener then sees the button's id and opens the editor instead of
            // selecting the row.
            binding.queueParamDataEditButton.setOnClickListener {
                listView.performItemClick(it, position, getItemId(position))
            }
            binding.queueParamDataTitleTextView.text = paramSet.meta.name
            binding.queueParamDataNoteTextView.text = paramSet.getLabel(context)

            // Highlights the row whose meta id equals currentParamId.
            if (currentParamId ==  paramSet.meta.id) {
                binding.root.setBackgroundResource(R.drawable.shape_current_queue_param)
            } else {
                // A resource of 0 removes the background, so a reused view does not keep an
                // earlier highlight.
                binding.root.setBackgroundResource(0)
            }

            return binding.root
        }

        /**
         * All items are enabled.
         */
        override fun isEnabled(position: Int): Boolean {
            // Returning true keeps every row clickable.
            return true
        }
    }

    companion object {
        private const val ARG_PROPERTY_DATA = "ARG_PROPERTY_DATA"

        /** Item selected */
        const val BUTTON_ITEM = -10

        /** Button Param Off */
        const val BUTTON_PARAM_OFF = -20

        /** Notify data changed */
        const val NOTIFY_DATA_CHANGE = -30

        /** Result parameter ID */
        const val ARG_RESULT_PARAM_ID = "ARG_RESULT_PARAM_ID"

        /**
         * newInstance.
         */
        fun newInstance(propertyData: PropertyData?): PlaybackParamDialogFragment {
            return PlaybackParamDialogFragment().apply {
                arguments = Bundle().apply {
                    // propertyData may be null; it is stored as it is and read back in
                    // onCreateDialog.
                    putSerializable(ARG_PROPERTY_DATA, propertyData)
                }
            }
        }
    }

    /** Binding */
    private lateinit var binding: DialogQueueParamListBinding

    /** queue Param Data adapter */
    private lateinit var adapter: QueueParamDataListAdapter

    /** Current data */
    private var propertyData: PropertyData? = null

    /** ViewModel */
    private val commonViewModel: CommonViewModel by viewModel()

    /** Param Repository */
    private val paramRepository: PlaybackParamRepository by inject()

    /** PlaybackParamDao */
    private val paramDao: PlaybackParamDao by inject()

    /**
     * onCreateDialog.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // The bound layout is built here, and onCreateView returns the same root later.
        binding = MedolyUtils.bind(context, null, R.layout.dialog_queue_param_list, null, true)
        // as? yields null when the argument is missing or has another type.
        propertyData =  requireArguments().getSerializable(ARG_PROPERTY_DATA)  as? PropertyData

        // Building the adapter reads the sets and the applied id from the database and blocks
        // until both are loaded.
        adapter = QueueParamDataListAdapter(context, paramDao)
        binding.queueParamListView.also { dslListView ->
            val controller = DragSortController(dslListView).apply {
                setSortEnabled(true)
                setRemoveEnabled(true)
                dragInitMode = DragSortController.ON_DRAG
                setDragHandleId(R.id.queueParamDataDragImageView)
            }

            dslListView.apply {
                setDragEnabled(true)
                // One controller serves as both the float view manager and the touch listener, so
                // the touches it handles drive the dragged view.
                setFloatViewManager(controller)
                setOnTouchListener(controller)
                setRemoveListener { index ->
                    val result = this@PlaybackParamDialogFragment.adapter.paramSetMap.getAtOrNull(index)
                    val resultId = this@PlaybackParamDialogFragment.adapter.deleteAt(index)
                    val args = Bundle().apply {
                        putSerializable("RESULT_PLAYBACK_PARAM", result)
                        putLong(ARG_RESULT_PARAM_ID, resultId)
                    }
                    invokeListener(NOTIFY_DATA_CHANGE, args, false)
                }
                // The new order and priorities are saved without notifying the listener.
                setDropListener { from, to ->
                    this@PlaybackParamDialogFragment.adapter.replace(from, to)
                }
            }
        }

        binding.queueParamAutomaticallyCheckBox.apply {
            // The checkbox reads and writes the inherited prefs value directly.
            isChecked = prefs.isQueueParamAutomatically
            setOnCheckedChangeListener { _, isChecked ->
                prefs.isQueueParamAutomatically = isChecked
            }
        }

        binding.queueParamOffButton.setOnClickListener {
            invokeListener(BUTTON_PARAM_OFF)
        }

        // Uses the entry keyed -1 if the map has one; otherwise it waits for the DAO's default set
        // as the template.
        binding.queueParamAddButton.setOnClickListener {
            (adapter.paramSetMap[-1] ?: runBlocking { withContext(Dispatchers.IO) { paramDao.provideDefaultPlaybackParamSet() } }).let {
                val dialogFragment = PlaybackParamEditDialogFragment.newAddInstance(it, propertyData)
                dialogFragment.setClickListener { _, which, args ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val result = args?.getSerializable("RESULT_PLAYBACK_PARAM") as? PlaybackParamSet
                        if (result != null) {
                            val resultId = adapter.setData(result)
                            // The saved id is added to the child dialog's own bundle, and that
                            // bundle is forwarded to the listener.
                            args.putLong(ARG_RESULT_PARAM_ID, resultId)
                            invokeListener(NOTIFY_DATA_CHANGE, args, false)
                        }
                    }
                }
                dialogFragment.show(context)
            }
        }

        // ListView action
        binding.queueParamListView.also { listView ->
            listView.setOnItemClickListener { parent, view, position, _ ->
                when (view.id) {
                    // This branch is reached through the performItemClick call that getView sets
                    // on the edit button.
                    R.id.queueParamDataEditButton -> {
                        // Edit button
                        adapter.paramSetMap.getAtOrNull(position)?.let { paramSet ->
                            PlaybackParamEditDialogFragment.newEditInstance(paramSet, propertyData).also { editDialog ->
                                editDialog.setClickListener { _, which, editArgs ->
                                    when (which) {
                                        DialogInterface.BUTTON_POSITIVE -> {
                                            val result = editArgs?.getSerializable("RESULT_PLAYBACK_PARAM") as? PlaybackParamSet
                                            if (result != null) {
                                                val resultId = adapter.setData(result)
                                                editArgs.putLong(ARG_RESULT_PARAM_ID, resultId)
                                                invokeListener(NOTIFY_DATA_CHANGE, editArgs, false)
                                            }
                                        }
                                        // The negative button deletes the row at the position
                                        // captured when the editor opened.
                                        DialogInterface.BUTTON_NEGATIVE -> {
                                            val resultId = adapter.deleteAt(position)
                                            // editArgs may be null, so a new bundle carries the
                                            // deleted id.
                                            val b = editArgs ?: Bundle()
                                            b.putLong(ARG_RESULT_PARAM_ID, resultId)
                                            invokeListener(NOTIFY_DATA_CHANGE, b, false)
                                        }
                                    }
                                }
                            }.show(context)
                        }
                    }
                    else -> {
                        (parent.getItemAtPosition(position) as PlaybackParamSet).let {
                            invokeListener(BUTTON_ITEM, Bundle().apply {
                                putLong(ARG_RESULT_PARAM_ID, it.paramId)
                            })
                        }
                    }
                }
            }
            // Attaches the adapter after the listeners are set; the next line refreshes the rows
            // from the map.
            listView.adapter = adapter
        }
        adapter.updateView()

        return AlertDialog.Builder(context).apply {
            // Tapping outside or pressing back does not close the dialog. The close button has a
            // null listener, which dismisses it.
            setCancelable(false)
            setView(binding.root)
            setTitle(R.string.title_dialog_param)
            setNeutralButton(R.string.close_dialog, null)
        }.create()
    }

    /**
     * onCreateView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Returns the root that onCreateDialog already bound, since onCreateDialog runs before
        // this method.
        return binding.root
    }

    /**
     * onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Observing with viewLifecycleOwner stops updates when the view is destroyed.
        commonViewModel.eventLiveData.observe(viewLifecycleOwner, Observer { eventState ->
            when (eventState) {
                SendingChangedState.PARAM -> {
                    // Takes the applied id from the repository, and the adapter's setter moves the
                    // highlight.
                    adapter.currentParamId = paramRepository.appliedParamId
                }
                else -> { }
            }
        })

    }

}
