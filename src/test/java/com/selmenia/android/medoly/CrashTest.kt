/*
 * Checks what follows an uncaught exception: the next start of MainActivity finishes it and starts
 * ErrorActivity with the log in "ERROR_LOG", and the error dialog's buttons mail or copy the
 * report, leave everything, or clear the queue, the history or all settings before starting the
 * main screen again. crash prepares a queue of one file and at least one history entry, so each
 * choice shows in queueCount and historyCount. The same error intent is reused, each choose
 * building a fresh ErrorActivity.
 */
package com.selmenia.android.medoly

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.data.db.RecentlyPlayedDao
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import com.selmenia.android.medoly.presentation.ui.ErrorActivity
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(HostRunner::class)
class CrashTest {
    private lateinit var host: Host
    /**
     * runBlocking lets these getters call the DAOs and wait for their counts on the test thread.
     */
    private val queueCount get() = runBlocking { host.app.getKoin().get<QueueDao>().getCountAll() }
    private val historyCount get() = runBlocking { host.app.getKoin().get<RecentlyPlayedDao>().getRecentlyPlayedList().size }

    /** The app opens an audio file (its queue then holds it, and the history one entry); then one of its threads throws. */
    private fun crash() {
        host = Host()
        // Both storage permissions are granted beforehand, so the screen starts with them already
        // held.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The sample is found relative to the working directory; absoluteFile gives Uri.fromFile a
        // full path.
        val file = File("samples/01-morning.mp3").absoluteFile
        host.scan(file)
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/mpeg")).setup()
        host.idle()
        // The history row is inserted directly, so historyCount is above zero before the error
        // screen's choices.
        runBlocking { host.app.getKoin().get<RecentlyPlayedDao>().insert(RecentlyPlayedEntity(Uri.fromFile(file), file.path, "Morning", null, null, null, null, null, 1000L)) }
        // join waits until the thread has died and its uncaught exception has been handled, before
        // the next screen starts.
        Thread { throw IllegalStateException("Boom") }.apply { start(); join() }
    }

    /** The next start of the main screen, which hands on to the error screen; returns the error screen's intent. */
    private fun nextStart(): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.idle()
        assertTrue(main.isFinishing)
        // The error screen is started for a result, so it appears as the next activity started for
        // result.
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    /** The error screen, started by [intent], where the user presses one of the error dialog's buttons. */
    private fun choose(intent: Intent, button: Int): Activity {
        val error = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        host.idle()
        // The dialog fragment is looked up by its tag; after setup and idle its dialog is showing,
        // hence the non-null assertion.
        val dialog = (error.supportFragmentManager.findFragmentByTag("ErrorDialogFragment") as DialogFragment).dialog!!
        dialog.findViewById<View>(button).performClick()
        host.idle()
        return error
    }

    private fun startsMain(activity: Activity) =
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

    @Test
    fun crashOpensTheErrorDialog() {
        crash()
        val intent = nextStart()
        assertEquals(ErrorActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("ERROR_LOG")!!.contains("Boom"))
        // The crash itself leaves the queue untouched.
        assertEquals(1, queueCount)

        val error = choose(intent, R.id.dialogErrorClearQueueButton)
        assertEquals(0, queueCount)
        startsMain(error)
        // With the queue cleared, a plain launch stays open instead of handing on to the error
        // screen.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        host.idle()
        assertFalse(main.isFinishing)
    }

    @Test
    fun errorDialogChoices() {
        crash()
        val intent = nextStart()
        val report = intent.getStringExtra("ERROR_LOG")

        // with no mail app, sending the report leaves the screen up instead of crashing it
        shadowOf(host.app).checkActivities(true)
        assertFalse(choose(intent, R.id.dialogErrorSendReportButton).isDestroyed)
        shadowOf(host.app).checkActivities(false)

        // mail the report
        val mail = shadowOf(choose(intent, R.id.dialogErrorSendReportButton)).nextStartedActivity
        // Action, data and text are compared as one list, so a failure prints all three.
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:", report), listOf(mail.action, mail.dataString, mail.getStringExtra(Intent.EXTRA_TEXT)))

        // copy it
        choose(intent, R.id.dialogErrorCopyReportButton)
        assertEquals(report, host.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // ignore: all stays
        startsMain(choose(intent, R.id.dialogErrorNothingButton))
        // Choosing nothing leaves the queue of one and the history.
        assertTrue(queueCount == 1 && historyCount > 0)

        // clear the history
        startsMain(choose(intent, R.id.dialogErrorClearHistoryButton))
        // Only the history is emptied; the queue keeps its one entry.
        assertEquals(1 to 0, queueCount to historyCount)

        // clear everything: the queue, the history and the settings
        val key = host.app.getString(R.string.prefkey_widget_title_max_line)
        // A setting is stored first, so its removal shows that the settings were cleared.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString(key, "4").commit()
        startsMain(choose(intent, R.id.dialogErrorClearSettingsButton))
        assertEquals(0 to 0, queueCount to historyCount)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app).contains(key))
    }
}
