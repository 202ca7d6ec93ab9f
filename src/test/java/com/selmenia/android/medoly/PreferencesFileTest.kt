package com.selmenia.android.medoly

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.FileObserver
import android.os.Process
import android.view.View
import androidx.annotation.StringRes
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import com.selmenia.android.medoly.common.util.PreferencesFileManager
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.AppDatabase
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity
import com.selmenia.android.medoly.presentation.ui.RestartActivity
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import com.selmenia.android.medoly.presentation.ui.setting.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(HostRunner::class)
@Config(shadows = [PreferencesFileTest.ShadowInotify::class])
class PreferencesFileTest {
    private lateinit var host: Host

    /**
     * The kernel's part in the export: the app writes its preferences file anew and deletes the old one, and
     * inotify tells the FileObserver on that file DELETE_SELF. Robolectric's FileObserver watches folders and
     * never tells it, so this one keeps the observers started on a file, and [filesReplaced] tells them once
     * the pending preference writes are on disk.
     */
    @Implements(FileObserver::class)
    class ShadowInotify {
        @RealObject lateinit var observer: FileObserver
        private var files = listOf<File>()

        @Implementation protected fun __constructor__(files: List<File>, mask: Int) { this.files = files }
        @Implementation protected fun __constructor__(path: String, mask: Int) { files = listOf(File(path)) }
        @Implementation protected fun startWatching() { watching += this }
        @Implementation protected fun stopWatching() { watching -= this }

        companion object {
            private val watching = mutableListOf<ShadowInotify>()

            fun filesReplaced() {
                ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.app.QueuedWork"), "waitToFinish")
                watching.filter { s -> s.files.any { it.exists() } }.forEach { it.observer.onEvent(FileObserver.DELETE_SELF, null) }
            }
        }
    }

    /**
     * The app as a phone starts it: the application (in a process with an id, which Robolectric leaves 0), then
     * the main screen, which the user lets read the storage.
     */
    private fun start() {
        ShadowProcess.setPid(4321)
        host = Host()
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        host.idle()
    }

    /**
     * A new process of the app, as after Android killed the old one (whose pending preference writes end as its
     * screens stop): nothing of the old one's memory is left (Koin, the preferences read from their file, the open
     * database, the application's migrator), and Android creates the application again. [clearStorage]: the user
     * cleared the app's storage in between.
     */
    private fun newProcess(clearStorage: Boolean = false) {
        ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.app.QueuedWork"), "waitToFinish")
        host.app.getKoin().get<AppDatabase>().close()
        stopKoin()
        if (clearStorage) listOf("shared_prefs", "databases").forEach { File(host.app.dataDir, it).deleteRecursively() }
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null)
        ReflectionHelpers.setField(host.app, "migrator\$delegate", lazy { host.app.getKoin().get<Migrator>() })
        host.app.onCreate()
        start()
    }

    /** The settings screen, on the page of the application's settings, opened from the main screen's menu. */
    private fun openAppSettings(): SettingsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.idle()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        host.idle()
        tap(settings, R.string.prefkey_screen_app)
        return settings
    }

    private fun tap(activity: SettingsActivity, @StringRes key: Int) {
        val list = (activity.supportFragmentManager.findFragmentById(R.id.settingsContent) as PreferenceFragmentCompat).listView
        val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(activity.getString(key))
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        host.idle()
    }

    /** The system's document picker: the user picks [file], and the picker answers the request with its URI. */
    private fun pick(activity: Activity, action: String, file: File) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        host.idle()
    }

    private val widgetTitleLines get() = host.app.getString(R.string.prefkey_widget_title_max_line)

    private fun paramSetNames() = runBlocking { host.app.getKoin().get<PlaybackParamDao>().getPlaybackParamSetListAll() }.map { it.meta.name }

    @Test
    fun exportAndImport() {
        start()
        val dao = host.app.getKoin().get<PlaybackParamDao>()
        runBlocking { dao.setPlaybackParamSet(PlaybackParamSet(PlaybackParamSetMetaEntity(1, "Evening"))) }
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString(widgetTitleLines, "4").commit()
        val sets = paramSetNames()

        // export to a file in Download
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Medoly.pref").apply { parentFile!!.mkdirs(); createNewFile() }
        var settings = openAppSettings()
        tap(settings, R.string.prefkey_settings_save)
        pick(settings, Intent.ACTION_CREATE_DOCUMENT, file)
        ShadowInotify.filesReplaced()
        host.idle()
        assertEquals(settings.getString(R.string.message_dialog_pref_export), ShadowToast.getTextOfLatestToast())
        val exported = file.readText()
        assertTrue(exported, exported.contains("<string name=\"$widgetTitleLines\">4</string>") && exported.contains("Evening"))

        // the user clears the app's storage, and starts it afresh
        newProcess(clearStorage = true)
        assertEquals(2, AppPreferences(host.app).widgetTitleMaxLine)
        assertTrue("Evening" !in paramSetNames())

        // import, then the restart
        settings = openAppSettings()
        tap(settings, R.string.prefkey_settings_load)
        pick(settings, Intent.ACTION_OPEN_DOCUMENT, file)
        assertEquals(settings.getString(R.string.message_dialog_pref_import), ShadowToast.getTextOfLatestToast())
        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(RestartActivity::class.java.name, restart.component!!.className)
        Robolectric.buildActivity(RestartActivity::class.java, restart).setup()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertEquals(MainActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        newProcess()
        assertEquals(4, AppPreferences(host.app).widgetTitleMaxLine)
        assertEquals(sets, paramSetNames())
    }

    @Test
    fun importBranches() {
        start()
        val manager = host.app.getKoin().get<PreferencesFileManager>()
        val results = mutableListOf<Boolean>()
        manager.callback = { results += it }
        val sp = PreferenceManager.getDefaultSharedPreferences(host.app)
        sp.edit().putBoolean("flag", true).putInt("colour", 1).putString("name", "a").commit()
        val dir = host.app.cacheDir

        // version 1: a JSON map; each value takes the type of the value stored under its key, new keys their JSON type
        val json = File(dir, "v1.pref").apply { writeText("""{"flag":false,"colour":255.0,"name":"b","count":3.0,"list":["x"],"medoly_queue_param":"[{\"_id\":\"1\",\"param_name\":\"Old\",\"param_value\":\"{}\"}]"}""") }
        manager.importSettingsFile(Uri.fromFile(json))
        host.idle()
        assertEquals(listOf(false, 255, "b", 3, false), listOf(sp.getBoolean("flag", true), sp.getInt("colour", 0), sp.getString("name", null), sp.getInt("count", 0), sp.contains("list")))
        // the file's own playback parameter sets (version 1's form) are converted for the database
        assertTrue(sp.getString("medoly_playback_param_set", "")!!.contains("Old"))

        // else a plain copy of the file over the preferences file
        val xml = File(dir, "v2.pref").apply { writeText("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n    <string name=\"name\">c</string>\n</map>\n") }
        manager.importSettingsFile(Uri.fromFile(xml))
        host.idle()
        assertEquals(xml.readText(), File(File(host.app.dataDir, "shared_prefs"), "${host.app.packageName}_preferences.xml").readText())

        // a file that can't be read
        manager.importSettingsFile(Uri.fromFile(File(dir, "missing.pref")))
        host.idle()
        assertEquals(listOf(true, true, false), results)
    }
}
