/*
 * Shows the play queue as a drag-sortable list bound to a database cursor, and marks each row's
 * state from the view model. The constructor creates a QueueLoader, which starts loading at once
 * and swaps finished cursors into this adapter; load() asks it to query again. Drops and removals
 * first update the parent adapter's own position mapping, then pass the same indexes to the view
 * model. Each bind also records whether a touch landed on the thumbnail, which isImageTouched()
 * reads once and clears.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.mobeta.android.dslv.DragSortCursorAdapter
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.ThumbnailReader
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.databinding.LayoutQueueItemBinding
import com.selmenia.android.medoly.presentation.ui.search.SearchType

/**
 * Queue Cursor Adapter.
 */
class QueueCursorAdapter(context: FragmentActivity, private val viewModel: MainViewModel, private val thumbnailReader: ThumbnailReader)
    : DragSortCursorAdapter(context, null) {

    /** The gesture of items */
    private var itemGestureDetector: GestureDetector
    /** Queue loader  */
    private val queueLoader: QueueLoader
    /** is image touched */
    private var imageTouched = false

    /** Returns whether the image was touched, and resets the flag. */
    fun isImageTouched() : Boolean {
        // apply runs on the Boolean read before the block, so the caller gets the earlier flag
        // while the field is set to false; a true is reported only once.
        return imageTouched.apply {
            imageTouched = false
        }
    }

    /**
     * Passing this to QueueLoader registers a loader right away, so swapCursor may be called on
     * this adapter once that first load finishes.
     */
    init {
        // Get loader
        queueLoader = QueueLoader(context, this)
        itemGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            /** {@inheritDoc}  */
            override fun onDoubleTap(e: MotionEvent): Boolean {
                return super.onDoubleTap(e)
            }
        })
    }

    /**
     * Load queue
     */
    fun load() {
        // Update queue list
        queueLoader.load()
    }

    /** {@inheritDoc}  */
    override fun drop(from: Int, to: Int) {
        try {
            // The parent reorders its view-to-cursor mapping first, and the view model then gets
            // the same indexes. An exception from either step is logged and not rethrown, so a
            // failed move does not crash the list.
            super.drop(from, to)
            viewModel.moveQueuePosition(from, to)
        } catch (e: Throwable) {
            e.logE()
        }

    }

    /** {@inheritDoc}  */
    override fun remove(which: Int) {
        try {
            // Same order as drop: the row leaves the parent's mapping, then the view model removes
            // the queue entry at that index.
            super.remove(which)
            viewModel.removeQueueByIndex(which)
        } catch (e: Throwable) {
            e.logE()
        }
    }

    /** {@inheritDoc}  */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        return MedolyUtils.bind<LayoutQueueItemBinding>(context, null, R.layout.layout_queue_item, parent).root
    }

    /** {@inheritDoc}  */
    override fun bindView(view: View, context: Context, cursor: Cursor) {

        // The cast requires the row's tag to hold its LayoutQueueItemBinding; a view whose tag
        // holds anything else fails here.
        val binding = view.tag as LayoutQueueItemBinding
        val entity = QueueEntity.fromQueue(cursor)

        // set data
        binding.queueItemNo.tag = entity?.id

        // The number comes from the cursor position, not the entity, so the first row shows 1 even
        // when no entity could be read.
        binding.queueItemNo.text = (cursor.position + 1).toString()
        binding.queueItemTitle.text = entity?.title
        binding.queueItemArtist.text = entity?.artist
        binding.queueItemAlbum.text = entity?.album
        binding.queueItemTrack.text = MedolyUtils.getTrackFormatText(entity?.discNo, entity?.trackNo)
        // A year of 1999 shows as (1999); a missing year leaves the text null.
        binding.queueItemYear.text = entity?.year?.let { "($it)" }
        binding.queueItemTime.text = MedolyUtils.getTextFromMilliseconds(entity?.duration ?: 0L)

        // A row that yields no entity shows both the broken and the not-saved icons.
        binding.queueItemBrokenImageView.visibility = if (entity == null || entity.isError) VISIBLE else GONE
        binding.queueItemNosaveImageView.visibility = if (entity == null || !entity.containsMediaStore) VISIBLE else GONE

        // Item gesture
        binding.root.setOnTouchListener { _, event -> itemGestureDetector.onTouchEvent(event) }

        // Get current and next queue IDs
        val queueId: Long = viewModel.queueItem?.id ?: -1L
        val nextQueueId: Long = viewModel.preparedQueueItem?.id ?: -1L

        // Row views are reused, so each branch sets both the background and the current icon every
        // time; skipping one would carry over the look of an earlier row.
        if (entity != null && entity.id == queueId) {
            // Current Item
            if (entity.isPlayed) {
                view.setBackgroundResource(R.drawable.shape_current_queue_box_played)
            } else {
                view.setBackgroundResource(R.drawable.shape_current_queue_box_unplayed)
            }
            binding.queueItemCurrentImageView.visibility = VISIBLE
        } else {
            // Other item
            if (entity != null && entity.isPlayed) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.queue_played_item))
            } else {
                view.setBackgroundColor(Color.TRANSPARENT)
            }
            binding.queueItemCurrentImageView.visibility = GONE
        }

        if (entity != null && entity.id == nextQueueId) {
            binding.queueItemNextImageView.visibility = VISIBLE
            // Next Item
            if (viewModel.reservedQueueId >= 0) {
                binding.queueItemNextImageView.setColorFilter(ContextCompat.getColor(context, R.color.reserved))
            } else {
                binding.queueItemNextImageView.clearColorFilter()
            }
        } else {
            // Not next item
            binding.queueItemNextImageView.visibility = GONE
        }

        // A null album ID string is passed when the entity or its album ID is missing.
        thumbnailReader.loadImage(binding.queueItemImage, SearchType.ALBUM, entity?.albumId?.toString())
        view.setOnTouchListener { _, event ->
            val x = event.x
            val y = event.y
            // Event coordinates are compared with the image's bounds; a touch at x 30 against left
            // 0 and right 64 counts as inside when y also fits.
            imageTouched = (x in (binding.queueItemImage.left.toFloat() .. binding.queueItemImage.right.toFloat())
                    &&  y in (binding.queueItemImage.top.toFloat() .. binding.queueItemImage.bottom.toFloat()))
            // Returning false leaves the event unconsumed, so the list's own touch handling still
            // receives it.
            false
        }
    }

}
