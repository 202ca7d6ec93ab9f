/*
 * Hosts the settings screen: the activity sets up a toolbar and, on first creation only, attaches
 * a nested PreferenceFragment built from R.xml.pref_settings. The fragment shows each preference
 * summary as its static text followed by the currently stored value. It refreshes that text at
 * startup and on each change while it is resumed, and passes some changes on to the media service
 * or restarts the app. Several preference clicks open dialogs or system pickers; the pickers are
 * started from the activity with request codes 1000, 2000 and 3000, and onActivityResult turns
 * their results into a storage root grant, a settings export or a settings import. Export and
 * import move the default SharedPreferences plus two queue-parameter tables through one UTF-8 JSON
 * file, carrying the table rows in two temporary preference keys that are removed afterwards.
 */
package com.selmenia.android.medoly;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;

import com.google.gson.Gson;
import com.selmenia.android.medoly.db.DBHelper;
import com.selmenia.android.medoly.db.MediaProvider;
import com.selmenia.android.medoly.db.QueueParamMatchTable;
import com.selmenia.android.medoly.db.QueueParamTable;
import com.selmenia.android.medoly.dialog.AboutDialogFragment;
import com.selmenia.android.medoly.dialog.ConfirmDialogFragment;
import com.selmenia.android.medoly.dialog.ElementVisibilityDialogFragment;
import com.selmenia.android.medoly.dialog.FolderFileDialogFragment;
import com.selmenia.android.medoly.dialog.InsertActionDialogFragment;
import com.selmenia.android.medoly.dialog.PlayingTimeDialogFragment;
import com.selmenia.android.medoly.dialog.PreferenceFileDialogFragment;
import com.selmenia.android.medoly.dialog.SliderPreference;
import com.selmenia.android.medoly.enums.ReceivingChangedState;
import com.selmenia.android.medoly.enums.SendingChangedState;
import com.selmenia.android.medoly.library.MediaProperty;
import com.selmenia.android.medoly.library.MedolyEnvironment;
import com.selmenia.android.medoly.queue.InsertAction;
import com.selmenia.android.medoly.util.Logger;
import com.selmenia.android.medoly.util.MedolyUtils;
import com.selmenia.android.medoly.util.StorageItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

/**
 * Activity that presents the application settings.
 */
public class SettingsActivity extends AbstractActivity {

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the toolbar and title, then adds the preference fragment that holds the actual
        // settings UI.
        super.onCreate(savedInstanceState);

        // Set View
        setContentView(R.layout.activity_settings);
        // actionBar and originalTitle are not declared in this class, so they are inherited from
        // AbstractActivity; they are set here before setScreenTitle uses the title.
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        originalTitle = getString(R.string.title_activity_settings);

        setScreenTitle(originalTitle);

