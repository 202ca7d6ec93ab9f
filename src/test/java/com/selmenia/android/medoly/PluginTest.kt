/*
 * Starts the main screen with a plug-in app registered in the package manager and, unless told
 * otherwise, a receiver that answers its broadcasts. It then plays shared mp3 files and checks
 * which plug-in operations the app broadcasts, what it shows from a reply, and what the drawer,
 * dialogs and menus do. startWithPlugin sets host, activity and media, which the other helpers
 * read, so every test calls it first. sentOperations replays Robolectric's record of broadcasts to
 * the plug-in's package as a list of operations, and tests compare that list or its size before
 * and after an action.
 */
package com.selmenia.android.medoly

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.selmenia.android.medoly.common.value.PlayingTimeType
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.domain.PropertyItem
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PluginOperationCategory.*
import com.selmenia.android.medoly.library.PluginTypeCategory
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import host.plugin.FilePropertyPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.io.File

@RunWith(HostRunner::class)
class PluginTest {

    /**
     * Set by startWithPlugin; reading these earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var host: Host
    private lateinit var activity: MainActivity
    private lateinit var media: File

    /**
     * The phone holds the stand-in plug-in app ([answering]: it runs when called); the app is started with [tracks]
     * shared files of 3 s, the first plays.
     */
    private fun startWithPlugin(tracks: Int = 1, answering: Boolean = true) {
        host = Host()
        val app = ApplicationInfo().apply { packageName = FilePropertyPlugin.PACKAGE; nonLocalizedLabel = FilePropertyPlugin.LABEL }
        val receiver = ActivityInfo().apply {
            packageName = FilePropertyPlugin.PACKAGE; name = FilePropertyPlugin::class.java.name
            applicationInfo = app; nonLocalizedLabel = "File property"; exported = true
        }
        val pm = shadowOf(host.app.packageManager)
        // The package, receiver and intent filter make the component discoverable by a query for
        // receivers matching FilePropertyPlugin.intentFilter.
        pm.installPackage(PackageInfo().apply { packageName = FilePropertyPlugin.PACKAGE; applicationInfo = app })
        pm.addOrUpdateReceiver(receiver)
        pm.addIntentFilterForReceiver(ComponentName(FilePropertyPlugin.PACKAGE, receiver.name), FilePropertyPlugin.intentFilter)
        // Only the dynamic registration runs FilePropertyPlugin on a broadcast. Without it
        // requests go unanswered, which unansweredRequestIsReported relies on.
        if (answering) host.app.registerReceiver(FilePropertyPlugin(), FilePropertyPlugin.intentFilter)

        val files = (1..tracks).map { TestMedia.mp3(File(host.app.cacheDir, "$it.mp3"), 3, "Track $it", "Ann", "First", it) }
        // The first file is the one that plays; its size is the expected "File size" value.
        media = files[0]
        host.scan(*files.toTypedArray())
        // The files arrive as a multiple share of file URIs, as another app would send them.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { Uri.fromFile(it) }))
        // setup runs the activity through create, start and resume, and the idle lets the shared
        // files load before the play button is clicked.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        host.idle()
        activity.findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()
    }

    /** The operations of the requests that reached the plug-in. */
    private fun sentOperations() = shadowOf(host.app).broadcastIntents.filter { it.component?.packageName == FilePropertyPlugin.PACKAGE }
        .filter { it.hasCategory(PluginTypeCategory.TYPE_GET_PROPERTY.categoryValue) }
        .map { i -> PluginOperationCategory.values().single { i.hasCategory(it.categoryValue) } }

    @Test
    fun triggersReachThePlugin() {
        startWithPlugin()
        // Only the last two are checked: opening the media, then playback starting.
        assertEquals(listOf(PluginOperationCategory.OPERATION_MEDIA_OPEN, PluginOperationCategory.OPERATION_PLAY_START), sentOperations().takeLast(2))
    }

    @Test
    fun replyShownOnPropertyTab() {
        startWithPlugin()
        // The rows under the plug-in's header (its label without "Plugin for Medoly") as the property tab draws them
        val list = activity.findViewById<StickyListHeadersListView>(R.id.propertyListView)
        // Items come from the adapter and rows are drawn with wrappedList as parent, so no layout
        // pass is needed.
        val shown = (0 until list.adapter.count).filter { (list.adapter.getItem(it) as PropertyItem).groupKey == "File Property" }
            .map { list.adapter.getView(it, null, list.wrappedList) }
            .associate { it.findViewById<TextView>(R.id.propertyKey).text.toString() to it.findViewById<TextView>(R.id.propertyValue).text.toString() }
        assertEquals(mapOf("File size" to "${media.length()} bytes", "Tag" to "ID3v2.4"), shown)
    }

    /** The drawer opened by the home button, on its plug-in tab; the tab's list. */
    private fun pluginDrawer(): ExpandableListView {
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        host.idle()
        // Tab 1 is the plug-in tab; its list is read after the idle lets the tab switch finish.
        activity.findViewById<TabLayout>(R.id.mainDrawerMenuTabLayout).getTabAt(1)!!.view.performClick()
        host.idle()
        return activity.findViewById(R.id.mainDrawerMenuPluginListView)
    }

