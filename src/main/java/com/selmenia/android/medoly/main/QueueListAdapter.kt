/*
 * Shows the playback queue as draggable, swipeable rows read from a queue cursor, and passes each
 * reorder or removal on to the player service. Each row is filled from the queue table columns,
 * numbered from one, marked with icons for error, unsaved, current and prepared items, and tinted
 * by played state and reservation. A touch listener on each row records whether the latest touch
 * fell inside the album image, and isImageTouched reads that flag once and clears it.
 */
package com.selmenia.android.medoly.main

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.mobeta.android.dslv.DragSortCursorAdapter
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.LayoutQueueItemBinding
import com.selmenia.android.medoly.db.QueueTable
import com.selmenia.android.medoly.player.MediaPlayerService
import com.selmenia.android.medoly.search.SearchType
import com.selmenia.android.medoly.util.Logger
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.ThumbnailLoaderManager

/**
 * Queue list adapter for playing queue
 *
 * @constructor
 *
 * @param context the context
 * @param mediaPlayerService the player service
 */
class QueueListAdapter(
    context: FragmentActivity,
    private val mediaPlayerService: MediaPlayerService
) : DragSortCursorAdapter(context, null) {

    /** Thumbnail loader */
    private val loaderManager = ThumbnailLoaderManager(context)

    /** Whether image is touched */
    private var imageTouched: Boolean = false

    /** Check image touch status */
    fun isImageTouched(): Boolean {
        // The flag is read and then reset, so each recorded touch is reported once; a second call
        // before another touch returns false.
        val touched = imageTouched
        imageTouched = false
        return touched
    }

    /**
     * A list item is dragged
     *
     * @param from The original position.
     * @param to   The new position.
     */
    override fun drop(from: Int, to: Int) {
        // The adapter's own reorder runs before the service's, and both use the same from and to
        // indexes, so the list and the service queue stay in the same order; a
        // NullPointerException from either step is only logged.
        try {
            super.drop(from, to)
            mediaPlayerService.moveQueuePosition(from, to)
        } catch (e: NullPointerException) {
            Logger.e(e)
        }
    }

    /**
     * A list item is swiped
     *
     * @param which The position that was swiped.
     */
    override fun remove(which: Int) {
        // Same pattern as drop: the adapter drops the row first, then the service removes the same
        // index; a NullPointerException is only logged.
        try {
            super.remove(which)
            mediaPlayerService.removeQueueByIndex(which)
        } catch (e: NullPointerException) {
            Logger.e(e)
        }
    }

    /**
     * newView
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        return MedolyUtils.bind<LayoutQueueItemBinding>(context, null, R.layout.layout_queue_item).root
    }

    /**
     * bindView
     */
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // Expects the row view's tag to hold its LayoutQueueItemBinding; anything else throws
        // ClassCastException here.
        val holder = view.tag as LayoutQueueItemBinding

        // Set data
        val no = cursor.position + 1
        // Every column is looked up by name with getColumnIndexOrThrow, so a cursor without any of
        // these columns throws IllegalArgumentException.
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(QueueTable._ID.col))
        val audioId = cursor.getInt(cursor.getColumnIndexOrThrow(QueueTable.AUDIO_ID.col))
        val title = cursor.getString(cursor.getColumnIndexOrThrow(QueueTable.TITLE.col))
        val album = cursor.getString(cursor.getColumnIndexOrThrow(QueueTable.ALBUM.col))
        val artist = cursor.getString(cursor.getColumnIndexOrThrow(QueueTable.ARTIST.col))
        val year = cursor.getString(cursor.getColumnIndexOrThrow(QueueTable.YEAR.col))
        val track = cursor.getString(cursor.getColumnIndexOrThrow(QueueTable.TRACK.col))
        val duration = cursor.getInt(cursor.getColumnIndexOrThrow(QueueTable.DURATION.col))
        val isPlayed = cursor.getInt(cursor.getColumnIndexOrThrow(QueueTable.IS_PLAYED.col))
        val isError = cursor.getInt(cursor.getColumnIndexOrThrow(QueueTable.IS_ERROR.col))
        val albumId = cursor.getLong(cursor.getColumnIndexOrThrow(QueueTable.ALBUM_ID.col))
        val filePath = cursor.getString(cursor.getColumnIndexOrThrow(QueueTable.FILE_PATH.col))
        
        // Keeps the queue row id on the number view.
        holder.queueItemNo.tag = id;
        // The cursor position starts at zero, so the first row shows "1".
        holder.queueItemNo.text = no.toString()
        holder.queueItemTitle.text = title
        holder.queueItemArtist.text = artist
        holder.queueItemAlbum.text = album
        holder.queueItemTrack.text = MedolyUtils.getTrackFormatText(track)
        // A year of "1999" shows as " (1999)"; a null or empty year shows nothing.
        holder.queueItemYear.text = if (!year.isNullOrEmpty()) " ($year)" else ""
        holder.queueItemTime.text = MedolyUtils.getTextFromMilliseconds(duration)

        // The broken icon shows for any positive error flag, and the no-save icon shows when the
        // audio id is zero or negative.
        holder.queueItemBrokenImageView.visibility = if (isError > 0) View.VISIBLE else View.GONE
        holder.queueItemNosaveImageView.visibility = if (audioId > 0) View.GONE else View.VISIBLE

        // Play checks
        val currentId = mediaPlayerService.currentQueueItem?.id ?: -1L
        // -1 is used when the service has no current or prepared item, so then no row matches
        // unless its id is -1.
        val nextId = mediaPlayerService.preparedQueueItem?.id ?: -1L
        if (id == currentId) {
            // Only the played values 0 and 1 set a background; any other value leaves the view's
            // existing background unchanged.
            if (isPlayed == 0) {
                // not played
                view.setBackgroundResource(R.drawable.shape_current_queue_box_unplayed)
            } else if (isPlayed == 1) {
                // played
                view.setBackgroundResource(R.drawable.shape_current_queue_box_played)
            }
            holder.queueItemCurrentImageView.visibility = View.VISIBLE
        } else {
            if (isPlayed == 0) {
                // not played
                view.setBackgroundColor(Color.TRANSPARENT)
            } else if (isPlayed == 1) {
                // played
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.queue_played_item))
            }
            holder.queueItemCurrentImageView.visibility = View.GONE
        }

        // Prepare checks
        if (id == nextId) {
            holder.queueItemNextImageView.visibility = View.VISIBLE
            // A reserved queue id of zero or more tints the next icon with the reserved color;
            // otherwise the tint is cleared so a reused row does not keep an earlier tint.
            if (mediaPlayerService.param.reservedQueueId >= 0) {
                holder.queueItemNextImageView.setColorFilter(ContextCompat.getColor(context, R.color.reserved))
            } else {
                holder.queueItemNextImageView.clearColorFilter()
            }
        } else {
            holder.queueItemNextImageView.visibility = View.GONE
        }

        // Load thumbnail
        loaderManager.loadImage(holder.queueItemImage, SearchType.ALBUM, albumId.toString())

        // Listener
        view.setOnTouchListener(object : View.OnTouchListener {
            // Compares the touch point in the row's coordinates with the image's left, top, right
            // and bottom edges, edges included.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val curX = event.x
                val curY = event.y
                val inside = holder.queueItemImage.let {
                    it.left <= curX && curX <= it.right && it.top <= curY && curY <= it.bottom
                }
                imageTouched = inside
                // Returning false lets the touch go on to the row's normal click and drag
                // handling.
                return false
            }
        })
    }


}
