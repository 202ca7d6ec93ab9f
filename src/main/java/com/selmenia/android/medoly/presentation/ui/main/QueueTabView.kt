/*
 * Shows the play queue as a drag-sortable list inside a tab, with a popup menu for queue-wide
 * actions and a per-row long-press menu. onFinishInflate binds the layout, attaches the
 * DragSortController, touch and scroll listeners and the adapter, then loads the list. isTouching,
 * isTouchScrolling and isTouchSelectedMedia are shared by the touch listener, the scroll observer,
 * the item click handler and scrollCurrentPosition, so that automatic scrolling is held back while
 * the user is touching or scrolling. Dialog results go to playerController. Insert actions first
 * register a listener on activity and only then call startInsert.
 */
package com.selmenia.android.medoly.presentation.ui.main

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

import androidx.fragment.app.FragmentActivity

import com.mobeta.android.dslv.DragSortController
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

/**
 * Relies on the base class for playerController, prefs, activity, popupWindow, widgetLayout and
 * the tab widget views used below.
 */
class QueueTabView(context: Context, attrs: AttributeSet) : AbstractTabView(context, attrs) {

    /** Thumbnail reader */
    private val rootScope = getKoin().rootScope
    /**
     * Resolved from the Koin root scope on first access. cursorAdapter is built during
     * construction and takes this value, so the lookup really happens when the view is
     * constructed. rootScope must therefore stay declared above both.
     */
    private val thumbnailReader by lazy { rootScope.get<ThumbnailReader>() }

    /** ListView cursor adapter */
    internal val cursorAdapter = QueueCursorAdapter(activity as FragmentActivity, playerController, thumbnailReader)

    /** Tab binding */
    private lateinit var tabBinding: LayoutTabQueueBinding

    /** Popup binding */
    private lateinit var popupBinding: PopupTabQueueBinding

    //////////////////////////////////////////////////////
    // Instance Variable

    /** Touch scroll status */
    private var isTouchSelectedMedia = false
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP by the list's touch listener.
     */
    private var isTouching = false
    /**
     * Set when the list scrolls while a finger is down. scrollDetectionTask clears it once no
     * scroll change has come for SCROLL_DETECTION_INTERVAL ms.
     */
    private var isTouchScrolling = false

    //////////////////////////////////////////////////////
    // Process

    /** Detect scroll end processing. */
    private val scrollDetectionTask = Runnable {
        // Runs only after scrolling has been quiet for the whole interval, because every scroll
        // change removes and reposts this task.
        if (isTouchScrolling) {
            isTouchScrolling = false
        }
    }

