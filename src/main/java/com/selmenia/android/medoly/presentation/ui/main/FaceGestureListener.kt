/*
 * Interprets gestures on the face screen for the FaceTouchListener that owns it, reading that
 * listener's tabView and touchedView instead of keeping view state of its own. onDown records
 * whether taps are allowed, using the tab view's scrolling flag. onLongPress and onDoubleTap check
 * that flag before they act. A long press inside the padded visible area of the synced lyrics view
 * seeks playback to the time of the touched character; otherwise it may open the long-press menu.
 * Single taps go to the display click listener and double taps to the scale listener.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.graphics.Point
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.selmenia.android.medoly.library.LyricsSyncType

class FaceGestureListener(private val listener: FaceTouchListener) : GestureDetector.SimpleOnGestureListener() {

    /** タップ動作許可  */
    var enableTapAction = true

    override fun onDown(ev: MotionEvent): Boolean {
        enableTapAction = !listener.tabView.isTouchScrolling
        // For the lyrics scroll view this returns false, so the detector does not claim the down
        // and FaceTouchListener passes it to the gesture touch listener.
        return (listener.touchedView !== listener.tabView.tabBinding.lyricsScrollView)
    }

    override fun onShowPress(e: MotionEvent) {
        if (!listener.tabView.isTouchScrolling)
            super.onShowPress(e)
    }

    override fun onSingleTapConfirmed(ev: MotionEvent): Boolean {
        listener.tabView.displayClickListener.onClick(listener.touchedView)
        return false
    }

    override fun onLongPress(ev: MotionEvent) {
        if (ev.action != MotionEvent.ACTION_DOWN) {
            return
        }

        if (!enableTapAction) {
            return
        }

        var isAction = false
        if (listener.tabView.textViewArray.isNotEmpty()) {
            val scroll = listener.tabView.tabBinding.lyricsScrollView
            // Seeking by character only applies to visible, synced lyrics; otherwise isAction
            // stays false and the menu check below decides.
            if (scroll.visibility == View.VISIBLE && listener.tabView.lyricsSyncType == LyricsSyncType.SYNC) {
                if (!listener.tabView.prefs.isFaceLyricsLongPressSeekDisabled) {
                    // Text Seek
                    val clippingRect = Rect()
                    listener.tabView.tabBinding.lyricsScrollView.getGlobalVisibleRect(clippingRect)
                    // The visible rect includes padding, so each side is pulled in; with 0..1080
                    // and 32px side padding, x from 32 to 1047 is accepted.
                    clippingRect.left += listener.tabView.tabBinding.lyricsScrollView.paddingLeft
                    clippingRect.right -= listener.tabView.tabBinding.lyricsScrollView.paddingRight
                    clippingRect.top += listener.tabView.tabBinding.lyricsScrollView.paddingTop
                    clippingRect.bottom -= listener.tabView.tabBinding.lyricsScrollView.paddingBottom
                    val clicked = clippingRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
                    if (clicked) {
                        // Hit rects are in the parent's coordinates, so the screen position of the
                        // touch is converted into the scrolled parent's coordinates.
                        val scrollPoint = Point()
                        val parentLocation = IntArray(2)
                        var textRect = Rect()
                        for (i in listener.tabView.textViewArray.indices) {
                            (listener.tabView.textViewArray[i].parent as View).getLocationOnScreen(parentLocation)
                            // Example: a touch at raw (500, 900) with the parent at (0, 300) on
                            // screen gives (500, 600), the parent coordinates getHitRect uses.
                            scrollPoint.set(ev.rawX.toInt() - parentLocation[0], ev.rawY.toInt() - parentLocation[1])
                            listener.tabView.textViewArray[i].getHitRect(textRect)
                            if (textRect.contains(scrollPoint.x, scrollPoint.y)) {
                                // Seek to local position
                                isAction = true
                                // Offsets from the text view's top-left corner, which
                                // getCharacterTime turns into a playback time.
                                val characterX = scrollPoint.x - textRect.left
                                val characterY = scrollPoint.y - textRect.top
                                val characterTime =
                                    listener.tabView.textViewArray[i].getCharacterTime(
                                        characterX,
                                        characterY
                                    )
                                // Clamped to the duration; a negative time skips the seek but
                                // still counts as handled, so the menu does not open.
                                val seekPos = Math.min(
                                    characterTime,
                                    listener.tabView.playerController.duration
                                )
                                if (seekPos >= 0)
                                    listener.tabView.playerController.seekTo(seekPos)
                                // The first line whose hit rect holds the point wins.
                                break
                            }
                        }
                    }
                }
            }
        }

        // メニュー表示
        if (!isAction && listener.tabView.prefs.isFaceLongPressMenuEnabled) {
            // Reached when no lyric line was hit, lyrics are hidden or unsynced, or long-press
            // seeking is disabled.
            listener.tabView.displayLongClickListener.onLongClick(listener.touchedView)
        }
    }

    override fun onDoubleTap(ev: MotionEvent): Boolean {
        if (ev.action != MotionEvent.ACTION_DOWN) return false
        if (!enableTapAction) return false

        // Nothing is called when no scale listener is set, yet the double tap is still reported as
        // consumed.
        listener.tabView.screenScaleListener?.onScaleChanged(0, -1)
    
        return true
    }


}
