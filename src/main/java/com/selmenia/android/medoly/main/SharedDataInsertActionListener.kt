/*
 * Holds shared URIs until an insert action is chosen. It then has the player controller add them
 * to the queue under the shared-media label string.
 */
package com.selmenia.android.medoly.main

import android.net.Uri
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.queue.InsertAction

/**
 * 共有データのインサートアクション処理
 */
internal class SharedDataInsertActionListener(
    private val uriList: List<Uri>,
    private val activity: MainActivity
) : InsertAction.OnInsertActionListener {
    /**
     * インサートアクション
     */
    override fun onInsertAction(insertAction: InsertAction) {
        // A new ArrayList copy is passed, so the controller receives its own list instance.
        activity.getPlayerController().addQueueByUri(
            ArrayList(uriList),
            insertAction,
            activity.getString(R.string.shared_media)
        )
    }

}
