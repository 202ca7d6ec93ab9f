/*
 * When run, pushes the task's current playback position to the seek bar.
 */
package com.selmenia.android.medoly.main

/**
 * 時刻アップデートタスク。
 */
internal class TimeUpdateRunnable(
    private val task: MainActivity.PlayInfoUpdateTask
) : Runnable {

    /**
     * 実行
     */
    override fun run() {
        // A negative position is skipped, and the seek bar keeps its previous value.
        if (task.currentPosition < 0) return

        task.activity.binding.mediaSeekControlLayout.mediaSeekBarLayout.setCurrentPosition(task.currentPosition)
    }

}
