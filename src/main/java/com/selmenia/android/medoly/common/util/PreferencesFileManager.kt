/*
 * Moves Medoly's playback parameters between the Room database and the app's default
 * SharedPreferences file, and exports or imports that file through content URIs. Export writes the
 * DAO's common, per-set and output-device parameters as Gson JSON strings into preferences. A
 * FileObserver on the preferences XML then copies the file to the target URI when it sees
 * DELETE_SELF, and afterwards strips those keys. Import first reads the source as a JSON key-value
 * map, migrating version-1 parameter lists into the same three JSON keys, and copies the raw bytes
 * over the XML file only when that JSON is malformed. convertPrefToDb loads any of the three keys
 * back into the database and removes them, while export and import report their result to callback
 * through a Handler.
 */
package com.selmenia.android.medoly.common.util

import android.content.Context
import android.net.Uri
import android.os.FileObserver
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.PlaybackParamMatchType
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamCommonEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStateEntity
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.prefs.Prefs
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Preferences file manager
 */
class PreferencesFileManager(
    private val context: Context,
    private val playbackParamDao: PlaybackParamDao
) {
    /**
     * Created on first use; every put, remove and read in this class goes through this one
     * wrapper.
     */
    private val prefs : Prefs by lazy { Prefs(context) }
    private val gson : Gson by lazy { Gson() }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * callback runs on that thread and construction needs a thread with a Looper.
     */
    private val handler = Handler()

    /**
     * Recomputed on each access as the packageName_preferences.xml file in the shared_prefs folder
     * beside filesDir; export reads this file and importPreferencesFileV2 overwrites it.
     */
    private val prefFile: File
        get() = File(File(context.filesDir.parent, "shared_prefs"), "${context.packageName}_preferences.xml")

    /**
     * Holds the watcher of the latest export; a new export stops the previous one before replacing
     * it.
     */
    private var exportObserver: FileObserver? = null


    /**
     * Receives true on a finished export or import and false on failure; it is posted to handler,
     * so it runs after the calling method has returned, and for export only once the watched event
     * arrives.
     */
    var callback: ((Boolean) -> Unit)? = null

    /**
     * Invoke callback.
     */
    private fun invokeCallback(result: Boolean) =
        handler.post { callback?.invoke(result) }

    /**
     * Export settings file.
     */
    suspend fun exportSettingsFile(exportUri: Uri?) {
        // Stops any watcher left from an earlier export that never saw its event, so two observers
        // can't both copy the file.
        exportObserver?.stopWatching()
        // The watcher must exist before the preferences are written below; the copy runs from its
        // event on the observer's thread, not from this coroutine.
        exportObserver = object : FileObserver(prefFile.absolutePath) {
            override fun onEvent(event: Int, path: String?) {
                // Only DELETE_SELF triggers the copy; every other event on the file is ignored and
                // the watcher keeps running.
                if (event == DELETE_SELF) {
                    try {
                        // A missing or empty preferences file counts as a failure and reports
                        // false.
                        if (!prefFile.exists() || prefFile.length() <= 0)
                            throw FileNotFoundException()
                        // The target opens in "wt" mode, write with truncation, and a null stream
                        // from the resolver is treated as a missing target.
                        FileInputStream(prefFile).use { fis ->
                            context.contentResolver.openOutputStream(exportUri, "wt").use {
                                if (it == null) throw FileNotFoundException()
                                fis.copyTo(it)
                            }
                        }
                        invokeCallback(true)
                    } catch (ex: Exception) {
                        logE(ex)
                        invokeCallback(false)
                    } finally {
                        // Runs on success and failure alike, so each watcher copies at most once,
                        // and the three JSON keys written below are removed from the live
                        // preferences after the copy.
                        stopWatching()
                        prefs.remove("medoly_playback_param_set")
                            .remove("medoly_playback_param_common")
                            .remove("medoly_output_device_param")
                    }
                }
            }
        }

        // Started before the write below so the write's file event isn't missed.
        exportObserver?.startWatching()

        // DAO reads and the preference write run on the IO dispatcher; the coroutine returns after
        // the write call, without waiting for the copy or the callback.
        withContext(Dispatchers.IO) {
            // Stamps version code 2 under the version key, the value migratePreference compares
            // against 1.
            prefs.begin()
                .putString("medoly_playback_param_common", gson.toJson(playbackParamDao.getPlaybackParamCommon()))
                .putString("medoly_playback_param_set", gson.toJson(playbackParamDao.getPlaybackParamSetListAll()))
                .putString("medoly_output_device_param", gson.toJson(playbackParamDao.getOutputDeviceParamList()))
                .putInt(R.string.prefkey_preference_version_code, 2)
                .end()
        }
    }

    /**
     * Import settings file.
     */
    fun importSettingsFile(importUri: Uri) {
        // Stays false when either import path throws.
        var result = false
        try {
            // importPreferencesFileV1 runs first, and importPreferencesFileV2 runs only when it
            // returns false, which happens on a JsonSyntaxException; any other exception skips the
            // raw copy and reports false.
            result = importPreferencesFileV1(importUri) || importPreferencesFileV2(importUri)
        } catch (ex: Exception) {
            logE(ex)
        }

        // Callback
        invokeCallback(result)
    }

    /**
     * Import preference v2
     */
    private fun importPreferencesFileV2(accessUri: Uri?): Boolean {
        // A null URI makes this path return false without touching the file.
        accessUri ?: return false

        // Copies the source bytes over the preferences XML with no parsing or version check; any
        // exception propagates to importSettingsFile, which reports false.
        context.contentResolver.openInputStream(accessUri).use { fis ->
            FileOutputStream(prefFile).use { fos ->
                fis ?: throw FileNotFoundException()
                fis.copyTo(fos)
            }
        }
        return true
    }

    /**
     * Import preference
     */
    private fun importPreferencesFileV1(accessUri: Uri): Boolean {
        // Only JsonSyntaxException becomes false here; other errors propagate to
        // importSettingsFile.
        try {
            context.contentResolver.openInputStream(accessUri).use { fis ->
                InputStreamReader(fis, "UTF-8").use {
                    // A null stream from the resolver counts as a missing file.
                    fis ?: throw FileNotFoundException()
                    // Read key-value file
                    val mapType = object : TypeToken<Map<String, *>>() {}.type
                    // Gson reads numbers in an untyped map as Double, so the conversions below
                    // must accept Double values.
                    val pref = Gson().fromJson<Map<String, Any?>>(it, mapType)

                    // Migrate current preference
                    val currentPref = prefs.sharedPreferences.all.toMutableMap()
                    // The version check and migration run on the imported map, not on the
                    // preferences currently stored.
                    migratePreference(pref.toMutableMap())

                    // Set preference, following the type of the current value when it exists
                    pref.forEach { (k, v) ->
                        try {
                            // The stored type follows the existing value for the key, so a JSON
                            // 3.0 is written as 3 for an Int key or 3.0F for a Float key. Values
                            // of the wrong kind fall back to false or 0, and a JSON array is
                            // written as a string set for a key that holds one. Unknown keys take the
                            // JSON type, JSON numbers become Int, and null, list and object values
                            // are not written.
                            when (currentPref[k]) {
                                is Boolean -> prefs.putBoolean(k, v as? Boolean ?: false)
                                is Float -> prefs.putFloat(k, (v as? Number)?.toFloat() ?: 0F)
                                is Double -> prefs.putInt(k, v as? Int ?: 0)
                                is Int -> prefs.putInt(k, (v as? Number)?.toInt() ?: 0)
                                is Long -> prefs.putLong(k, (v as? Number)?.toLong() ?: 0L)
                                is String -> prefs.putString(k, v as? String)
                                is Set<*> -> (v as? List<*>)?.let { prefs.putStringSet(k, it.map { e -> e.toString() }.toSet()) }
                                else -> when (v) {
                                    is Boolean -> prefs.putBoolean(k, v)
                                    is Float -> prefs.putFloat(k, v)
                                    is Double -> prefs.putInt(k, v.toInt())
                                    is Int -> prefs.putInt(k, v)
                                    is Long -> prefs.putLong(k, v)
                                    is String -> prefs.putString(k, v)
                                }
                            }
                        } catch (ex: Exception) {
                            // A bad entry is logged and skipped; the remaining keys still import.
                            logE(ex)
                        }
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // Returning false lets importSettingsFile fall back to the raw file copy.
            return false
        }
        // True even when individual keys failed and were only logged.
        return true
    }

    /**
     * Migrate preference
     */
    private fun migratePreference(prefMap: MutableMap<String, Any?>)  {
        // Get version
        val versionCode = prefMap[context.getString(R.string.prefkey_preference_version_code)].toString().toIntOrNull() ?: 1

        // Date converter
        val parseDate = { value: String? ->
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            value?.let { try { formatter.parse(it) } catch (e: Exception) { null } } ?: Date()
        }

        // The version is read from the text of the map value, and a missing key or text that isn't
        // an integer counts as 1; for example "2" skips this block while an absent key runs it.
        // Version-1 data keeps parameter sets and match conditions as JSON strings, which are
        // rebuilt here into entities and written to the keys convertPrefToDb loads.
        if (versionCode <= 1) {
            // Version 1
            val conditionList:List<PlaybackParamSetConditionEntity> = run {
                // Conditions are parsed first so each set can later pick its own by paramId.
                val mapList = if (prefMap.containsKey("medoly_queue_param_match")) {
                    // Get condition list
                    val rawString = prefMap["medoly_queue_param_match"]?.toString() ?: "{}"
                    val type = object : TypeToken<List<Map<String, String>>>() {}.type
                    // Each condition is a map of string fields.
                    gson.fromJson<List<Map<String, String>>>(rawString, type)
                } else {
                    emptyList()
                }

                // Convert
                val list = ArrayList<PlaybackParamSetConditionEntity>()
                mapList.forEach { map ->
                    try {
                        // return@forEach skips only this entry: a missing or non-numeric param_id
                        // or a missing match_property drops the condition. param_id goes through
                        // Double, so "3.0" becomes 3, and 0 is remapped to -1, the same rule the
                        // set IDs use below.
                        list.add(
                            PlaybackParamSetConditionEntity(
                                map["param_id"]?.toDoubleOrNull()?.toLong()?.let { if (it == 0L) -1L else it } ?: return@forEach,
                                map["match_property"] ?: return@forEach,
                                PlaybackParamMatchType.findByValue(map["match_type"] ?: ""),
                                map["match_fuzzy"] == "1",
                                map["match_not"] == "1",
                                map["match_value"] ?: "",
                            ).apply {
                                // parseDate reads yyyy-MM-dd HH:mm:ss in the English locale; null
                                // or unparsable text becomes the current time, so entries without
                                // dates still import.
                                dateAdded = parseDate(map["date_added"])
                                dateModified = parseDate(map["date_modified"])
                            }
                        )
                    } catch (ex: Exception) {
                        logE(ex)
                    }
                }
                // Conditions whose construction threw were logged and left out of this list.
                list
            }

            // Gets one PlaybackParamSet per readable set entry and is written out as JSON after
            // the loop.
            val paramSetList = ArrayList<PlaybackParamSet>()
            // An absent set list gives an empty list, and an empty JSON array is still written to
            // medoly_playback_param_set.
            val setList = if (prefMap.containsKey("medoly_queue_param")) {
                // Get param list
                val rawString = prefMap["medoly_queue_param"]?.toString() ?: "{}"
                val type = object : TypeToken<List<Map<String, Any?>>>() {}.type
                gson.fromJson<List<Map<String, Any?>>>(rawString, type)
            } else {
                emptyList()
            }

            // Same ID rule as for conditions: _id 0 becomes -1, 5.0 becomes 5, and a missing or
            // non-numeric _id skips the entry.
            setList.forEach { map ->
                try {
                    // ID
                    val id = (map["_id"] ?: return@forEach).toString().toDoubleOrNull()?.toLong()?.let { if (it == 0L) -1L else it } ?: return@forEach
                    // Date
                    val dateAdded = parseDate(map["date_added"]?.toString())
                    val dateModified = parseDate(map["date_modified"]?.toString())
                    // Param meta
                    val paramMeta = PlaybackParamSetMetaEntity(
                        map["param_priority"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0,
                        map["param_name"]?.toString() ?: "",
                    ).apply {
                        // The meta entity takes the remapped id so it lines up with the state,
                        // style and conditions built from the same id.
                        this.id = id
                        this.dateAdded = dateAdded
                        this.dateModified = dateModified
                    }

                    // param_value holds a nested JSON object as a string; a missing value parses
                    // as an empty map, leaving the converters to their fallbacks.
                    val paramValueMap = gson.fromJson<Map<String, Any?>>(
                        map["param_value"]?.toString() ?: "{}",
                        object : TypeToken<Map<String, Any?>>() {}.type
                    )
                    // The set with id -1, stored as _id 0, also carries the shared playback state
                    // and the output-device list, so those go to their own keys; if several
                    // entries map to -1, the last one processed wins.
                    if (id == -1L) {
                        val paramCommon = convertOldParamToCommonEntity(dateAdded, dateModified, paramValueMap)
                        prefs.putString("medoly_playback_param_common", gson.toJson(paramCommon))
                        val paramOutputDeviceList = convertOldParamToOutputDevice(paramValueMap, gson)
                        prefs.putString("medoly_output_device_param", gson.toJson(paramOutputDeviceList))
                    }
                    // State and style are built for every set, including the one with id -1.
                    val paramState = convertOldParamToStateEntity(id, dateAdded, dateModified, paramValueMap)
                    val paramStyle = convertOldParamToStyleEntity(id, dateAdded, dateModified, paramValueMap, gson)
                    // Matching uses the remapped IDs on both sides, so a condition with param_id 0
                    // attaches to the set with _id 0.
                    val paramCondition = conditionList.filter { it.paramId == id }.toMutableList()

                    paramSetList.add(
                        PlaybackParamSet(
                            paramMeta,
                            paramCondition,
                            paramState,
                            paramStyle
                        )
                    )
                } catch (ex: Exception) {
                    // A set that fails to convert is logged and left out of paramSetList.
                    logE(ex)
                }
            }
            // Written into the live preferences, not into prefMap.
            prefs.putString("medoly_playback_param_set", gson.toJson(paramSetList))
        }
    }

    /**
     * Convert playback parameter(Pref) to database(Room).
     */
    suspend fun convertPrefToDb() {
        // Each of the three keys is handled on its own: its table is cleared and refilled, and the
        // key is removed in finally whether or not the load succeeded, so a failed conversion is
        // not retried on a later call.
        if (prefs.contains("medoly_output_device_param")) {
            try {
                withContext(Dispatchers.IO) {
                    // Load parameters
                    val paramList = gson.fromJson<List<OutputDeviceParamEntity>>(
                        prefs.getString("medoly_output_device_param", ""),
                        object : TypeToken<List<OutputDeviceParamEntity>>() {}.type
                    )

                    // Set DB
                    playbackParamDao.clearOutputDeviceParameter()
                    // Clearing runs before the inserts, so once every insert succeeds the table
                    // holds exactly the stored list.
                    paramList.forEach {
                        playbackParamDao.setOutputDeviceParameter(it)
                    }
                }
            } catch (ex: Exception) {
                logE(ex)
            } finally {
                prefs.remove("medoly_output_device_param")
            }
        }

        // Same pattern for the single common entity, which replaces whatever row was there.
        if (prefs.contains("medoly_playback_param_common")) {
            try {
                withContext(Dispatchers.IO) {
                    // Load parameters
                    val param = gson.fromJson<PlaybackParamCommonEntity>(
                        prefs.getString("medoly_playback_param_common", ""),
                        object : TypeToken<PlaybackParamCommonEntity>() {}.type
                    )

                    // Set DB
                    playbackParamDao.clearPlaybackParamCommon()
                    playbackParamDao.setPlaybackParamCommon(param)
                }
            } catch (ex: Exception) {
                logE(ex)
            } finally {
                prefs.remove("medoly_playback_param_common")
            }
        }
        // The set list comes last; each PlaybackParamSet is passed whole to setPlaybackParamSet.
        if (prefs.contains("medoly_playback_param_set")) {
            try {
                withContext(Dispatchers.IO) {
                    // Load parameters
                    val paramList = gson.fromJson<List<PlaybackParamSet>>(
                        prefs.getString("medoly_playback_param_set", ""),
                        object : TypeToken<List<PlaybackParamSet>>() {}.type
                    )

                    // Set DB
                    playbackParamDao.clearPlaybackParamSet()
                    paramList.forEach {
                        playbackParamDao.setPlaybackParamSet(it)
                    }
                }
            } catch (ex: Exception) {
                logE(ex)
            } finally {
                prefs.remove("medoly_playback_param_set")
            }
        }
    }

    /**
     * Converters from a version-1 parameter map to entities; they write neither preferences nor
     * the database, and migratePreference calls them once per set.
     */
    companion object {

        /**
         * Convert old param to output device.
         */
        fun convertOldParamToOutputDevice(
            paramValueMap: Map<String, Any?>,
            gson: Gson
        ): List<OutputDeviceParamEntity> {
            // The outputDeviceParam value is serialized back to JSON and parsed as a map of
            // entities; the map keys are dropped and only the values kept.
            return gson.fromJson<Map<String, OutputDeviceParamEntity>>(
                gson.toJson(paramValueMap["outputDeviceParam"]) ?: "{}",
                object : TypeToken<Map<String, OutputDeviceParamEntity>>() {}.type
            ).values.map {
                // Convert volume
                it.apply {
                    // Divides the stored volume by 100 on each parsed entity in place.
                    volume = this.volume / 100
                }
            }.toList()
        }

        /**
         * Convert old param to PlaybackParamCommon.
         */
        fun convertOldParamToCommonEntity(
            currentDateAdded: Date,
            currentDateModified: Date,
            paramValueMap: Map<String, Any?>
        ): PlaybackParamCommonEntity {
            // appliedParamId always starts at 0. Absent values fall back to -1 queue IDs, position 0
            // and the NORMAL, SKIP and STOP sequence settings.
            return PlaybackParamCommonEntity(
                queueId = paramValueMap["queueId"]?.toString()?.toDoubleOrNull()?.toLong() ?: -1L,
                reservedQueueId = paramValueMap["reservedQueueId"]?.toString()?.toDoubleOrNull()?.toLong() ?: -1L,
                reservedPause = paramValueMap["reservedPause"]?.toString()?.toBoolean() ?: false,
                appliedParamId = 0,
                queueTitle = paramValueMap["queueTitle"]?.toString() ?: "",
                mediaPosition = paramValueMap["mediaPosition"]?.toString()?.toDoubleOrNull()?.toLong() ?: 0L,
                loopCount = paramValueMap["loopCount"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0,
                lyricsScroll = paramValueMap["lyricsScroll"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0,
                sequenceOrder = SequenceOrder.findByName(paramValueMap["sequenceOrder"]?.toString()) ?: SequenceOrder.NORMAL,
                sequencePlayed = SequencePlayed.findByName(paramValueMap["sequencePlayed"]?.toString()) ?: SequencePlayed.SKIP,
                sequenceCompleted = SequenceCompleted.findByName(paramValueMap["sequenceCompleted"]?.toString()) ?: SequenceCompleted.STOP,
            ).also {
                // Numbers parse through text and Double, so a Gson value of 1500.0 for
                // mediaPosition becomes 1500L; reservedPause is true only for the text "true" in
                // any case, and a name that findByName can't resolve takes the same default as an
                // absent one.
                it.dateAdded = currentDateAdded
                it.dateModified = currentDateModified
            }
        }

        /**
         * Convert old param to PlaybackParamSetState.
         */
        fun convertOldParamToStateEntity(
            paramId: Long,
            currentDateAdded: Date,
            currentDateModified: Date,
            paramValueMap: Map<String, Any?>
        ): PlaybackParamSetStateEntity {
            // A missing or unparsable key leaves its field null instead of taking a default;
            // mediaSpeed divides by 100 like the volume, so 150 gives 1.5F.
            return PlaybackParamSetStateEntity(
                mediaVolume = if (paramId != -1L) {
                    // Percent values become fractions, so "80" gives 0.8F, while the set with id
                    // -1 always gets 1F whatever it stored.
                    paramValueMap["mediaVolume"]?.toString()?.toFloatOrNull()?.div(100)
                } else {
                    1F
                },
                mediaSpeed = paramValueMap["mediaSpeed"]?.toString()?.toFloatOrNull()?.div(100),
                albumArtShown = paramValueMap["albumArtShown"]?.toString()?.toBoolean(),
                lyricsShown = paramValueMap["lyricsShown"]?.toString()?.toBoolean(),
                lyricsSync = paramValueMap["lyricsSync"]?.toString()?.toBoolean(),
                lyricsOffset = paramValueMap["lyricsOffset"]?.toString()?.toDoubleOrNull()?.toLong(),
                lyricsSize = paramValueMap["lyricsSize"]?.toString()?.toDoubleOrNull()?.toInt(),
                loopType = SequenceLoop.findByName(paramValueMap["loopType"]?.toString()),
                loopLimit = paramValueMap["loopLimit"]?.toString()?.toDoubleOrNull()?.toInt(),
                loopStart = paramValueMap["loopStart"]?.toString()?.toDoubleOrNull()?.toLong(),
                loopLength = paramValueMap["loopLength"]?.toString()?.toDoubleOrNull()?.toLong(),
                loopSamplingRate = paramValueMap["loopSamplingRate"]?.toString()?.toDoubleOrNull()?.toLong(),
                pluginEventEnabled = paramValueMap["pluginEventEnabled"]?.toString()?.toBoolean(),
            ).also {
                // Ties the state row to its set's remapped id and dates.
                it.id = paramId
                it.dateAdded = currentDateAdded
                it.dateModified = currentDateModified
            }
        }

        /**
         * Convert old param to PlaybackParamSetStyle.
         */
        fun convertOldParamToStyleEntity(
            paramId: Long,
            currentDateAdded: Date,
            currentDateModified: Date,
            paramValueMap: Map<String, Any?>,
            gson: Gson
        ): PlaybackParamSetStyleEntity? {
            // A missing viewStyleParam returns null before any parsing, so that set gets no style;
            // otherwise the value is serialized back to JSON and parsed as a
            // PlaybackParamSetStyleEntity.
            return gson.fromJson(
                gson.toJson(paramValueMap["viewStyleParam"] ?: return null),
                PlaybackParamSetStyleEntity::class.java
            ).also {
                // The id and dates are overwritten after parsing, so any such fields inside
                // viewStyleParam are replaced.
                it.id = paramId
                it.dateAdded = currentDateAdded
                it.dateModified = currentDateModified
            }
        }
    }
}
