package com.selmenia.android.medoly

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import androidx.preference.PreferenceManager
import com.selmenia.android.medoly.common.exception.MedolyErrorHandler
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.presentation.player.MediaPlayerService
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast

/** What the application and each screen do as they start: Koin, error handler, migration, locale, permissions. */
@RunWith(HostRunner::class)
class AppStartTest {

    /** The playback service that the host created as the app bound it. */
    private val Host.service: MediaPlayerService
        get() = (Host::class.java.getDeclaredField("service").apply { isAccessible = true }.get(this) as ServiceController<*>).get() as MediaPlayerService

    @Test
    fun application() {
        val host = Host()
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is MedolyErrorHandler)
        // Koin gives the app's parts; the migration ends by saving the versions it migrated to
        val prefs = GlobalContext.get().koin.get<AppPreferences>()
        // getLongVersionCode joins versionCodeMajor (high 32 bits) and versionCode (low 32 bits),
        // so toInt keeps just versionCode, the value compared with the Int that the preferences
        // saved.
        val info = host.app.packageManager.getPackageInfo(host.app.packageName, 0)
        assertEquals(PackageInfoCompat.getLongVersionCode(info).toInt(), prefs.savedAppVersion)
    }

    @Test
    fun permissionGranted() {
        val host = Host()
        // setup drives the activity through create, start, resume and visible; the idle that
        // follows runs the work the screen posted, which is when the permission request shows up
        // in the shadow.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.idle()
        // lastRequestedPermission records the request code and the names the activity passed to
        // requestPermissions, so the answer below can carry the same code and reach the activity's
        // own handler.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.READ_EXTERNAL_STORAGE in request.requestedPermissions)
        // One result per requested name, all granted, as the platform's results array must match
        // the names one to one.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        host.idle()
        assertEquals(host.app.getString(R.string.message_permission_granted), ShadowToast.getTextOfLatestToast())
        // A grant keeps the screen open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun permissionRefused() {
        val host = Host()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.idle()
        val request = shadowOf(activity).lastRequestedPermission
        // Every name denied: the screen finishes and the playback service that Host created stops
        // itself, read through the reflective service property above.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        host.idle()
        assertEquals(host.app.getString(R.string.message_permission_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(host.service).isStoppedBySelf)
    }

    @Test
    fun languageOnEachScreen() {
        val host = Host()
        // commit writes before returning, so the language is stored before any screen starts.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString(host.app.getString(R.string.prefkey_language), "ja").commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        host.idle()
        // The locale is checked on a second screen, started after the first has run its posted
        // work.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("ja", next.resources.configuration.locales[0].language)
    }
}
