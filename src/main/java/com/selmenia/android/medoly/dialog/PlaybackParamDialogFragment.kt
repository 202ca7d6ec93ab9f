/*
 * Shows the stored playback parameter sets in a drag-sortable list inside an AlertDialog, where
 * the user can pick a set, turn effects off, add, edit, delete or reorder sets, and toggle an
 * auto-save preference. The private adapter keeps a PlaybackParamSetMap whose value order is the
 * display order, writes each change through PlaybackParamDao, and copies the map into the
 * ArrayAdapter with updateView. Results reach the caller through invokeListener with BUTTON_ITEM,
 * BUTTON_PARAM_OFF or NOTIFY_DATA_CHANGE, carrying the parameter id under ARG_RESULT_PARAM_ID.
 * From onStart to onStop a player event receiver moves the highlight to the applied set.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.mobeta.android.dslv.DragSortController
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.DialogQueueParamListBinding
import com.selmenia.android.medoly.databinding.LayoutQueueParamItemBinding
import com.selmenia.android.medoly.db.PlaybackParamDao
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.db.PlaybackParamSetMap
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.player.registerPlayerEventReceiver
import com.selmenia.android.medoly.player.unregisterPlayerEventReceiver
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.SendingChangedState
import org.koin.android.ext.android.inject
import java.util.Date

/**
 * パラメータリストダイアログ.
 */
class PlaybackParamDialogFragment : AbstractDialogFragment() {
    // Display data
    private lateinit var adapter: QueueParamDataListAdapter

    // Views
    private lateinit var binding: DialogQueueParamListBinding

    // Arguments
    /** プロパティ情報 */
    private var propertyData: PropertyData? = null

    // Service
    /** DAO */
    private val playbackParamDao: PlaybackParamDao by inject()
    /** 登録したレシーバー */
    private var registeredReceiver: BroadcastReceiver? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // The binding must exist before the list, buttons and dialog view below are set up.
        binding = MedolyUtils.bind(context, null, R.layout.dialog_queue_param_list, null, true)

        // May be null; it is only passed on to the add and edit dialogs.
        propertyData = requireArguments().getSerializable(ARG_PROPERTY_DATA) as? PropertyData

        // The adapter's constructor already loads all sets from the DAO and reads the applied id.
        adapter = QueueParamDataListAdapter(context, playbackParamDao)

        // Drags start from the item's drag handle; with sort and remove enabled, the list calls
        // the drop and remove listeners set below.
        val sortController = DragSortController(binding.queueParamListView).apply {
            setSortEnabled(true)
            setRemoveEnabled(true)
            setDragInitMode(1)
            setDragHandleId(R.id.queueParamDataDragImageView)
        }
        binding.queueParamListView.apply {
            setDragEnabled(true)
            setFloatViewManager(sortController)
            setOnTouchListener(sortController)
            setRemoveListener { which -> // 削除
                val paramSet = adapter.paramSetMap.getAtOrNull(which)
                // The set is read before deleteAt because deleting removes it from the map; for an
                // index with no entry, paramSet is null and the result is 0L, but the notification
                // is still sent.
                val result = adapter.deleteAt(which)
                val bundle = Bundle().apply {
                    putSerializable("RESULT_PLAYBACK_PARAM", paramSet)
                    putLong(ARG_RESULT_PARAM_ID, result)
                }
                invokeListener(NOTIFY_DATA_CHANGE, bundle, false)
            }
            setDropListener { from, to -> // 並び替え
                adapter.replace(from, to)
            }
        }

        // 自動保存
        binding.queueParamAutomaticallyCheckBox.apply {
            // An unset preference counts as true, so auto-save starts checked.
            val isAuto = prefs.getBooleanOrNull(prefs.context.getString(R.string.prefkey_queue_param_automatically)) ?: true
            isChecked =  isAuto
            setOnCheckedChangeListener { _, isChecked ->
                prefs.putBoolean(prefs.context.getString(R.string.prefkey_queue_param_automatically), isChecked)
            }
        }

        // 効果無しボタン
        binding.queueParamOffButton.setOnClickListener {
            // Sent with no bundle; the caller only learns that effects were switched off.
            invokeListener(BUTTON_PARAM_OFF)
        }

