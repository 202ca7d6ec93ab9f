/*
 * Tests the search screen under Robolectric on a phone built by phone(). That phone has a primary
 * storage volume under the app's cache directory, holding three MP3s that are tagged with
 * jaudiotagger and scanned into the media store. Most tests open SearchActivity and work through
 * helpers that click real views (tabs, rows, footer buttons, popup items), calling host.idle()
 * after each, so rows() reads a settled screen. matchTypes instead queries the content resolver
 * with a SearchConditionMap's selection and arguments, and queue() reads the results of inserts
 * from the QueueDao cursor. phone() sets host and storage, so it must run before every other
 * helper.
 */
package com.selmenia.android.medoly

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.presentation.ui.search.SearchActivity
import com.selmenia.android.medoly.presentation.ui.search.SearchCondition
import com.selmenia.android.medoly.presentation.ui.search.SearchConditionMap
import com.selmenia.android.medoly.presentation.ui.search.SearchOperator
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/** The search screen's jobs, on three tagged MP3s in the phone's shared storage. */
@RunWith(HostRunner::class)
class SearchTest {
    /**
     * Set by phone(); any helper that runs before it throws, because the property is not yet
     * initialized.
     */
    private lateinit var host: Host
    /**
     * Root of the phone's shared storage; expected paths are built from it.
     */
    private lateinit var storage: File

    @Test
    fun eachTabListsTheFiles() {
        val activity = phone().open()
        assertEquals(listOf("Search", "Storage", "Title", "Artist", "Album", "Genre", "Year", "Composer", "MIME type"), activity.tabs())
        mapOf(SearchType.STORAGE to "Internal storage (3)", SearchType.TITLE to "Alpha|Beta|Gamma", SearchType.ARTIST to "Ann (2)|Bob (1)",
            SearchType.ALBUM to "First (2)|Second (1)", SearchType.GENRE to "Jazz (1)|Rock (2)", SearchType.YEAR to "1999 (1)|2001 (2)",
            SearchType.COMPOSER to "Carl (2)|Dave (1)", SearchType.MIME_TYPE to "audio/mpeg (3)").forEach { (type, rows) ->
            activity.tab(type)
            // Only the first line of each row is compared; grouped types add a count of files. Ann
            // is tagged on alpha and beta, so her row is "Ann (2)".
            assertEquals(rows, activity.rows().joinToString("|") { it.substringBefore("\n") })
        }
    }

    @Test
    fun conditionStackIsSavedAndBackPopsOne() {
        // start() keeps the controller so the activity can be taken through pause, stop and
        // destroy later.
        val controller = phone().start()
        controller.get().apply {
            tab(SearchType.ARTIST)
            filter(0, R.id.search_popup_album)
            // Row 0 is Ann, and both of her files are on album First, so one row remains.
            assertEquals(listOf("First (2)"), rows())
        }
        // The activity is destroyed and a new one is opened, so the conditions must outlive the
        // instance.
        controller.pause().stop().destroy()
        // the next start shows the saved conditions
        open().apply {
            // The tab in front is the type of the last condition, Album.
            assertEquals(getString(SearchType.ALBUM.nameId), tabs()[findViewById<TabLayout>(R.id.searchActivityTab).selectedTabPosition])
            assertEquals(listOf("First (2)"), rows())
            // Back pops the album condition, which brings back the artist tab with its full list.
            back()
            assertEquals(getString(SearchType.ARTIST.nameId), tabs()[findViewById<TabLayout>(R.id.searchActivityTab).selectedTabPosition])
            assertEquals(listOf("Ann (2)", "Bob (1)"), rows())
            // one condition left: Back closes the screen
            back()
            assertTrue(isFinishing)
        }
    }

