/*
 * Builds a dialog for adding or editing a playback parameter set, meaning a name, a set of checked
 * parameter items and a list of match conditions. The factories store the mode, a source set and
 * optional media property data in the arguments, and onCreateDialog reads them back to build a
 * working set, editPlaybackParamSet. In EDIT mode the working set is a copy of the source; in ADD
 * mode it is a new set prefilled from the property data. Listeners on the check text, the add
 * button and the condition rows open sub-dialogs whose results change checkedSet and the working
 * set's conditions in place. The list adapter shows that same conditions list, and invokeListener
 * checks the name and the checked set before passing the working set to the parent.
 */
package com.selmenia.android.medoly.dialog

import android.content.Context
import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.DialogQueueParamEditBinding
import com.selmenia.android.medoly.databinding.LayoutQueueParamEditItemBinding
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.db.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.MedolyLibraryUtils
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.DialogMode
import com.selmenia.android.medoly.value.PlaybackParamCheck
import com.selmenia.android.medoly.value.PlaybackParamMatchType
import java.util.regex.Pattern

/**
 * 再生パラメータ編集フラグメント。追加モード：ADD、編集モード：EDIT
 */
class PlaybackParamEditDialogFragment : AbstractDialogFragment() {
    companion object {

        /**
         * Argument keys for the source set and the property data; the mode goes under the literal
         * "ARG_MODE" key, which onCreateDialog reads back.
         */
        private const val ARG_PLAYBACK_PARAM_SET = "ARG_PLAYBACK_PARAM_SET"
        private const val ARG_PROPERTY_DATA = "ARG_PROPERTY_DATA"

        /**
         * 返値リザルトキー
         */
        const val RESULT_PLAYBACK_PARAM = "RESULT_PLAYBACK_PARAM"

        /**
         * 追加モード
         */
        fun newAddInstance(defaultParamSet: PlaybackParamSet, propertyData: PropertyData?): PlaybackParamEditDialogFragment = PlaybackParamEditDialogFragment().apply {
            // In ADD mode defaultParamSet is not copied into the working set; onCreateDialog only
            // uses it as the source for the check dialog and when it restores state and style.
            arguments = Bundle().apply {
                putSerializable("ARG_MODE", DialogMode.ADD)
                putSerializable(ARG_PLAYBACK_PARAM_SET, defaultParamSet)
                putSerializable(ARG_PROPERTY_DATA, propertyData)
            }
        }

        /**
         * 編集モード
         */
        fun newEditInstance(selectedParamSet: PlaybackParamSet, propertyData: PropertyData?) = PlaybackParamEditDialogFragment().apply {
            // The dialog edits copy() of selectedParamSet, so changes reach the caller only
            // through the result bundle.
            arguments = Bundle().apply {
                putSerializable("ARG_MODE", DialogMode.EDIT)
                putSerializable(ARG_PLAYBACK_PARAM_SET, selectedParamSet)
                putSerializable(ARG_PROPERTY_DATA, propertyData)
            }
        }

    }

    /** Check set */
    private val checkedSet = hashSetOf<PlaybackParamCheck>()
    /**
     * These lateinit fields are set only in onCreateDialog, so invokeListener and every listener
     * must run after it.
     */
    private lateinit var mode: DialogMode
    private lateinit var sourcePlaybackParamSet: PlaybackParamSet
    private lateinit var editPlaybackParamSet: PlaybackParamSet
    private lateinit var propertyData: PropertyData

    private lateinit var adapter: PlaybackParamConditionListAdapter