    /** A tap on the plug-in app's icon in [list], then the item [itemId] of its menu. */
    private fun groupMenu(list: ExpandableListView, itemId: Int) {
        // Row 1 is the plug-in app's group, since row 0 holds the events switch.
        list.adapter.getView(1, null, list).findViewById<View>(R.id.drawerItemAppImageView).performClick()
        val menu = shadowOf(host.app).latestPopupWindow.contentView as ListView
        // Menu entries are matched by item id; first throws if the popup lacks that id.
        val i = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == itemId }
        menu.performItemClick(menu.adapter.getView(i, null, menu), i, menu.adapter.getItemId(i))
        host.idle()
    }

    @Test
    fun drawerListsAndRunsPlugin() {
        startWithPlugin()
        val list = pluginDrawer()
        // Row 0 is the switch of the events; the plug-in app follows under its label, its component under it
        val group = list.adapter.getView(1, null, list)
        assertEquals("File Property", group.findViewById<TextView>(R.id.drawerItemAppTextView).text.toString())
        // Clicking the group expands it, which puts its component at row 2.
        group.performClick()
        host.idle()
        val child = list.adapter.getView(2, null, list)
        assertEquals("File property", child.findViewById<TextView>(R.id.drawerItemActionTextView).text.toString())
        list.performItemClick(child, 2, list.adapter.getItemId(2))
        host.idle()
        // Running the component sends one more request, with the execute operation.
        assertEquals(PluginOperationCategory.OPERATION_EXECUTE, sentOperations().last())
    }

    @Test
    fun drawerSwitchStopsTriggers() {
        startWithPlugin()
        // Row 0's switch turns the plug-in events off: the pause's stop trigger no longer goes out
        val switch = pluginDrawer().let { it.adapter.getView(0, null, it) }.findViewById<CheckBox>(R.id.drawerItemAppCheckBox)
        // Events start switched on.
        assertTrue(switch.isChecked)
        switch.performClick()
        // The count is taken after the switch, so the pause may add nothing to it.
        val sent = sentOperations().size
        activity.findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()
        assertEquals(sent, sentOperations().size)
    }

    @Test
    fun dialogEnablesComponentAndRunsOperation() {
        startWithPlugin()
        val list = pluginDrawer()
        groupMenu(list, R.id.drawer_plugin_property)
        val events = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.pluginEventLayout)
        val check = events.findViewById<CheckBox>(R.id.pluginEventItemCheckBox)
        assertTrue(check.isChecked)
        // The component disabled: the pause's stop trigger no longer reaches it
        check.performClick()
        val sent = sentOperations().size
        activity.findViewById<View>(R.id.playPauseButton).performClick()
        host.idle()
        assertEquals(sent, sentOperations().size)
        // Its menu runs an operation by hand
        events.findViewById<View>(R.id.pluginEventItemButton).performClick()
        val operations = ShadowPopupMenu.getLatestPopupMenu()
        // Operation menu items use the category's ordinal as their id. The listener is called
        // through the shadow, as a tap would.
        shadowOf(operations).onMenuItemClickListener.onMenuItemClick(operations.menu.findItem(PluginOperationCategory.OPERATION_PLAY_START.ordinal))
        host.idle()
        // Exactly one request was added, and it carries the chosen operation.
        assertEquals(sent + 1, sentOperations().size)
        assertEquals(PluginOperationCategory.OPERATION_PLAY_START, sentOperations().last())
    }

    @Test
    fun groupMenuOpensInfoAndStore() {
        startWithPlugin()
        val list = pluginDrawer()
        groupMenu(list, R.id.drawer_plugin_app_info)
        // nextStartedActivity removes what it returns, so each check sees only the latest menu
        // choice.
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals("package:${FilePropertyPlugin.PACKAGE}", it.dataString)
        }
        groupMenu(list, R.id.drawer_plugin_store)
        assertEquals("market://details?id=${FilePropertyPlugin.PACKAGE}", shadowOf(activity).nextStartedActivity.dataString)
        // The stand-in has no activity: launching it starts nothing
        val last = shadowOf(activity).peekNextStartedActivity()
        groupMenu(list, R.id.drawer_plugin_launch_app)
        assertSame(last, shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun triggersFollowPlayback() {
        // The plug-in timing is set before start, so the first track's playing-now request comes
        // at 50% of its length.
        val prefs = AppPreferences(RuntimeEnvironment.getApplication())
        // Playing now at half the duration
        prefs.pluginPlayingTimeType = PlayingTimeType.RATE
        prefs.pluginPlayingTimeRate = 50
        startWithPlugin(2)
        // Then at a fixed 30 s, which the 3 s track doesn't reach: sent at its end, as set
        prefs.pluginPlayingTimeType = PlayingTimeType.FIX
        prefs.pluginPlayingAtEnd = true
        host.play(8000)
        val ops = sentOperations()
        // Each track gives open, start, now and complete, with a close between the two tracks.
        // drop keeps everything from the first open; if no open were sent, indexOf gives -1 and
        // drop throws.
        assertEquals(listOf(OPERATION_MEDIA_OPEN, OPERATION_PLAY_START, OPERATION_PLAY_NOW, OPERATION_PLAY_COMPLETE,
            OPERATION_MEDIA_CLOSE, OPERATION_MEDIA_OPEN, OPERATION_PLAY_START, OPERATION_PLAY_NOW, OPERATION_PLAY_COMPLETE),
            ops.drop(ops.indexOf(OPERATION_MEDIA_OPEN)))
    }

    @Test
    fun unansweredRequestIsReported() {
        startWithPlugin(answering = false)
        // The failure toast names the plug-in by its label, formatted into the message.
        assertEquals(host.app.getString(R.string.error_plugin_launch_failed, "File Property"), ShadowToast.getTextOfLatestToast())
    }
}