    /** Scroll change event listener */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        // Only scrolls that happen while touching count as user scrolls. A programmatic scroll
        // with no finger down only re-arms the timer.
        if (isTouching) {
            isTouchScrolling = true
        }
        // handler is null while the view is detached, and then no detection task is posted.
        handler?.run {
            removeCallbacks(scrollDetectionTask)
            postDelayed(scrollDetectionTask, SCROLL_DETECTION_INTERVAL.toLong())
        }
    }

    //////////////////////////////////////////////////////
    // Initialization method

    init {
        // set widget data
        tabWidgetTextView.setText(R.string.tab_queuelist_name)
        // Runs during construction, before inflation finishes, so only the base widget views are
        // touched here.
        tabWidgetImageView.setImageResource(R.drawable.ic_queue)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // In the layout editor, binding and the list wiring are skipped.
        if (isInEditMode) return

        // View Binding
        tabBinding = LayoutTabQueueBinding.bind(this)

        // ListView
        val queueListView = tabBinding.queueListView
        // Both dragging and fling-to-remove start only from the row's queueItemImage. They only
        // take effect once dragging is enabled on the list.
        val controller = DragSortController(queueListView).apply {
            // Enable/Disable
            isSortEnabled = true
            isRemoveEnabled = true
            dragInitMode = DragSortController.ON_DRAG
            removeMode = DragSortController.FLING_REMOVE
            // The handler ID of the drag and drop list item
            setDragHandleId(R.id.queueItemImage)
            // The handler ID of the flick list item
            setFlingHandleId(R.id.queueItemImage)
        }

        tabBinding.queueListView.apply {
            setFocusable(false)
            setFocusableInTouchMode(false)
            // Dragging starts off; the edit-mode menu entry toggles it. onItemClick also reads
            // isDragEnabled to decide whether an icon tap changes the play state.
            setDragEnabled(false)
            setMaxScrollSpeed(2.0f)
            setFloatViewManager(controller)
            setOnItemClickListener(queueItemClickListener)
            setOnItemLongClickListener(queueItemLongClickListener)
        }

        // Popup
        popupBinding = PopupTabQueueBinding.inflate(LayoutInflater.from(context)).apply {
            tabQueueRecentlyPlayedTextView.setOnClickListener(menuClick)
            tabQueueControlPlaylistTextView.setOnClickListener(menuClick)
            tabQueueSavePlaylistTextView.setOnClickListener(menuClick)
            tabQueueSortTextView.setOnClickListener(menuClick)
            tabQueueEditModeTextView.setOnClickListener(menuClick)
            tabQueueChangeStateTextView.setOnClickListener(menuClick)
            tabQueueRemoveTextView.setOnClickListener(menuClick)
        }

        // ListView touch event
        tabBinding.queueListView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The flags are updated before delegating. gestureTouchListener gets the event
                // first, and the drag controller sees it only if the gesture listener does not
                // consume it. Any exception yields false, so the list handles the event itself.
                return  try {
                    when {
                        event.action == MotionEvent.ACTION_DOWN -> isTouching = true
                        event.action == MotionEvent.ACTION_UP -> isTouching = false
                    }
                    gestureTouchListener.onTouch(v, event) || controller.onTouch(v, event)
                } catch (e: Exception) {
                    // 何かあったらアウト
                    false
                }
            }
        })

        // ListView scroll listener
        tabBinding.queueListView.apply {
            // Removing before adding keeps a repeated inflation from registering the same listener
            // twice.
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener)
            getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener)
        }

        tabBinding.queueListView.adapter = cursorAdapter

        // ポップアップ
        popupWindow?.apply{
            setContentView(popupBinding.root)
            animationStyle = R.style.AnimationSlideBottomInOut
        }

        // First load of the queue into the adapter once everything is wired.
        updateView()
    }

    /**
     * Show popup
     */
    override fun showPopupWindow() {
        popupBinding.apply {
            // With an empty queue, every entry that needs items is hidden. Playlist control stays
            // visible in both cases.
            if (playerController.getQueueCount() > 0) {
                tabQueueSavePlaylistTextView.visibility = View.VISIBLE
                tabQueueSortTextView.visibility = View.VISIBLE
                tabQueueEditModeLayout.visibility = View.VISIBLE
                tabQueueEditModeCheckBox.visibility = View.VISIBLE
                tabQueueEditModeTextView.visibility = View.VISIBLE
                tabQueueChangeStateTextView.visibility = View.VISIBLE
                tabQueueRemoveTextView.visibility = View.VISIBLE
            } else {
                tabQueueSavePlaylistTextView.visibility = View.GONE
                tabQueueSortTextView.visibility = View.GONE
                tabQueueEditModeLayout.visibility = View.GONE
                tabQueueEditModeCheckBox.visibility = View.GONE
                tabQueueEditModeTextView.visibility = View.GONE
                tabQueueChangeStateTextView.visibility = View.GONE
                tabQueueRemoveTextView.visibility = View.GONE
            }

            // The recently played entry appears only when prefs reports a non-zero count.
            tabQueueRecentlyPlayedTextView.visibility = if (prefs.getRecentlyPlayedCount() == 0L) View.GONE else View.VISIBLE

            // The checkbox only mirrors the current drag state; editing is toggled through the
            // text view's click.
            tabQueueEditModeCheckBox.isChecked = tabBinding.queueListView.isDragEnabled

            // 小さい方に合わせる
            popupBinding.root.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            // The balloon padding is the smaller of the two half-differences. Example: widget 120,
            // popup 300, balloon 20 gives min(50, 140) = 50.
            var padding = (widgetLayout.measuredWidth - getBalloonSize()) / 2
            val margin2 = (popupBinding.root.measuredWidth - getBalloonSize()) / 2
            if (padding > margin2) {
                padding = margin2
            }

            // パディング
            popupBinding.popupMenuBalloon.setPadding(padding, 0, 0, 0)

            // ポップアップ位置
            var offsetX = (widgetLayout.measuredWidth - getBalloonSize()) / 2 - margin2
            // With the numbers above, 50 - 140 = -90, which is clamped to 0 so the popup never
            // shifts left of the widget.
            offsetX = if (offsetX < 0) 0 else offsetX
            // Lifts the popup above the anchor so its bottom edge overlaps the widget by the
            // balloon size. Example: popup 400, widget 100, balloon 20 gives -480.
            val offsetY = -(popupBinding.root.measuredHeight + widgetLayout.measuredHeight - getBalloonSize())

            // 表示
            popupWindow?.showAsDropDown(widgetLayout, offsetX, offsetY)
        }
    }

    override fun updateWidget() {
        // The tab shows progress while the queue reports its progress as not completed.
        setProgress(!playerController.isQueueProgressCompleted)
    }

    /**
     * Update view UI
     */
    override fun updateView() {
        // Reloads the adapter's data; sortQueue and the reserve-next action call this after
        // changing the queue.
        cursorAdapter.load()
    }

    fun resetView() {
        // Delegates to the adapter's reset and does not call load.
        cursorAdapter.reset()
    }

    //////////////////////////////////////////////////////
    // Private Method

    /** Scroll Process */
    private val scrollRunnable = Runnable {
        // Centres the current row: the top offset is half of the list height minus one medium
        // item. Example: 1000 - 100 gives 450 px from the top.
        val height = tabBinding.queueListView.height - resources.getDimensionPixelSize(R.dimen.item_size_medium)
        tabBinding.queueListView.setSelectionFromTop(playerController.getCurrentQueuePosition(), height / 2)
    }

    /**
     * Scroll to current position
     */
    fun scrollCurrentPosition(forced: Boolean) {
        // Cancel if scroll
        tabBinding.queueListView.removeCallbacks(scrollRunnable)
        // Normal cancel
        if (!forced) {
            // cancel by selected in touch event
            if (isTouchSelectedMedia) {
                // A tap that selected media uses up exactly one non-forced request, which is
                // dropped and the flag cleared.
                isTouchSelectedMedia = false
                return
            }
            // cancel scroll by touch
            if (isTouching || isTouchScrolling) {
                // Touch or a user scroll in progress also blocks non-forced requests, without
                // clearing any flag.
                return
            }
        }
        // The pending scroll is always removed first, so requests inside 100 ms collapse into one.
        // A forced request skips only the touch checks.
        tabBinding.queueListView.postDelayed(scrollRunnable, 100)
    }

    /**
     * Sort queue items
     */
    private fun sortQueue() {
        // Opens the sort dialog. On confirm, the chosen order is saved to prefs first, then the
        // queue is sorted and the list reloaded.
        val fragment = SortItemDialogFragment.newQueueSortInstance()
        fragment.setClickListener(object: DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, args: Bundle?) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val checkedMode = fragment.getSortOrder()
                    QueueSortOrder.savePreferenceSortOrder(prefs, checkedMode, false)
                    playerController.sortQueueItem(checkedMode)
                    updateView()
                }
            }
        })
        fragment.show(activity as FragmentActivity)
    }

    /**
     *  Open history Dialog
     */
    private fun openRecentlyPlayed() {
        val fragment = RecentlyPlayedDialogFragment.newInstance()
        fragment.setClickListener(object: DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, args: Bundle?) {
                when(which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // The map's values are file path strings. Entries that toFileUri cannot
                        // turn into a Uri are dropped from playList.
                        val checkedMap = args?.getSerializable("ARG_RESULT_CHECKED_MAP") as? Map<String, String>
                        // 選択なし
                        if (checkedMap.isNullOrEmpty()) {
                            // Nothing selected, or no map in args, ends with a toast and no
                            // insert.
                            toast(context, R.string.error_dialog_recently_played_nomedia)
                            return
                        }
                        // The listener is registered before startInsert. The Uri list is built
                        // only when onInsertAction is called with the chosen insert action.
                        activity.setOnInsertActionListener(object: InsertAction.OnInsertActionListener {
                            override fun onInsertAction(insert: InsertAction) {
                                val playList = arrayListOf<Uri>()
                                checkedMap.values.forEach {
                                    it.toFileUri()?.let { uri -> playList.add(uri) }
                                }
                                playerController.addQueueByUri(playList, insert, context.getString(R.string.title_dialog_recently_played))
                            }
                        })
                        // startInsert receives the RecentlyPlayed insert action and the number of
                        // checked entries.
                        activity.startInsert(InsertAction.loadInsertAction(context, InsertActionType.RecentlyPlayed), checkedMap.size)
                    }
                }
            }
        })
        fragment.show(getActivity() as FragmentActivity?)
    }

    /**
     * Control Playlist Dialog
     */
    private fun controlPlaylist() {
        // The positive button loads the checked playlists. Code -10 deletes playlists using ids or
        // Uris from args.
        val fragment = PlaylistControlDialogFragment.newInstance()
        fragment.setClickListener(object : DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, args: Bundle?) {
                when(which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // 選択チェック
                        if (!fragment.isChecked()) {
                            toast(context, R.string.playlist_control_dialog_message_select_playlist)
                            return
                        }

                        // プレイリスト取得
                        val checkedItem = fragment.getCheckedItemList()
                        // The queue title joins the playlist names with ", ", e.g. "Rock, Jazz";
                        // there is no separator before the first name.
                        val selectedIdList = checkedItem.map { it._id }
                        val titleBuilder = StringBuilder()
                        for (playlist in checkedItem) {
                            if (titleBuilder.isNotEmpty()) {
                                titleBuilder.append(", ")
                            }
                            titleBuilder.append(playlist.name)
                        }

                        // 設定動作取得
                        activity.setOnInsertActionListener(object: InsertAction.OnInsertActionListener {
                            override fun onInsertAction(insert: InsertAction) {
                                playerController.loadPlayLists(selectedIdList, insert, titleBuilder.toString())
                            }
                        })
                        // The count passed is the number of selected playlists, not the number of
                        // tracks.
                        activity.startInsert(InsertAction.loadInsertAction(context, InsertActionType.OpenPlaylist), selectedIdList.size)
                    }

                    -10 -> {
                        // 削除
                        if (args != null) {
                            // An id array takes precedence and returns at once. The Uri list below
                            // is read only when there is no id array.
                            val deleteIdList = args.getLongArray("RESULT_KEY_DELETE_ID_LIST")
                            if (deleteIdList != null) {
                                playerController.deletePlayLists(deleteIdList)
                                return
                            }
                        }
                        if (args != null) {
                            val unresolvedUriList = args.getParcelableArrayList<Uri>("RESULT_KEY_DELETE_URI_LIST")
                            if (unresolvedUriList != null) {
                                playerController.deletePlayLists(unresolvedUriList)
                            }
                        }
                    }
                }
            }
        })
        fragment.show(activity as FragmentActivity?)
    }

    /**
     * Save playlist
     */
    private fun savePlaylist() {
        if (playerController.getQueueCount() <= 0) {
            toast(context, R.string.playlist_option_dialog_message_queue_empty)
            return
        }

        // The dialog starts with the current queue title from the controller's state data.
        val fragment = PlaylistOptionDialogFragment.newInstance(playerController.getStateData().param.getQueueTitle())
        fragment.setClickListener(object: DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, args: Bundle?) {
                when(which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // 保存設定取得
                        val isDefault = args?.getBoolean("RESULT_PARAM_PLAYLIST_IS_FILE", true) ?: true
                        if (isDefault) {
                            // デフォルトに保存
                            val fileName = args?.getString("RESULT_PARAM_PLAYLIST_NAME")
                            // -1 when the dialog gave no playlist id.
                            val playListId = args?.getLong("RESULT_PARAM_PLAYLIST_ID", -1L) ?: -1L
                            playerController.savePlaylistDefault(fileName, playListId)
                        } else {
                            // ファイルに保存
                            val saveUri = (args?.getString("RESULT_PARAM_PLAYLIST_URI"))?.toUri()
                            // A missing flag means false.
                            val isAbsolute = args?.getBoolean("RESULT_PARAM_PLAYLIST_IS_ABSOLUTE") ?: false
                            playerController.savePlaylistFile(saveUri, isAbsolute)
                        }
                    }
                }
            }
        })
        fragment.show(getActivity() as FragmentActivity?)
    }

    /**
     * Remove queue
     */
    private fun removeQueue() {
        if (playerController.getQueueCount() <= 0) {
            toast(context, R.string.playlist_option_dialog_message_queue_empty)
            return
        }
        // -1 is passed when there is no current queue item.
        val playingId = playerController.getQueueItem()?.id ?: -1L
        val fragment = RemoveQueueDialogFragment.newInstance(playingId)
        fragment.setClickListener(object: DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, args: Bundle?) {
                when(which) {
                    // Dialog codes 1 to 4 select the removal scope; any other code does nothing.
                    1 -> playerController.removeQueueAll()
                    2 -> playerController.removeQueuePlayed()
                    3 -> playerController.removeQueueBefore()
                    4 -> playerController.removeQueueAfter()
                }
            }
        })
        fragment.show(getActivity() as FragmentActivity?)
    }

    /**
     * Check if scrolling can executed
     */
    fun canScrolling(): Boolean {
        // Same touch check as in scrollCurrentPosition, but it does not use up
        // isTouchSelectedMedia.
        return !isTouching && !isTouchScrolling
    }

    /**
     * Reset scroll status
     */
    fun resetCanScrolling() {
        // Neither isTouchSelectedMedia nor a pending scrollDetectionTask is affected.
        isTouching = false
        isTouchScrolling = false
    }


    /**
     * TAG_NAME identifies this tab. SCROLL_DETECTION_INTERVAL is in milliseconds.
     */
    companion object {
        /** Tag Name */
        const val TAG_NAME = "TAB_QUEUE"

        /** Interval of scrolling confirmation */
        private const val SCROLL_DETECTION_INTERVAL = 100
    }

    //////////////////////////////////////////////////////
    // Event

    /**
     * ListView item click event
     */
    private val queueItemClickListener = object: AdapterView.OnItemClickListener {

        // Double-tap window in milliseconds.
        private val TAP_SPAN = 500L

        /** Last tapped position */
        private var tappedPosition = AdapterView.INVALID_POSITION

        /** Handler */
        private val tapHandler = Handler()

        /** Task */
        private val tapTask = object : Runnable {
            // Fires TAP_SPAN after a tap and forgets the tapped row, closing the double-tap
            // window.
            override fun run() {
                tappedPosition = AdapterView.INVALID_POSITION
                tapHandler.removeCallbacks(this)
            }
        }

        // Example: tapping row 3 at t=0 plays it. Tapping row 3 again at t=300 opens the face tab
        // without replaying. A tap at t=600 plays again.
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // Change play state
            if (cursorAdapter.isImageTouched()
                    && tabBinding.queueListView.isDragEnabled) { // アイコンタッチ時のみ
                // In edit mode, a tap on the item icon only toggles that row's play state and
                // skips the play and double-tap logic.
                playerController.changePlayState(position)
                return
            }

            // Check double tap
            if (tappedPosition >= 0 && tappedPosition == position) {
                activity.showMediaTab("TAB_FACE", true)
                tapHandler.removeCallbacks(tapTask)
                tappedPosition = AdapterView.INVALID_POSITION
                return
            }

            // 再生
            val result = playerController.selectAndPlay(position)

            // ダブルタップ情報セット
            tapHandler.removeCallbacks(tapTask)
            // Restarts the window on each single tap, so the last tapped row wins.
            tapHandler.postDelayed(tapTask, TAP_SPAN)
            tappedPosition = position

            // The return to the face tab after playing happens only on success and only when the
            // preference is on.
            if (result) {
                // リターン
                if (prefs.isMainQueueTapReturn()) {
                    activity.showMediaTab("TAB_FACE", true)
                }
            }

            // Only a successful selection holds back the next non-forced auto-scroll.
            isTouchSelectedMedia = result
        }
    }

    /**
     * ListView long click event
     */
    private val queueItemLongClickListener = object: AdapterView.OnItemLongClickListener {

        /**
         * Long Click事件
         */
        override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {

            /**
             * Menu
             */
            val popupMenu = androidx.appcompat.widget.PopupMenu(context, view)
            // The menu is built per long press. Items are then shown or hidden from the row
            // position and the reservation state.
            popupMenu.menuInflater.inflate(R.menu.queue_item_popup, popupMenu.menu)

            // 次に再生ボタン更新
            val queueIdView = view.findViewById<View>(R.id.queueItemNo)
            // The row's queue id is read from the tag of its number view.
            val queueId = queueIdView.tag as Long
            // The reserved id is -1 when none is set, so the >= 0 check keeps a -1 row id from
            // matching.
            val isNextQueue =
                    playerController.getReservedQueueId() >= 0 && playerController.getReservedQueueId() == queueId
            // Reserve-next is offered only while there is a current queue item. Its title becomes
            // "cancel" when this row is the one reserved.
            if (playerController.getQueueItem() != null) {
                (popupMenu.menu.findItem(R.id.queue_popup_reserve_next)).isVisible = true
                if (isNextQueue) {
                    (popupMenu.menu.findItem(R.id.queue_popup_reserve_next)).setTitle(R.string.queue_popup_cancel_next)
                } else {
                    (popupMenu.menu.findItem(R.id.queue_popup_reserve_next)).setTitle(R.string.queue_popup_reserve_next)
                }
            } else {
                (popupMenu.menu.findItem(R.id.queue_popup_reserve_next)).isVisible = false
            }

            // 先頭の場合
            if (position <= 0) {
                (popupMenu.menu.findItem(R.id.queue_popup_first)).isVisible = false
                (popupMenu.menu.findItem(R.id.queue_popup_up)).isVisible = false
            }

            // 末尾の場合
            if (position >= tabBinding.queueListView.count - 1) {
                (popupMenu.menu.findItem(R.id.queue_popup_down)).isVisible = false
                (popupMenu.menu.findItem(R.id.queue_popup_last)).isVisible = false
            }

            // Menu
            popupMenu.setOnMenuItemClickListener(object : androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
                // The moves use list indexes. First/up are hidden for index 0 and down/last for
                // the final index, so targets stay within 0..count-1.
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.queue_popup_first -> playerController.moveQueuePosition(position, 0)
                        R.id.queue_popup_up -> playerController.moveQueuePosition(position, position - 1)
                        R.id.queue_popup_down -> playerController.moveQueuePosition(position, position + 1)
                        R.id.queue_popup_last -> playerController.moveQueuePosition(position, tabBinding.queueListView.count - 1)
                        R.id.queue_popup_play_state -> playerController.changePlayState(position)
                        R.id.queue_popup_reserve_next -> {
                            if (isNextQueue) {
                                // Toggles the reservation: -1 clears it, otherwise this row's
                                // queue id is reserved.
                                playerController.setReservedQueueId(-1L)
                            } else {
                                playerController.setReservedQueueId(queueId)
                            }
                            // Reloads the list so the reservation change is drawn.
                            updateView()
                        }
                        R.id.queue_popup_remove -> playerController.removeQueueByIndex(position)
                        R.id.queue_popup_share, R.id.queue_popup_view -> {
                            try {
                                // Share and view share one path; the boolean passed to share is
                                // true only for view. Any failure becomes a read-access toast.
                                val queueEntity = playerController.getQueue(queueId)
                                if (queueEntity != null) {
                                    QueueItem.createQueueItem(context, queueEntity)?.media
                                        ?.share(item.itemId == R.id.queue_popup_view)
                                }
                            } catch (e: Exception) {
                                toast(context, R.string.error_read_access)
                            }
                        }
                        else -> return false
                    }
                    // Handled items return true; unknown ids fall through to false.
                    return true
                }
            })
            // Show
            popupMenu.show()
            // Returning true consumes the long press.
            return true
        }
    }

    /**
     * ボタンクリック
     */
    private val menuClick = OnClickListener { v ->
        popupWindow?.dismiss()
        // The popup is dismissed before any action runs, so dialogs open without the popup over
        // them.
        when (v.id) {
            R.id.tabQueueRecentlyPlayedTextView -> openRecentlyPlayed()
            R.id.tabQueueControlPlaylistTextView -> controlPlaylist()
            R.id.tabQueueSavePlaylistTextView -> savePlaylist()
            R.id.tabQueueSortTextView -> sortQueue()
            R.id.tabQueueEditModeTextView -> {
                // Flips list dragging; the toast is shown only when turning edit mode on.
                tabBinding.queueListView.setDragEnabled(!tabBinding.queueListView.isDragEnabled)
                // メッセージ出力
                if (tabBinding.queueListView.isDragEnabled) {
                    toast(context, R.string.message_main_queue_edit_mode)
                }
            }
            // The no-argument call is used here, unlike the per-row changePlayState(position) used
            // by item taps and the row menu.
            R.id.tabQueueChangeStateTextView -> playerController.changePlayState()
            R.id.tabQueueRemoveTextView -> removeQueue()
        }
    }
}