    private lateinit var binding: DialogQueueParamEditBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent's dialog is created for its side effects only; the AlertDialog built below is
        // what gets returned.
        super.onCreateDialog(savedInstanceState)
        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_queue_param_edit, null, true)

        // A missing mode or parameter set makes these casts throw; the property data is optional
        // and becomes an empty PropertyData when absent.
        mode = (requireArguments().getSerializable("ARG_MODE") as DialogMode)
        sourcePlaybackParamSet = (requireArguments().getSerializable(ARG_PLAYBACK_PARAM_SET) as PlaybackParamSet)
        propertyData = (requireArguments().getSerializable(ARG_PROPERTY_DATA) as? PropertyData) ?: PropertyData()

        // An item counts as checked when the source set already holds a value for it.
        if (mode == DialogMode.EDIT) {
            // 有効チェック項目
            val checkSet = PlaybackParamCheck.values()
                .filter { it.existsValue(sourcePlaybackParamSet) }
                .toSet()
            checkedSet.addAll(checkSet)
            editPlaybackParamSet = sourcePlaybackParamSet.copy()
        } else {
            // ADD mode starts from a blank PlaybackParamSet, not from the set passed to
            // newAddInstance.
            editPlaybackParamSet = PlaybackParamSet()
        }

        // 追加モード
        if (mode == DialogMode.ADD) {
            // The name falls back from title to file name to "". For example, with no title and
            // file name "a.mp3" the name becomes "a.mp3".
            editPlaybackParamSet.meta.name = propertyData.getFirst(MediaProperty.TITLE.keyName)
                ?: propertyData.getFirst(MediaProperty.FILE_NAME.keyName)
                        ?: ""
            // ファイル名に完全一致
            val fileName = propertyData.getFirst(MediaProperty.FILE_NAME.keyName)
            // An exact file name condition is added only when a file name exists, so null or ""
            // adds nothing.
            if (!fileName.isNullOrEmpty()) {
                editPlaybackParamSet.conditions.add(
                    PlaybackParamSetConditionEntity(
                        editPlaybackParamSet.meta.id,
                        MediaProperty.FILE_NAME.keyName,
                        PlaybackParamMatchType.EXACT_MATCH,
                        matchFuzzy = false,
                        matchNot = false,
                        matchValue = fileName
                    )
                )
            }
            // フォルダパスに後方一致（ストレージのルートパスは除去）
            var folderPath = propertyData.getFirst(MediaProperty.FOLDER_PATH.keyName)
            // Without a folder path no folder condition is added.
            if (!folderPath.isNullOrEmpty()) {
                // When no root storage matches, the full folder path is kept as the match value.
                val rootStorage = StorageItem.getRootStorage(requireContext(), folderPath)
                if (rootStorage != null) {
                    // Pattern.quote makes the root path match literally, and replaceFirst removes
                    // only its first occurrence. For example, "/storage/emulated/0/Music/Rock"
                    // with root "/storage/emulated/0" becomes "/Music/Rock".
                    folderPath = folderPath.replaceFirst(Pattern.quote(rootStorage.path).toRegex(), "")
                }
                editPlaybackParamSet.conditions.add(
                    PlaybackParamSetConditionEntity(
                        editPlaybackParamSet.meta.id,
                        MediaProperty.FOLDER_PATH.keyName,
                        PlaybackParamMatchType.BACKWARD_MATCH,
                        matchFuzzy = false,
                        matchNot = false,
                        matchValue = folderPath
                    )
                )
            }
        }

        // 名前EditText
        binding.queueParamNameEditText.setText(editPlaybackParamSet.meta.name)
        // CheckTextView
        binding.queueParamCheckTextView.also { cp ->
            cp.text = editPlaybackParamSet.getLabel(requireContext())
        }
        // On OK the state is first reset from the source's stateOrDefault and the style from the
        // source, and only then are the unchecked items nulled. That order restores source values
        // for items that are checked again and clears the rest, and the label is then rebuilt from
        // the result.
        binding.queueParamCheckTextView.setOnClickListener {
            // [Params] Check選択ダイアログ
            PlaybackParamCheckDialogFragment.newInstance(sourcePlaybackParamSet, checkedSet, mode).apply {
                clickListener = object : DialogClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, which: Int, args: Bundle?) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            @Suppress("UNCHECKED_CAST")
                            val resultState = args?.getSerializable("ARG_RESULT_STATE") as? HashSet<PlaybackParamCheck> ?: return
                            checkedSet.clear()
                            checkedSet.addAll(resultState)
                            editPlaybackParamSet.state = sourcePlaybackParamSet.stateOrDefault.copy()
                            editPlaybackParamSet.style = sourcePlaybackParamSet.style?.copy()
                            // 非チェック項目はnullにする（戻し用）
                            PlaybackParamCheck.values()
                                .filterNot { resultState.contains(it) }
                                .forEach { checkData->
                                    checkData.setNull(editPlaybackParamSet)
                                }
                            binding.queueParamCheckTextView.text = editPlaybackParamSet.getLabel(requireContext())
                        }
                    }
                }
                show(activity)
            }
        }

        // 再生パラメータ条件リスト
        adapter = PlaybackParamConditionListAdapter(requireContext(), editPlaybackParamSet.conditions)
        binding.queueParamConditionListView.adapter = adapter
        // 再生パラメータ条件追加ダイアログ
        binding.queueParamConditionButton.setOnClickListener {
            // Passing null opens an empty condition editor; a valid result is appended to the
            // shared list, and the view refreshes on OK either way.
            PlaybackParamConditionDialogFragment.newInstance(null, propertyData).run {
                show(activity)
                clickListener = object : DialogClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, which: Int, args: Bundle?) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            val condition = args?.getSerializable("RESULT_PARAM_SET_CONDITION") as? PlaybackParamSetConditionEntity
                            if (condition != null) {
                                editPlaybackParamSet.conditions.add(condition)
                            }
                            adapter.updateView()
                        }
                    }
                }
            }
        }
        // 再生パラメータ条件アイテムタップ
        binding.queueParamConditionListView.setOnItemClickListener { parent: AdapterView<*>?, view: View, position: Int, id: Long ->
            if (view.id == R.id.queueParamMatchDeleteButton) {
                // 削除タップ
                editPlaybackParamSet.conditions.removeAt(position)
                adapter.updateView()
            } else {
                // アイテムタップ
                val condition = adapter.getItem(position)!!

                PlaybackParamConditionDialogFragment.newInstance(condition, propertyData).apply {
                    clickListener = object : DialogClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, which: Int, args: Bundle?) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                val result = args?.getSerializable("RESULT_PARAM_SET_CONDITION") as? PlaybackParamSetConditionEntity
                                if (result != null) {
                                    editPlaybackParamSet.conditions[position] = result
                                }
                                adapter.updateView()
                            }
                        }
                    }
                    show(activity)
                }
            }
        }

        val builder = AlertDialog.Builder(requireContext()).apply {
            // Not cancelable, so the dialog closes only through its buttons.
            setCancelable(false)
            setView(binding.root)
            if (mode == DialogMode.ADD) {
                setTitle(R.string.property_item_popup_param)
            } else {
                setTitle(R.string.title_dialog_param_edit)
            }
            setNeutralButton(android.R.string.cancel, null)
            // The delete button exists only in EDIT mode, because in ADD mode there is no stored
            // set to delete.
            if (mode == DialogMode.EDIT) {
                setNegativeButton(R.string.label_dialog_param_edit_delete, null)
            }
            setPositiveButton(android.R.string.ok, null)
        }

        return builder.create()
    }

    /** 再生パラメータ条件リストアダプタ */
    private class PlaybackParamConditionListAdapter(context: Context, list: List<PlaybackParamSetConditionEntity>) : ArrayAdapter<PlaybackParamSetConditionEntity>(context, R.layout.layout_queue_param_edit_item, list) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // MedolyUtils.bind is given convertView so that recycled row views can be reused.
            val binding = MedolyUtils.bind<LayoutQueueParamEditItemBinding>(context, convertView, R.layout.layout_queue_param_edit_item)
            val parentList = parent as ListView
            val condition = getItem(position)!!

            try {
                // when parameter
                val matchOn = context.getString(condition.matchType.stringId)
                val matchFuzzy = if (condition.matchFuzzy) context.getString(R.string.fuzzy_match) else ""
                val matchNot = if (condition.matchNot) context.getString(R.string.not_match) else ""

                val property: IProperty? = MedolyLibraryUtils.getKeyProperty(condition.matchProperty)
                // An unknown property key throws here, and the catch shows the error label with
                // empty value and match texts.
                property ?: throw IllegalArgumentException()

                binding.queueParamMatchPropertyTextView.text = MedolyUtils.getPropertyLabel(context, property)
                binding.queueParamMatchValueTextView.text = condition.matchValue
                // Optional parts are added with a comma only when present: fuzzy and not both set
                // give "[match, fuzzy, not]", and neither gives "[match]", where each part is the
                // matching string resource.
                binding.queueParamMatchMatchTextView.text = "[$matchOn${if (matchFuzzy.isNotEmpty()) ", $matchFuzzy" else ""}${if (matchNot.isNotEmpty()) ", $matchNot" else ""}]"
            } catch (e: Exception) {
                binding.queueParamMatchPropertyTextView.text = context.getString(R.string.error_occurred)
                binding.queueParamMatchValueTextView.text = null
                binding.queueParamMatchMatchTextView.text = null
            }

            // Delete item button
            binding.queueParamMatchDeleteButton.tag = position
            // The click goes to the ListView's item listener with the button itself as the view,
            // at the position found by getPosition(condition).
            binding.queueParamMatchDeleteButton.setOnClickListener {
                parentList.performItemClick(it, getPosition(condition), getItemId(position))
            }

            return binding.root
        }

        /**
         * Every row reports itself as enabled, so taps on any row reach the item click listener.
         */
        override fun isEnabled(position: Int): Boolean = true

        /**
         * The adapter wraps the working set's conditions list itself, so this must be called after
         * each change to that list for the rows to show it.
         */
        fun updateView() {
            notifyDataSetChanged()
        }
    }

    /**
     * OK passes the working set on only when the name is not empty and at least one item is
     * checked; otherwise a toast is shown and the parent listener is not called. Delete first asks
     * for confirmation and returns at once, so the parent gets BUTTON_NEGATIVE only from the
     * confirm callback, which also carries the working set. Any other button, such as the neutral
     * cancel, is passed straight on.
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) {
        val args =  bundle ?: Bundle()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // set name
            val editString = binding.queueParamNameEditText.text.toString()
            if (editString.isEmpty()) {
                toast(requireContext(), R.string.error_dialog_param_edit_empty_name)
                return
            }
            if (checkedSet.isEmpty()) {
                toast(requireContext(), R.string.error_dialog_param_edit_empty_check)
                return
            }
            editPlaybackParamSet.meta.name = editString
            args.putSerializable(RESULT_PLAYBACK_PARAM, editPlaybackParamSet)
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            requireContext().run {
                val confirmText = getString(R.string.confirm_dialog_param_edit_delete)
                val okText = getString(R.string.confirm)
                ConfirmDialogFragment.newInstance(confirmText, okText)
            }.apply {
                clickListener = object : DialogClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, w: Int, resultBundle: Bundle?) {
                        if (DialogInterface.BUTTON_POSITIVE == w) {
                            args.putSerializable(RESULT_PLAYBACK_PARAM, editPlaybackParamSet)
                            invokeInheritanceListener(DialogInterface.BUTTON_NEGATIVE, args, close)
                        }
                    }
                }
            }.show(activity)
            return
        }
        invokeInheritanceListener(which, args, close)
    }

    /** 親クラスのリスナー呼び出し */
    private fun invokeInheritanceListener(which: Int, bundle: Bundle? = null, close: Boolean = true) {
        super.invokeListener(which, bundle, close)
    }
}