    @Test
    fun formSearchWithPickersAndExactMatch() {
        val activity = phone().open()
        fun form() = activity.page.requireView()
        // form() looks up the page each time because the fragment in front changes with the tab.
        fun search() { form().findViewById<View>(R.id.searchStartButton).performClick(); host.idle() }
        // an empty form: the code's answer
        search()
        assertEquals(activity.getString(R.string.error_search_condition), ShadowToast.getTextOfLatestToast())
        // the artist picker offers the media store's artists
        form().findViewById<View>(R.id.searchByArtistButton).performClick()
        host.idle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Ann is on two files yet listed once.
        assertEquals(listOf("Ann", "Bob"), (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it).toString() })
        // Picks position 1, Bob, without passing a row view.
        picker.listView.performItemClick(null, 1, 1)
        host.idle()
        assertEquals("Bob", form().findViewById<EditText>(R.id.searchByArtistEditText).text.toString())
        search()
        // Bob has one file, Gamma.
        assertEquals(listOf("Gamma"), activity.rows().map { it.substringBefore("\n") })
        // the folder dialog fills the storage field
        activity.tab(SearchType.SEARCH)
        // Cleared first, so the artist value does not join the storage condition.
        form().findViewById<View>(R.id.searchClearButton).performClick()
        form().findViewById<View>(R.id.searchByStorageButton).performClick()
        host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        // Accepting the folder dialog without choosing anything fills in the storage root, as its
        // canonical path.
        assertEquals(storage.canonicalPath, form().findViewById<EditText>(R.id.searchByStorageEditText).text.toString())
        // part of a title matches, unless the exact-match box is checked
        form().findViewById<EditText>(R.id.searchByStorageEditText).setText("")
        form().findViewById<EditText>(R.id.searchByTitleEditText).setText("alp")
        search()
        // Lowercase alp still matches Alpha, so case is ignored.
        assertEquals(listOf("Alpha"), activity.rows().map { it.substringBefore("\n") })
        // The search moved to the results tab; the form tab still holds alp when the test goes
        // back to it.
        activity.tab(SearchType.SEARCH)
        form().findViewById<CheckBox>(R.id.searchExactMatchCheckBox).isChecked = true
        search()
        // Under exact match, alp has to equal a whole title, and none does.
        assertEquals(emptyList<String>(), activity.rows())
    }

    @Test
    fun matchTypes() {
        // Only the phone: no activity, since the query goes straight to the content resolver.
        phone()
        fun titles(vararg conditions: SearchCondition): List<String> {
            // Every condition goes into one map, whose querySelection and queryValues become the
            // selection and its arguments; rows are ordered by title.
            val map = SearchConditionMap().apply { conditions.forEach { addCondition(it) } }
            return host.app.contentResolver.query(SearchType.TITLE.uri, arrayOf("title"), map.querySelection, map.queryValues, "title")!!
                .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }
        fun form(operator: SearchOperator, title: String = "", artist: String = "", year: String = "") =
            SearchCondition(SearchType.SEARCH, operator, listOf("", title, artist, "", "", year, "", "", "", ""), listOf("form"))
        // LIKE: each word of a field somewhere in the value; EQUAL: the whole value
        assertEquals(listOf("Alpha"), titles(form(SearchOperator.LIKE, title = "ph  AL")))
        // The fields must all hold: artist containing n keeps Ann, and year containing 01 keeps
        // 2001, which leaves Alpha and Beta.
        assertEquals(listOf("Alpha", "Beta"), titles(form(SearchOperator.LIKE, artist = "n", year = "01")))
        // EQUAL compares the whole value, so Alph fails.
        assertEquals(emptyList<String>(), titles(form(SearchOperator.EQUAL, title = "Alph")))
        // Beta by Ann matches both fields exactly.
        assertEquals(listOf("Beta"), titles(form(SearchOperator.EQUAL, title = "Beta", artist = "Ann")))
        // a list row: its values; STORAGE: a folder holds everything below it, a file only itself
        assertEquals(listOf("Alpha", "Gamma"), titles(SearchCondition(SearchType.TITLE_NAME, SearchOperator.EQUAL, listOf("Alpha", "Gamma"), listOf("", ""))))
        val rock = File(storage, "Music/Rock")
        // The Rock folder covers alpha and beta, and the gamma file adds itself, so all three
        // match.
        assertEquals(listOf("Alpha", "Beta", "Gamma"), titles(SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE,
            listOf(rock.path, File(storage, "Music/Jazz/gamma.mp3").path), listOf("Rock", "gamma.mp3"))))
        // This constructor takes a single value; a file path matches only that file.
        assertEquals(listOf("Beta"), titles(SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, File(rock, "beta.mp3").path, "beta.mp3")))
        // conditions of several types: all must hold
        assertEquals(listOf("Alpha", "Beta"), titles(SearchCondition(SearchType.YEAR, SearchOperator.LIKE, "2001", "2001"),
            SearchCondition(SearchType.STORAGE, SearchOperator.STORAGE, rock.path, "Rock"), SearchCondition(SearchType.COMPOSER, SearchOperator.NOTNULL, "", "")))
        // With no conditions the selection puts no limit on the result, so every title comes back.
        assertEquals(listOf("Alpha", "Beta", "Gamma"), titles())
    }

    @Test
    fun metaListsDrillDownCheckAndInsert() {
        val activity = phone().open()
        activity.tab(SearchType.ARTIST)
        // a tap drills down to the artist's titles; the filter popup to another type
        activity.tap(0)
        assertEquals(listOf("Alpha", "Beta"), activity.rows().map { it.substringBefore("\n") })
        activity.filter(0, R.id.search_popup_album)
        // Row 0 is Alpha; its album filter shows First with a count of 1, because the earlier
        // conditions still hold.
        assertEquals(listOf("First (1)"), activity.rows())
        // (no playlist tab from Android 11 on: the popup offers none)
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.search_popup_playlist).isVisible)
        // insert action 1 (add) on the checked rows
        activity.tab(SearchType.ALBUM)
        activity.footer(R.id.searchAllItemCheckImageButton).performClick()
        // The all-check button checks both album rows, and the footer counter reads 2.
        assertEquals("2", (activity.footer(R.id.searchCheckedItemTextView) as TextView).text.toString())
        activity.footer(R.id.searchCheckedItemImageButton).performClick()
        // Action 1 adds the files of the checked albums to the queue.
        popup(R.id.search_popup_action1)
        assertEquals(listOf("Gamma", "Alpha", "Beta"), queue())
        // insert action 2 (renew) on one row
        activity.filter(1, R.id.search_popup_action2)
        // Action 2 on row 1, Second, replaces the queue with that album's files.
        assertEquals(listOf("Gamma"), queue())
        // a tap on a title adds it; a long tap asks first
        activity.tab(SearchType.TITLE)
        activity.tap(1)
        // A tap on row 1, Beta, appends it.
        assertEquals(listOf("Gamma", "Beta"), queue())
        // The long click listener is called directly for row 2, Gamma, instead of through a touch.
        activity.list.onItemLongClickListener.onItemLongClick(activity.list, activity.row(2), 2, 2)
        host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.idle()
        // After the negative answer the queue holds only the long-tapped title.
        assertEquals(listOf("Gamma"), queue())
    }

    @Test
    fun largeSelectionsStayUnderTheSqlArgumentLimit() {
        phone()
        val source = File(storage, "Music/Rock/alpha.mp3")
        // 977 copies of alpha.mp3 plus the three originals make 980 titles.
        host.scan(*Array(977) { source.copyTo(File(storage, "Many/$it.mp3")) })
        val activity = open()
        activity.tab(SearchType.TITLE)
        assertEquals(980, activity.list.adapter.count)
        // 980 checked rows and the tab's own condition: too many
        activity.footer(R.id.searchAllItemCheckImageButton).performClick()
        activity.footer(R.id.searchCheckedItemImageButton).performClick()
        popup(R.id.search_popup_action1)
        // The insert is refused with a toast, and the queue stays empty.
        assertEquals(activity.getString(R.string.error_search_too_many_condition), ShadowToast.getTextOfLatestToast())
        assertEquals(0, queue().size)
        // 978 and one: inserted
        activity.list.adapter.getView(0, null, activity.list).findViewById<CheckBox>(R.id.searchItemCheckBox).isChecked = false
        activity.list.adapter.getView(1, null, activity.list).findViewById<CheckBox>(R.id.searchItemCheckBox).isChecked = false
        // 980 checked rows plus one condition (981 arguments) fail, and 978 plus one (979) pass,
        // so the limit lies between them.
        activity.footer(R.id.searchCheckedItemImageButton).performClick()
        popup(R.id.search_popup_action1)
        // reading 978 files' tags can outlast the host's quiet wait: wait for the queue
        val end = System.currentTimeMillis() + 60_000
        // Calls host.idle() again and again until rows appear or a minute of wall-clock time
        // passes; the assertion then checks the count.
        while (queue().isEmpty() && System.currentTimeMillis() < end) host.idle()
        assertEquals(978, queue().size)
    }

    @Test
    fun storageBrowsing() {
        val activity = phone().open()
        activity.tab(SearchType.STORAGE)
        activity.tap(0)
        // A tap on the volume shows its top folder, Music, counting the three files below it.
        assertEquals(listOf("Music (3)"), activity.rows())
        activity.tap(0)
        // Music holds Jazz with one file and Rock with two.
        assertEquals(listOf("Jazz (1)", "Rock (2)"), activity.rows())
        // Music becomes home
        activity.footer(R.id.searchHomeImageButton).performLongClick()
        host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        // Row 1 is Rock.
        activity.tap(1)
        assertEquals(listOf("alpha.mp3", "beta.mp3"), activity.rows())
        // Up twice goes from Rock to Music, then from Music to the volume.
        activity.footer(R.id.searchUpDirectoryImageButton).performClick()
        host.idle()
        assertEquals(listOf("Jazz (1)", "Rock (2)"), activity.rows())
        activity.footer(R.id.searchUpDirectoryImageButton).performClick()
        host.idle()
        assertEquals(listOf("Music (3)"), activity.rows())
        // Home goes back to Music's listing.
        activity.footer(R.id.searchHomeImageButton).performClick()
        host.idle()
        assertEquals(listOf("Jazz (1)", "Rock (2)"), activity.rows())
        // a file's tap puts it in the queue
        activity.tap(0)
        // The first tap opens Jazz, the second puts gamma.mp3 in the queue.
        activity.tap(0)
        assertEquals(listOf("Gamma"), queue())
    }

    @Test
    fun folderViewOpensStorageAndSortMenuSortsTheSearch() {
        phone()
        val rock = File(storage, "Music/Rock")
        // A VIEW intent with a file URI of the Rock folder and the folder MIME type opens the
        // screen on the storage tab at that folder.
        val activity = open(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(rock), "resource/folder").setClass(host.app, SearchActivity::class.java))
        assertEquals(activity.getString(SearchType.STORAGE.nameId), activity.tabs()[activity.findViewById<TabLayout>(R.id.searchActivityTab).selectedTabPosition])
        assertEquals(listOf("alpha.mp3", "beta.mp3"), activity.rows())
        // titles in descending order
        activity.tab(SearchType.TITLE)
        // The menu item is handed to onOptionsItemSelected rather than clicked in the toolbar.
        activity.onOptionsItemSelected(activity.menuItem(R.id.action_sort))
        host.idle()
        val sort = ShadowDialog.getLatestDialog() as AlertDialog
        val list = sort.findViewById<ListView>(R.id.sortDialogListView)!!
        // Row 0's check flips that sort key; the reversed titles show the key is the title.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.sortDialogItemCheckedTextView).performClick()
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        assertEquals(listOf("Gamma", "Beta", "Alpha"), activity.rows().map { it.substringBefore("\n") })
    }

    // The phone

    /** The phone with its shared storage (a storage volume) holding three tagged MP3s that the media store has scanned. */
    private fun phone(): SearchTest {
        host = Host()
        // Both storage permissions are granted before any screen starts.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Kept under the cache directory, so the storage path can be built before the volume is
        // added.
        storage = File(host.app.cacheDir, "storage/emulated/0")
        addStorageVolume(storage)
        // scan puts the files in the media store. Alpha and Beta share Ann, First, Rock, 2001 and
        // Carl; Gamma is Bob, Second, Jazz, 1999 and Dave.
        host.scan(mp3("Music/Rock/alpha.mp3", "Alpha", "Ann", "First", 1, "Rock", "2001", "Carl"),
            mp3("Music/Rock/beta.mp3", "Beta", "Ann", "First", 2, "Rock", "2001", "Carl"),
            mp3("Music/Jazz/gamma.mp3", "Gamma", "Bob", "Second", 1, "Jazz", "1999", "Dave"))
        // Returns this so a test can chain open() or start().
        return this
    }

    /**
     * TestMedia writes title, artist, album and track. Genre, year and composer are added
     * afterwards with jaudiotagger and committed to the file before phone() scans it.
     */
    private fun mp3(path: String, title: String, artist: String, album: String, track: Int, genre: String, year: String, composer: String) =
        TestMedia.mp3(File(storage, path), title = title, artist = artist, album = album, track = track).also { file ->
            AudioFileIO.read(file).apply {
                tag.setField(FieldKey.GENRE, genre)
                tag.setField(FieldKey.YEAR, year)
                tag.setField(FieldKey.COMPOSER, composer)
                commit()
            }
        }

    /** Host part: the phone's primary storage volume at [dir] (StorageItem reads its roots from StorageManager). */
    private fun addStorageVolume(dir: File) {
        // The directory is created before it is registered as a volume.
        dir.mkdirs()
        // The volume is primary, emulated and mounted, and its label is the name the storage tab
        // shows in "Internal storage (3)".
        shadowOf(host.app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", dir, "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build())
    }

    // The screen, as the user sees and touches it

    private fun start(intent: Intent = Intent(host.app, SearchActivity::class.java)): ActivityController<SearchActivity> =
        Robolectric.buildActivity(SearchActivity::class.java, intent).setup().also { host.idle() }

    /**
     * Returns only the activity; use start() when the test must drive the lifecycle.
     */
    private fun open(intent: Intent = Intent(host.app, SearchActivity::class.java)): SearchActivity = start(intent).get()

    private fun SearchActivity.tabs(): List<String> = findViewById<TabLayout>(R.id.searchActivityTab).let { t ->
        (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    }

    /**
     * The tab is found by its label, so the order of the tabs does not matter to the tests.
     */
    private fun SearchActivity.tab(type: SearchType) = tab(tabs().indexOf(getString(type.nameId)))

    /**
     * The TabLayout's first child holds the tab views; clicking one selects it as a touch would.
     */
    private fun SearchActivity.tab(index: Int) {
        (findViewById<TabLayout>(R.id.searchActivityTab).getChildAt(0) as ViewGroup).getChildAt(index).performClick()
        host.idle()
    }

    /** The tab's page on the screen. */
    private val SearchActivity.page: Fragment get() = supportFragmentManager.fragments.single { it.isResumed }

    /**
     * Looked up through the resumed page each time, since each tab has its own page and list.
     */
    private val SearchActivity.list: ListView get() = page.requireView().findViewById(R.id.searchListView)

    /**
     * A fresh view from the adapter, so rows can be read whether they are on screen or not.
     */
    private fun SearchActivity.row(i: Int): View = list.adapter.getView(i, null, list)

    /** The rows' texts, when the list is shown. */
    private fun SearchActivity.rows(): List<String> = if (list.visibility != View.VISIBLE) emptyList()
        else (0 until list.adapter.count).map { row(it).findViewById<TextView>(R.id.searchItemTitle).text.toString() }

    private fun SearchActivity.tap(i: Int) {
        list.performItemClick(row(i), i, list.adapter.getItemId(i))
        host.idle()
    }

    /**
     * Footer controls are found in the current page, not in the activity.
     */
    private fun SearchActivity.footer(id: Int): View = page.requireView().findViewById(id)

    /** The filter popup of row [i], and its item [id]. */
    private fun SearchActivity.filter(i: Int, id: Int) {
        // The filter button opens a popup menu, which popup() then answers.
        row(i).findViewById<View>(R.id.searchFilterButton).performClick()
        popup(id)
    }

    private fun popup(id: Int) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.findItem(id)
        // Failing here means the item is hidden, so the test never clicks something the user could
        // not see.
        assertTrue(item.isVisible)
        // The shadow's click listener is called directly with the item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        host.idle()
    }

    /**
     * Gets the toolbar's item, to hand to onOptionsItemSelected.
     */
    private fun SearchActivity.menuItem(id: Int) = findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

    private fun SearchActivity.back() {
        // Down and up are both dispatched, as a real key press sends them.
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        host.idle()
    }

    /** The queue's titles (or another [column]), from Room. */
    private fun queue(column: String = "title"): List<String> = runBlocking(Dispatchers.IO) {
        // The DAO comes from Koin's global context; the query runs on Dispatchers.IO, the column
        // is read by name, and use() closes the cursor.
        GlobalContext.get().koin.get<QueueDao>().getQueueCursor()!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow(column)) else null }.toList()
        }
    }
}
