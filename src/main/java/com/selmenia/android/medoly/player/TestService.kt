/*
 * Subclasses MediaBrowserServiceCompat; the framework calls onGetRoot when a client connects, then
 * onLoadChildren when that client requests the media items under a parent id.
 */
package com.selmenia.android.medoly.player

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat

class TestService : MediaBrowserServiceCompat() {

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        TODO("not implemented")
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        TODO("not implemented")
    }

}
