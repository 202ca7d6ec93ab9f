/*
 * Checks settings pages end to end. Each test opens SettingsActivity as a user does from the main
 * screen's menu, taps preference rows to reach sub-pages and dialogs, and edits them. It then
 * reads the saved values back through the loaders the rest of the app uses, such as
 * AppPreferences, ElementVisibility, InsertAction, PlayingTimeType and the DAOs. openSettings must
 * run first, because it creates the Host that tap and the tests idle through. tap finds a row by
 * its key, forces a layout so the row's view exists and clicks it; dialog fetches a
 * DialogFragment's AlertDialog by its tag.
 */
package com.selmenia.android.medoly

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import android.widget.ListView
import androidx.preference.PreferenceManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.common.value.PlayingTimeType
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.domain.ElementVisibility
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.data.db.RecentlyPlayedDao
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import com.selmenia.android.medoly.presentation.remote.MedolyAppWidget1
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import com.selmenia.android.medoly.presentation.ui.setting.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

@RunWith(HostRunner::class)
class SettingsTest {
    /**
     * Assigned by openSettings, which every test calls before anything else touches the host.
     */
    private lateinit var host: Host

    /** The settings screen, opened from the main screen's menu. */
    private fun openSettings(): SettingsActivity {
        host = Host()
        // Granted before MainActivity is built, so the activity already holds the storage
        // permissions when it starts.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.idle()
        // The menu click only records the started intent on the shadow; the settings activity is
        // built from that intent by hand on the next line.
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        host.idle()
        return settings
    }

    /** Taps the row of a preference on the page that the settings screen shows now. */
    private fun tap(activity: SettingsActivity, @StringRes key: Int) {
        // The page is whatever fragment sits in settingsContent now, so after a tap opens a
        // sub-page, later taps work on that sub-page.
        val list = (activity.supportFragmentManager.findFragmentById(R.id.settingsContent) as PreferenceFragmentCompat).listView
        // Adapter position of the row whose key is the given string resource; if the key is not on
        // the page, no view holder is found and the !! below throws.
        val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(activity.getString(key))
        list.scrollToPosition(position)
        // Robolectric runs no layout pass after scrolling by itself. Measuring and laying out the
        // list at its current size binds the row scrolled to, so findViewHolderForAdapterPosition
        // can return it.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        host.idle()
    }

    /**
     * Throws if no fragment has the tag or its dialog is not an AlertDialog, since both casts are
     * unchecked.
     */
    private fun dialog(activity: SettingsActivity, tag: String): AlertDialog =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog

    @Test
    fun changedSettingIsUsed() {
        val settings = openSettings()
        val dao = host.app.getKoin().get<RecentlyPlayedDao>()
        runBlocking {
            // Three rows with dateModified at 1000, 2000 and 3000 ms, so Song 3 is the newest;
            // with the count set to 1 below, only it is expected in the list.
            for (i in 1..3) dao.insert(RecentlyPlayedEntity(Uri.parse("file:///m/$i.mp3"), "/m/$i.mp3", "Song $i", null, null, null, null, null, 1000L, dateModified = Date(i * 1000L)))
        }
        tap(settings, R.string.prefkey_screen_playback)
        tap(settings, R.string.prefkey_media_recently_played_count)
        // The count preference's editor opens under the preference library's fixed dialog fragment
        // tag.
        val edit = dialog(settings, "androidx.preference.PreferenceFragment.DIALOG")
        edit.findViewById<EditText>(android.R.id.edit)!!.setText("1")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        // The count is read through AppPreferences as a Long, and the DAO's list follows it: three
        // rows stored, one returned.
        assertEquals(1L, AppPreferences(host.app).recentlyPlayedCount)
        assertEquals(listOf("Song 3"), runBlocking { dao.getRecentlyPlayedList() }.map { it.title })
    }

