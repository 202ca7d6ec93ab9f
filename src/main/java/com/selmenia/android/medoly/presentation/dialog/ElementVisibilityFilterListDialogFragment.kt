/*
 * Shows an ordered list of ElementVisibilityFilter items in a dialog where the user can add, edit,
 * delete, reorder and remove them, and returns the resulting list when OK is pressed.
 * onCreateDialog copies the list from the arguments into visibilityFilterDataList and reads
 * elementType before initialize runs, because initialize wires the buttons and builds the adapter
 * from both. The adapter wraps that same list object, so every edit changes the list in place and
 * then calls notifyDataSetChanged to redraw. invokeListener puts the working list into the result
 * bundle for the positive button only.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.mobeta.android.dslv.DragSortController
import com.mobeta.android.dslv.DragSortListView
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.ElementType
import com.selmenia.android.medoly.databinding.DialogElementVisibilityFilterListBinding
import com.selmenia.android.medoly.databinding.LayoutElementVisibilityFilterItemBinding
import com.selmenia.android.medoly.domain.ElementVisibilityFilter

/**
 * ElementVisibilityFilterListDialogクラス。
 */
class ElementVisibilityFilterListDialogFragment : AbstractDialogFragment() {

    /** Binding */
    private lateinit var binding: DialogElementVisibilityFilterListBinding

    /** リスト */
    private lateinit var visibilityFilterDataList: ArrayList<ElementVisibilityFilter>

    /** 要素タイプ */
    private lateinit var elementType: ElementType

    /** リストアダプタ */
    private lateinit var adapter: VisibilityFilterListAdapter