        // After a recreation the FragmentManager restores the existing SettingsFragment on its
        // own, so adding one only when there is no saved state keeps a second copy from stacking
        // into settingsContent.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.settingsContent, new SettingsFragment()).commit();
        }
    }

    /**
     * onPrepareOptionsMenu
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the action_settings menu item while this activity is showing, then lets the
        // superclass finish preparing the menu.
        menu.findItem(R.id.action_settings).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * onActivityResult
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Dispatches on the request codes used by the fragment's click listeners: 1000 from the
        // external storage write permission picker, 2000 from settings save and 3000 from settings
        // load. A result other than RESULT_OK, such as a cancelled picker, is ignored without a
        // toast.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned URI is the document tree picked with ACTION_OPEN_DOCUMENT_TREE.
                // StorageItem.putStorageRootUri yields a StorageItem on success, whose path goes
                // into the success toast, and null otherwise, which selects the failure toast.
                StorageItem si = StorageItem.putStorageRootUri(this, data.getData());
                if (si != null) {
                    // Permit
                    MedolyUtils.showToast(this, getString(R.string.message_storage_write_permission_succeeded, si.getPath()));
                } else {
                    // Failed
                    MedolyUtils.showToast(this, R.string.message_storage_write_permission_failed);
                }
            }
        } else if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                // URI of the document created through ACTION_CREATE_DOCUMENT; the export writes
                // the settings JSON into it.
                Uri accessUri = data.getData();
                if (exportSharedPreferencesToFile(accessUri)) {
                    MedolyUtils.showToast(this, R.string.message_dialog_pref_export);
                } else {
                    MedolyUtils.showToast(this, R.string.message_dialog_pref_export_failed);
                }
            }
        } else if (requestCode == 3000) {
            if (resultCode == Activity.RESULT_OK) {
                // URI of the document chosen through ACTION_OPEN_DOCUMENT. A successful import
                // also restarts the app inside importSharedPreferencesFromFile.
                Uri accessUri = data.getData();
                if (importSharedPreferencesFromFile(accessUri)) {
                    MedolyUtils.showToast(this, R.string.message_dialog_pref_import);
                } else {
                    MedolyUtils.showToast(this, R.string.message_dialog_pref_import_failed);
                }
            }
        }
    }

    /**
     * onConfigurationChanged
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; the configuration change needs no handling of its own
        // in this activity.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Export shared preferences.
     * @param accessUri File path
     */
    private boolean exportSharedPreferencesToFile(Uri accessUri) {
        // Returns true only when the whole JSON text was written and flushed. Any exception along
        // the way is logged and gives false, and the caller turns that into the failure toast.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        OutputStream outputStream = null;
        BufferedWriter writer = null;
        try {
            Gson gson = new Gson();

            // DB
            String jsonText = gson.toJson(
                    DBHelper.readTableData(this, MediaProvider.QUEUE_PARAM_URI, QueueParamTable.values()));
            // The rows of the queue parameter table are stored as JSON text under a temporary
            // preference key, so the pref.getAll() snapshot below carries them into the same file
            // as the ordinary settings.
            pref.edit().putString("medoly_queue_param", jsonText).apply();

            jsonText = gson.toJson(
                    DBHelper.readTableData(this, MediaProvider.QUEUE_PARAM_MATCH_URI, QueueParamMatchTable.values()));
            // The same is done for the queue parameter match table under a second temporary key.
            pref.edit().putString("medoly_queue_param_match", jsonText).apply();

            // apply() updates the in-memory preferences at once, so this snapshot already holds
            // both temporary keys even if the disk write has not finished.
            jsonText = gson.toJson(pref.getAll());
            outputStream = getContentResolver().openOutputStream(accessUri);

            // The file is written as UTF-8, the same charset importSharedPreferencesFromFile reads
            // with.
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(jsonText);
            writer.flush();
            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        } finally {
            // The writer is closed before the underlying stream. Close failures are only printed
            // and do not change the value that was already returned.
            try {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
            // Runs on success and on failure, so the two temporary table keys never remain among
            // the stored settings after an export.
            pref.edit().remove("medoly_queue_param")
                    .remove("medoly_queue_param_match")
                    .apply();
        }
    }

    /**
     * Import shared preferences.
     * @param accessUri File path
     */
    private boolean importSharedPreferencesFromFile(Uri accessUri) {
        // Reads a file written by exportSharedPreferencesToFile, writes every supported entry into
        // the preferences, then restores the two queue tables from the temporary keys that came
        // with the file. Returns true after the service has been refreshed and the app restart has
        // been requested; any exception is logged and gives false.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // All imported values are collected in this single editor and applied once after the loop.
        SharedPreferences.Editor prefEdit = pref.edit();
        InputStream input = null;
        InputStreamReader reader = null;
        try {
            Gson gson = new Gson();

            input = getContentResolver().openInputStream(accessUri);
            reader = new InputStreamReader(input, "UTF-8");

            // When Gson parses into a plain Map, every JSON number comes back as a Double, strings
            // as String, booleans as Boolean and arrays as List. So numeric settings reach the
            // Double branch below and need putNumber to recover their stored type.
            Map<String, ?> apply = gson.fromJson(reader, Map.class);
            // Snapshot of the settings before import, used only to look up the existing type of
            // each numeric key.
            Map<String, ?> current = pref.getAll();
            for (Map.Entry<String, ?> entry : apply.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();
                // Each value is stored with the put method matching its runtime type. Values of
                // any other type, such as nested JSON objects or JSON null, are skipped and leave
                // the current setting unchanged.
                if (v instanceof Boolean) {
                    prefEdit.putBoolean(key, ((Boolean) v));
                } else if (v instanceof Float) {
                    prefEdit.putFloat(key, ((Float) v));
                } else if (v instanceof Integer) {
                    prefEdit.putInt(key, ((Integer) v));
                } else if (v instanceof Long) {
                    prefEdit.putLong(key, ((Long) v));
                } else if (v instanceof String) {
                    prefEdit.putString(key, ((String) v));
                } else if (v instanceof Double) {
                    // Example: for a key currently stored as an Integer, a file value of 3.0
                    // arrives as Double 3.0 and is put back as int 3.
                    putNumber(prefEdit, current.get(key), key, (Double) v);
                } else if (v instanceof List) {
                    // A JSON array is rebuilt as a string set by converting each element with
                    // String.valueOf. Repeated elements collapse into one.
                    Set<String> set = new HashSet<>();
                    for (Object o : (List<?>) v) {
                        set.add(String.valueOf(o));
                    }
                    prefEdit.putStringSet(key, set);
                }
            }
            // The imported entries, including the two temporary table keys from the file, are
            // applied first so that the getString calls below read them back.
            prefEdit.apply();

            // DB
            List<Map<String, String>> listAll = gson.fromJson(pref.getString("medoly_queue_param", ""), List.class);
            DBHelper.writeTableData(this, MediaProvider.QUEUE_PARAM_URI, listAll, true);

            listAll = gson.fromJson(pref.getString("medoly_queue_param_match", ""), List.class);
            DBHelper.writeTableData(this, MediaProvider.QUEUE_PARAM_MATCH_URI, listAll, true);

            // With both tables rewritten, the service's parameter object reloads match data and
            // defaults and converts its parameters before the PARAM state change is announced. The
            // app is restarted afterwards so the imported settings take effect.
            mediaPlayerService.getParam().updateMatchData();
            mediaPlayerService.getParam().loadParamDefault();
            mediaPlayerService.getParam().convertParam();
            mediaPlayerService.notifyStateChange(SendingChangedState.PARAM);

            // Restart
            MedolyUtils.restart(this);

            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        } finally {
            // The reader is closed before the stream beneath it. A close failure is only logged.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                Logger.e(e);
            }
            // The temporary table keys brought in by the import are removed again, whether or not
            // the import succeeded.
            pref.edit().remove("medoly_queue_param")
                    .remove("medoly_queue_param_match")
                    .apply();
        }
    }

    /**
     * Put a number read from JSON with the type of the current value.
     */
    private static void putNumber(SharedPreferences.Editor editor, Object current, String key, double d) {
        // Picks the type for a JSON number. An existing Float, Long or Integer value keeps its
        // type. With no existing value, a fractional number becomes a float, one outside int range
        // becomes a long, and anything else becomes an int. Examples: null with 0.75 gives rint
        // 1.0, which differs, so putFloat(0.75f); null with 3.0E9 exceeds Integer.MAX_VALUE, so
        // putLong(3000000000); null with 5.0 gives putInt(5).
        if (current instanceof Float || (current == null && d != Math.rint(d))) {
            editor.putFloat(key, (float) d);
        } else if (current instanceof Long || (current == null && (d > Integer.MAX_VALUE || d < Integer.MIN_VALUE))) {
            editor.putLong(key, (long) d);
        } else if (current instanceof Integer || current == null) {
            editor.putInt(key, (int) d);
        }
    }

    /**
     * Fragment that show preference.
     */
    public static class SettingsFragment extends PreferenceFragment {

        /** Summary length map */
        private final HashMap<Preference, Integer> summaryLengthMap = new LinkedHashMap<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Loads the preference tree, attaches the click listeners, fills the tag lists and
            // disables preferences that need Lollipop. initSummary runs last, because the
            // multi-select summaries need the tag entries filled in by then.
            super.onCreate(savedInstanceState);

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.pref_settings);

            // Preference click event
            findPreference(getString(R.string.prefkey_insert_action_search1)).setOnPreferenceClickListener(insertActionPreferenceClickListener);
            // All nine insert action keys share one listener, which works out the InsertActionType
            // from the clicked preference's key.
            findPreference(getString(R.string.prefkey_insert_action_search2)).setOnPreferenceClickListener(insertActionPreferenceClickListener);
            findPreference(getString(R.string.prefkey_insert_action_search3)).setOnPreferenceClickListener(insertActionPreferenceClickListener);
            findPreference(getString(R.string.prefkey_insert_action_search_media_tap)).setOnPreferenceClickListener(insertActionPreferenceClickListener);
            findPreference(getString(R.string.prefkey_insert_action_search_long_tap)).setOnPreferenceClickListener(insertActionPreferenceClickListener);
            findPreference(getString(R.string.prefkey_insert_action_share)).setOnPreferenceClickListener(insertActionPreferenceClickListener);
            findPreference(getString(R.string.prefkey_insert_action_recently_played)).setOnPreferenceClickListener(insertActionPreferenceClickListener);
            findPreference(getString(R.string.prefkey_insert_action_open_playlist)).setOnPreferenceClickListener(insertActionPreferenceClickListener);
            findPreference(getString(R.string.prefkey_insert_action_drawer_playlist)).setOnPreferenceClickListener(insertActionPreferenceClickListener);

            // The album art and lyrics visibility and search path entries open dialogs instead of
            // using the preference's own editor.
            findPreference(getString(R.string.prefkey_album_art_data_visibility)).setOnPreferenceClickListener(albumArtDataVisibilityPreferenceClickListener);
            findPreference(getString(R.string.prefkey_album_art_search_path)).setOnPreferenceClickListener(albumArtSearchPathPreferenceClickListener);

            // The selectable tags are all MediaProperty constants in declaration order. The stored
            // value of each one is the enum name and the label shown is its localized string, so a
            // saved set holds enum names.
            MediaProperty[] albumArtTags = MediaProperty.values();
            String[] albumArtTagsValues = new String[albumArtTags.length];
            String[] albumArtTagsEntries = new String[albumArtTags.length];
            for (int i = 0; i < albumArtTags.length; i++) {
                albumArtTagsValues[i] = albumArtTags[i].name();
                albumArtTagsEntries[i] = getString(albumArtTags[i].getNameId());
            }
            MultiSelectListPreference albumArtTagPref = (MultiSelectListPreference) findPreference(getString(R.string.prefkey_album_art_search_tag));
            albumArtTagPref.setEntryValues(albumArtTagsValues);
            albumArtTagPref.setEntries(albumArtTagsEntries);

            findPreference(getString(R.string.prefkey_lyrics_data_visibility)).setOnPreferenceClickListener(lyricsDataVisibilityPreferenceClickListener);
            findPreference(getString(R.string.prefkey_lyrics_search_path)).setOnPreferenceClickListener(lyricsSearchPathPreferenceClickListener);

            // The lyrics tag list is built the same way from the full MediaProperty list.
            MediaProperty[] lyricsTags = MediaProperty.values();
            String[] lyricsTagsValues = new String[lyricsTags.length];
            String[] lyricsTagsEntries = new String[lyricsTags.length];
            for (int i = 0; i < lyricsTags.length; i++) {
                lyricsTagsValues[i] = lyricsTags[i].name();
                lyricsTagsEntries[i] = getString(lyricsTags[i].getNameId());
            }
            MultiSelectListPreference lyricsTagPref = (MultiSelectListPreference) findPreference(getString(R.string.prefkey_lyrics_search_tag));
            lyricsTagPref.setEntryValues(lyricsTagsValues);
            lyricsTagPref.setEntries(lyricsTagsEntries);

            // The storage home, widget reset and playing time entries are each handled by their
            // own dialog listener.
            findPreference(getString(R.string.prefkey_search_storage_home)).setOnPreferenceClickListener(storageHomePreferenceClickListener);
            findPreference(getString(R.string.prefkey_widget_initialize)).setOnPreferenceClickListener(widgetInitializePreferenceClickListener);
            findPreference(getString(R.string.prefkey_plugin_playing_time)).setOnPreferenceClickListener(pluginPlayNowTimePreferenceClickListener);

            // Permission grant and settings save/load start system pickers or file dialogs. Their
            // results come back through SettingsActivity.onActivityResult.
            findPreference(getString(R.string.prefkey_external_storage_write_permission)).setOnPreferenceClickListener(externalStorageWritePermissionPreferenceClickListener);
            findPreference(getString(R.string.prefkey_settings_save)).setOnPreferenceClickListener(settingsSavePreferenceClickListener);
            findPreference(getString(R.string.prefkey_settings_load)).setOnPreferenceClickListener(settingsLoadPreferenceClickListener);

            // These two entries open the system application details screen for another package and
            // for this app.
            findPreference(getString(R.string.prefkey_media_storage_details)).setOnPreferenceClickListener(mediaStorageDetailsPreferenceClickListener);

            findPreference(getString(R.string.prefkey_application_details)).setOnPreferenceClickListener(applicationDetailsPreferenceClickListener);
            findPreference(getString(R.string.prefkey_about)).setOnPreferenceClickListener(aboutPreferenceClickListener);

            // Below Lollipop the document tree picker used for the write permission is
            // unavailable, so that entry is disabled, together with prefkey_notification_original.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Disable preferences under Lollipop
                findPreference(getString(R.string.prefkey_external_storage_write_permission)).setEnabled(false);
                findPreference(getString(R.string.prefkey_notification_original)).setEnabled(false);
            }

            // Set summary
            initSummary(this.getPreferenceScreen());
        }

        @Override
        public void onResume() {
            // The listener is active only between onResume and onPause, so preference changes made
            // while the fragment is paused do not refresh summaries or notify the service.
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Unregistering here pairs with the registration in onResume, so the listener does not
            // stay attached to the shared preferences after the fragment pauses.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
        }

        /**
         * Set summary
         */
        private void initSummary(Preference p) {
            // Walks the preference tree depth-first. It records the length of each preference's
            // static summary in summaryLengthMap and fills in the current value for every leaf.
            if (p == null)
                return;
            CharSequence summary = p.getSummary();

            // Set line feed at end of summary
            if (summary != null && summary.length() > 0) {
                // A newline is added so that the current value text appended later starts on its
                // own line.
                if (!summary.toString().endsWith("\n")) {
                    p.setSummary(summary + "\n");
                }
                // Example: a summary "Text color" becomes "Text color\n" and 11 is stored. Later
                // updates keep only the first 11 characters before appending the current value. A
                // preference with no summary gets 0, so its whole summary becomes the value text.
                summaryLengthMap.put(p, p.getSummary().length());
            } else {
                summaryLengthMap.put(p, 0);
            }

            // Setting summary
            if (p instanceof PreferenceCategory) {
                // Categories and nested screens get a length entry themselves and then pass each
                // child through the same method. Only leaves get a value summary.
                PreferenceCategory pCat = (PreferenceCategory) p;
                for (int i = 0; i < pCat.getPreferenceCount(); i++) {
                    initSummary(pCat.getPreference(i));
                }
            } else if (p instanceof PreferenceScreen) {
                PreferenceScreen ps = (PreferenceScreen) p;
                for (int i = 0; i < ps.getPreferenceCount(); i++) {
                    initSummary(ps.getPreference(i));
                }
            } else {
                // Leaf preferences show the stored value straight away.
                updatePrefSummary(p);
            }
        }

        /**
         * Set summary.
         * @param p Preference
         */
        @SuppressWarnings("deprecation")
        private void updatePrefSummary(Preference p) {
            // Rebuilds a summary as the static prefix measured by initSummary followed by the
            // current-value text for the preference's type. It also pushes the stored value into
            // the widget. Preferences without a key, or of a type and key not listed below, are
            // left as they are.
            if (p == null)
                return;

            String key = p.getKey();
            CharSequence summary = p.getSummary();

            // Null or empty summaries are treated as "", so subSequence(0, 0) yields an empty
            // prefix.
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(summary)) {
                    summary = "";
                }

                // Set summary
                if (p instanceof ListPreference) {
                    // ListPreference
                    ListPreference pref = (ListPreference) p;
                    // The widget value is reloaded from storage, with "" when unset, so getEntry
                    // returns the label that matches the stored value.
                    pref.setValue(p.getSharedPreferences().getString(pref.getKey(), ""));
                    // subSequence cuts away the value text appended earlier, so repeated updates
                    // replace the value instead of adding to it.
                    p.setSummary(summary.subSequence(0, summaryLengthMap.get(p))
                            + getString(R.string.settings_summary_current_value, pref.getEntry()));
                } else if (p instanceof MultiSelectListPreference) {
                    // MultiSelectListPreference
                    MultiSelectListPreference pref = (MultiSelectListPreference) p;
                    // With no stored set, an empty set, or missing entries, the value text stays
                    // empty.
                    Set<String> stringSet = pref.getSharedPreferences().getStringSet(pref.getKey(), null);
                    String text = "";
                    if (stringSet != null && stringSet.size() > 0 &&  pref.getEntries() != null && pref.getEntryValues() != null) {
                        pref.setValues(stringSet);
                        StringBuilder builder = new StringBuilder();
                        // Labels are gathered in entry order, not in set order. Example: entry
                        // values [A, B, C] with labels [a, b, c] and a stored set {C, A} give
                        // "a,c,", trimmed to "a,c" below.
                        for (int i = 0; i < pref.getEntries().length; i++) {
                            if (stringSet.contains(pref.getEntryValues()[i])) {
                                builder.append(pref.getEntries()[i]).append(",");
                            }
                        }
                        if (builder.length() > 0) {
                            // Drops the trailing comma. The length check avoids a negative end
                            // index when no entry matched.
                            text = builder.substring(0, builder.length() - 1);
                        }
                    }
                    p.setSummary(summary.subSequence(0, summaryLengthMap.get(p))
                            + getString(R.string.settings_summary_current_value, text));
                } else if (p instanceof EditTextPreference) {
                    // EditTextPreference
                    EditTextPreference pref = (EditTextPreference) p;
                    // For numeric input types, the stored text is normalized before it is shown.
                    // Non-numeric fields keep the raw text.
                    String text = p.getSharedPreferences().getString(pref.getKey(), "");
                    int inputType = pref.getEditText().getInputType();
                    // Decimal fields parse as float and whole-number fields as int. Without the
                    // signed flag, a negative result is raised to 0.
                    if ((inputType & InputType.TYPE_CLASS_NUMBER) > 0) {
                        if ((inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) > 0) {
                            try {
                                float val = Float.valueOf(text);
                                // Example: "-2.5" in an unsigned decimal field gives -2.5, which
                                // is clamped to 0.0, so the text becomes "0.0". In a signed field
                                // it stays "-2.5".
                                if ((inputType & InputType.TYPE_NUMBER_FLAG_SIGNED) == 0 && val < 0) {
                                    val = 0;
                                }
                                text = String.valueOf(val);
                            } catch (NumberFormatException ignore) {
                                // Text that does not parse, including the empty default, is shown
                                // and stored as "0".
                                text = "0";
                            }
                        } else {
                            try {
                                int val = Integer.valueOf(text);
                                if ((inputType & InputType.TYPE_NUMBER_FLAG_SIGNED) == 0 && val < 0) {
                                    val = 0;
                                }
                                text = String.valueOf(val);
                            } catch (NumberFormatException ignore) {
                                text = "0";
                            }
                        }
                    }
                    // setText writes the normalized text back to the preference, so an invalid or
                    // negative stored value is replaced by what the summary shows.
                    pref.setText(text);
                    p.setSummary(summary.subSequence(0, summaryLengthMap.get(p))
                            + getString(R.string.settings_summary_current_value, text));
                } else if (p instanceof ColorPickerPreference) {
                    // Color Preference
                    ColorPickerPreference pref = (ColorPickerPreference) p;
                    // An unset color reads as 0. The value is shown as upper-case ARGB text and
                    // handed back to the picker preference through onColorChanged.
                    int color = p.getSharedPreferences().getInt(pref.getKey(), 0);
                    p.setSummary(summary.subSequence(0, summaryLengthMap.get(p))
                            + getString(R.string.settings_summary_current_value, ColorPickerPreference.convertToARGB(color).toUpperCase()));
                    ColorPickerPreference colorPref = (ColorPickerPreference) p;
                    colorPref.onColorChanged(color);
                } else if (p instanceof SliderPreference) {
                    // Slider Preference
                    SliderPreference pref = (SliderPreference) p;
                    float value = p.getSharedPreferences().getFloat(pref.getKey(), 0.5f);
                    // An unset slider reads as 0.5. The value is shown with two decimals, so 0.333
                    // appears as "0.33", using the default locale's separator.
                    p.setSummary(summary.subSequence(0, summaryLengthMap.get(p))
                            + getString(R.string.settings_summary_current_value, String.format("%.2f", value)));
                    pref.setValue(value);
                } else if (key.equals(getString(R.string.prefkey_album_art_search_path))) {
                    // The three folder paths, set through FolderFileDialogFragment, are shown as
                    // stored, or as empty text when unset.
                    String val = p.getSharedPreferences().getString(p.getKey(), "");
                    p.setSummary(summary.subSequence(0, summaryLengthMap.get(p))
                            + getString(R.string.settings_summary_current_value, val));
                } else if (key.equals(getString(R.string.prefkey_lyrics_search_path))) {
                    String val = p.getSharedPreferences().getString(p.getKey(), "");
                    p.setSummary(summary.subSequence(0, summaryLengthMap.get(p))
                            + getString(R.string.settings_summary_current_value, val));
                } else if (key.equals(getString(R.string.prefkey_search_storage_home))) {
                    String val = p.getSharedPreferences().getString(p.getKey(), "");
                    p.setSummary(summary.subSequence(0, summaryLengthMap.get(p))
                            + getString(R.string.settings_summary_current_value, val));
                }
            }
        }

        /**
         * Preference changed listener
         */
        private SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            // Refreshes the summary of the changed key, then sends follow-up actions for certain
            // keys: a control message to the service, a refresh of recently played media, a widget
            // message, or an app restart when the language changes.
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                // A key with no preference on this screen gives null, which updatePrefSummary
                // ignores.
                Preference p = findPreference(key);

                updatePrefSummary(p);

                if (key.equals(getString(R.string.prefkey_settings_audio_focus_request)) || key.equals(getString(R.string.prefkey_settings_remote_control_disable))) {
                    // Setting the package makes the MEDIA_BUTTON action resolve only within the
                    // app's own package. The extra carries the CONTROL message so the service can
                    // reapply audio focus and remote control settings.
                    Intent serviceIntent = new Intent("com.selmenia.android.medoly.action.MEDIA_BUTTON");
                    serviceIntent.setPackage(MedolyEnvironment.MEDOLY_PACKAGE);
                    serviceIntent.putExtra("RECEIVING_CHANGED_STATE_MESSAGE", ReceivingChangedState.CONTROL.getMessage());
                    getActivity().startService(serviceIntent);
                } else if (key.equals(getString(R.string.prefkey_media_recently_played_count))) {
                    // Refresh
                    ((SettingsActivity)getActivity()).mediaPlayerService.addRecentlyPlayedMedia(null);

                } else if (key.equals(getString(R.string.prefkey_widget_text_color))
                        || key.equals(getString(R.string.prefkey_widget_back_color))
                        || key.equals(getString(R.string.prefkey_widget_back_gradient))
                        || key.equals(getString(R.string.prefkey_widget_back_border))
                        || key.equals(getString(R.string.prefkey_widget_album_art_alpha))
                        || key.equals(getString(R.string.prefkey_widget_title_max_line))
                        || key.equals(getString(R.string.prefkey_widget_album_max_line))
                        || key.equals(getString(R.string.prefkey_widget_artist_max_line))
                        ) {

                    // Any of the eight widget appearance keys sends the APP_WIDGET message so the
                    // service can redraw widgets with the new values.
                    Intent serviceIntent = new Intent("com.selmenia.android.medoly.action.MEDIA_BUTTON");
                    serviceIntent.setPackage(MedolyEnvironment.MEDOLY_PACKAGE);
                    serviceIntent.putExtra("RECEIVING_CHANGED_STATE_MESSAGE", ReceivingChangedState.APP_WIDGET.getMessage());
                    getActivity().startService(serviceIntent);

                } else if (key.equals(getString(R.string.prefkey_language))) {
                    // Restart
                    MedolyUtils.restart(getActivity());
                }
            }
        };


        /** Insert action preference click listener */
        private Preference.OnPreferenceClickListener insertActionPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            // Maps the clicked key to its InsertActionType and opens the edit dialog for that
            // type. The nine keys wired in onCreate each match one branch.
            public boolean onPreferenceClick(Preference preference) {

                String key = preference.getKey();
                InsertActionDialogFragment dialogFragment;
                InsertAction.InsertActionType type = null;

                if (key.equals(getString(R.string.prefkey_insert_action_search1))) {
                    type = InsertAction.InsertActionType.Search1;
                } else if (key.equals(getString(R.string.prefkey_insert_action_search2))) {
                    type = InsertAction.InsertActionType.Search2;
                } else if (key.equals(getString(R.string.prefkey_insert_action_search3))) {
                    type = InsertAction.InsertActionType.Search3;
                } else if (key.equals(getString(R.string.prefkey_insert_action_search_media_tap))) {
                    type = InsertAction.InsertActionType.SearchMediaTap;
                } else if (key.equals(getString(R.string.prefkey_insert_action_search_long_tap))) {
                    type = InsertAction.InsertActionType.SearchLongTap;
                } else if (key.equals(getString(R.string.prefkey_insert_action_share))) {
                    type = InsertAction.InsertActionType.Share;
                } else if (key.equals(getString(R.string.prefkey_insert_action_recently_played))) {
                    type = InsertAction.InsertActionType.RecentlyPlayed;
                } else if (key.equals(getString(R.string.prefkey_insert_action_open_playlist))) {
                    type = InsertAction.InsertActionType.OpenPlaylist;
                } else if (key.equals(getString(R.string.prefkey_insert_action_drawer_playlist))) {
                    type = InsertAction.InsertActionType.DrawerPlaylist;
                }
                dialogFragment = InsertActionDialogFragment.newEditInstance(type);
                dialogFragment.show((FragmentActivity)getActivity());

                return true;
            }
        };


        /** Album art display preference click listener */
        private Preference.OnPreferenceClickListener albumArtDataVisibilityPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // Opens the element visibility dialog in its album art mode.
                final ElementVisibilityDialogFragment dialogFragment = ElementVisibilityDialogFragment.newExecuteInstance(ElementVisibilityDialogFragment.SET_ALBUM_ART);
                dialogFragment.show((FragmentActivity)getActivity());

                return true;
            }
        };

        /** Album art directory search preference click listener */
        private Preference.OnPreferenceClickListener albumArtSearchPathPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            // Opens a folder picker starting at the stored path, or at null when nothing is stored
            // yet.
            public boolean onPreferenceClick(final Preference preference) {

                String path = preference.getSharedPreferences().getString(preference.getKey(), null);

                final FolderFileDialogFragment dialogFragment = FolderFileDialogFragment.newInstance(path);
                dialogFragment.setButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive stores the chosen path and negative removes the key. Each write
                        // fires the change listener, which refreshes this summary. Other buttons
                        // change nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            String path = dialogFragment.getReturnFilePath();
                            // Stored paths always end with the separator; for example
                            // "/sdcard/Music" is saved as "/sdcard/Music/".
                            if (!path.endsWith(File.separator)) {
                                path += File.separator;
                            }
                            preference.getEditor().putString(preference.getKey(), path).apply();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            preference.getEditor().remove(preference.getKey()).apply();
                        }
                    }
                });
                dialogFragment.show((FragmentActivity)getActivity());

                return true;
            }
        };

        /** Lyrics display preference click listener */
        private Preference.OnPreferenceClickListener lyricsDataVisibilityPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Opens the element visibility dialog in its lyrics mode.
                final ElementVisibilityDialogFragment dialogFragment = ElementVisibilityDialogFragment.newExecuteInstance(ElementVisibilityDialogFragment.SET_LYRICS);
                dialogFragment.show((FragmentActivity)getActivity());

                return true;
            }
        };

        /** Lyrics directory search preference click listener */
        private Preference.OnPreferenceClickListener lyricsSearchPathPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            // Works like the album art path picker, but reads and writes the lyrics search path
            // key.
            public boolean onPreferenceClick(final Preference preference) {

                String path = preference.getSharedPreferences().getString(preference.getKey(), null);

                final FolderFileDialogFragment dialogFragment = FolderFileDialogFragment.newInstance(path);
                dialogFragment.setButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            String path = dialogFragment.getReturnFilePath();
                            if (!path.endsWith(File.separator)) {
                                path += File.separator;
                            }
                            preference.getEditor().putString(preference.getKey(), path).apply();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            preference.getEditor().remove(preference.getKey()).apply();
                        }
                    }
                });
                dialogFragment.show((FragmentActivity)getActivity());

                return true;
            }
        };

        /** Search storage preference click listener */
        private Preference.OnPreferenceClickListener storageHomePreferenceClickListener = new Preference.OnPreferenceClickListener() {
            // Works like the other folder pickers, storing the search storage home with a trailing
            // separator or clearing it on negative.
            public boolean onPreferenceClick(final Preference preference) {

                String path = preference.getSharedPreferences().getString(preference.getKey(), null);

                final FolderFileDialogFragment dialogFragment = FolderFileDialogFragment.newInstance(path);
                dialogFragment.setButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            String path = dialogFragment.getReturnFilePath();
                            if (!path.endsWith(File.separator)) {
                                path += File.separator;
                            }
                            preference.getEditor().putString(preference.getKey(), path).apply();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            preference.getEditor().remove(preference.getKey()).apply();
                        }
                    }
                });
                dialogFragment.show((FragmentActivity)getActivity());

                return true;
            }
        };

        /** External storage write permission preference click listener */
        private Preference.OnPreferenceClickListener externalStorageWritePermissionPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The activity, not the fragment, starts the picker, so the result with code 1000
                // arrives in SettingsActivity.onActivityResult. EXTRA_LOCAL_ONLY limits the choice
                // to local storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    getActivity().startActivityForResult(intent, 1000);
                }
                return true;
            }
        };

        /** Settings save preference click listener */
        private Preference.OnPreferenceClickListener settingsSavePreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Before KitKat there is no document picker, so the app's own file dialog handles
                // saving. Otherwise the system creation picker is used and the result comes back
                // with code 2000.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    final PreferenceFileDialogFragment dialogFragment = PreferenceFileDialogFragment.newSaveInstance();
                    dialogFragment.show((FragmentActivity)getActivity());
                } else {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // The suggested name is "Medoly_" plus the current date as year, month and day
                    // digits, formatted in the system locale, plus ".pref".
                    intent.putExtra(Intent.EXTRA_TITLE,
                            "Medoly_" + new SimpleDateFormat("yyyyMMdd", Resources.getSystem().getConfiguration().locale).format(new Date()) + ".pref");
                    getActivity().startActivityForResult(intent, 2000);
                }
                return true;
            }
        };

        /** Settings load preference click listener */
        private Preference.OnPreferenceClickListener settingsLoadPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Loading mirrors saving: the app's own file dialog before KitKat, otherwise the
                // document picker with result code 3000.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    final PreferenceFileDialogFragment dialogFragment = PreferenceFileDialogFragment.newLoadInstance();
                    dialogFragment.show((FragmentActivity)getActivity());
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    getActivity().startActivityForResult(intent, 3000);
                }
                return true;
            }
        };


        /** Playing time preference click listener */
        private Preference.OnPreferenceClickListener pluginPlayNowTimePreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Opens the playing time dialog.
                final PlayingTimeDialogFragment dialogFragment = PlayingTimeDialogFragment.newInstance();
                dialogFragment.show((FragmentActivity)getActivity());

                return true;
            }
        };

        /** Widget display preference click listener */
        private Preference.OnPreferenceClickListener widgetInitializePreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(final Preference preference) {

                // Asks for confirmation before resetting the widget appearance settings to fixed
                // defaults.
                final ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(getString(R.string.pref_summary_widget_initialize), getString(R.string.confirm));
                dialogFragment.setButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            SharedPreferences pref = preference.getSharedPreferences();
                            // Each value goes in with its own apply. The change listener fires for
                            // every key whose value actually changes, so the service may get
                            // several APP_WIDGET messages. The colors come from the widget_text
                            // and widget_background resources.
                            pref.edit().putInt(getString(R.string.prefkey_widget_text_color), ContextCompat.getColor(getActivity(), R.color.widget_text)).apply();
                            pref.edit().putInt(getString(R.string.prefkey_widget_back_color), ContextCompat.getColor(getActivity(), R.color.widget_background)).apply();
                            pref.edit().putString(getString(R.string.prefkey_widget_back_gradient), "270").apply();
                            pref.edit().putBoolean(getString(R.string.prefkey_widget_back_border), true).apply();
                            pref.edit().putFloat(getString(R.string.prefkey_widget_album_art_alpha), 1.0f).apply();

                            pref.edit().putString(getString(R.string.prefkey_widget_title_max_line), "2").apply();
                            pref.edit().putString(getString(R.string.prefkey_widget_album_max_line), "2").apply();
                            pref.edit().putString(getString(R.string.prefkey_widget_artist_max_line), "2").apply();

                            // Refreshes the summary of the reset entry itself; the changed widget
                            // preferences get theirs through the change listener.
                            updatePrefSummary(preference);
                        }
                    }
                });
                dialogFragment.show((FragmentActivity)getActivity());

                return true;
            }
        };

        /** Media provider package name */
        private final String MEDIA_PROVIDER_PACKAGE = "com.android.providers.media";

        /** Open media storage details preference click listener */
        private Preference.OnPreferenceClickListener mediaStorageDetailsPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Opens the system application details screen for the package in
                // MEDIA_PROVIDER_PACKAGE.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + MEDIA_PROVIDER_PACKAGE));
                startActivity(intent);
                return true;
            }
        };

        /** Open application details preference click listener */
        private Preference.OnPreferenceClickListener applicationDetailsPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the system application details screen for this app's own package.
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
                return true;
            }
        };

        /** About preference click listener */
        private Preference.OnPreferenceClickListener aboutPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Opens the about dialog.
                final AboutDialogFragment dialogFragment = AboutDialogFragment.newInstance();
                dialogFragment.show((FragmentActivity)getActivity());
                return true;
            }
        };

    }

}
