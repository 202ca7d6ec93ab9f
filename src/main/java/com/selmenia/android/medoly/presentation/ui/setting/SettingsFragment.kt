/*
 * Builds the settings screen from an XML preference resource, keeps each entry's summary in line
 * with its stored value, and turns clicks and value changes into dialogs, system screens,
 * view-model calls and settings file import or export. onCreatePreferences loads the tree and
 * wires the about-section handlers. onCreate then walks the tree to fill every summary. onResume
 * and onPause add and remove one SharedPreferences listener, so summaries and side effects follow
 * edits only while the fragment is in front. Nested screens open as new instances of this fragment
 * rooted at the screen's key, and picker results return through onActivityResult, matched by the
 * companion's request codes.
 */
package com.selmenia.android.medoly.presentation.ui.setting

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.PreferencesFileManager
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.ElementType
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.presentation.dialog.ConfirmDialogFragment
import com.selmenia.android.medoly.presentation.dialog.ElementVisibilityDialogFragment
import com.selmenia.android.medoly.presentation.dialog.FolderFileDialogFragment
import com.selmenia.android.medoly.presentation.dialog.InsertActionDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PlayingTimeDialogFragment
import com.selmenia.android.medoly.presentation.ui.CommonViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Medoly Settings Fragment.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Shared with the host activity through Koin. It receives the audio focus, recently-played,
     * widget and saveDefault calls made from this screen.
     */
    private val commonViewModel: CommonViewModel by sharedViewModel()

    /**
     * Injected by Koin. Its callback property is reassigned before each export or import, so the
     * toast shown reflects the most recent operation.
     */
    private val settingsManager: PreferencesFileManager by inject()

    /**
     * Create a new preference.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load the preferences from an XML resource.
        setPreferencesFromResource(R.xml.pref_settings, rootKey)

        // Android version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The tree-document picker behind this entry needs Lollipop, the same guard used in
            // runExternalStorageWritePermission. The safe calls matter because a nested screen
            // loads only the subtree under rootKey.
            preference<Preference?>(R.string.prefkey_external_storage_write_permission)?.isEnabled = false
            preference<Preference?>(R.string.prefkey_notification_original)?.isEnabled = false
        }

        // Language
        val langValues = resources.getStringArray(R.array.pref_language_values)
        // An empty value gets the default label from resources. Any other value is read as a
        // language code and shown by its display name in the current locale, e.g. "ja" shows as
        // "Japanese" on an English device. map keeps the order, so labels stay index-aligned with
        // values.
        val langStrings = langValues.map { if (it.isEmpty()) getString(R.string.pref_language_default) else Locale(it).displayName }.toTypedArray()
        (preference(R.string.prefkey_language) as ListPreference?)?.apply {
            // ListPreference pairs entries with entryValues by index, so both arrays must have the
            // same length and order, as built above.
            entries = langStrings
            entryValues = langValues
        }

        // Version
        preference<Preference?>(R.string.prefkey_about_app_version)?.summary = "3.8.5"
        // Not selectable, so it shows text but takes no clicks.
        preference<Preference?>(R.string.prefkey_about_contributors)?.isSelectable = false

        // Click listener
        setClickListener()
    }

    /**
     * Set click listeners.
     */
    private fun setClickListener() {
        // Each handler is a function reference taking the clicked Preference, attached to the
        // entry found by the given key.
        setClickListener(R.string.prefkey_about_app_version, ::showAppVersion)
        setClickListener(R.string.prefkey_about_author, ::showAuthor)
        setClickListener(R.string.prefkey_about_library_license, ::showOpenSourceLicense)
        setClickListener(R.string.prefkey_about_privacy_policy, ::showPrivacyPolicy)
        setClickListener(R.string.prefkey_about_app_info, ::showAppInfo)
        setClickListener(R.string.prefkey_about_store, ::showStore)
    }

    /**
     * Initialize.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs onCreatePreferences, so preferenceScreen exists before initSummary
        // walks it.
        super.onCreate(savedInstanceState)
        initSummary(preferenceScreen)
    }

    /**
     * Resume.
     */
    override fun onResume() {
        super.onResume()
        // This is paired with the unregister in onPause, so summary refreshes and side effects
        // such as app restarts run only while this screen is visible. The title falls back to the
        // activity title when the current screen has none.
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        (activity as? SettingsActivity)?.updateScreenTitle(preferenceScreen.title ?: getString(R.string.title_activity_settings))
    }

    /**
     * Pause.
     */
    override fun onPause() {
        super.onPause()
        // This must mirror the register in onResume. Otherwise a paused or destroyed fragment
        // would keep receiving changes.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Initialize preference values.
     */
    private fun initSummary(p: Preference) {
        // Categories and screens only hold children, so recursion continues until leaf entries
        // reach updatePrefSummary. For example, screen, then category, then a ListPreference is
        // handled at depth two.
        if (p is PreferenceCategory) {
            (0 until p.preferenceCount).forEach {
                val pref = p.getPreference(it)
                initSummary(pref)
            }
        } else if (p is PreferenceScreen) {
            (0 until p.preferenceCount).forEach {
                val pref = p.getPreference(it)
                initSummary(pref)
            }
        } else {
            updatePrefSummary(p)
        }
    }

    /**
     * Update summary.
     */
    private fun updatePrefSummary(p: Preference) {

        // Each branch reads the stored value straight from SharedPreferences, pushes it back into
        // the widget where one exists, and sets the summary from it.
        when (p) {

            is ListPreference -> {
                // A missing key reads as "", which matches no entry value, so p.entry then has no
                // label to show.
                val value = p.sharedPreferences.getString(p.key, "")
                p.value = value
                p.setSummaryValue(p.entry)
            }

            is MultiSelectListPreference -> {
                // The summary stays empty when the set is missing or has no items.
                var str = ""
                val values = p.sharedPreferences.getStringSet(p.key, null)
                if (values != null && values.size> 0) {
                    p.values = values
                    // Labels follow the declared entry order, not the set's order. With
                    // entryValues [a,b,c], entries [A,B,C] and stored {b,a}, the builder holds
                    // "A,B,".
                    val sb = StringBuilder()
                    (p.entries.indices)
                            .filter { values.contains(p.entryValues[it]) }
                            .forEach { sb.append(p.entries[it]).append(",") }
                    if (sb.isNotEmpty()) {
                        // Drops the trailing comma, so "A,B," becomes "A,B".
                        str = sb.substring(0, sb.length - 1)
                    }
                }
                p.setSummaryValue(str)
            }

            is EditTextPreference -> {
                // Every edit-text entry gets its stored string as its summary. Numeric checks
                // happen later, when its dialog binds.
                val value = p.sharedPreferences.getString(p.key, "")
                p.text = value
                p.setSummaryValue(value)

                // No minus time
                val integerValuePrefKeys = listOf(
                        R.string.prefkey_main_forward_rewind_time,
                        R.string.prefkey_lyrics_intro_time,
                        R.string.prefkey_lyrics_outro_time,
                        R.string.prefkey_media_recently_played_count,
                        R.string.prefkey_widget_title_max_line,
                        R.string.prefkey_widget_album_max_line,
                        R.string.prefkey_widget_artist_max_line,
                        R.string.prefkey_plugin_request_timeout
                )

                // Runs each time the edit dialog binds its EditText. The stored value is checked
                // and corrected before the user sees it, and the keys listed above are forced to
                // numeric input.
                p.setOnBindEditTextListener { editText ->
                    if (integerValuePrefKeys.any { p.key == getString(it) }) {
                        // Integer view
                        editText.inputType = EditorInfo.TYPE_CLASS_NUMBER
                    }

                    // Default value
                    var defVal: String? = p.sharedPreferences.getString(p.key, "")
                    // Correct the value
                    val inputType = editText.inputType
                    // The input type is a bit field, so the class and flags are tested by masking.
                    // A field without the number class skips straight to the final assignment.
                    if ((inputType and EditorInfo.TYPE_CLASS_NUMBER) > 0) {
                        if ((inputType and EditorInfo.TYPE_NUMBER_FLAG_DECIMAL) > 0) {
                            // Default or decimal value
                            try {
                                val decimalValue = defVal?.toFloat()
                                if (decimalValue != null) {
                                    // An unsigned field clamps negatives to "0". Valid values go
                                    // through Float.toString, so "-5.5" becomes "0" and "3"
                                    // becomes "3.0".
                                    defVal = if ((inputType and EditorInfo.TYPE_NUMBER_FLAG_SIGNED) == 0 && decimalValue < 0) "0" else decimalValue.toString()
                                }
                            } catch (e: NumberFormatException) {
                                // Unparsable text resets the entry to "0" and returns early,
                                // skipping the final assignment below.
                                defVal = "0"
                                p.text = defVal
                                p.setSummaryValue(defVal)
                                return@setOnBindEditTextListener
                            }
                        } else {
                            // Default or integer value
                            try {
                                val integerValue = defVal?.toInt()
                                if (integerValue != null) {
                                    // Integers are normalised the same way. "-10" in an unsigned
                                    // field becomes "0", and "007" becomes "7".
                                    defVal = if ((inputType and EditorInfo.TYPE_NUMBER_FLAG_SIGNED) == 0 && integerValue < 0) "0" else integerValue.toString()
                                }
                            } catch (e: NumberFormatException) {
                                defVal = "0"
                                p.text = defVal
                                p.setSummaryValue(defVal)
                                return@setOnBindEditTextListener
                            }
                        }
                    }
                    // Non-numeric fields also reach this line and just write the stored string
                    // back unchanged.
                    p.text = defVal
                    p.setSummaryValue(defVal)
                }

            }
            is ColorPreferenceCompat -> {
                // Colours are stored as ints, with 0 when the key is absent, and formatted for
                // display by MedolyUtils.toArgbText.
                val value = p.sharedPreferences.getInt(p.key, 0)
                p.setSummaryValue(MedolyUtils.toArgbText(value))
            }

            else -> {
                // Among plain preferences, only the storage-home entry gets a summary from its
                // value. Others keep the summary from XML.
                when (p.key) {
                    getString(R.string.prefkey_search_storage_home) -> {
                        val value = p.sharedPreferences.getString(p.key, "")
                        p.setSummaryValue(value)
                    }
                }
            }
        }
    }

    /**
     * Move child preference.
     */
    override fun onNavigateToScreen(preferenceScreen: PreferenceScreen) {
        // A fresh instance of this same class gets ARG_PREFERENCE_ROOT, so its onCreatePreferences
        // loads only the chosen screen's subtree. It is added to the back stack under the screen
        // key, so Back returns to the parent screen.
        super.onNavigateToScreen(preferenceScreen)
        // newInstance needs a public no-argument constructor, which this class has.
        val fragment = javaClass.newInstance()
        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.key)
        fragment.arguments = args
        parentFragmentManager.beginTransaction()
                .replace(R.id.settingsContent, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(preferenceScreen.key)
                .commit()
    }

    /**
     * on Preference Tree Click.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Custom preference
        when (preference.javaClass) {
            // The match is on the exact class, so subclasses such as ListPreference or
            // EditTextPreference fall through. Only plain Preference entries act as buttons here.
            Preference::class.java -> return clickCustomizedPreference(preference)
        }
        // Returning false reports the click as unhandled, leaving the preference's default click
        // behaviour in place.
        return false
    }

    /**
     * Click customized preference.
     */
    private fun clickCustomizedPreference(preference: Preference): Boolean {
        // Keys are compared with resolved resource strings. An unknown key returns false so the
        // click stays unhandled.
        when (preference.key) {
            getString(R.string.prefkey_insert_action_search1) ->
                runInsertAction(InsertActionType.Search1)
            getString(R.string.prefkey_insert_action_search2) ->
                runInsertAction(InsertActionType.Search2)
            getString(R.string.prefkey_insert_action_search3) ->
                runInsertAction(InsertActionType.Search3)
            getString(R.string.prefkey_insert_action_search_media_tap) ->
                runInsertAction(InsertActionType.SearchMediaTap)
            getString(R.string.prefkey_insert_action_search_long_tap) ->
                runInsertAction(InsertActionType.SearchLongTap)
            getString(R.string.prefkey_insert_action_share) ->
                runInsertAction(InsertActionType.Share)
            getString(R.string.prefkey_insert_action_recently_played) ->
                runInsertAction(InsertActionType.RecentlyPlayed)
            getString(R.string.prefkey_insert_action_open_playlist) ->
                runInsertAction(InsertActionType.OpenPlaylist)
            getString(R.string.prefkey_insert_action_drawer_playlist) ->
                runInsertAction(InsertActionType.DrawerPlaylist)

            getString(R.string.prefkey_album_art_data_visibility) ->
                runAlbumArtDataVisibility()
            getString(R.string.prefkey_lyrics_data_visibility) ->
                runLyricsDataVisibility()
            getString(R.string.prefkey_search_storage_home) ->
                runStorageHome(preference)
            getString(R.string.prefkey_widget_initialize) ->
                runWidgetInitialize(preference)
            getString(R.string.prefkey_plugin_playing_time) ->
                runPluginPlayNowTime()
            getString(R.string.prefkey_external_storage_write_permission) ->
                runExternalStorageWritePermission()
            getString(R.string.prefkey_settings_save) ->
                runSettingsSave()
            getString(R.string.prefkey_settings_load) ->
                runSettingsLoad()
            getString(R.string.prefkey_media_storage_details) ->
                runMediaStorageDetails()
            else -> return false
        }
        // Reached only when a branch matched, marking the click as consumed.
        return true
    }

    /**
     * Run Insert action.
     */
    private fun runInsertAction(type: InsertActionType) {
        // Opens the insert-action editor for the given type over the host activity.
        InsertActionDialogFragment.newEditInstance(type).apply {
            show(this@SettingsFragment.activity)
        }
    }

    /**
     * Run album art data visibility.
     */
    private fun runAlbumArtDataVisibility() {
        // newInstance returns a nullable fragment, so the dialog is shown only when one was
        // created.
        ElementVisibilityDialogFragment.newInstance(ElementType.ALBUM_ART)?.apply {
            show(this@SettingsFragment.activity)
        }
    }

    /**
     * Run lyrics data visibility.
     */
    private fun runLyricsDataVisibility() {
        ElementVisibilityDialogFragment.newInstance(ElementType.LYRICS)?.apply {
            show(this@SettingsFragment.activity)
        }
    }

    /**
     * Run storage home.
     */
    private fun runStorageHome(preference: Preference) {
        // The stored path, or null when unset, is passed as the dialog's starting folder.
        val path = preference.sharedPreferences.getString(preference.key, null)
        val fragment = FolderFileDialogFragment.newInstance(path)
        fragment.setClickListener { _, which, _ ->
            when (which) {
                Dialog.BUTTON_POSITIVE -> {
                    // A null return path leaves the stored value untouched.
                    fragment.returnFilePath?.also {
                        // The saved path always ends with a separator, e.g. "/storage/music"
                        // becomes "/storage/music/".
                        val resultPath = if (it.endsWith(File.separator)) it else it + File.separator
                        preference.sharedPreferences.edit().putString(preference.key, resultPath).apply()
                    }
                }
                Dialog.BUTTON_NEGATIVE -> {
                    // Negative clears the key. The change listener then refreshes the summary from
                    // the empty default.
                    preference.sharedPreferences.edit().remove(preference.key).apply()
                }
                Dialog.BUTTON_NEUTRAL -> Unit
                else -> Unit
            }
        }
        fragment.show(activity)
    }

    /**
     * Run PLugin PlayNow Time
     */
    private fun runPluginPlayNowTime() {
        PlayingTimeDialogFragment.newInstance().apply {
            show(this@SettingsFragment.activity)
        }
    }

    /**
     * Run widget initialization.
     */
    private fun runWidgetInitialize(preference: Preference) {
        // The widget entry's summary text serves as the confirmation message.
        val fragment = ConfirmDialogFragment.newInstance(
                getString(R.string.pref_summary_widget_initialize),
                getString(R.string.confirm)
        )
        fragment.setClickListener { _, which, _ ->
            when (which) {
                Dialog.BUTTON_POSITIVE -> {
                    preference.sharedPreferences.apply {
                        // Colours come from app colour resources, and line counts are stored as
                        // the string "2" to match the edit-text entries. Each put is applied
                        // separately, so the change listener can see each key on its own.
                        edit().putInt(getString(R.string.prefkey_widget_text_color), ContextCompat.getColor(requireContext(), R.color.widget_text)).apply()
                        edit().putInt(getString(R.string.prefkey_widget_back_color), ContextCompat.getColor(requireContext(), R.color.widget_background)).apply()
                        edit().putString(getString(R.string.prefkey_widget_title_max_line), "2").apply()
                        edit().putString(getString(R.string.prefkey_widget_album_max_line), "2").apply()
                        edit().putString(getString(R.string.prefkey_widget_artist_max_line), "2").apply()
                        // Refreshes the clicked entry. The five changed keys get their summaries
                        // through the change listener.
                        updatePrefSummary(preference)
                    }
                }
                Dialog.BUTTON_NEGATIVE -> Unit
                Dialog.BUTTON_NEUTRAL -> Unit
                else -> Unit
            }
        }
        fragment.show(activity)
    }

    /**
     * Run external storage writing permission.
     */
    private fun runExternalStorageWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            // The chosen tree comes back in onActivityResult under REQUEST_CODE_EXTERNAL_STORAGE.
            // EXTRA_LOCAL_ONLY limits the picker to on-device locations.
            startActivityForResult(intent, REQUEST_CODE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Run settings save
     */
    private fun runSettingsSave() {
        // Pickerを開く
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            // The suggested name is "Medoly_", then year, month and day digits from the device
            // clock, then ".pref".
            putExtra(Intent.EXTRA_TITLE, "Medoly_" + SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date()) + ".pref")
            startActivityForResult(this, REQUEST_CODE_SAVE_PREFERENCE)
        }
    }

    /**
     * Run settings load
     */
    private fun runSettingsLoad() {
        // Pickerを開く
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            // The opened document returns under REQUEST_CODE_LOAD_PREFERENCE and goes to
            // importSettingFile.
            startActivityForResult(this, REQUEST_CODE_LOAD_PREFERENCE)
        }
    }

    /**
     * Run media storage details
     */
    private fun runMediaStorageDetails() {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Opens the system app-details page for the media provider package.
            data = Uri.parse("package:$MEDIA_PROVIDER_PACKAGE")
            startActivity(this)
        }
    }

    /**
     * Run application details
     */
    private fun runApplicationDetails() {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.parse("package:" + activity?.packageName)
            startActivity(this)
        }
    }


    /**
     * On activity result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_EXTERNAL_STORAGE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A null result from StorageItem is treated as failure. On success, the
                        // toast includes the item's path.
                        val storageItem = StorageItem.putStorageRootUri(requireContext(), data?.data)
                        if (storageItem != null) {
                            toast(getString(R.string.message_storage_write_permission_succeeded, storageItem.path))
                        } else {
                            toast(R.string.message_storage_write_permission_failed)
                        }
                    }
                    Activity.RESULT_CANCELED -> Unit
                }
            }
            REQUEST_CODE_SAVE_PREFERENCE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A result without a URI is ignored. Otherwise the file is written to the
                        // URI the user created.
                        data?.data.also { it -> it?.also { exportSettingsFile(it) } }
                    }
                    Activity.RESULT_CANCELED -> Unit
                }
            }
            REQUEST_CODE_LOAD_PREFERENCE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Import runs only when the picker returned a URI.
                        data?.data?.also { importSettingFile(it) }
                    }
                    Activity.RESULT_CANCELED -> Unit
                }
            }
        }
    }

    /**
     * Export settings file.
     */
    private fun exportSettingsFile(uri: Uri) {
        // saveDefault is called before the manager writes the file.
        commonViewModel.saveDefault()
        settingsManager.apply {
            // The callback must be set before the export starts, since the manager reports through
            // it when finished.
            callback = { isSuccess ->
                if(isSuccess) {
                    toast(R.string.message_dialog_pref_export)
                } else {
                    toast(R.string.message_dialog_pref_export_failed)
                }
            }
            // Launched in the fragment's lifecycleScope, so the work is cancelled when that
            // lifecycle ends.
            lifecycleScope.launch { exportSettingsFile(uri) }
        }
    }

    /**
     * Import settings file.
     */
    private fun importSettingFile(uri: Uri) {
        settingsManager.apply {
            callback = { isSuccess ->
                if (isSuccess) {
                    toast(R.string.message_dialog_pref_import)
                    // After a successful import the app is restarted, so the loaded values are
                    // read afresh.
                    MedolyUtils.restartApp(requireActivity())
                } else {
                    toast(R.string.message_dialog_pref_import_failed)
                }
            }
            // Unlike export, this call is made directly, not inside a coroutine.
            importSettingsFile(uri)
        }
    }

    /**
     * Fires for any key written while registered. Keys with no preference on the current screen
     * are ignored, including keys written by other screens.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { pref, key ->
        val p = preference<Preference?>(key)
        if (p != null) {
            updatePrefSummary(p)

            @Suppress("LiftReturnOrAssignment")
            when {
                // Audio focus and remote control changes make the player request the audio focus
                // again.
                key == getString(R.string.prefkey_settings_audio_focus_request) || key == getString(R.string.prefkey_settings_remote_control_disable) -> {
                    // Remote control setting
                    commonViewModel.requestAudioFocus()
                }
                // Changing the count asks the view model to truncate the stored recently-played
                // list.
                key == getString(R.string.prefkey_media_recently_played_count) -> {
                    // Truncate recently played
                    commonViewModel.truncateRecentlyPlayed()
                }
                // Widget colour and line-count changes are sent to MediaPlayerService as an
                // APP_WIDGET state event so the widget is redrawn.
                key == getString(R.string.prefkey_widget_text_color) ||
                        key == getString(R.string.prefkey_widget_back_color) ||
                        key == getString(R.string.prefkey_widget_title_max_line) ||
                        key == getString(R.string.prefkey_widget_album_max_line) ||
                        key == getString(R.string.prefkey_widget_artist_max_line) -> {
                    // Widget settings
                    commonViewModel.updateWidget()
                }
                // A player type change restarts the app.
                key == getString(R.string.prefkey_player_type) -> {
                    // Restart
                    MedolyUtils.restartApp(requireActivity())
                }
                // The flag is written before the restart, so it is stored when the app comes back
                // up.
                key == getString(R.string.prefkey_language) -> {
                    // Restart
                    pref.edit().putBoolean("pref_locale_changed", true).apply()
                    MedolyUtils.restartApp(activity as AppCompatActivity)
                }
            }
        }
    }

    /**
     * Show app version.
     */
    private fun showAppVersion(p: Preference) {
        // Opens the URL from a string resource in whichever app handles ACTION_VIEW. The same
        // pattern serves the author, privacy and store entries.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_version_url))))
    }

    /**
     * Show author.
     */
    private fun showAuthor(p: Preference) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_author_url))))
    }

    /**
     * Show open source license
     */
    private fun showOpenSourceLicense(p: Preference) {
        // The licenses screen from the Play Services OSS library gets its title through the
        // "title" extra.
        val intent = Intent(requireContext(), OssLicensesMenuActivity::class.java)
        intent.putExtra(
                "title",
                getString(R.string.pref_title_about_library_license)
        )
        startActivity(intent)
    }

    /**
     * Show privacy policy.
     */
    private fun showPrivacyPolicy(p: Preference) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_privacy_policy_url))))
    }

    /**
     * Show application Info
     */
    private fun showAppInfo(p: Preference) {
        // Opens the system details page for this app's own package.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${requireContext().packageName}")))
    }

    /**
     * Show store.
     */
    private fun showStore(p: Preference) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_store_url))))
    }

    companion object {
        /**
         * Request codes are distinct, so onActivityResult can tell the storage, save and load
         * results apart.
         */
        private const val REQUEST_CODE_EXTERNAL_STORAGE = 1000
        private const val REQUEST_CODE_SAVE_PREFERENCE = 2000
        private const val REQUEST_CODE_LOAD_PREFERENCE = 3000
        /**
         * The package whose system details page runMediaStorageDetails opens.
         */
        private const val MEDIA_PROVIDER_PACKAGE = "com.android.providers.media"
    }

}
