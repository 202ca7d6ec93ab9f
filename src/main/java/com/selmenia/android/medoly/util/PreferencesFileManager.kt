/*
 * Moves playback settings between the app's default shared-preferences file, a user-chosen
 * document Uri and the playback parameter database. Export writes the DAO's common parameters,
 * parameter sets and output-device list as JSON strings into prefs. It then waits for a
 * FileObserver to see the prefs file deleted during that write, copies the file to the Uri and
 * removes those keys again. Import first reads the Uri as a JSON map of version 1 preferences,
 * migrating old queue parameters into the same three prefs keys; if the JSON does not parse, it
 * copies the Uri's bytes over the prefs file as version 2. convertPrefToDb moves whichever of
 * those keys are present into the database and deletes them, and export and import results reach
 * callback through a Handler post.
 */
package com.selmenia.android.medoly.util

import android.content.Context
import android.net.Uri
import android.os.FileObserver
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.db.OutputDeviceParamEntity
import com.selmenia.android.medoly.db.PlaybackParamCommonEntity
import com.selmenia.android.medoly.db.PlaybackParamDao
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.db.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.db.PlaybackParamSetMetaEntity
import com.selmenia.android.medoly.db.PlaybackParamSetStateEntity
import com.selmenia.android.medoly.db.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.value.PlaybackParamMatchType
import com.selmenia.android.medoly.value.SequenceCompleted
import com.selmenia.android.medoly.value.SequenceLoop
import com.selmenia.android.medoly.value.SequenceOrder
import com.selmenia.android.medoly.value.SequencePlayed
import com.selmenia.android.prefs.Prefs
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Import and Export operation class.
 */
