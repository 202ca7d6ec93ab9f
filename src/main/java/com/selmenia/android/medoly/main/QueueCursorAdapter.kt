/*
 * Binds play-queue cursor rows to drag-sortable list items and highlights the playing and prepared
 * items using PlayerController state. Drag and remove gestures update the adapter first and then
 * pass the same indices to PlayerController, so the list and the controller's queue change
 * together. load() hands cursor loading to QueueLoader. Each bound row records whether a touch
 * landed on its thumbnail, and isImageTouched reads that flag once and clears it.
 */
package com.selmenia.android.medoly.main

import android.content.Context
import android.database.Cursor
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.mobeta.android.dslv.DragSortCursorAdapter
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.LayoutQueueItemBinding
import com.selmenia.android.medoly.db.QueueEntity
import com.selmenia.android.medoly.player.PlayerController
import com.selmenia.android.medoly.search.SearchType
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.ThumbnailLoaderManager
import com.selmenia.android.medoly.util.logE

/**
 * Play List Adapter
 */
class QueueCursorAdapter(context: FragmentActivity, private val playerController: PlayerController) :
    DragSortCursorAdapter(context, null)
{
    /** イメージ読み込み管理者  */
    private val thumbnailLoaderManager = ThumbnailLoaderManager(context)

    /** 非同期ローダ管理者  */
    private var queueLoader = QueueLoader(context, this)

    /** Image touched  */
    private var imageTouched = false

    /**
     * イメージがタッチされたかどうか
     *
     * @return イメージタッチフラグ
     */
    val isImageTouched: Boolean
        get() {
            // Reading clears the flag, so a second read returns false until another touch lands on
            // an image.
            val ret = imageTouched
            imageTouched = false
            return ret
        }

    /**
     * 非同期読み出しラッパー
     */
    fun load() {
        queueLoader.load()
    }

    /**
     * Drops the item.
     * Exceptionは表示しない
     */
    override fun drop(from: Int, to: Int) {
        // Any Throwable from the adapter move or from the controller call is logged and not
        // rethrown.
        try {
            super.drop(from, to)
            playerController.moveQueuePosition(from, to)
        } catch (e: Throwable) {
            e.logE()
        }

    }

    /**
     * Removes the item.
     * Exceptionは表示しない
     */
    override fun remove(which: Int) {
        // Any Throwable from the adapter removal or from the controller call is logged and not
        // rethrown.
        try {
            super.remove(which)
            playerController.removeQueueByIndex(which)
        } catch (e: Throwable) {
            e.logE()
        }

    }

    /**
     * リストイベント
     */
    private var itemGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return super.onDoubleTap(e)
        }
    })

    /**
     * Create view.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        // bindView casts the view's tag to LayoutQueueItemBinding, so the view returned here must
        // carry its binding as its tag.
        val binding: LayoutQueueItemBinding = MedolyUtils.bind(context, null, R.layout.layout_queue_item, parent)
        return binding.root
    }

    /**
     * Bind view.
     */
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // Holder取得
        val holder = view.tag as LayoutQueueItemBinding

        // 更新
        val item = QueueEntity.fromQueue(cursor)
        holder.queueItemNo.tag = item?.id
        // The cursor position is zero-based and is shown one-based, so the row at position 0 shows
        // "1".
        holder.queueItemNo.text = (cursor.position + 1).toString()
        holder.queueItemTitle.text = item?.title
        holder.queueItemArtist.text = item?.artist
        holder.queueItemAlbum.text = item?.album
        holder.queueItemTrack.text = MedolyUtils.getTrackFormatText(item?.discNo, item?.trackNo)
        // Wraps the year in parentheses, so 1999 becomes "(1999)"; a null year leaves the text
        // null.
        holder.queueItemYear.text = item?.year?.let {"($it)"}
        holder.queueItemTime.text = MedolyUtils.getTextFromMilliseconds(item?.duration ?: 0L)
        // The broken icon is hidden only when isError is known to be false, so a null item shows
        // it; the no-save icon is handled the same way with containsMediaStore.
        holder.queueItemBrokenImageView.visibility = if (item?.isError == false) View.GONE else View.VISIBLE
        holder.queueItemNosaveImageView.visibility = if (item?.containsMediaStore == true) View.GONE else View.VISIBLE
        holder.root.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return itemGestureDetector.onTouchEvent(event)
            }
        })

        // 再生対処のID
        val currentId: Long = playerController.queueItem?.id ?: -1L
        // -1 is the fallback when the controller has no item; a null item id never equals it.
        val preparedId: Long = playerController.preparedQueueItem?.id ?: -1L

        // 表示コントロール
        if (item?.id == currentId) {
            if (item?.isPlayed == true) {
                view.setBackgroundResource(R.drawable.shape_current_queue_box_played)
            } else {
                view.setBackgroundResource(R.drawable.shape_current_queue_box_unplayed)
            }
            holder.queueItemCurrentImageView.visibility = View.VISIBLE
        } else {
            if (item?.isPlayed == true) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.queue_played_item))
            } else {
                // Color 0 is transparent and clears a played colour left over from a recycled row.
                view.setBackgroundColor(0)
            }
            holder.queueItemCurrentImageView.visibility = View.GONE
        }

        if (item?.id == preparedId) {
            holder.queueItemNextImageView.visibility = View.VISIBLE
            // A reservedQueueId of 0 or more means a reservation exists, and the next icon is then
            // tinted; otherwise the filter is cleared so a recycled row does not keep the tint.
            val isReserved: Boolean = playerController.stateData.param.reservedQueueId >= 0L
            if (isReserved) {
                holder.queueItemNextImageView.setColorFilter(ContextCompat.getColor(context, R.color.reserved))
            } else {
                holder.queueItemNextImageView.clearColorFilter()
            }
        } else {
            holder.queueItemNextImageView.visibility = View.GONE
        }

        // イメージ非同期読み出し
        val id = item?.albumId?.toString()
        // The album id is passed as a string key, and it is null when the item or its albumId is
        // missing.
        thumbnailLoaderManager.loadImage(holder.queueItemImage, SearchType.ALBUM, id)

        // タッチイベント追加
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val x = event.x
                val y = event.y
                val imageView = holder.queueItemImage
                // event.x and event.y are relative to the row and are compared with the image's
                // bounds in its parent; with an image from left 0 to right 96, a touch at x=50
                // sets the flag and x=120 clears it.
                imageTouched = imageView.left <= x && x <= imageView.right && imageView.top <= y && y <= imageView.bottom
                // Returning false leaves the event unconsumed, so the list's own click and drag
                // handling still receives it.
                return false
            }
        })
    }
}
