/*
 * Shows one lyrics line and colors its characters by playback progress, using a reusable
 * SpannableStringBuilder that holds the line's text. The lyrics-line constructor applies a
 * ViewStyleSet through updateStyle, then forces setLyricsPosition with time -1 so the line starts
 * unplayed. Each later setLyricsPosition call turns the media time into a status: one of two
 * negative constants, or otherwise a character offset. It rebuilds the spans only when that status
 * changes, and for no-wrap lines it scrolls to keep the current part near the center. With shadows
 * off, onDraw strokes an outline and then fills the spanned text, and freeze/unfreeze mute the
 * layout and invalidation that its text swaps would trigger.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.domain.Lyrics
import com.selmenia.android.medoly.domain.ViewStyleSet
import com.selmenia.android.medoly.library.LyricsSyncType

/**
 * Extended lyrics text view.
 */
class LyricsTextView : AppCompatTextView {

    /** Lyrics Line */
    private lateinit var lyricsLine: Lyrics.LyricsLine

    /** Span builder */
    private lateinit var spanBuilder: SpannableStringBuilder

    /** Current lyrics position in media */
    private var lyricsStatus = Int.MAX_VALUE

    /** Current view style */
    private lateinit var currentViewStyle: ViewStyleSet

    /** Freeze text on the view */
    private var frozen = false

    /** Locked compound paddings */
    private var lockedCompoundPadding: IntArray? = null

    /**
     * Constructor(XML).
     * @param context Context.
     * @param attrs Attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Constructor.
     * @param context Context.
     * @param lyricsLine Lyrics line.
     * @param viewStyleSet View style
     * @param lyricsSyncType Sync type
     */
    constructor(context: Context, lyricsLine: Lyrics.LyricsLine, viewStyleSet: ViewStyleSet, lyricsSyncType: LyricsSyncType?) : super(context) {
        this.lyricsLine = lyricsLine

        // Create span builder
        spanBuilder = if (lyricsLine.lyrics.isNotEmpty()) {
            SpannableStringBuilder(lyricsLine.lyrics)
        } else {
            // Empty lyrics get a one-space builder, but setLyricsPosition returns before touching
            // spans for an empty line, so this builder is never styled or passed to setText.
            SpannableStringBuilder( " " )
        }

        // Update view style
        updateStyle(viewStyleSet)

        // Initialize the view
        setLyricsPosition(-1, lyricsSyncType, true)

        // Set padding
        setPadding(8, 0, 8, 0)
    }

    /**
     * Update view style.
     * @param viewStyleSet View style
     */
    fun updateStyle(viewStyleSet: ViewStyleSet) {
        this.currentViewStyle = viewStyleSet
        // Resetting the status to before-play means the next playing status counts as leaving a
        // negative status, so setLyricsPosition installs the playing background again.
        gravity = viewStyleSet.textAlign
        // Reset status
        lyricsStatus = LYRICS_BEFORE_PLAY

        // Set text color and shadow
        if (!viewStyleSet.textShadowUse) {
            // Without shadows the base text color is the shadow color. onDraw strokes the
            // unspanned text in this base color, so the outline takes the shadow color while the
            // spans color the fill.
            setTextColor(currentViewStyle.textShadowColor)
            setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        } else {
            setTextColor(currentViewStyle.textColorSpanUnplayed.foregroundColor)
            // Shadow of radius 2 offset by one pixel right and down; the other branch clears it
            // with radius 0.
            setShadowLayer(2f, 1f, 1f, currentViewStyle.textShadowColor)
        }

        // Set common style
        gravity = currentViewStyle.textAlign
        typeface = currentViewStyle.createTypeFace()

        // Wrap
        if (currentViewStyle.textNowrap) {
            // A single unwrapped line lets setLyricsPosition scroll horizontally to follow
            // playback.
            setHorizontallyScrolling(true)
            isSingleLine = true
        } else {
            setHorizontallyScrolling(false)
            isSingleLine = false
        }
    }

    /**
     * Get time by touched point on the view.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @return Time information.
     */
    fun getCharacterTime(x: Int, y: Int): Long {
        // Needs the lyrics-line constructor: on a view built from XML, lyricsLine is an unset
        // lateinit and reading it throws UninitializedPropertyAccessException.
        val offset = getOffsetForPosition(x.toFloat(), y.toFloat())
        return lyricsLine.getMilliseconds(offset)
    }