class PreferencesFileManager(
    private val context: Context,
    private val playbackParamDao: PlaybackParamDao
) {
    /**
     * Created on first use, so constructing the manager does not touch preferences.
     */
    private val prefs: Prefs by lazy { Prefs(context) }
    private val gson: Gson by lazy { Gson() }

    /**
     * Recomputed on every access as <parent of
     * filesDir>/shared_prefs/<packageName>_preferences.xml, where Android keeps the default shared
     * preferences. Export reads this file and version 2 import overwrites it directly, bypassing
     * Prefs.
     */
    private val prefFile: File
        get() = File(
            File(context.filesDir.parent, "shared_prefs"),
            context.packageName + "_preferences.xml"
        )

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * that thread needs a Looper, and every callback result is delivered on it.
     */
    private val handler = Handler()

    /** Result callback. */
    var callback: ((Boolean) -> Unit)? = null

    /** FileObserver **/
    private var exportObserver: FileObserver? = null

    /**
     * Export settings file.
     *
     * @param exportUri the Uri to export
     */
    fun exportSettingsFile(exportUri: Uri) {
        // Create Observer
        exportObserver?.stopWatching()
        // Any earlier observer was stopped just above, so only one export watches the prefs file
        // path at a time.
        exportObserver = object : FileObserver(prefFile.absolutePath) {
            override fun onEvent(event: Int, path: String?) {
                when (event) {
                    // The copy starts only once the file is reported deleted, which this code
                    // expects to happen while the prefs write at the end of this method replaces
                    // the file. A missing or empty file at that moment is reported as a failed
                    // export.
                    FileObserver.DELETE_SELF -> try {
                        // Write to output uri.
                        if (prefFile.exists() && prefFile.length() > 0) {
                            // A null stream from the content resolver is treated as a failure and
                            // ends in the catch below.
                            prefFile.inputStream().use { input ->
                                (context.contentResolver.openOutputStream(exportUri)
                                    ?: throw FileNotFoundException())
                                    .use { output ->
                                        input.copyTo(output)
                                    }
                            }
                            // Posted after both use blocks have closed their streams, so the
                            // exported document is complete when the callback runs.
                            invokeCallback(true)
                        } else {
                            throw FileNotFoundException()
                        }
                    } catch (e: Exception) {
                        logE(e)
                        invokeCallback(false)
                    } finally {
                        // Watching stops after the first DELETE_SELF whatever the outcome, so the
                        // key removals below, which rewrite the file again, cannot trigger a
                        // second copy. Those three keys exist only to carry database content into
                        // the exported file.
                        stopWatching()
                        // Remove export prefs
                        prefs.remove("medoly_playback_param_set")
                            .remove("medoly_playback_param_common")
                            .remove("medoly_output_device_param")
                    }
                    else -> Unit
                }
            }
        }
        // Watching must begin before the write below; otherwise the delete event it causes would
        // be missed and no callback would ever be posted. The write also stamps preference version
        // code 2.
        exportObserver?.startWatching()

        // Save parameters from DB.
        prefs.begin()
            .putString("medoly_playback_param_common", gson.toJson(playbackParamDao.playbackParamCommon))
            .putString("medoly_playback_param_set", gson.toJson(playbackParamDao.playbackParamSetListAll))
            .putString("medoly_output_device_param", gson.toJson(playbackParamDao.outputDeviceParamList))
            .putInt(R.string.prefkey_preference_version_code, 2)
            .end()
    }

    /**
     * Import settings file.
     *
     * @param importUri the Uri to import
     */
    fun importSettingsFile(importUri: Uri) {
        // Import
        var pref = false
        try {
            // Version 1 returns false only when the content is not valid JSON, and only then does
            // || fall through to the raw version 2 copy. Any other exception from either path
            // leaves pref false.
            pref = importPreferencesFileV1(importUri) || importPreferencesFileV2(importUri)
        } catch (e: Exception) {
            logE(e)
        }
        // Exactly one callback is posted per import, true only when one of the two readers
        // completed.
        invokeCallback(pref)
    }

    /**
     * Import preferences file, from version 2.
     *
     * @param accessUri uri
     */
    private fun importPreferencesFileV2(accessUri: Uri?): Boolean {
        // A null Uri counts as not imported rather than throwing.
        accessUri ?: return false
        // The Uri's bytes overwrite the prefs file as they are, with no parsing or version check.
        // A null input stream throws, and importSettingsFile logs it.
        context.contentResolver.openInputStream(accessUri).use { input ->
            prefFile.outputStream().use { output ->
                (input ?: throw FileNotFoundException()).copyTo(output)
            }
        }
        return true
    }

    /**
     * Import preferences file, from version 1.
     *
     * @param accessUri uri
     */
    private fun importPreferencesFileV1(accessUri: Uri): Boolean {
        // Only JsonSyntaxException becomes false, letting the caller try version 2; other
        // exceptions propagate to importSettingsFile.
        try {
            context.contentResolver.openInputStream(accessUri).use { input ->
                // Open the source file.
                InputStreamReader(input, "UTF-8").use { sr ->
                    input ?: throw FileNotFoundException()

                    // Convert file to object.
                    val prefType = object : TypeToken<Map<String, Any?>>() {}.type
                    // In an untyped map, Gson reads JSON numbers as Double, which is why numeric
                    // values below are handled as Number or Double.
                    val inputPrefMap: Map<String, Any?> = Gson().fromJson(sr, prefType)

                    // Fix old preferences
                    val currentMap = prefs.sharedPreferences.all.toMutableMap()
                    // Migration runs on the imported data and writes the converted version 1
                    // data back into prefs before the imported values are applied.
                    migratePreference(inputPrefMap.toMutableMap())

                    // Write preferences
                    for ((inputKey, inputVal) in inputPrefMap) {
                        // Each key is written in its own try, so one bad value is logged and the
                        // remaining keys still import.
                        try {
                            // currentMap was captured before migratePreference ran, so the type
                            // chosen for each key reflects prefs as they were before the import.
                            val currentVal = currentMap[inputKey]
                            // The existing preference's type decides the coercion; for example, a
                            // current Int with imported 5.0 is written as 5. A value of the wrong
                            // kind falls back to false, 0f, 0 or 0L, or to null for strings.
                            when (currentVal) {
                                is Boolean -> prefs.putBoolean(inputKey, inputVal as? Boolean ?: false)
                                is Float -> prefs.putFloat(inputKey, (inputVal as? Number)?.toFloat() ?: 0f)
                                is Double -> prefs.putInt(inputKey, inputVal as? Int ?: 0)
                                is Int -> prefs.putInt(inputKey, (inputVal as? Number)?.toInt() ?: 0)
                                is Long -> prefs.putLong(inputKey, (inputVal as? Number)?.toLong() ?: 0L)
                                is String -> prefs.putString(inputKey, inputVal as? String)
                                else -> {
                                    // Keys not yet present take their type from the imported
                                    // value. Doubles are stored as Int, so 2.7 becomes 2, and
                                    // null, list or object values are skipped.
                                    when (inputVal) {
                                        is Boolean -> prefs.putBoolean(inputKey, inputVal)
                                        is Float -> prefs.putFloat(inputKey, inputVal)
                                        is Double  -> prefs.putInt(inputKey, inputVal.toInt())
                                        is Int -> prefs.putInt(inputKey, inputVal)
                                        is Long -> prefs.putLong(inputKey, inputVal)
                                        is String -> prefs.putString(inputKey, inputVal)
                                        else -> {}
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            logE(e)
                        }
                    }
                }
            }
            // Reached even when some keys failed individually, since those were logged and
            // skipped.
            return true
        } catch (e: JsonSyntaxException) {
            return false
        }
    }

    /**
     * Migrate at upgrade from older version to latest.
     *
     * @param prefMap current config map.
     */
    private fun migratePreference(prefMap: MutableMap<String, Any?>) {
        // Read from the imported map, not current prefs. A missing key gives the text "null",
        // which, like any text that is not a plain integer such as "2.0", yields version 1.
        val prefVersionCode =
            prefMap[context.getString(R.string.prefkey_preference_version_code)].toString().toIntOrNull() ?: 1
        // Only version 1 data is converted; any higher version leaves prefs unchanged here.
        if (prefVersionCode <= 1) {
            // Set parameter
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

            // Old match conditions
            val oldParamMatchList: List<Map<String, String>> = if (prefMap.containsKey("medoly_queue_param_match")) gson.fromJson(prefMap["medoly_queue_param_match"]?.toString() ?: "{}", object : TypeToken<List<Map<String, String>>>() {}.type) else listOf()
            // Conditions come from a JSON string stored under medoly_queue_param_match, with an
            // empty list if the key is absent. They are collected first so each parameter set
            // below can pick its own by paramId.
            val setConditionList = mutableListOf<PlaybackParamSetConditionEntity>()
            for (match in oldParamMatchList) {
                try {
                    // Ids arrive as double text, for example "3.0" becomes 3. Id 0 is remapped to
                    // -1, the id used below for the default set, and an entry without a numeric
                    // param_id is skipped.
                    val paramId = match["param_id"]?.toDoubleOrNull()?.toLong()?.let { if (it == 0L) -1L else it } ?: continue
                    val matchProperty = match["match_property"] ?: continue
                    val matchType = PlaybackParamMatchType.findByValue(match["match_type"] ?: "")
                    // These flags are true only for exactly "1"; any other text, or none, gives
                    // false.
                    val matchFuzzy = match["match_fuzzy"] == "1"
                    val matchNot = match["match_not"] == "1"
                    val matchValue = match["match_value"] ?: ""

                    val condition = PlaybackParamSetConditionEntity(
                        paramId,
                        matchProperty,
                        matchType,
                        matchFuzzy,
                        matchNot,
                        matchValue
                    )
                    // Dates use yyyy-MM-dd HH:mm:ss with an English locale; a missing or
                    // unparsable value makes parse throw, and the current time is used instead.
                    condition.dateAdded =
                        try { dateFormat.parse(match["date_added"]) } catch (e: Exception) { Date() }
                    condition.dateModified =
                        try { dateFormat.parse(match["date_modified"]) } catch (e: Exception) { Date() }

                    setConditionList.add(condition)

                } catch (e: Exception) {
                    // A failing condition is logged and left out without stopping the rest.
                    logE(e)
                }
            }

            // Old parameter sets
            val playbackParamSetList = mutableListOf<PlaybackParamSet>()
            // Parameter sets come from the JSON string under medoly_queue_param, and each
            // element's param_value is itself another JSON string.
            val oldParamSetList: List<Map<String, Any?>> = if (prefMap.containsKey("medoly_queue_param")) gson.fromJson(prefMap["medoly_queue_param"]?.toString() ?: "{}", object : TypeToken<List<Map<String, Any?>>>() {}.type) else listOf()
            for (paramSet in oldParamSetList) {
                try {
                    // Uses the same 0-to-(-1) mapping as the conditions so both refer to the
                    // default set as -1.
                    val paramId = paramSet["_id"]?.toString()?.toDoubleOrNull()?.toLong()?.let { if (it == 0L) -1L else it } ?: continue
                    val paramDateAdded =
                        try { dateFormat.parse(paramSet["date_added"]?.toString()) } catch (e: Exception) { Date() }
                    val paramDateModified =
                        try { dateFormat.parse(paramSet["date_modified"]?.toString()) } catch (e: Exception) { Date() }
                    val paramName = paramSet["param_name"]?.toString() ?: ""
                    // Text such as "5.0" becomes priority 5; absent or non-numeric text gives 0.
                    val paramPriority = paramSet["param_priority"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
                    val paramValue = paramSet["param_value"]?.toString() ?: "{}"
                    // A missing param_value parses as an empty map, so most state fields become
                    // null and no style is built.
                    val paramValueMap = gson.fromJson<Map<String, Any?>>(paramValue, object : TypeToken<Map<String, Any?>>() {}.type)

                    val paramMeta = PlaybackParamSetMetaEntity(paramPriority, paramName).apply {
                        id = paramId
                        dateAdded = paramDateAdded
                        dateModified = paramDateModified
                    }

                    // Add default parameter
                    if (paramId == -1L) {
                        // Only the default set also carries the common playback state and
                        // per-device output parameters. These go straight into prefs under the
                        // same keys export uses.
                        val pref = convertOldParamToCommonEntity(paramDateAdded, paramDateModified, paramValueMap)
                        prefs.putString("medoly_playback_param_common", gson.toJson(pref))
                        val outputList = convertOldParamToOutputDevice(paramValueMap, gson)
                        prefs.putString("medoly_output_device_param", gson.toJson(outputList))
                    }

                    // State and style receive the set's own id and dates so they match the meta
                    // entity.
                    val paramState = convertOldParamToStateEntity(paramId, paramDateAdded, paramDateModified, paramValueMap)
                    val paramStyle = convertOldParamToStyleEntity(paramId, paramDateAdded, paramDateModified, paramValueMap, gson)
                    // Conditions whose paramId matches no converted set are never attached
                    // anywhere.
                    val paramCondition = setConditionList.filter { it.paramId == paramId }.toMutableList()

                    playbackParamSetList.add(PlaybackParamSet(paramMeta, paramCondition, paramState, paramStyle))
                } catch (e: Exception) {
                    // A failing set is logged and omitted; the list written next still holds the
                    // others, even if empty, and replaces any earlier value.
                    logE(e)
                }
            }

            // Set prefs
            prefs.putString("medoly_playback_param_set", gson.toJson(playbackParamSetList))
        }
    }

    /**
     * Convert data in the preferences into the database.
     * ("shared_prefs" >> SQLite)
     */
    fun convertPrefToDb() {
        // The three keys are handled independently: output devices, then common parameters, then
        // sets. Each key is removed in finally, so a value that fails to parse or insert is
        // dropped rather than retried on a later call.
        if (prefs.contains("medoly_output_device_param")) {
            try {
                val outputDeviceParameterType = object : TypeToken<List<OutputDeviceParamEntity>>() {}.type
                // The table is cleared only after parsing succeeds, so a parse failure keeps
                // existing rows, while a failure during inserts leaves the table partly filled.
                val outputDeviceParameterList = gson.fromJson<List<OutputDeviceParamEntity>>(prefs.getString("medoly_output_device_param", ""), outputDeviceParameterType)
                // Output device
                playbackParamDao.clearOutputDeviceParameter()
                for (outputDeviceParameter in outputDeviceParameterList) {
                    playbackParamDao.setOutputDeviceParameter(outputDeviceParameter)
                }
            } catch (e: Exception) {
                logE(e)
            } finally {
                prefs.remove("medoly_output_device_param")
            }
        }
        if (prefs.contains("medoly_playback_param_common")) {
            try {
                val playbackParamCommonType = object : TypeToken<PlaybackParamCommonEntity>() {}.type
                val playbackParamCommonParameter = gson.fromJson<PlaybackParamCommonEntity>(prefs.getString("medoly_playback_param_common", ""), playbackParamCommonType)

                // Playback parameter(common)
                playbackParamDao.clearPlaybackParamCommon()
                // The common parameters are replaced as one entity after the clear.
                playbackParamDao.setPlaybackParamCommon(playbackParamCommonParameter)
            } catch (e: Exception) {
                logE(e)
            } finally {
                prefs.remove("medoly_playback_param_common")
            }
        }
        if (prefs.contains("medoly_playback_param_set")) {
            try {
                val playbackParamSetType = object : TypeToken<List<PlaybackParamSet>>() {}.type
                // Same rules as the output devices: parse first, then clear and insert each set in
                // list order.
                val playbackParamSetList = gson.fromJson<List<PlaybackParamSet>>(prefs.getString("medoly_playback_param_set", ""), playbackParamSetType)

                // Playback parameter set
                playbackParamDao.clearPlaybackParamSet()
                for (playbackParamSet in playbackParamSetList) {
                    playbackParamDao.setPlaybackParamSet(playbackParamSet)
                }
            } catch (e: Exception) {
                logE(e)
            } finally {
                prefs.remove("medoly_playback_param_set")
            }
        }
    }

    /**
     * Invoke callback.
     *
     * @param result result
     */
    private fun invokeCallback(result: Boolean) =
        handler.post { callback?.invoke(result) }

    /**
     * These conversion helpers keep no state and take the parsed param_value map of one old set,
     * plus any Gson they need.
     */
    companion object {

        /**
         * Convert the old output device parameter to the new entities.
         */
        fun convertOldParamToOutputDevice(paramValueMap: Map<String, Any?>, gson: Gson): List<OutputDeviceParamEntity> {
            // Round-trips the raw outputDeviceParam value through JSON so Gson can rebuild it as
            // typed entities. Map keys are discarded and only the values are returned.
            val outputMap: Map<String, OutputDeviceParamEntity> = gson.fromJson(
                gson.toJson(paramValueMap["outputDeviceParam"]) ?: "{}", object : TypeToken<Map<String, OutputDeviceParamEntity>>() {}.type
            )
            // Volumes are divided by 100 in place on the freshly parsed entities.
            outputMap.values.forEach {  it.volume /= 100 }
            return outputMap.values.toList()
        }

        /**
         * Convert the format of the old parameter to new format.
         * version 1 to version 2.
         */
        fun convertOldParamToCommonEntity(currentDateAdded: Date, currentDateModified: Date, paramValueMap: Map<String, Any?>): PlaybackParamCommonEntity {
            // Numbers are read from their text via Double because Gson stored them as Double, so
            // 42.0 becomes 42; a missing id defaults to -1.
            val queueId = paramValueMap["queueId"]?.toString()?.toDoubleOrNull()?.toLong() ?: -1L
            val reservedQueueId = paramValueMap["reservedQueueId"]?.toString()?.toDoubleOrNull()?.toLong() ?: -1L
            // String.toBoolean is true only for "true", ignoring case.
            val reservedPause = paramValueMap["reservedPause"]?.toString()?.toBoolean() ?: false
            val queueTitle = paramValueMap["queueTitle"]?.toString() ?: ""
            val mediaPosition = paramValueMap["mediaPosition"]?.toString()?.toDoubleOrNull()?.toLong() ?: 0L
            val loopCount = paramValueMap["loopCount"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
            val lyricsScroll = paramValueMap["lyricsScroll"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
            // Missing or unknown names fall back to NORMAL, SKIP and STOP.
            val sequenceOrder = SequenceOrder.findByName(paramValueMap["sequenceOrder"]?.toString()) ?: SequenceOrder.NORMAL
            val sequencePlayed = SequencePlayed.findByName(paramValueMap["sequencePlayed"]?.toString()) ?: SequencePlayed.SKIP
            val sequenceCompleted = SequenceCompleted.findByName(paramValueMap["sequenceCompleted"]?.toString()) ?: SequenceCompleted.STOP
            // The fourth argument is always 0 for migrated data.
            return PlaybackParamCommonEntity(
                queueId,
                reservedQueueId,
                reservedPause,
                0,
                queueTitle,
                mediaPosition,
                loopCount,
                lyricsScroll,
                sequenceOrder,
                sequencePlayed,
                sequenceCompleted
            ).apply {
                dateAdded = currentDateAdded
                dateModified = currentDateModified
            }
        }

        /**
         * Convert the format of the old parameter to new format.
         * version 1 to version 2.
         */
        fun convertOldParamToStateEntity(paramId: Long, currentDateAdded: Date, currentDateModified: Date, paramValueMap: Map<String, Any?>): PlaybackParamSetStateEntity {
            // The default set (-1) always gets volume 100, which the division below turns into
            // 1.0. Other sets keep their stored value or null.
            val mediaVolume = if (paramId == -1L) 100f else paramValueMap["mediaVolume"]?.toString()?.toFloatOrNull()
            val mediaSpeed = paramValueMap["mediaSpeed"]?.toString()?.toFloatOrNull()
            val albumArtShown = paramValueMap["albumArtShown"]?.toString()?.toBoolean()
            val lyricsShown = paramValueMap["lyricsShown"]?.toString()?.toBoolean()
            val lyricsSync = paramValueMap["lyricsSync"]?.toString()?.toBoolean()
            val lyricsOffset = paramValueMap["lyricsOffset"]?.toString()?.toDoubleOrNull()?.toLong()
            val lyricsSize = paramValueMap["lyricsSize"]?.toString()?.toDoubleOrNull()?.toInt()
            val loopType = SequenceLoop.findByName(paramValueMap["loopType"]?.toString())
            val loopLimit = paramValueMap["loopLimit"]?.toString()?.toDoubleOrNull()?.toInt()
            val loopStart = paramValueMap["loopStart"]?.toString()?.toDoubleOrNull()?.toLong()
            val loopLength = paramValueMap["loopLength"]?.toString()?.toDoubleOrNull()?.toLong()
            val loopSamplingRate = paramValueMap["loopSamplingRate"]?.toString()?.toDoubleOrNull()?.toLong()
            val isPluginEventEnabled = paramValueMap["pluginEventEnabled"]?.toString()?.toBoolean()

            // Volume and speed are divided by 100, so speed 150 becomes 1.5; fields missing from
            // the old map stay null.
            return PlaybackParamSetStateEntity(
                mediaVolume?.div(100),
                mediaSpeed?.div(100),
                albumArtShown,
                lyricsShown,
                lyricsSync,
                lyricsOffset,
                lyricsSize,
                loopType,
                loopLimit,
                loopStart,
                loopLength,
                loopSamplingRate,
                isPluginEventEnabled
            ).apply {
                id = paramId
                dateAdded = currentDateAdded
                dateModified = currentDateModified
            }
        }

        /**
         * Convert the format of the old parameter to new format.
         * version 1 to version 2.
         */
        fun convertOldParamToStyleEntity(paramId: Long, currentDateAdded: Date, currentDateModified: Date, paramValueMap: Map<String, Any?>, gson: Gson): PlaybackParamSetStyleEntity? {
            // Without viewStyleParam, the set is stored with a null style.
            val viewStyleParam = paramValueMap["viewStyleParam"] ?: return null
            // The generic map is serialized and parsed back as the entity class so fields are
            // filled by name. id and dates are then overwritten with the set's own.
            return gson.fromJson(gson.toJson(viewStyleParam), PlaybackParamSetStyleEntity::class.java).apply {
                id = paramId
                dateAdded = currentDateAdded
                dateModified = currentDateModified
            }
        }
    }
}