        // 追加ボタン
        binding.queueParamAddButton.setOnClickListener {
            // An entry stored under id -1 is used as the template for the new set; otherwise the
            // DAO supplies the default set.
            val paramSet = adapter.paramSetMap[-1L] ?: playbackParamDao.provideDefaultPlaybackParamSet()
            val fragment = PlaybackParamEditDialogFragment.newAddInstance(paramSet, propertyData).apply {
                setClickListener(
                    object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, resultData: Bundle?) {
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    // Same bundle key the remove listener uses for the deleted
                                    // set.
                                    val result = resultData?.getSerializable("RESULT_PLAYBACK_PARAM") as? PlaybackParamSet
                                    result?.let {
                                        val paramId = adapter.setData(it)
                                        // The editor's bundle is reused, so the caller gets the
                                        // edited set and the stored id together.
                                        val bundle = (resultData ?: Bundle()).apply {
                                            putLong(ARG_RESULT_PARAM_ID, paramId)
                                        }
                                        invokeListener(NOTIFY_DATA_CHANGE, bundle, false)
                                    }
                                }
                            }
                        }
                    }
                )
            }
            fragment.show(context)
        }

        // ItemClick
        binding.queueParamListView.setOnItemClickListener { parent, view, position, _ ->
            if (view.id == R.id.queueParamDataEditButton) {
                // 編集ボタン
                val data = adapter.paramSetMap.getAtOrNull(position) ?: return@setOnItemClickListener
                // getView forwards edit-button clicks through performItemClick with the button as
                // the view, which is how this branch is told apart from a tap on the row itself.
                val dialog = PlaybackParamEditDialogFragment.newEditInstance(data, propertyData).apply {
                    setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, resultData: Bundle?) {
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    val result = resultData?.getSerializable("RESULT_PLAYBACK_PARAM") as? PlaybackParamSet
                                    result?.let {
                                        val paramId = adapter.setData(it)
                                        val bundle = (resultData ?: Bundle()).apply {
                                            putLong(ARG_RESULT_PARAM_ID, paramId)
                                        }
                                        invokeListener(NOTIFY_DATA_CHANGE, bundle, false)
                                    }
                                }
                                DialogInterface.BUTTON_NEGATIVE -> {
                                    // Deletes the row whose edit button opened this editor, using
                                    // the position captured at click time.
                                    val paramId = adapter.deleteAt(position)
                                    val bundle = (resultData ?: Bundle()).apply {
                                        putLong(ARG_RESULT_PARAM_ID, paramId)
                                    }
                                    invokeListener(NOTIFY_DATA_CHANGE, bundle, false)
                                }
                            }
                        }
                    })
                }
                dialog.show(context)
            } else {

                //// 通常項目をクリック

                val paramSet = parent.getItemAtPosition(position) as PlaybackParamSet
                // A tap on the row itself reports only the chosen set's id, with BUTTON_ITEM.
                val bundle = Bundle().apply {
                    putLong(ARG_RESULT_PARAM_ID, paramSet.paramId)
                }
                invokeListener(BUTTON_ITEM, bundle)
            }
        }
        // updateView refills the adapter after it is attached to the list.
        binding.queueParamListView.adapter = adapter
        adapter.updateView()

        // Back and outside taps do not close the dialog; the neutral button's null listener just
        // dismisses it.
        return AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(binding.root)
            .setTitle(R.string.title_dialog_param)
            .setNeutralButton(R.string.close_dialog, null)
            .create()
    }


    override fun onStart() {
        super.onStart()
        // The returned receiver is kept so onStop can unregister the same instance; a missing
        // extra yields -1.
        registeredReceiver = requireActivity().registerPlayerEventReceiver { state, bundle ->
            if (state == SendingChangedState.PARAM) {
                adapter.currentParamId = bundle?.getLong("EXTRA_PARAM_ID", -1L) ?: -1L
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so no receiver outlives the visible dialog.
        requireActivity().unregisterPlayerEventReceiver(registeredReceiver)
    }

    // アダプタ
    private class QueueParamDataListAdapter(context: Context, val playbackParamDao: PlaybackParamDao)
        : ArrayAdapter<PlaybackParamSet>(context, R.layout.layout_queue_param_item) {

        /**
         * Holds sets keyed by meta.id; the order of its values is the order shown in the list.
         */
        val paramSetMap = PlaybackParamSetMap()

        /** 適用中ID */
        var currentParamId = -1L
            set(value) {
                // Each change redraws the rows so the highlight moves to the new id.
                field = value
                updateView()
            }

        init {
            updateData()
            // The initial highlight comes from the appliedParamId in the shared settings.
            this.currentParamId = playbackParamDao.providePlaybackParamCommon().appliedParamId
        }

        /**
         * 項目入れ替え
         */
        fun replace(from: Int, to: Int) {
            // A drop at the same position changes nothing, so no DAO write is made.
            if (from == to) {
                return
            }
            val list = paramSetMap.values.toMutableList()
            // Example: with [A, B, C], from 0 to 2 gives [B, C] after the removal and [B, C, A]
            // after the insert.
            list.add(to, list.removeAt(from))
            paramSetMap.also {
                it.clear()
                // The map is refilled from the reordered list so its values follow the new order.
                it.putAll(list.associateBy { x -> x.meta.id })
            }
            val dt = Date()
            paramSetMap.values.forEachIndexed { i, t ->
                t.meta.apply {
                    // Priorities count down from the size: with three sets the first gets 3, the
                    // next 2 and the last 1, and all share one modified date.
                    priority = paramSetMap.size - i
                    dateModified = dt
                }
            }
            // Every set's meta is written, not only the moved one, since every priority may have
            // changed.
            playbackParamDao.updatePlaybackParamSetMeta(paramSetMap.values.map { it.meta })
            updateView()
        }

        /**
         * パラメータ削除
         */
        fun deleteAt(index: Int): Long {
            // If no entry exists at the index, 0L is returned and neither the DAO nor the view is
            // touched.
            val paramId = paramSetMap.removeAt(index)?.meta?.id ?: return 0L
            playbackParamDao.deletePlaybackParamSet(paramId)
            updateView()
            return paramId
        }

        /**
         * パラメータ追加
         */
        fun setData(data: PlaybackParamSet): Long {
            // The passed object is stored, replacing any entry already in the map under the same
            // id.
            val item = data.apply {
                // Sets that pass isNormal are stored and replace the map entry under their
                // paramId, keeping their list position.
                if (this.isNormal) {
                    playbackParamDao.setPlaybackParamSet(this)
                    paramSetMap[data.paramId] = this
                } else {
                    // A set that is not normal goes to the top: it gets one more than the first
                    // set's priority (first at 5 gives 6), or 1 when the list is empty.
                    meta.priority = (paramSetMap.values.firstOrNull()?.meta?.priority?.plus(1) ?: 1)
                    // The id returned by the DAO becomes the set's meta.id before it is put in the
                    // map.
                    meta.id = playbackParamDao.setPlaybackParamSet(this)
                    paramSetMap.addAt(0, this)
                }
            }
            updateView()
            // The caller sends this id under ARG_RESULT_PARAM_ID.
            return item.paramId
        }

        /**
         * データ更新
         */
        fun updateData() {
            paramSetMap.also {
                it.clear()
                // The DAO list order becomes the display order; if two sets share a meta.id, the
                // later one is kept.
                it.putAll(playbackParamDao.getPlaybackParamSetListApplied().associateBy { x -> x.meta.id })
            }
            updateView()
        }

        /**
         * ビュー更新
         */
        fun updateView() {
            // The ArrayAdapter's contents are replaced with the map's current values in order.
            clear()
            addAll(paramSetMap.values.toList())
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The recycled convertView is passed on so MedolyUtils.bind can reuse its layout.
            val binding = MedolyUtils.bind<LayoutQueueParamItemBinding>(context, convertView, R.layout.layout_queue_param_item)

            // The cast gives access to performItemClick so the edit button can reuse the list's
            // item-click handler.
            val listView = parent as ListView
            val item = getItem(position)!!
            binding.queueParamDataEditButton.setOnClickListener {
                // The button is passed as the clicked view, which the handler checks by id.
                listView.performItemClick(it, position, getItemId(position))
            }
            binding.queueParamDataTitleTextView.text = item.meta.name
            binding.queueParamDataNoteTextView.text = item.getLabel(context)

            // 適用中選択
            if (currentParamId == item.meta.id) {
                // Marks the set whose id matches currentParamId.
                binding.root.setBackgroundResource(R.drawable.shape_current_queue_param)
            } else {
                // Views are recycled, so the background must be reset explicitly for rows that are
                // not applied.
                binding.root.setBackgroundResource(0)
            }
            return binding.root
        }

        // クリックさせるため、すべて有効化
        override fun isEnabled(position: Int): Boolean = true
    }

    /**
     * The public constants are the codes and bundle key the caller uses to read this dialog's
     * results.
     */
    companion object {
        /** バンドル項目ID（パラメータID） */
        const val ARG_RESULT_PARAM_ID = "ARG_RESULT_PARAM_ID"

        /** 通知ID: 効果ボタン押下 */
        const val BUTTON_ITEM = -10
        /** 通知ID: 効果なしボタン押下 */
        const val BUTTON_PARAM_OFF = -20

        /** 通知ID: パラメータデータ更新 */
        const val NOTIFY_DATA_CHANGE = -30

        /** 引数プロパティ情報 */
        private const val ARG_PROPERTY_DATA = "ARG_PROPERTY_DATA"

        /**
         * コンストラクタ
         */
        fun newInstance(propertyData: PropertyData?) = PlaybackParamDialogFragment().apply {
            // propertyData may be null; onCreateDialog reads it back with a safe cast.
            arguments = Bundle().apply {
                putSerializable(ARG_PROPERTY_DATA, propertyData)
            }
        }
    }
}
