/*
 * Sends each touch on face screen views to the gesture detector and then to the tab view's gesture
 * touch listener. It records the touched view for FaceGestureListener and keeps tabView.isTouching
 * true from down until up or cancel.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class FaceTouchListener(val tabView: FaceTabView) : View.OnTouchListener {

    /** 画面スクロール管理 */
    val faceGestureDetector: GestureDetector =
        GestureDetector(tabView.activity, FaceGestureListener(this))
    /** タッチされたビュー */
    var touchedView: View? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            tabView.isTouching = true
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            tabView.isTouching = false
        }

        // Set before the detector runs, because onDown and the tap callbacks read it.
        touchedView = v
        // Consumed if either handler takes the event, and always while layout is not complete.
        return (faceGestureDetector.onTouchEvent(event) ||
                tabView.gestureTouchListener.onTouch(v, event) ||
                !tabView.isLayoutCompleted)
    }

}