    @Test
    fun visibilityFilters() {
        val settings = openSettings()
        // album art: a filter added to the media folder's list
        tap(settings, R.string.prefkey_screen_album_art)
        tap(settings, R.string.prefkey_album_art_data_visibility)
        // The nested dialogs live in two places: the filter list is a child fragment of the
        // visibility dialog, while the edit dialog is found on the activity's fragment manager.
        val art = settings.supportFragmentManager.findFragmentByTag("ElementVisibilityDialogFragment") as DialogFragment
        (art.dialog as AlertDialog).findViewById<View>(R.id.elementVisibilityDialogMediaFolderFilterButton)!!.performClick()
        host.idle()
        val list = (art.childFragmentManager.findFragmentByTag("ElementVisibilityFilterListDialogFragment") as DialogFragment).dialog as AlertDialog
        list.findViewById<View>(R.id.elementVisibilityFilterAddButton)!!.performClick()
        host.idle()
        val edit = dialog(settings, "ElementVisibilityFilterEditDialogFragment")
        edit.findViewById<EditText>(R.id.dialogElementVisibilityFilterEditNameEditText)!!.setText("Cover")
        edit.findViewById<EditText>(R.id.dialogElementVisibilityFilterEditRegexpEditText)!!.setText("cover\\.jpg")
        // Three confirmations follow, innermost first: the edit dialog, then the filter list, then
        // the visibility dialog. Each needs an idle before the next button, and the check reads
        // the stored visibility only after the last one.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        (art.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        // The new filter is expected at the end of the media folder filter list.
        val artFilter = ElementVisibility.loadAlbumArtVisibility(host.app).mediaFolderFilter.last()
        assertEquals("Cover" to "cover\\.jpg", artFilter.name to artFilter.regexp)

        // lyrics: the first filter of the additional folder deleted through its edit dialog
        settings.onBackPressed()
        host.idle()
        tap(settings, R.string.prefkey_screen_lyrics)
        tap(settings, R.string.prefkey_lyrics_data_visibility)
        // Taken before any change, so the result after the delete can be compared with it.
        val before = ElementVisibility.loadLyricsVisibility(host.app).additionalFolderFilter
        val lyrics = settings.supportFragmentManager.findFragmentByTag("ElementVisibilityDialogFragment") as DialogFragment
        (lyrics.dialog as AlertDialog).findViewById<View>(R.id.elementVisibilityDialogAdditionalFolderFilterButton)!!.performClick()
        host.idle()
        val lyricsList = (lyrics.childFragmentManager.findFragmentByTag("ElementVisibilityFilterListDialogFragment") as DialogFragment).dialog as AlertDialog
        val rows = lyricsList.findViewById<ListView>(R.id.elementVisibilityFilterListView)!!
        // Child 0 is the top row on screen, which is the first filter because the list has not
        // been scrolled.
        rows.getChildAt(0).findViewById<View>(R.id.elementVisibilityFilterItemEditButton).performClick()
        host.idle()
        // In this edit dialog the negative button removes the filter being edited, as the expected
        // result below shows.
        dialog(settings, "ElementVisibilityFilterEditDialogFragment").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.idle()
        lyricsList.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        (lyrics.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        // The stored list must equal the earlier one without its first filter, so no other filter
        // was lost or reordered.
        assertEquals(before.drop(1), ElementVisibility.loadLyricsVisibility(host.app).additionalFolderFilter)
    }

    @Test
    fun editorsSaveWhatTheCodeReads() {
        val settings = openSettings()
        val prefs = AppPreferences(host.app)
        // insert action of the first search button
        tap(settings, R.string.prefkey_screen_insert_action)
        tap(settings, R.string.prefkey_insert_action_search1)
        val insert = dialog(settings, "InsertActionDialogFragment")
        insert.findViewById<View>(R.id.insertActionDialogRenewRadioButton)!!.performClick()
        insert.findViewById<EditText>(R.id.insertActionDialogCaptionEditText)!!.setText("Mine")
        insert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        val action = InsertAction.loadInsertAction(host.app, InsertActionType.Search1)
        // The renew radio button is stored as insert value 2, and the caption is kept exactly as
        // typed.
        assertEquals(2 to "Mine", action.insert to action.caption)

        // plug-in playing time: fixed, 90 seconds
        settings.onBackPressed()
        host.idle()
        tap(settings, R.string.prefkey_screen_plugin)
        tap(settings, R.string.prefkey_plugin_playing_time)
        val time = dialog(settings, "PlayingTimeDialogFragment")
        time.findViewById<View>(R.id.playingTimeDialogFixRadioButton)!!.performClick()
        time.findViewById<EditText>(R.id.playingTimeDialogFixEditText)!!.setText("90")
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        // The fixed time is typed in seconds and stored in milliseconds: 90 becomes 90_000.
        assertEquals(PlayingTimeType.FIX to 90_000L, prefs.pluginPlayingTimeType to PlayingTimeType.FIX.loadValue(prefs))
        // no time typed: the saved one stays
        tap(settings, R.string.prefkey_plugin_playing_time)
        val empty = dialog(settings, "PlayingTimeDialogFragment")
        // Confirming with the field empty must leave the stored 90_000 ms unchanged, not clear or
        // zero it.
        empty.findViewById<EditText>(R.id.playingTimeDialogFixEditText)!!.setText("")
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        assertEquals(90_000L, PlayingTimeType.FIX.loadValue(prefs))

        // widget reset; a changed widget setting reaches the service, which redraws the placed widget
        settings.onBackPressed()
        host.idle()
        // Robolectric's shadow AppWidgetManager places a MedolyAppWidget1, so the views it shows
        // can be inspected after each update.
        val wm = shadowOf(AppWidgetManager.getInstance(host.app))
        val widget = wm.createWidget(MedolyAppWidget1::class.java, R.layout.medoly_app_widget1)
        tap(settings, R.string.prefkey_screen_remote)
        // The value is written straight to the default shared preferences, not through a dialog.
        // The widget's title line count following it shows the change reaches the service that
        // redraws the widget.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString(host.app.getString(R.string.prefkey_widget_title_max_line), "5").commit()
        host.idle()
        assertEquals(5, wm.getViewFor(widget).findViewById<TextView>(R.id.widgetTitleTextView).maxLines)
        tap(settings, R.string.prefkey_widget_initialize)
        // The confirm dialog's positive button resets the widget settings: title max lines goes
        // back to 2, both in preferences and on the placed widget.
        dialog(settings, "ConfirmDialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        assertEquals(2, prefs.widgetTitleMaxLine)
        assertEquals(2, wm.getViewFor(widget).findViewById<TextView>(R.id.widgetTitleTextView).maxLines)

        // storage home: the folder dialog's negative button clears the stored folder
        settings.onBackPressed()
        host.idle()
        // A folder is stored first, so that its clearing can be seen.
        prefs.dirPathSearchStorageHome = "/storage/Music/"
        tap(settings, R.string.prefkey_screen_storage)
        tap(settings, R.string.prefkey_search_storage_home)
        dialog(settings, "FolderFileDialogFragment").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.idle()
        assertEquals(null, prefs.dirPathSearchStorageHome)

        // write access to a document tree: the picked tree is no removable storage here, and the user is told
        tap(settings, R.string.prefkey_external_storage_write_permission)
        // Tapping the row starts a document tree picker for a result; the test answers the request
        // itself with RESULT_OK.
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        // The returned tree is the primary storage root, which is not removable storage, so the
        // app shows its failure toast.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A")))
        host.idle()
        assertEquals(settings.getString(R.string.message_storage_write_permission_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutLinksAndLicences() {
        val settings = openSettings()
        tap(settings, R.string.prefkey_screen_about)
        tap(settings, R.string.prefkey_about_author)
        // The author row starts ACTION_VIEW on the author URL; the intent is only recorded, and no
        // browser runs.
        val link = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to settings.getString(R.string.app_author_url), link.action to link.dataString)
        tap(settings, R.string.prefkey_about_library_license)
        // The licence row's intent is built into OssLicensesMenuActivity, to check that its title
        // is the app's string.
        val licences = Robolectric.buildActivity(OssLicensesMenuActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals(settings.getString(R.string.pref_title_about_library_license), licences.title)
    }
}
