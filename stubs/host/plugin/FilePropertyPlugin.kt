// Stand-in for another app on the phone: a plug-in of the player that answers its ordered broadcasts (see the class below).
package host.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.selmenia.android.medoly.library.ExtraData
import com.selmenia.android.medoly.library.MediaPluginIntent
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PluginAction
import com.selmenia.android.medoly.library.PluginBroadcastResult
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginTypeCategory

/**
 * Stand-in for another app on the phone: a plug-in of the player (package [PACKAGE]), which the player
 * finds by the plug-in action and talks to by ordered broadcasts (the protocol of
 * com.selmenia.android.medoly.library). Under Robolectric no other app is installed; a test or the start
 * lists it in the package manager with [intentFilter] (its manifest's receiver) and registers an instance
 * so that the player's broadcasts reach it.
 *
 * It takes every trigger and the user's "execute". A notice (TYPE_POST_MESSAGE) is answered OK at once.
 * A property request (TYPE_GET_PROPERTY) is answered PROCESSING; the plug-in then reads the media
 * through the shared URI that the player granted it, and sends its result to the receiver that the
 * request names: the media's size and the tag found at its head, as extra properties.
 */
class FilePropertyPlugin : BroadcastReceiver() {

    companion object {
        const val PACKAGE = "host.plugin"
        const val LABEL = "File Property Plugin for Medoly"

        /** The receiver's intent filter in the plug-in's manifest. */
        val intentFilter: IntentFilter
            get() = IntentFilter(PluginAction.ACTION_MEDIA.actionValue).apply {
                PluginOperationCategory.values().forEach { addCategory(it.categoryValue) }
                addCategory(PluginTypeCategory.TYPE_POST_MESSAGE.categoryValue)
                addCategory(PluginTypeCategory.TYPE_GET_PROPERTY.categoryValue)
            }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val request = MediaPluginIntent(intent)
        if (!request.hasCategory(PluginTypeCategory.TYPE_GET_PROPERTY)) {
            resultCode = PluginBroadcastResult.OK.resultCode
            return
        }
        val uri = request.propertyData?.getFirst(MediaProperty.SHARED_URI)
        if (uri == null) {
            resultCode = PluginBroadcastResult.CANCEL.resultCode
            return
        }
        resultCode = PluginBroadcastResult.PROCESSING.resultCode
        // The result follows this broadcast, as the work of a plug-in does.
        Handler(Looper.getMainLooper()).post {
            val bytes = context.contentResolver.openInputStream(Uri.parse(uri))!!.use { it.readBytes() }
            val extra = ExtraData().apply {
                this["File size"] = "${bytes.size} bytes"
                if (bytes.size >= 4 && String(bytes, 0, 3, Charsets.ISO_8859_1) == "ID3") {
                    this["Tag"] = "ID3v2.${bytes[3]}"
                }
            }
            // The request's extras (its id and data) go back to the receiver that it names.
            val result = MediaPluginIntent(Intent().setClassName(request.srcPackage!!, request.srcClass!!).putExtras(request)).apply {
                extraData = extra
            }
            context.sendBroadcast(result)
        }
    }
}
