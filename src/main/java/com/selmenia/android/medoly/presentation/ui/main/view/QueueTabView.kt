/*
 * Shows the playback queue as a drag-sortable list in a panel tab, backed by a cursor adapter, and
 * sends queue edits to the shared view model and the tab's view model. onFinishInflate sets up the
 * bindings, the drag controller, touch routing, the popup menu and the scroll listener, so it must
 * run before any other method touches tabBinding or popupBinding. Three flags (isTouching,
 * isTouchScrolling, isTouchSelectedMedia) are shared by the touch listener, the scroll listener
 * and scrollCurrentPosition, so the list does not jump to the current item while the user is
 * touching or scrolling it. Taps play items, long presses open a per-item menu, and the tab menu
 * opens dialogs whose listeners pass their results to the view models.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import androidx.appcompat.widget.PopupMenu
import com.mobeta.android.dslv.DragSortController
import com.mobeta.android.dslv.DragSortListView
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.ThumbnailReader
import com.selmenia.android.medoly.common.util.toFileUri
import com.selmenia.android.medoly.common.util.toUri
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.databinding.LayoutTabQueueBinding
import com.selmenia.android.medoly.databinding.PopupTabQueueBinding
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.presentation.dialog.DialogClickListener
import com.selmenia.android.medoly.presentation.dialog.PlaylistControlDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PlaylistOptionDialogFragment
import com.selmenia.android.medoly.presentation.dialog.RecentlyPlayedDialogFragment
import com.selmenia.android.medoly.presentation.dialog.RemoveQueueDialogFragment
import com.selmenia.android.medoly.presentation.dialog.SortItemDialogFragment
import com.selmenia.android.medoly.presentation.ui.CommonViewModel
import com.selmenia.android.medoly.presentation.ui.main.QueueCursorAdapter

/**
 * パネルのタブ - 再生キュー
 */
class QueueTabView(context: Context, attrs: AttributeSet) : AbstractTabView(context, attrs) {

    /** 共通ViewModel */
    private val commonViewModel: CommonViewModel by lazy { getKoin().get() }

    /** サムネイル取得 */
    private val thumbnailReader: ThumbnailReader by lazy { getKoin().get() }

    /** CursorAdapter */
    private val cursorAdapter: QueueCursorAdapter = QueueCursorAdapter(activity, viewModel, thumbnailReader)


    /** スクロール終了判定 */
    private val scrollDetectionTask = Runnable {
        // Runs SCROLL_DETECTION_INTERVAL ms after the latest scroll change. Each scroll event
        // reposts it, so it fires only after scrolling has been quiet for that long, and it then
        // ends the touch-scroll state.
        if (isTouchScrolling) {
            isTouchScrolling = false
        }
    }

    /** スクロール変更イベント */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        // A scroll change counts as user scrolling only while a finger is down. Scrolls caused by
        // setSelectionFromTop with no touch leave the flag as it is.
        if (isTouching) {
            isTouchScrolling = true
        }

