/*
 * Turns a leftward swipe on the open menu drawer into a call to activity.takeDrawer. onTouch feeds
 * raw events to a GestureDetector. Its onScroll compares the gesture's start point with the
 * current point. The swipe counts only when horizontal travel exceeds swipe_min_x and vertical
 * drift stays within swipe_off_y, both pixel sizes read from dimension resources.
 */
package com.selmenia.android.medoly.main

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.selmenia.android.medoly.R
import kotlin.math.abs

/**
 * ドロワーのタッチ処理
 */
internal class DrawerTouchListener(private val activity: MainActivity) : View.OnTouchListener {

    /** メニュースワイプ判定最小X */
    private var swipe_min_x = activity.resources.getDimensionPixelSize(R.dimen.swipe_min_x)
    /** メニュースワイプ判定許容Y */
    private var swipe_off_y = activity.resources.getDimensionPixelSize(R.dimen.swipe_off_y)

    /** ドロワー用ジェスチャーリスナー */
    private val drawerGestureDetector =
        GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            /**
             * タッチ移動
             */
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                if (e1 == null || e2 == null) return super.onScroll(e1, e2, distanceX, distanceY)

                if (activity.binding.mainDrawerLayout.isDrawerOpen(activity.binding.mainMenuLayout)) {
                    // off_x is positive for a leftward move; for example, a start x of 400 and a
                    // current x of 250 give 150.
                    val off_x = e1.x - e2.x
                    val off_y = abs(e1.y - e2.y)
                    // Too much vertical drift is treated as an ordinary scroll and left to the
                    // default handling.
                    if (off_y > swipe_off_y) {
                        return super.onScroll(e1, e2, distanceX, distanceY)
                    }

                    // With swipe_min_x at 100, the 150 example calls takeDrawer and reports the
                    // event as handled.
                    if (off_x > swipe_min_x) {
                        activity.takeDrawer()
                        return true
                    }
                }
                return false
            }

        })


    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // The detector's result is returned, so a touch is consumed only when a gesture callback
        // reports it handled.
        return drawerGestureDetector.onTouchEvent(motionEvent)
    }

}
