/*
 * When run, refreshes the synced lyrics in the face tab view of the task's activity.
 */
package com.selmenia.android.medoly.main

/**
 * 同期歌詞アップデートタスク。
 */
internal class LyricsUpdateRunnable(
    private val task: MainActivity.PlayInfoUpdateTask
) : Runnable {

    /** 実行 */
    override fun run() {
        task.activity.faceTabView.updateSyncLyrics()
    }

}