    /**
     * リストアダプタ
     */
    private class VisibilityFilterListAdapter(
        val activity: FragmentActivity,
        val list: MutableList<ElementVisibilityFilter>,
        val elementType: ElementType
    )  : ArrayAdapter<ElementVisibilityFilter>(activity, R.layout.layout_element_visibility_filter_item, list) {

        /**
         * Every row reports itself as enabled, so each one can be tapped.
         */
        override fun isEnabled(position: Int): Boolean {
            // タップ可能
            return true
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding: LayoutElementVisibilityFilterItemBinding = MedolyUtils.bind(context, convertView, R.layout.layout_element_visibility_filter_item, parent)
            // The row's listener captures this position at bind time; each notifyDataSetChanged
            // rebinds the rows, so the captured index follows the list's current order.
            val item = getItem(position)!!

            binding.elementVisibilityFilterItemTitleTextView.text = item.name
            binding.elementVisibilityFilterItemEditButton.setOnClickListener {
                ElementVisibilityFilterEditDialogFragment.newInstance(item, elementType).apply {
                    setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, extra: Bundle?) {
                            // In the per-row edit dialog, the positive button replaces the item
                            // and the negative button deletes it; other buttons leave the list as
                            // it is.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                val returnData = extra!!.getSerializable(ARG_RETURN_DATA) as ElementVisibilityFilter?
                                if (returnData != null) {
                                    // The edited filter replaces the element in the shared list,
                                    // so the change reaches visibilityFilterDataList and the value
                                    // returned on OK.
                                    list[position] = returnData
                                    notifyDataSetChanged()
                                }
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                list.removeAt(position)
                                notifyDataSetChanged()
                            }
                        }
                    })
                    show(this@VisibilityFilterListAdapter.activity)
                }
            }
            return binding.root
        }
    }

    /**
     * 準備処理
     */
    private fun initialize() {
        // 追加ボタン
        with (binding) {
            // The add button opens the same edit dialog with no item; the result is appended at
            // the end of the list.
            elementVisibilityFilterAddButton.setOnClickListener {
                ElementVisibilityFilterEditDialogFragment.newInstance(null, elementType).apply {
                    setClickListener(object : DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, extra: Bundle?) {
                            // No button check is made here: any click whose extra carries a filter
                            // appends it, and a null extra or a null filter adds nothing.
                            if (extra != null) {
                                val returnData = extra.getSerializable(ARG_RETURN_DATA) as ElementVisibilityFilter?
                                if (returnData != null) {
                                    visibilityFilterDataList.add(returnData)
                                    updateViewState()
                                }
                            }
                        }
                    })
                    show(this@ElementVisibilityFilterListDialogFragment.context)
                }
            }

            // リストビュー
            val lv: DragSortListView = elementVisibilityFilterListView

            // コントローラー設定
            val controller = DragSortController(lv)
            // Drag sorting and removal are both enabled on the controller, and their results reach
            // the list through the drop and remove listeners below.
            controller.apply {
                setSortEnabled(true)
                setRemoveEnabled(true)
                // ドラッグ開始モード
                setDragInitMode(DragSortController.ON_DRAG)
                // A drag can only start from the handle image inside a row, so taps elsewhere
                // still reach the row's edit button.
                setDragHandleId(R.id.elementVisibilityFilterItemDragImageView)
            }
            lv.apply {
                setDragEnabled(true)
                setFloatViewManager(controller)
                // The controller is also the touch listener, so it receives the touch events it
                // needs to detect drags and removals.
                setOnTouchListener(controller)

                setRemoveListener(object : DragSortListView.RemoveListener {
                    override fun remove(which: Int) {
                        // The index from the list view matches the data index because the adapter
                        // shows visibilityFilterDataList itself.
                        visibilityFilterDataList.removeAt(which)
                        updateViewState()
                    }
                })
                setDropListener(object : DragSortListView.DropListener {
                    override fun drop(from: Int, to: Int) {
                        // Dropping an item back on its own slot changes nothing, so the refresh is
                        // skipped.
                        if (from == to) return
                        val dataTo = visibilityFilterDataList.removeAt(from)
                        // Remove then insert puts the item at its final slot; for [A,B,C] with
                        // from=0 and to=2, removing gives [B,C] and inserting at 2 gives [B,C,A].
                        visibilityFilterDataList.add(to, dataTo)
                        updateViewState()
                    }
                })
            }

            adapter = VisibilityFilterListAdapter(this@ElementVisibilityFilterListDialogFragment.context, visibilityFilterDataList, elementType)
            lv.adapter = adapter
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(context, null, R.layout.dialog_element_visibility_filter_list, null, true)

        // Args
        val args = requireArguments()
        val dialogTitle = args.getString(ARG_TITLE)
        // The argument list is copied into a new ArrayList, so adding, removing and reordering
        // change only this copy and not the list passed to newInstance.
        visibilityFilterDataList = ArrayList(args.getSerializable(ARG_DATA_LIST) as ArrayList<ElementVisibilityFilter>)
        elementType = args.getSerializable(ARG_ELEMENT_TYPE) as ElementType

        // initialize must run before updateViewState because it creates the adapter that
        // updateViewState uses.
        initialize()
        updateViewState()

        // Dialog builder
        return AlertDialog.Builder(context).apply {
            // The back key does not close the dialog; it is closed through its buttons.
            setCancelable(false)
            setView(binding.root)
            setTitle(dialogTitle)
            // No listeners are attached to the buttons here; the positive result is built in
            // invokeListener.
            setNeutralButton(android.R.string.cancel, null)
            setPositiveButton(android.R.string.ok, null)
        }.create()
    }

    /** 表示更新 */
    fun updateViewState() {
        // The adapter is built on visibilityFilterDataList itself, so notifying it is enough to
        // redraw after any change to that list.
        adapter.notifyDataSetChanged()
    }

    override fun invokeListener(which: Int, _extra: Bundle?, resetWorkingFlag: Boolean) {
        // When no extra is given, an empty Bundle is used so the result can still be attached.
        val extra = _extra ?: Bundle()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            extra.run {
                // Only the positive button carries the edited list, under ARG_RETURN_DATA; any
                // other button passes the extra on without it.
                putSerializable(ARG_RETURN_DATA, visibilityFilterDataList)
            }
        }
        super.invokeListener(which, extra, resetWorkingFlag)
    }

    companion object {

        /** Argument key: タイトル */
        private const val ARG_TITLE = "ARG_TITLE"
        /** Argument key: フィルタデータ */
        private const val ARG_DATA_LIST = "ARG_DATA_LIST"
        /** Argument key: 要素タイプ */
        private const val ARG_ELEMENT_TYPE = "ARG_ELEMENT_TYPE"

        /** 戻り値. フィルタリスト  */
        const val ARG_RETURN_DATA = "ARG_RETURN_DATA"

        /**
         * ダイアログインスタンスを生成
         * @param title タイトル
         * @param dataList フィルタリスト
         * @param elementType 要素タイプ
         */
        fun newInstance(title: String, dataList: ArrayList<ElementVisibilityFilter>, elementType: ElementType): ElementVisibilityFilterListDialogFragment {
            // The title, list and element type are stored only as arguments; they are read back in
            // onCreateDialog.
            return ElementVisibilityFilterListDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putSerializable(ARG_DATA_LIST, dataList)
                    putSerializable(ARG_ELEMENT_TYPE, elementType)
                }
            }
        }
    }

}
