/*
 * Adds a fixed list of shared URIs to the queue through the common view model once an insert
 * action is chosen, labelled as shared media.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.net.Uri

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.domain.queue.InsertAction

/**
 * Shared data insert listener.
 */
class InsertActionListener (
        private val uriList: List<Uri>,
        private val activity: MainActivity): InsertAction.OnInsertActionListener {

    /** Called when insert or play shared data.  */
    override fun onInsertAction(insertAction: InsertAction) {
        // A fresh ArrayList copy of the URI list is built on each call.
        activity.commonViewModel.addQueueByUri(
                ArrayList(uriList),
                insertAction,
                activity.getString(R.string.shared_media)
        )
    }
}