    /**
     * Set lyrics position on view.
     * @param currentMediaPosition The current media position (milliseconds).
     * @return The updated position on lyrics.
     */
    fun setLyricsPosition(currentMediaPosition: Long, lyricsSyncType: LyricsSyncType?, updateStyle: Boolean): Int {
        // Any sync type other than SYNC, including null, keeps the line in its before-play look
        // whatever the time.
        val currentLyricsStatus = if (lyricsSyncType == LyricsSyncType.SYNC) {
            lyricsLine.getIndex(currentMediaPosition)
        } else {
            LYRICS_BEFORE_PLAY  // before playing status
        }

        
        // Status is unchanged, so no work is needed; updateStyle true forces a redraw, as after a
        // style change that reset the status.
        if (!updateStyle && currentLyricsStatus == lyricsStatus) {
            // Do nothing if status is the same
            return currentLyricsStatus
        }

        if (lyricsLine.lyrics.isEmpty()) {
            // When the lyrics is empty
            if (currentViewStyle.textNowrap) {
                // Gravity is START only after the playing branch scrolled, so this undoes that
                // scroll and restores the style's alignment.
                if (gravity == Gravity.START)
                    scrollTo(0, 0)
                gravity = currentViewStyle.textAlign
            }
            return currentLyricsStatus
        }

        // Update style
        spanBuilder.clearSpans() // reset

        // Branch by playing status
        if (currentLyricsStatus == LYRICS_BEFORE_PLAY) {
            // before playing status
            setBackgroundColor(Color.TRANSPARENT)
            // The style's own span object covers the whole line, so every character gets the
            // unplayed color.
            spanBuilder.setSpan(currentViewStyle.textColorSpanUnplayed, 0, spanBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(spanBuilder)
            if (currentViewStyle.textNowrap) {
                if (gravity == Gravity.START)
                    scrollTo(0, 0)
                gravity = currentViewStyle.textAlign
            }
        } else if (currentLyricsStatus == LYRICS_AFTER_PLAY) {
            // after playing status
            setBackgroundColor(Color.TRANSPARENT)
            spanBuilder.setSpan(currentViewStyle.textColorSpanPlayed, 0, spanBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(spanBuilder)
            if (currentViewStyle.textNowrap) {
                if (gravity == Gravity.START)
                    scrollTo(0, 0)
                gravity = currentViewStyle.textAlign
            }
        } else {
            // during playing status
            if (lyricsStatus < 0) {
                // Only on entering playing from a negative status; newDrawable gives this view its
                // own drawable instance rather than sharing the style's.
                currentViewStyle.textDrawablePlaying.constantState?.let { setBackground(it.newDrawable()) }
            }

            if (!lyricsLine.hasReserve) {
                if (currentLyricsStatus > 0) {
                    // Example: lyrics "hello" with status 2 paints [0,2) "he" as playing and [2,5)
                    // "llo" as unplayed; status 0 skips the first span and status 5 skips the
                    // second.
                    spanBuilder.setSpan(currentViewStyle.textColorSpanPlaying, 0, currentLyricsStatus, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (currentLyricsStatus < spanBuilder.length) {
                    spanBuilder.setSpan(currentViewStyle.textColorSpanUnplayed, currentLyricsStatus, spanBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                // Highlight the ranges given by the index table
                spanBuilder.setSpan(currentViewStyle.textColorSpanUnplayed, 0, spanBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                // Remembers the previous entry's time; a time lower than it marks the start of a
                // new highlighted segment.
                var nextIndex = -1L
                var startIndex = 0
                lyricsLine.indexTable.keys.forEach { key ->
                    val nextTime = lyricsLine.indexTable[key]!!.toLong()
                    logD("$startIndex $key / $currentMediaPosition $nextTime $nextIndex")
                    // Trace in the map's key order with entries 0→1000, 3→2000, 6→500, 9→1500 at
                    // position 1200: key 3 closes [0,3), key 6 opens a segment since 500 < 2000
                    // and 500 < 1200, and key 9 closes [6,9).
                    if (startIndex >= 0 && key > startIndex && (currentMediaPosition < nextTime || nextTime < nextIndex)) {
                        // A fresh span per range, because setting an already attached span object
                        // again only moves it, which would leave a single highlighted range.
                        spanBuilder.setSpan(ForegroundColorSpan(currentViewStyle.textColorSpanPlaying.foregroundColor), startIndex, key, SPAN_EXCLUSIVE_EXCLUSIVE)
                        startIndex = -1
                    }
                    if (nextTime < nextIndex && nextTime < currentMediaPosition) {
                        startIndex = key
                    }
                    nextIndex = nextTime
                }

                // A segment that was opened but never closed runs to the end of the line.
                if (startIndex >= 0) {
                    spanBuilder.setSpan(ForegroundColorSpan(currentViewStyle.textColorSpanPlaying.foregroundColor), startIndex, lyricsLine.lyrics.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } 

            setText(spanBuilder)

            // Scrolling
            if (currentViewStyle.textNowrap) {
                try {
                    // Text width comes from the base paint and is compared with the content width;
                    // only lines that overflow are scrolled.
                    val widthAll = paint.measureText(spanBuilder, 0, spanBuilder.length)
                    val widthView = (measuredWidth - paddingLeft - paddingRight).toFloat()
                    val diff = widthAll - widthView
                    if (diff > 0) {
                        val widthEnd = paint.measureText(spanBuilder, 0, currentLyricsStatus)
                        val widthStart = paint.measureText(spanBuilder, lyricsLine.getPrevIndex(currentMediaPosition), currentLyricsStatus)
                        // Centers the current segment, scrolled to 0 or to the overflow at most.
                        // Example: overflow 600, view 400, widthEnd 500, widthStart 100 gives
                        // 500−200−50 = 250; widthEnd 900 with widthStart 40 gives 680, clamped to
                        // 600.
                        val widthDiff = (widthEnd - widthView / 2f - widthStart / 2f).toInt()
                        val scrollPosition = if (widthDiff < 0) 0 else if (diff < widthDiff) diff.toInt() else widthDiff
                        // START gravity makes the scroll offset count from the left edge; the
                        // non-playing branches restore the style's alignment.
                        gravity = Gravity.START
                        scrollTo(scrollPosition, 0)
                    }
                } catch (e: Exception) {
                    // Any exception from measuring or scrolling is logged, and the line keeps its
                    // previous scroll.
                    logE(e)
                }
            }
        }

        // Update status
        lyricsStatus = currentLyricsStatus

        // Update view
        invalidate()
        return currentLyricsStatus
    }

    // Edge(outline) of an extended text view.
    override fun onDraw(canvas: Canvas) {
        // Drawn twice: first the plain lyrics as a stroke in the base color, then the spanned text
        // filled on top.
        if (!isInEditMode && !currentViewStyle.textShadowUse) {
            //freeze the text
            freeze()
            // Assigning text would normally request layout and invalidate; freeze drops those
            // calls and pins the compound paddings so both passes lay out alike.
            val orig = text
            val paint = paint
            paint.style = Paint.Style.STROKE
            // Outline width is a twentieth of the text size, for example 2 px for 40 px text.
            paint.strokeWidth = textSize / 20
            text = lyricsLine.lyrics
            super.onDraw(canvas)

            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0f
            // Restores the spanned text so the fill pass, and any later draw, shows the span
            // colors.
            text = orig
            super.onDraw(canvas)
            unfreeze()
        } else {
            super.onDraw(canvas)
        }
    }

    /**
     * Lock the compound paddings and suppress layout and invalidation.
     */
    private fun freeze() {

        // Order left, right, top, bottom matches the indexes the compound padding getters read
        // while frozen.
        lockedCompoundPadding = intArrayOf( compoundPaddingLeft, compoundPaddingRight, compoundPaddingTop, compoundPaddingBottom)
        frozen = true
    }


    /**
     * Unlock the compound paddings.
     */
    private fun unfreeze() {
        // The locked array is kept, but the getters read it only while frozen is true.
        frozen = false
    }

    /**
     * While frozen, layout requests and every invalidate variant below are dropped, so the text
     * swaps in onDraw don't schedule another layout or draw.
     */
    override fun requestLayout() {
        if (!frozen)
            super.requestLayout()
    }

    override fun postInvalidate() {
        if (!frozen)
            super.postInvalidate()
    }

    override fun postInvalidate(left: Int, top: Int, right: Int, bottom: Int) {
        if (!frozen)
            super.postInvalidate(left, top, right, bottom)
    }

    override fun invalidate() {
        if (!frozen)
            super.invalidate()
    }

    override fun invalidate(rect: Rect) {
        if (!frozen)
            super.invalidate(rect)
    }

    override fun invalidate(l: Int, t: Int, r: Int, b: Int) {
        if (!frozen)
            super.invalidate(l, t, r, b)
    }

    /**
     * While frozen, each compound padding getter returns the value captured by freeze instead of
     * recomputing it.
     */
    override fun getCompoundPaddingLeft(): Int {
        return if (!frozen) {
            super.getCompoundPaddingLeft()
        } else {
            lockedCompoundPadding!![0]
        }
    }

    override fun getCompoundPaddingRight(): Int {
        return if (!frozen) {
            super.getCompoundPaddingRight()
        } else {
            lockedCompoundPadding!![1]
        }
    }

    override fun getCompoundPaddingTop(): Int {
        return if (!frozen) {
            super.getCompoundPaddingTop()
        } else {
            lockedCompoundPadding!![2]
        }
    }

    override fun getCompoundPaddingBottom(): Int {
        return if (!frozen) {
            super.getCompoundPaddingBottom()
        } else {
            lockedCompoundPadding!![3]
        }
    }



    companion object {
        /**
         * Both statuses are negative, so any status of 0 or more is a character offset, and the
         * lyricsStatus < 0 check in setLyricsPosition covers both of them.
         */
        const val LYRICS_AFTER_PLAY = -2
        const val LYRICS_BEFORE_PLAY = -1
    }
}
