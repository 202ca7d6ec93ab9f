/*
 * Tracks touch state for the face tab and turns raw touches on its views into tap, long-press and
 * double-tap actions. onTouch records the touching flag and the touched view, then sends the event
 * to the gesture detector, whose callbacks read that view. Single taps go to the display click
 * listener, double taps request a maximized screen, and long presses either seek to the lyric
 * character under the finger or open the long-press menu.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.selmenia.android.medoly.library.LyricsSyncType

internal class FaceTouchListener(private val faceTabView: FaceTabView) : View.OnTouchListener {

    /** Gesture Detector  */
    val faceGestureDetector: GestureDetector

    init {
        faceGestureDetector = GestureDetector(faceTabView.activity,
            object : GestureDetector.SimpleOnGestureListener() {
                /** タップアクション  */
                var enableTapAction: Boolean = true

                override fun onDown(ev: MotionEvent): Boolean {
                    // Captured once per press, so a long press or double tap that began while the
                    // view was scrolling is ignored.
                    enableTapAction = !faceTabView.isTouchScrolling
                    // For a down event this value becomes the detector's result in onTouch, so a
                    // press on the lyrics scroll view falls through to gestureTouchListener.
                    return faceTabView.touchedView !== faceTabView.tabBinding.lyricsScrollView // 歌詞スクロール以外で反応
                }

                override fun onShowPress(e: MotionEvent) {
                    if (!faceTabView.isTouchScrolling) {
                        super.onShowPress(e)
                    }
                }

                override fun onSingleTapConfirmed(ev: MotionEvent): Boolean {
                    faceTabView.displayClickListener.onClick(faceTabView.touchedView)
                    return false
                }

                override fun onLongPress(ev: MotionEvent) {
                    // The detector passes the original down event here, so any other action is
                    // rejected.
                    if (ev.action != MotionEvent.ACTION_DOWN) {
                        return
                    }
                    if (!enableTapAction) {
                        return
                    }

                    // Seeking needs synced lyrics on a visible scroll view with at least one line,
                    // and the preference must not disable it.
                    if (!faceTabView.textViewArray.isEmpty() && faceTabView.tabBinding.lyricsScrollView.visibility == View.VISIBLE && faceTabView.lyricsSyncType == LyricsSyncType.SYNC && !faceTabView.prefs.isFaceLyricsLongPressSeekDisabled) {
                        val viewRect = Rect()
                        faceTabView.tabBinding.lyricsScrollView.getGlobalVisibleRect(viewRect)
                        // Raw coordinates are screen-based, like the global visible rect, so the
                        // rect is trimmed by padding to the area where lyric text can lie.
                        viewRect.left += faceTabView.tabBinding.lyricsScrollView.paddingLeft
                        viewRect.right -= faceTabView.tabBinding.lyricsScrollView.paddingRight
                        viewRect.top += faceTabView.tabBinding.lyricsScrollView.paddingTop
                        viewRect.bottom -= faceTabView.tabBinding.lyricsScrollView.paddingBottom

                        if (viewRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            // View-local coordinates are compared with each line's hit rect, which
                            // the loop reuses as scratch space.
                            val x = ev.x.toInt()
                            val y = ev.y.toInt()
                            val size = faceTabView.textViewArray.size
                            var i = 0
                            while (i < size) {
                                faceTabView.textViewArray[i].getHitRect(viewRect)
                                if (viewRect.contains(x, y)) {
                                    // The time is capped at the track duration, e.g. 250000 for a
                                    // 240000 duration seeks to 240000.
                                    val time = Math.min(
                                        faceTabView.textViewArray[i].getCharacterTime(
                                            x - viewRect.left,
                                            y - viewRect.top
                                        ), faceTabView.viewModel.duration)
                                    // A negative time means no character was hit, so no seek
                                    // happens.
                                    if (time >= 0) {
                                        faceTabView.playerController.seekTo(time)
                                    }
                                    // Returns even without a seek, so a long press on a lyric line
                                    // never opens the menu.
                                    return
                                }
                                i++
                            }
                        }
                    }

                    if (faceTabView.prefs.isFaceLongPressMenuEnabled) {
                        faceTabView.displayLongClickListener.onLongClick(faceTabView.touchedView)
                    }
                }

                override fun onDoubleTap(ev: MotionEvent): Boolean {
                    if (ev.action != MotionEvent.ACTION_DOWN) {
                        return false
                    }
                    if (!enableTapAction) {
                        return false
                    }

                    // Asks the listener, if one is set, to switch the screen to maximized.
                    faceTabView.screenScaleListener?.onScaleChanged(0, AbstractTabView.ScreenScaleListener.MAXIMIZE)
                    return true
                }
            })
    }

    /** タッチリスナ  */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // タッチフラグ
        if (event.action == MotionEvent.ACTION_DOWN) {
            // isTouching stays true from the down event until up or cancel.
            faceTabView.isTouching = true
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            faceTabView.isTouching = false
        }
        // ジェスチャー
        faceTabView.touchedView = v
        // Short-circuit order: a consumed gesture skips gestureTouchListener, and every event is
        // consumed until layout completes.
        return (faceGestureDetector.onTouchEvent(event) || faceTabView.gestureTouchListener.onTouch(v, event) || !faceTabView.isLayoutCompleted)
    }

}