        // handler is null while the view is detached, so no check is scheduled then. Removing the
        // task before posting it keeps at most one check pending.
        handler?.also {
            it.removeCallbacks(scrollDetectionTask)
            it.postDelayed(scrollDetectionTask, SCROLL_DETECTION_INTERVAL.toLong())
        }
    }

    /** 選択位置へのスクロール */
    private val scrollRunnable = Runnable {
        // Centres the current queue row vertically, assuming each row is item_size_medium tall.
        // For example, a 1000 px list with 100 px rows gives offset (1000 - 100) / 2 = 450, so the
        // row's top sits 450 px below the list's top.
        val textViewSize = resources.getDimensionPixelSize(R.dimen.item_size_medium)
        val listViewHeight = queueListView.height
        val offset = (listViewHeight - textViewSize) / 2
        queueListView.setSelectionFromTop(commonViewModel.currentQueuePosition, offset)
    }

    /** タッチ中 */
    private var isTouching: Boolean = false

    /** タッチによるスクロール中 */
    private var isTouchScrolling: Boolean = false

    /** タップでメディアを選択した */
    private var isTouchSelectedMedia: Boolean = false

    /** タブのレイアウト */
    private lateinit var tabBinding: LayoutTabQueueBinding

    /** ポップアップメニューのレイアウト */
    private lateinit var popupBinding: PopupTabQueueBinding


    /** アイテムのクリックリスナー */
    private val queueItemClickListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {

        /** タップ判定時間 */
        private val TAP_SPAN = 500L

        /** タップしたArrayListのIndex */
        private var tappedPosition = -1

        /** タップ処理用 */
        private val tapHandler = Handler()
        // Clears the remembered row TAP_SPAN ms after a first tap, so a second tap on the same row
        // counts as a double tap only within 500 ms.
        private val tapTask = object : Runnable {
            override fun run() {
                tappedPosition = -1
                tapHandler.removeCallbacks(this)
            }
        }



        // The result depends on the image touch, the edit mode and the row remembered from the
        // previous tap.
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // イメージクリック時
            if (cursorAdapter.isImageTouched() && tabBinding.queueListView.isDragEnabled) {
                // When the row image was touched in edit mode, the tap toggles that row's play
                // state instead of playing it, and tap tracking is skipped.
                viewModel.changePlayState(position)
                return
            }

            // タップカウント処理
            tappedPosition.also {
                // A first tap, or a tap on a row other than the remembered one, plays that row and
                // starts the 500 ms window. Example: tapping row 3 and then row 3 again within 500
                // ms takes the else branch, while tapping row 3 and then row 5 plays row 5 and
                // remembers it.
                if (it < 0 || it != position) {
                    // アイテムクリック時
                    playerController.selectAndPlay(position)
                    tapHandler.removeCallbacks(tapTask)
                    tapHandler.postDelayed(tapTask, TAP_SPAN)
                    tappedPosition = position

                    if (prefs.isMainQueueTapReturn) {
                        // 設定時、表示タブを戻す
                        activity.showMediaTab("TAB_FACE", true)
                    }
                    // Makes the next scrollCurrentPosition call that is not forced skip its
                    // auto-scroll once, so the list stays where the user tapped.
                    isTouchSelectedMedia = true
                } else {
                    // ダブルタップ時
                    activity.showMediaTab("TAB_FACE", true)
                    // Clearing the position makes a third quick tap count as a new first tap, so
                    // that row plays again.
                    tapHandler.removeCallbacks(tapTask)
                    tappedPosition = -1
                }
            }
        }
    }

    /** アイテムのロングクリック */
    private val queueItemLongClickListener = object : AdapterView.OnItemLongClickListener {
        override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
            val popup = PopupMenu(context, view)
            popup.menuInflater.inflate(R.menu.queue_item_popup, popup.menu)
            // Reads the queue id from the tag on the row's queueItemNo view. The cast throws
            // unless the adapter stored a Long there.
            val queueIdView: View = view.findViewById(R.id.queueItemNo)
            val queueId = queueIdView.tag as Long // ID取得
            // A negative reservedQueueId means nothing is reserved, so this is true only for the
            // row already reserved. The menu item then reads as a cancel instead of a reserve.
            val isQueueIdNext = viewModel.reservedQueueId >= 0 && viewModel.reservedQueueId == queueId

            // Reserving the next item is offered only while a queue item is currently set.
            if (viewModel.queueItem == null) {
                popup.menu.findItem(R.id.queue_popup_reserve_next).isVisible = false
            } else {
                popup.menu.findItem(R.id.queue_popup_reserve_next).isVisible = true
                if (isQueueIdNext) {
                    popup.menu.findItem(R.id.queue_popup_reserve_next).setTitle(R.string.queue_popup_cancel_next)
                } else {
                    popup.menu.findItem(R.id.queue_popup_reserve_next).setTitle(R.string.queue_popup_reserve_next)
                }
            }


            // The top row hides first and up, and the bottom row (count - 1) hides down and last.
            // With a single row all four are hidden, so the move calls below never get an
            // out-of-range target.
            if (position <= 0) {
                popup.menu.findItem(R.id.queue_popup_first).isVisible = false
                popup.menu.findItem(R.id.queue_popup_up).isVisible = false
            }
            if (position >= tabBinding.queueListView.count - 1) {
                popup.menu.findItem(R.id.queue_popup_down).isVisible = false
                popup.menu.findItem(R.id.queue_popup_last).isVisible = false
            }

            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        // position and queueId are captured when the menu opens, and the actions
                        // use them even if the list changes before the user picks an item.
                        R.id.queue_popup_remove -> viewModel.removeQueueByIndex(position)
                        R.id.queue_popup_up -> viewModel.moveQueuePosition(position, position - 1)
                        R.id.queue_popup_down -> viewModel.moveQueuePosition(position, position + 1)
                        R.id.queue_popup_first -> viewModel.moveQueuePosition(position, 0)
                        R.id.queue_popup_last -> viewModel.moveQueuePosition(position, tabBinding.queueListView.count - 1)
                        R.id.queue_popup_play_state -> viewModel.changePlayState(position)
                        // Share and view both call media.share, with the flag true only for view.
                        // Any exception while reading the queue record or its media shows a
                        // read-access error toast instead of crashing.
                        R.id.queue_popup_share, R.id.queue_popup_view -> {
                            // 共有、表示メニュー
                            try {
                                viewModel.getQueueById(queueId)?.also {
                                    val queueItem = QueueItem.createQueueItem(context, it)
                                    queueItem?.media?.let {
                                        it.share(item.itemId == R.id.queue_popup_view)
                                    }
                                }
                            } catch (e: Exception) {
                                context.toast(R.string.error_read_access)
                            }
                        }
                        R.id.queue_popup_reserve_next -> {
                            // 次に再生
                            if (isQueueIdNext) {
                                // Choosing this on the reserved row clears the reservation with
                                // -1. Otherwise this row replaces any earlier reservation, so at
                                // most one row is reserved, and updateView reloads the rows to
                                // show it.
                                viewModel.reservedQueueId = -1
                            } else {
                                viewModel.reservedQueueId = queueId
                            }
                            updateView()
                        }
                        else -> return false
                    }
                    // Unknown menu ids returned false above, so true is returned only for handled
                    // items.
                    return true
                } // onMenuItemClick
            }) // setOnMenuItemClickListener
            popup.show()
            return true
        }
    }

    /** ポップアップメニューのクリック */
    private val menuClick = OnClickListener {
        // The popup is closed before the action runs, so the dialogs open over a closed menu.
        popupWindow?.dismiss()
        when (it.id) {
            R.id.tabQueueSavePlaylistTextView -> savePlaylist()
            R.id.tabQueueSortTextView -> sortQueue()
            R.id.tabQueueEditModeTextView -> {
                // 編集モード
                queueListView.isDragEnabled = !queueListView.isDragEnabled
                // The menu item toggles dragging, and the toast is shown only when dragging is
                // switched on. showPopupWindow reads this state back into the checkbox.
                if (queueListView.isDragEnabled) {
                    context.toast(R.string.message_main_queue_edit_mode)
                }
            }
            R.id.tabQueueChangeStateTextView -> viewModel.changePlayState()
            R.id.tabQueueRemoveTextView -> removeQueue()
            R.id.tabQueueRecentlyPlayedTextView -> openRecentlyPlayed()
            R.id.tabQueueControlPlaylistTextView -> controlPlaylist()
        }
    }

    /** スクロール用のListView */
    private inline val queueListView: DragSortListView
        get() = tabBinding.queueListView

    ////////////////////////////////////////////////

    init {
        tabWidgetTextView.setText(R.string.tab_queuelist_name)
        tabWidgetImageView.setImageResource(R.drawable.ic_queue)
    }

    /**
     * 初期化
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // isInEditMode is true in the layout preview. Returning here leaves both bindings
        // uninitialized, so the other methods must not run there.
        if (isInEditMode) {
            // エディタ実行中は初期化処理を行わない
            return
        }

        tabBinding = LayoutTabQueueBinding.bind(this).apply {
            // DragSortControllerの設定
            val controller = DragSortController(queueListView)
            // Sorting and fling-removal both use the row image as their handle. Dragging starts on
            // a drag move and works only while isDragEnabled is set, which starts as false below.
            controller.setSortEnabled(true)
            controller.setRemoveEnabled(true)
            controller.setDragInitMode(DragSortController.ON_DRAG)
            controller.setRemoveMode(DragSortController.FLING_REMOVE)
            controller.setDragHandleId(R.id.queueItemImage)
            controller.setFlingHandleId(R.id.queueItemImage)

            // ジェスチャ登録
            queueListView.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // isTouching is set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. Together with the
                    // scroll listener it suppresses auto-scroll while the user is scrolling.
                    isTouching = true
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    isTouching = false
                }
                try {
                    // The base gesture listener gets each event first, and the drag controller
                    // sees only the events it did not consume. Any exception returns false, so the
                    // list handles the event itself.
                    var result = gestureTouchListener.onTouch(v, event)
                    if (!result) {
                        // ジェスチャを実行しなかった場合
                        result = controller.onTouch(v, event)
                    }
                    result
                } catch (e: Exception) {
                    false
                }
            }

            // ListViewの設定
            queueListView.apply {
                isFocusable = false
                isFocusableInTouchMode = false
                isDragEnabled = false // 最初は無効
                // Caps the list's scroll speed at 2.
                setMaxScrollSpeed(2.toFloat())
                // コントローラ登録
                setFloatViewManager(controller)
                // リスナー登録
                onItemClickListener = queueItemClickListener
                onItemLongClickListener = queueItemLongClickListener
            }
        }

        // メニュー
        popupBinding = PopupTabQueueBinding.inflate(LayoutInflater.from(context)).apply {
            tabQueueRecentlyPlayedTextView.setOnClickListener(menuClick)
            tabQueueControlPlaylistTextView.setOnClickListener(menuClick)
            tabQueueSavePlaylistTextView.setOnClickListener(menuClick)
            tabQueueSortTextView.setOnClickListener(menuClick)
            tabQueueEditModeTextView.setOnClickListener(menuClick)
            tabQueueChangeStateTextView.setOnClickListener(menuClick)
            tabQueueRemoveTextView.setOnClickListener(menuClick)
        }

        // イベント登録
        queueListView.apply {

            // scroll off listener
            viewTreeObserver.apply {
                // Removing before adding keeps this listener from being registered twice on the
                // same observer.
                removeOnScrollChangedListener(scrollChangedListener)
                addOnScrollChangedListener(scrollChangedListener)
            }
        }

        // The adapter is attached after the listeners, so the first load already has touch
        // handling in place.
        queueListView.adapter = cursorAdapter
        // If popupWindow is null, no content is set and showPopupWindow shows nothing.
        popupWindow?.apply {
            contentView = popupBinding.root
            animationStyle = R.style.AnimationSlideBottomInOut
        }

        // Initial load of the queue rows.
        updateView()
    }


    /**
     * タブメニュー表示
     */
    override fun showPopupWindow() {
        tabBinding?.apply {
            // With an empty queue, only the recently-played and playlist-control items can stay
            // visible. Recently played is also hidden when its configured count is 0.
            if (commonViewModel.queueCount > 0) {
                popupBinding.apply {
                    tabQueueSavePlaylistTextView.visibility = VISIBLE
                    tabQueueSortTextView.visibility = VISIBLE
                    tabQueueEditModeLayout.visibility = VISIBLE
                    tabQueueEditModeCheckBox.visibility = VISIBLE
                    tabQueueEditModeTextView.visibility = VISIBLE
                    tabQueueChangeStateTextView.visibility = VISIBLE
                    tabQueueRemoveTextView.visibility = VISIBLE
                }
            } else {
                popupBinding.apply {
                    tabQueueSavePlaylistTextView.visibility = View.GONE
                    tabQueueSortTextView.visibility = View.GONE
                    tabQueueEditModeLayout.visibility = View.GONE
                    tabQueueEditModeCheckBox.visibility = View.GONE
                    tabQueueEditModeTextView.visibility = View.GONE
                    tabQueueChangeStateTextView.visibility = View.GONE
                    tabQueueRemoveTextView.visibility = View.GONE
                }
            }
            if (prefs.recentlyPlayedCount == 0L) {
                popupBinding.tabQueueRecentlyPlayedTextView.visibility = View.GONE
            } else {
                popupBinding.tabQueueRecentlyPlayedTextView.visibility = View.VISIBLE
            }

            // 編集モードチェック
            popupBinding.tabQueueEditModeCheckBox.isChecked = queueListView.isDragEnabled
        }

        popupBinding.apply {
            // Measured without limits so the popup's natural width and height are known before
            // placing it.
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            // Adjust offset
            val editTextWidth = widgetLayout.measuredWidth
            val popupWidth = root.measuredWidth
            // normalOffset centres the balloon arrow under the tab widget, defaultOffset centres
            // it in the popup, and the smaller is used as padding. Example: widget 200, popup 300,
            // balloon 20 gives 90 and 140, so padding 90 and xPos 0. With a 400 px widget, 190 and
            // 140 give padding 140 and xPos 50, shifting the popup right so the arrow still meets
            // the widget's centre.
            val normalOffset = (editTextWidth - balloonSize) / 2
            val defaultOffset = (popupWidth - balloonSize) / 2
            val offset = if (normalOffset > defaultOffset) defaultOffset else normalOffset
            popupMenuBalloon.setPadding(offset, 0, 0, 0)
            // The negative value lifts the popup above the widget by its own height plus the
            // widget's height, minus the balloon so the arrow overlaps the widget edge.
            val offsetY = -(root.measuredHeight + widgetLayout.measuredHeight - balloonSize)
            val xPos = (normalOffset - defaultOffset).let { if (it < 0) 0 else it }

            popupWindow?.showAsDropDown(widgetLayout, xPos, offsetY)
        }
    }

    /**
     * Widget更新
     */
    override fun updateWidget() {
        // The progress indicator stays on until the view model reports that queue progress has
        // completed.
        setProgress(!viewModel.isQueueProgressCompleted)
    }

    /**
     * 画面更新
     */
    override fun updateView() {
        // Reloads the rows. The reserve-next action and the sort dialog call this after changing
        // state.
        cursorAdapter.load()
    }

    /**
     * 画面をリセットする。
     */
    fun resetView() {
        cursorAdapter.reset()
    }

    /**
     * 選択箇所にスクロール
     */
    fun scrollCurrentPosition(forced: Boolean) {
        // Cancels any pending scroll, so calls within 100 ms of each other collapse into one
        // scroll.
        queueListView.removeCallbacks(scrollRunnable)

        // When not forced, the scroll is skipped once after a tap selection (that flag is cleared
        // here) and always while touching or touch-scrolling. A forced call ignores all three
        // flags and leaves them as they are.
        if (!forced) {
            if (isTouchSelectedMedia) {
                isTouchSelectedMedia = false
                return
            }
            if (isTouching || isTouchScrolling) {
                return
            }
        }
        // The 100 ms delay gives the list time to lay out before scrollRunnable reads its height.
        queueListView.postDelayed(scrollRunnable, 100)
    }

    /**
     * 再生キューを並べ替える。
     */
    private fun sortQueue() {
        SortItemDialogFragment.newQueueSortInstance().let {
            it.clickListener = object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, resultData: Bundle?) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val sort = it.sortOrder
                        // The chosen order is saved to preferences before the queue is sorted, so
                        // the choice persists.
                        QueueSortOrder.savePreferenceSortOrder(prefs, sort, false)
                        viewModel.sortQueueItem(sort)
                        updateView()
                    }
                }
            }
            it.show(activity)
        }
    }

    /**
     * 最近再生した曲を開く。
     */
    private fun openRecentlyPlayed() {
        RecentlyPlayedDialogFragment.newInstance().let { df ->
            df.clickListener = object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, resultData: Bundle?) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The checked map's values are file path strings that become file URIs,
                        // and mapNotNull drops any that fail to convert. Because of as?, a wrongly
                        // typed result also ends up null and shows the no-media toast.
                        val fileMap = resultData?.getSerializable("ARG_RESULT_CHECKED_MAP") as? Map<String, String>
                        if (!fileMap.isNullOrEmpty()) {
                            val action = object : InsertAction.OnInsertActionListener {
                                override fun onInsertAction(insertAction: InsertAction) {
                                    fileMap.values.mapNotNull { it.toFileUri() }.let {
                                        commonViewModel.addQueueByUri(it, insertAction, context.getString(R.string.title_dialog_recently_played))
                                    }
                                }
                            }
                            // The listener must be registered before startInsert, because the
                            // activity later calls it with the chosen InsertAction. The count
                            // passed is the map size, not the number of URIs converted.
                            activity.setOnInsertActionListener(action)
                            activity.startInsert(InsertAction.loadInsertAction(context, InsertActionType.RecentlyPlayed), fileMap.size)
                        } else {
                            context.toast(R.string.error_dialog_recently_played_nomedia)
                        }
                    }
                }
            }
            df.show(activity)
        }
    }

    /**
     * プレイリストをコントロールする。
     */
    private fun controlPlaylist() {
        PlaylistControlDialogFragment.newInstance().let { df ->
            df.clickListener = object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, resultData: Bundle?) {
                    when (which) {
                        // A positive click with nothing checked only shows a toast.
                        DialogInterface.BUTTON_POSITIVE -> if (df.isChecked) {
                            val checked = df.checkedItemList
                            val idList = checked.map { it._id }
                            // Joins the checked names with commas, for example A and B give "A,
                            // B". This becomes the title passed to loadPlayLists.
                            val name = StringBuilder().apply {
                                for (d in checked) {
                                    if (isNotEmpty()) append(", ")
                                    append(d.name)
                                }
                            }.toString()
                            val action = object : InsertAction.OnInsertActionListener {
                                override fun onInsertAction(insertAction: InsertAction) {
                                    viewModel.loadPlayLists(idList, insertAction, name)
                                }
                            }
                            activity.setOnInsertActionListener(action)
                            activity.startInsert(InsertAction.loadInsertAction(context, InsertActionType.OpenPlaylist), idList.size)
                        } else {
                            context.toast(R.string.playlist_control_dialog_message_select_playlist)
                        }
                        // Deletion uses the id array if it is present, or else the URI list. If
                        // neither is present, nothing happens.
                        PlaylistControlDialogFragment.ACTION_DELETE -> {
                            // 削除
                            val idList = resultData?.getLongArray("RESULT_KEY_DELETE_ID_LIST")
                            if (idList != null) {
                                viewModel.deletePlayLists(idList)
                            } else {
                                val plData = resultData?.getParcelableArrayList<Uri>("RESULT_KEY_DELETE_URI_LIST")
                                if (plData != null) {
                                    viewModel.deletePlayListsByFile(plData)
                                }
                            }
                        }
                    }
                }
            }
            df.show(activity)
        }
    }

    /**
     * 再生キューを保存する。
     */
    private fun savePlaylist() {
        // An empty queue stops here with a toast, before the dialog opens.
        if (commonViewModel.queueCount <= 0) {
            context.toast(R.string.playlist_option_dialog_message_queue_empty)
            return
        }

        PlaylistOptionDialogFragment.newInstance(viewModel.queueTitle).let { df ->
            df.clickListener = object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, resultData: Bundle?) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Missing result data defaults to saving as a default playlist, with id -1
                        // when no id was returned.
                        val isDefaultPlaylist = resultData?.getBoolean("RESULT_PARAM_PLAYLIST_IS_FILE", true) ?: true
                        if (isDefaultPlaylist) {
                            val plName = resultData?.getString("RESULT_PARAM_PLAYLIST_NAME")
                            val plId = resultData?.getLong("RESULT_PARAM_PLAYLIST_ID", -1L) ?: -1L
                            viewModel.savePlaylistDefault(plName, plId)
                        } else {
                            // A file save takes the URI string and the absolute flag, which
                            // defaults to false.
                            val plUri = resultData?.getString("RESULT_PARAM_PLAYLIST_URI")?.toUri()
                            val plAbsolute = resultData?.getBoolean("RESULT_PARAM_PLAYLIST_IS_ABSOLUTE", false) ?: false
                            viewModel.savePlaylistFile(plUri, plAbsolute)
                        }
                    }
                }
            }
            df.show(activity)
        }
    }

    /**
     * 再生キューを削除する。
     */
    private fun removeQueue() {
        if (commonViewModel.queueCount <= 0) {
            context.toast(R.string.playlist_option_dialog_message_queue_empty)
            return
        }

        // -1 is passed to the dialog when there is no current item.
        val currentId = viewModel.queueItem?.id ?: -1L
        RemoveQueueDialogFragment.newInstance(currentId).let { df ->
            df.clickListener = object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, resultData: Bundle?) {
                    // The codes come from the remove dialog. Any other value, such as a cancel,
                    // does nothing.
                    when (which) {
                        RemoveQueueDialogFragment.REMOVE_QUEUE_ALL -> viewModel.removeQueueAll()
                        RemoveQueueDialogFragment.REMOVE_QUEUE_PLAYED -> viewModel.removeQueuePlayed()
                        RemoveQueueDialogFragment.REMOVE_QUEUE_BEFORE -> viewModel.removeQueueBefore()
                        RemoveQueueDialogFragment.REMOVE_QUEUE_AFTER -> viewModel.removeQueueAfter()
                    }
                }
            }
            df.show(activity)
        }
    }

    /**
     * スクロール変更可
     */
    fun canScrolling(): Boolean {
        // True only when the user is neither touching nor touch-scrolling. This is the same test
        // scrollCurrentPosition uses.
        return !isTouching && !isTouchScrolling
    }

    /**
     * スクロール状態をリセットする。
     */
    fun resetCanScrolling() {
        // Clears both flags, for example when an ACTION_UP was missed. A scrollDetectionTask that
        // is still pending only clears the scroll flag again.
        isTouchScrolling = false
        isTouching = false
    }

    /**
     * Companion
     */
    companion object {
        /** TAG */
        const val TAG_NAME = "TAB_QUEUE"

        /** スクロールチェック間隔（ミリ秒） */
        private const val SCROLL_DETECTION_INTERVAL = 100
    }
}
