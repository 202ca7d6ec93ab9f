/*
 * Checks the main screen's property tab for a played MP3 that TestMedia writes. It covers the
 * value each tag row shows, the row menu actions (copy, in-app search, web search, view folder)
 * and encoding detection. It also covers choosing an encoding by hand and the tab menu's bulk web
 * search and parameter set. Each test makes a Host and registers the file's duration and MIME type
 * with the shadow metadata retriever. It then plays the file through host.playFromQueue. A row is
 * located by matching its title against the property's name string; its value is read by rendering
 * that adapter view, and its menu item is clicked by id in the latest popup's list.
 */
package com.selmenia.android.medoly

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.presentation.dialog.PlaybackParamEditDialogFragment
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import android.view.MotionEvent
import android.view.View
import android.widget.TabHost
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmenia.android.medoly.domain.PropertyItem
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.presentation.dialog.EncodingDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.jaudiotagger.audio.AudioFileIO
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.io.File
import java.nio.charset.Charset
import java.time.Duration

/** Tags read from the playing file, as the property tab lists them; its per-item actions. */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TagTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity
    /**
     * A getter, not a stored value: the list is looked up on every use, so it always belongs to
     * the activity that start last set.
     */
    private val list get() = activity.findViewById<StickyListHeadersListView>(R.id.propertyListView)

    /** The file is shared to the app, played from the queue, and the property tab is shown. */
    private fun start(file: File) {
        // Registered before playback starts, so the app finds the retriever data when it reads the
        // file.
        retriever(file)
        activity = host.playFromQueue(file, 2)
    }

    /** The phone's metadata retriever reads the decoder's duration and the type of the file. */
    private fun retriever(file: File) {
        // preciseTrackLength is in seconds as a double; it is multiplied by 1000 and truncated, so
        // 5.0 s is stored as "5000".
        val millis = (AudioFileIO.read(file).audioHeader.preciseTrackLength * 1000).toLong()
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, millis.toString())
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg")
    }

    /**
     * Throws NoSuchElementException when no row carries the property's name.
     */
    private fun position(property: MediaProperty) =
        (0 until list.adapter.count).first { (list.adapter.getItem(it) as PropertyItem).title == host.app.getString(property.nameId) }

    /** The value that the property tab's row of [property] shows. */
    private fun value(property: MediaProperty): String =
        list.adapter.getView(position(property), null, list.wrappedList).findViewById<TextView>(R.id.propertyValue).text.toString()

    /** A tap on the row of [property], then the item [itemId] of its menu. */
    private fun rowMenu(property: MediaProperty, itemId: Int) {
        val i = position(property)
        // Selecting the row scrolls it into view; after idling, its child view sits at i minus the
        // first visible position.
        list.setSelection(i)
        host.idle()
        val rows = list.wrappedList
        // performItemClick is given the on-screen child view, hence the offset by
        // firstVisiblePosition.
        rows.performItemClick(rows.getChildAt(i - rows.firstVisiblePosition), i, list.adapter.getItemId(i))
        // The row click shows a popup whose content is a ListView of menu items; the wanted item
        // is found by id, not by position.
        val menuList = shadowOf(host.app).latestPopupWindow.contentView as ListView
        val index = (0 until menuList.adapter.count).first { (menuList.adapter.getItem(it) as MenuItem).itemId == itemId }
        menuList.performItemClick(menuList.adapter.getView(index, null, menuList), index, menuList.adapter.getItemId(index))
        host.idle()
    }

    /** The encoding dialog's choice: [forced] ticked, then the row of [charset] tapped. */
    private fun chooseEncoding(charset: String, forced: Boolean) {
        // single() requires exactly one attached EncodingDialogFragment, or this throws.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<EncodingDialogFragment>().single().dialog!!
        dialog.findViewById<CheckBox>(R.id.encodingDialogForcedCheckBox).isChecked = forced
        val rows = dialog.findViewById<RecyclerView>(R.id.encodingDialogListView)
        // The row index is taken from the order of Charset.availableCharsets(), matched by the
        // exact Java charset name.
        val i = Charset.availableCharsets().values.indexOfFirst { it.name() == charset }
        rows.scrollToPosition(i)
        // Advancing the main looper 100 ms lets the scroll lay out, so the target row's view
        // holder exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        rows.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        host.idle()
    }

    @Test
    fun propertyTab() {
        host = Host()
        val dir = File(host.app.cacheDir, "music")
        start(TestMedia.mp3(File(dir, "song.mp3"), 5, "Song", "Artist", "Album", 2))
        assertEquals("Song", value(MediaProperty.TITLE))
        assertEquals("Artist", value(MediaProperty.ARTIST))
        assertEquals("Album", value(MediaProperty.ALBUM))
        assertEquals("Track 2", value(MediaProperty.TRACK))
        assertEquals("44100 Hz", value(MediaProperty.SAMPLE_RATE))
        // what the tags don't hold comes from the retriever
        assertEquals("audio/mpeg", value(MediaProperty.MIME_TYPE))
        // Only the ending is checked: the shown duration ends in a millisecond figure in
        // parentheses, which comes from the retriever entry.
        assertTrue(value(MediaProperty.DURATION).endsWith(" ms)"))

        // copy: the value is on the clipboard
        rowMenu(MediaProperty.ARTIST, R.id.property_popup_copy)
        val clipboard = host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Artist", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // search in the app: the search screen starts with the title as its initial search
        rowMenu(MediaProperty.TITLE, R.id.property_popup_search)
        val search = shadowOf(activity).nextStartedActivity
        assertEquals("com.selmenia.android.medoly.presentation.ui.search.SearchActivity", search.component!!.className)
        // The search screen receives its initial search as a serializable map under
        // INITIAL_SEARCH_, holding one entry: the title.
        assertEquals("Song", (search.getSerializableExtra("INITIAL_SEARCH_") as Map<*, *>).values.single())

        // web search
        rowMenu(MediaProperty.ALBUM, R.id.property_popup_web)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_WEB_SEARCH, web.action)
        assertEquals("Album", web.getStringExtra(android.app.SearchManager.QUERY))

        // view: the folder opens
        rowMenu(MediaProperty.FOLDER_PATH, R.id.property_popup_view)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Both sides pass through File, so separators are normalised before the folder path is
        // compared.
        assertEquals(dir.path, File(view.data!!.path!!).path)
    }

    /**
     * Searches depth first for the first ListView under a view, returning null if there is none.
     */
    private fun firstList(view: View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstList(view.getChildAt(it)) }
        else -> null
    }

    /** Shift_JIS bytes in an ISO-8859-1 text frame, as older taggers wrote them. */
    private fun raw(s: String) = String(s.toByteArray(Charset.forName("Shift_JIS")), Charsets.ISO_8859_1)

    @Test
    fun detectedEncoding() {
        host = Host()
        // Long enough for the detector, unlike the four-character title in defaultEncoding.
        val title = "今日はいい天気ですね、散歩に行きましょう"
        start(TestMedia.mp3(File(host.app.cacheDir, "sjis.mp3"), 5, raw(title), raw("山田太郎と仲間たち"), raw("日本のうた　第一集")))
        assertEquals(title, value(MediaProperty.TITLE))
        // The detected encoding is shown as SHIFT_JIS, while a manual choice in defaultEncoding
        // shows the Java name Shift_JIS.
        assertEquals("SHIFT_JIS", value(MediaProperty.CHARACTER_ENCODING))
    }

    @Test
    fun defaultEncoding() {
        host = Host()
        // too short for the detector: the default encoding applies
        start(TestMedia.mp3(File(host.app.cacheDir, "sjis.mp3"), 5, raw("日本の歌")))
        // Read as ISO-8859-1, the bytes come back unchanged, so the title equals the raw string
        // itself.
        assertEquals(raw("日本の歌"), value(MediaProperty.TITLE))
        assertEquals("ISO-8859-1", value(MediaProperty.CHARACTER_ENCODING))

        // another default chosen on the property tab: the tags are read again with it
        rowMenu(MediaProperty.CHARACTER_ENCODING, R.id.property_popup_change)
        // Left unforced, the choice becomes the default encoding, and the tags are read again with
        // it.
        chooseEncoding("Shift_JIS", false)
        assertEquals("日本の歌", value(MediaProperty.TITLE))
        assertEquals("Shift_JIS", value(MediaProperty.CHARACTER_ENCODING))
    }

    @Test
    fun bulkWebSearch() {
        host = Host()
        start(TestMedia.mp3(File(host.app.cacheDir, "song.mp3"), 5, "Song", "Artist", "Album", 2))
        // the tab's menu (a touch on the selected tab), its web search: the title and the artist checked
        activity.findViewById<TabHost>(android.R.id.tabhost).tabWidget.getChildTabViewAt(2)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // A touch on the already selected property tab (index 2) opens its menu as a popup; the
        // web search entry then opens a multi-choice dialog.
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.tabPropertyWebTextView).performClick()
        host.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Items 0 and 1 are ticked; the query joins their values with a space in that order,
        // giving "Song Artist".
        for (i in 0..1) dialog.listView.performItemClick(null, i, i.toLong())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_WEB_SEARCH, web.action)
        assertEquals("Song Artist", web.getStringExtra(android.app.SearchManager.QUERY))
    }

    @Test
    fun parameter() {
        host = Host()
        start(TestMedia.mp3(File(host.app.cacheDir, "song.mp3"), 5, "Song", "Artist", "Album", 2))
        // the tab's menu, "parameter": a parameter set named and kept
        activity.findViewById<TabHost>(android.R.id.tabhost).tabWidget.getChildTabViewAt(2)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.tabPropertyParamTextView).performClick()
        host.idle()
        // The parameter dialog is found among the activity's fragments; single() requires exactly
        // one.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PlaybackParamEditDialogFragment>().single().dialog as AlertDialog
        dialog.findViewById<TextView>(R.id.queueParamNameEditText)!!.text = "By artist"
        // its first parameter checked in the check list
        dialog.findViewById<View>(R.id.queueParamCheckTextView)!!.performClick()
        host.idle()
        val checks = ShadowDialog.getLatestDialog() as AlertDialog
        // The check list's ListView sits somewhere under the dialog's decor view, so firstList
        // searches the view tree for it.
        val rows = firstList(checks.window!!.decorView)!!
        // The row view is made from the adapter and its checkbox clicked directly, without the row
        // being laid out on screen.
        rows.adapter.getView(0, null, rows).findViewById<View>(R.id.queueParamCheckItemCheckBox).performClick()
        checks.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        // The saved set is read back from PlaybackParamDao through Koin; if it is missing, the
        // assertion message prints every stored name.
        val names = runBlocking { GlobalContext.get().koin.get<PlaybackParamDao>().getPlaybackParamSetMeta().map { it.name } }
        assertTrue(names.toString(), "By artist" in names)
    }
}
