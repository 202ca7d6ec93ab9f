/*
 * Collects standalone helpers for formatting units, colors, times and track numbers, changing
 * locale, closing or restarting activities, detecting text encodings, normalizing text, working
 * out relative paths and file names, handling the soft keyboard and view state, and reusing data
 * bindings, plus comparators for natural and file-name ordering. Most helpers stand alone, but
 * some build on others. restart and restartApp call finish first. The byte-array encoding overload
 * hands off to the collection overload. cutOffFileName splits off the extension before trimming
 * the base. FileNameSort applies the directory/file grouping of BaseFileNameSort before comparing
 * paths.
 */
package com.selmenia.android.medoly.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.os.LocaleList
import android.provider.Settings
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.MedolyLibraryUtils
import com.selmenia.android.medoly.presentation.player.MediaPlayerService
import com.selmenia.android.medoly.presentation.ui.RestartActivity
import com.selmenia.android.medoly.presentation.ui.main.MainActivity

import java.io.File
import java.io.IOException
import java.text.Normalizer
import java.util.Locale
import java.util.StringTokenizer
import java.util.concurrent.TimeUnit

import kotlin.math.min

import org.mozilla.universalchardet.UniversalDetector

/**
 * Utils
 */
object MedolyUtils{

    /**
     * Upper bound on a file name's length in characters; both cutOffFileName overloads keep base,
     * dot and extension within it.
     */
    private const val FILE_NAME_MAX_LENGTH = 255
    /**
     * A single character class: the '|' separators sit inside the brackets, so the pipe itself is
     * matched too, e.g. "a:b|c" becomes "a_b_c".
     */
    private const val PROHIBITED_EXPRESSION = """[<|>|:|\*|?|"|/|\\|\|]"""
    /**
     * CRLF is listed before lone CR and LF, so a Windows line break is replaced once rather than
     * twice.
     */
    private const val BREAK_EXPRESSION = """\r\n|\r|\n"""
    /**
     * Whitespace set used by normalizeText and trimText: tab through carriage return, the ASCII
     * space and a range of Unicode space and separator characters that String.trim does not treat
     * as blank.
     */
    const val UNICODE_SPACES = """[\u0009-\u000d\u0020\u0085\u00a0\u1680\u180E\u2000-\u200a\u2028\u2029\u202F\u205F\u3000]"""


    /**
     * Convert long to text with ms.
     */
    fun unitMsSp(value: Long) = "%s %s".format(value, "ms")

    /**
     * Convert long to text with ms.
     */
    fun unitMsBr(value: Long) = "%s\n%s".format(value, "ms")

    /**
     * Convert int to text with sp.
     */
    fun unitSpSp(value: Int) = "%s %s".format(value, "sp")

    /**
     * Convert int to text with sp.
     */
    fun unitSpBr(value: Int) = "%s\n%s".format(value, "sp")


    /**
     * ARGB to HEX color value.
     */
    fun toArgbText(value: Int) = "#%08X".format(value).uppercase()

    /**
     * HEX color value to ARGB.
     */
    fun String.toColor() = Color.parseColor(this)

    /**
     * Current Locale
     */
    fun getDeviceLocale(): Locale {
        // From Android N on, the configuration holds a locale list whose index 0 is the primary
        // locale; Resources.getSystem() reflects the device setting, not a per-app override
        // applied through setResourceLocale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0]
        } else {
            // Older releases only expose the single deprecated locale field.
            Resources.getSystem().configuration.locale
        }
    }

    /**
     * Get Current Locale
     */
    fun getAppLocale(context: Context): Locale {
        // Reads the context's own resources, so unlike getDeviceLocale it reflects a locale
        // applied through setResourceLocale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    /**
     * Set Locale
     */
    fun setResourceLocale(resource: Resources, locale: Locale): Configuration {
        // The resources' configuration object is modified in place, pushed back through
        // updateConfiguration and also returned to the caller.
        val configuration = resource.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            // Also replaces the process-wide default locale list, so locale-aware formatting
            // elsewhere follows the chosen locale, not only resource lookup.
            LocaleList.setDefault(localeList)
            configuration.locales = localeList
            // Layout direction follows the locale, so a right-to-left language also flips layouts.
            configuration.setLayoutDirection(locale)
        } else {
            configuration.setLocale(locale)
            configuration.setLayoutDirection(locale)
        }
        // updateConfiguration is deprecated but applies the new locale to these existing Resources
        // at once.
        @Suppress("DEPRECATION")
        resource.updateConfiguration(configuration, resource.displayMetrics)
        return configuration
    }

    /**
     * Finishes this Activity.
     */
    fun finish(context: FragmentActivity) {
        // Moves the task to the background first, then finishes this activity together with those
        // below it in the task that share its affinity, then this activity itself.
        context.moveTaskToBack(true)
        context.finishAffinity()
        context.finish()
    }

    /**
     * Restart this Activity.
     */
    fun restart(context: FragmentActivity) {
        // The current task is torn down before MainActivity is started again; NEW_TASK starts it
        // in its own task, CLEAR_TOP removes activities above an existing MainActivity and
        // NO_HISTORY keeps it out of the history once left.
        finish(context)
        Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(this)
        }
    }

    /**
     * Restart application
     */
    fun restartApp(context: FragmentActivity) {
        // Stop all service
        context.stopService(Intent(context, MediaPlayerService::class.java))
        // The player service is stopped before finishing so playback does not outlive the restart;
        // the relaunch itself is left to RestartActivity.restartApp.
        finish(context)
        RestartActivity.restartApp(context)
    }

    /**
     * Get animation rate
     */
    fun getAnimationRate(context: Context, animator: String?): Float {
        // Reads a global animation scale setting; 1 is returned when the setting is absent, and a
        // user setting of 0 yields 0.
        return Settings.Global.getFloat(context.contentResolver, animator, 1f)
    }

    /**
     * Create animation
     */
    @JvmOverloads
    fun createAnimation(context: Context, animId: Int, animator: String? = Settings.Global.ANIMATOR_DURATION_SCALE): Animation {
        // The loaded duration is multiplied by the system scale, e.g. 300 ms with scale 0.5 runs
        // 150 ms, and scale 0 makes it 0.
        return AnimationUtils.loadAnimation(context, animId).apply {
            duration = (duration * getAnimationRate(context, animator)).toLong()
        }
    }

    /**
     * Analyzes file encoding.
     */
    fun analyzeEncoding(file: File, defaultEncoding: String): String {
        // The whole file is fed to the detector; a null or empty result, or an IOException, falls
        // back to the caller's default.
        return try {
            UniversalDetector.detectCharset(file)?.takeIf { it.isNotEmpty() } ?: defaultEncoding
        } catch (e: IOException) {
            defaultEncoding
        }
    }

    /**
     * Analyzes byte array data to get the encoding.
     */
    fun analyzeEncoding(input: ByteArray?, defaultEncoding: String = Const.ENCODING_UTF_8): String {
        // Empty input never reaches the detector, since it could decide nothing.
        if (input == null || input.isEmpty()) {
            return defaultEncoding
        }
        // Wraps the single buffer so every detection rule, including the Latin-1 exclusion, lives
        // in the collection overload.
        return analyzeEncoding(listOf(input), defaultEncoding)
    }

    /**
     * Analyzes byte array data to get the encoding.
     */
    fun analyzeEncoding(input: Collection<ByteArray>?, defaultEncoding: String = Const.ENCODING_UTF_8): String {
        if (input.isNullOrEmpty()) {
            return defaultEncoding
        }

        // A new detector is used per call; feeding stops as soon as it reports it has decided, and
        // dataEnd follows the last feed so a guess is produced even from partial data.
        val detector = UniversalDetector(null)
        for (buf in input) {
            // Empty buffers are skipped rather than fed.
            if (buf.isEmpty()) {
                continue
            }
            detector.handleData(buf, 0, buf.size)
            if (detector.isDone) {
                break
            }
        }
        detector.dataEnd()
        // ISO-8859-1 and WINDOWS-1252 results count as undecided, so input the detector labels
        // WINDOWS-1252 comes back as UTF-8 when the default argument is used.
        return detector.detectedCharset?.takeIf {
                it.isNotEmpty() && it != Const.ENCODING_ISO_8859_1 && it != "WINDOWS-1252"
            } ?: defaultEncoding
    }

    /**
     * Normalize text.
     */
    fun normalizeText(text: String?): String {
        // Null and empty both give "", so callers never receive null.
        if (text.isNullOrEmpty()) {
            return ""
        }
        // NFKC folds compatibility forms first, e.g. full-width 'Ａ' becomes 'A' and then 'a'; each
        // space-like character then becomes one ASCII space (runs are not merged), and curly
        // double and single quotes become straight ones.
        return Normalizer.normalize(text, Normalizer.Form.NFKC)
            .lowercase()
            .replace(UNICODE_SPACES.toRegex(), " ")
            .replace("\u30A0".toRegex(), "=")    // Katakana = to ASCII =
            .replace("([\\u201C\\u201D])".toRegex(), "\"")
            .replace("([\\u2018\\u2019])".toRegex(), "'")
    }

    /**
     * Trim text.
     */
    fun trimText(text: String?): String {
        // Null or empty input gives "" instead of null.
        if (text.isNullOrEmpty()) {
            return ""
        }
        return text.replaceFirst("""^$UNICODE_SPACES*""".toRegex(), "")
            .replaceFirst("""$UNICODE_SPACES*$""".toRegex(), "")
    }

    /**
     * Find first non-null value.
     */
    @Suppress("unused")
    fun <T> coalesce(vararg objects: T?): T? {
        // Returns null when every argument is null or none is given.
        return objects.firstOrNull { it != null }
    }

    /**
     * Find first non-empty value.
     */
    fun coalesce(vararg texts: String?): String {
        // Empty strings are skipped like nulls, e.g. coalesce(null, "", "x") returns "x"; with no
        // usable value the result is "" rather than null.
        return texts.firstOrNull { !it.isNullOrEmpty() } ?: ""
    }

    /**
     * Compare CharSequence.
     */
    fun compare(text1: CharSequence?, text2: CharSequence?): Int {
        // Nulls sort after any text; otherwise the String forms are compared in UTF-16 code unit
        // order, so case matters.
        return when {
            text1 == null && text2 == null -> 0
            text1 == null -> 1
            text2 == null -> -1
            else -> text1.toString().compareTo(text2.toString())
        }
    }

    /**
     * Calculate relative path.
     */
    fun relativePath(from: File?, to: File?, separatorChar: Char = File.separatorChar): String {
        // Absolute paths are compared; a null or non-directory starting point is treated as a
        // file, so its own name is not a level to climb out of.
        return relativePath(from?.absolutePath, to?.absolutePath, from?.isDirectory ?: false, separatorChar)
    }

    /**
     * Calculate relative path.
     */
    fun relativePath(
        fromPath: String?,
        toPath: String?,
        fromIsDirectory: Boolean,
        separatorChar: Char = File.separatorChar
    ): String {
        // Both paths become normalized segment lists, and their shared leading segments are
        // removed.
        val s1 = splitPath(fromPath)
        val s2 = splitPath(toPath)
        while (s1.isNotEmpty() && s2.isNotEmpty() && s1[0] == s2[0]) {
            s1.removeAt(0)
            s2.removeAt(0)
        }
        val sb = StringBuilder()
        // Each remaining starting segment adds one "..", except the last segment of a file path,
        // which is its name. Example: from /a/b/c.txt (a file) to /a/d/e.txt leaves [b, c.txt] and
        // [d, e.txt], giving "../d/e.txt".
        for (i in 0 until s1.size - if (fromIsDirectory) 0 else 1) {
            sb.append("..").append(separatorChar)
        }
        for (element in s2) {
            sb.append(element).append(separatorChar)
        }
        // Drops the trailing separator; paths that resolve to the same place give "".
        return if (sb.isEmpty()) "" else sb.substring(0, sb.length - 1)
    }

    /**
     * Splits path list
     */
    private fun splitPath(path: String?): ArrayList<String> {
        val result = arrayListOf<String>()
        // Splits on File.separator regardless of the separatorChar argument; runs of separators
        // produce no empty tokens, so "/a//b/" yields [a, b].
        val st = StringTokenizer(path, File.separator)
        while (st.hasMoreTokens()) {
           val t = st.nextToken()
            if (t == ".") {
                continue
            }
            // ".." removes the previous segment and is ignored at the root, e.g. "/a/./b/../c"
            // becomes [a, c].
            if (t == "..") {
                if (result.isNotEmpty()) {
                    result.removeAt(result.size - 1)
                }
            } else {
                result.add(t)
            }
        }
        return result
    }

    /**
     * Replace prohibited characters in file name.
     */
    fun replaceProhibitedFileName(fileName: String?, replaceChar: String = "_"): String? {
        // Line breaks turn into spaces before prohibited characters are replaced, so "a\r\nb?"
        // becomes "a b_"; null stays null.
        return fileName?.replace(BREAK_EXPRESSION.toRegex(), " ")?.replace(PROHIBITED_EXPRESSION.toRegex(), replaceChar)
    }

    /**
     * Cut file name length
     */
    fun cutOffFileName(fileName: String?): String {
        // Null or empty gives "".
        if (fileName.isNullOrEmpty()) {
            return ""
        }
        var base = fileName
        var ext = ""
        val extIndex = base.lastIndexOf(".")
        // An extension is split off only when the dot is not the last character and the extension
        // alone is shorter than the limit; otherwise the whole name is cut as a base without
        // extension.
        if (extIndex in 0 until base.length - 1 && base.length - extIndex - 1 < FILE_NAME_MAX_LENGTH) {
            base = base.substring(0, extIndex)
            ext = fileName.substring(extIndex + 1)
        }
        // Example: a 300-character base with extension "mp3" is cut to 251 characters, so base,
        // dot and extension total 255.
        return cutOffFileName(base, ext) + if (ext.isNotEmpty()) ".$ext" else ""
    }

    /**
     * Cut file base name length
     */
    fun cutOffFileName(name: String?, extension: String?): String {
        return if (name.isNullOrEmpty()) {
            ""
        } else if (extension.isNullOrEmpty()) {
            // Without an extension the name itself is capped at 255 characters.
            name.substring(0, min(FILE_NAME_MAX_LENGTH, name.length))
        } else {
            // The cap leaves room for the dot and the extension, whose length the single-argument
            // overload keeps below the limit before calling this.
            name.substring(0, min(FILE_NAME_MAX_LENGTH - extension.length - 1, name.length))
        }
    }

    /**
     * Create text from millisecond
     */
    fun getTextFromMilliseconds(inputMillis: Int, withMillis: Boolean = false): String = getTextFromMilliseconds(inputMillis.toLong(), withMillis)

    /**
     * Create text from millis
     */
    fun getTextFromMilliseconds(inputMillis: Long, withMillis: Boolean = false): String {
        // Negative durations are shown as zero.
        val millis = if (inputMillis < 0) 0L else inputMillis

        // Hours are not wrapped at 24, so 100 hours prints "100"; the hour field only appears when
        // it is non-zero.
        val hours = String.format("%1$1d", TimeUnit.MILLISECONDS.toHours(millis))
        val minutes = String.format("%1$02d", TimeUnit.MILLISECONDS.toMinutes(millis) % 60)
        val seconds = String.format("%1$02d", TimeUnit.MILLISECONDS.toSeconds(millis) % 60)
        // Example: 3723004 ms gives "1:02:03", or "1:02:03.004" with millis; 63000 ms gives
        // "01:03".
        return if (withMillis) {
            val milliseconds = String.format("%1$03d", TimeUnit.MILLISECONDS.toMillis(millis) % 1000)
            (if (hours != "0") "$hours:" else "") + "$minutes:$seconds.$milliseconds"
        } else {
            (if (hours != "0") "$hours:" else "") + "$minutes:$seconds"
        }
    }

    /**
     * Get milliseconds from text.
     */
    fun getMillisecondsFromText(timeText: String?): Long {
        var time: Long
        try {
            if (timeText == null) {
                return 0
            }
            // The trimmed text is split on ':' and '.', and the number of parts selects the
            // layout; empty text splits into no parts.
            val split = timeText.trim { it <= ' ' }.split("[:\\.]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            when (split.size) {
                4 -> {
                    // Four parts read as hours, minutes, seconds and fraction; the fraction is
                    // decimal, so "1:02:03.5" gives 3500 + 2*60000 + 1*3600000 = 3723500 ms.
                    val ms = ("${split[2]}.${split[3]}").toFloat() * 1000L
                    time = ms.toLong()
                    time += split[1].toLong() * 60 * 1000
                    time += split[0].toLong() * 60 * 60 * 1000
                }
                3 -> {
                    // Three parts read as minutes, seconds and fraction: "02:03.25" gives 3250 +
                    // 120000 = 123250 ms.
                    val ms = ("${split[1]}.${split[2]}").toFloat() * 1000L
                    time = ms.toLong()
                    time += split[0].toLong() * 60 * 1000
                }
                2 -> {
                    // Two parts read as minutes and seconds: "02:03" gives 123000 ms.
                    val ms = split[1].toFloat() * 1000
                    time = ms.toLong()
                    time += split[0].toLong() * 60 * 1000
                }
                1 -> {
                    // A single part is the trimmed text read as milliseconds. Any unparsable number
                    // makes the method return 0.
                    time = split[0].toLong()
                }
                else -> {
                    // No parts or more than four give 0.
                    return 0
                }
            }
        } catch (e: NumberFormatException) {
            // A non-numeric part gives 0 instead of throwing.
            return 0
        }
        return time
    }

    /**
     * Get track No
     * @param storeTrack Track
     * @return track no and disc no - storeTrack = disc_no * 1000 + track_no
     */
    fun getTrackNoFromText(storeTrack: Int?): Int {
        // Example: 2005 gives track 5; null gives 0.
        return (storeTrack ?: 0).rem(1000)
    }

    /**
     * Get disc No
     * @param storeTrack Track
     * @return track no and disc no - storeTrack = disc_no * 1000 + track_no
     */
    fun getDiscNoFromText(storeTrack: Int?): Int {
        // Example: 2005 gives disc 2; values below 1000 give disc 0.
        return (storeTrack ?: 0).div(1000)
    }
    /**
     * Get formatted track String
     * @param storeTrack Track
     * @return formatted String
     */
    fun getTrackFormatText(storeTrack: Int?): String {
        // Null gives "", while 0 passes through and also ends up as "" in the two-argument
        // overload.
        if (null == storeTrack) {
            return ""
        }
        return getTrackFormatText(getDiscNoFromText(storeTrack), getTrackNoFromText(storeTrack))
    }

    /**
     * Get formatted track String
     * @param inputDisc Disc no
     * @param inputTrack Track no
     * @return formatted String
     */
    fun getTrackFormatText(inputDisc: Int?, inputTrack: Int?): String {
        try {
            val disc = inputDisc ?: 0
            val track = inputTrack ?: 0

            // Zero or negative numbers count as absent.
            if (track <= 0 && disc <= 0) {
                return ""
            }
            // Example: disc 2 with track 5 gives " [D:2/T:5]", and disc 0 with track 7 gives "
            // [T:7]".
            var trackText = " ["
            if (disc > 0) {
                trackText += "D:" + disc
            }
            if (track > 0) {
                if (disc > 0) {
                    trackText += "/"
                }
                trackText += "T:" + track
            }
            trackText += "]"
            return trackText
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Gets base name of the file.
     */
    fun getFileNameBase(file: File?): String {
        return file?.name?.let { fileName ->
            getFileNameBase(fileName)
        }.orEmpty()
    }

    /**
     * Gets base name of the file.
     */
    fun getFileNameBase(fileName: String?): String {
        // The base starts after the last separator and ends at the last dot only if that dot lies
        // in the name part, so "dir.v2/song" gives "song", "a/b.tar.gz" gives "b.tar" and
        // ".bashrc" gives "".
        return fileName?.let { name ->
            val nameStart = name.lastIndexOf(File.separator).let { if (it < 0) 0 else it + 1 }
            val nameLast = name.lastIndexOf('.').let { if (it < nameStart) name.length else it }
            name.substring(nameStart, nameLast)
        }.orEmpty()
    }

    /**
     * Gets extension of the file.
     */
    fun getFileExtension(file: File?): String {
        return file?.name?.let { fileName ->
            getFileExtension(fileName)
        }.orEmpty()
    }

    /**
     * Gets extension of the file.
     */
    fun getFileExtension(fileName: String?): String {
        // Everything after the last dot, lowercased, e.g. "Song.MP3" gives "mp3"; no dot gives "".
        return fileName?.substringAfterLast('.', "")?.lowercase().orEmpty()
    }

    /**
     * Whether software keyboard is shown.
     */
    fun isSoftKeyboardShown(activity: AppCompatActivity): Boolean {
        // isAcceptingText reports whether an editor is connected to the input method, which is
        // taken here as the keyboard being shown.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.isAcceptingText
    }

    /*
     * Shows a software keyboard.
     */
    fun showSoftKeyboard(view: View?) {
        // A null view, a missing context or a service of another type each make the call do
        // nothing.
        view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
            (it as? InputMethodManager)?.showSoftInput(view, 0)
        }
    }

    /*
     * Shows a software keyboard.
     */
    fun showSoftKeyboard(window: Window?) {
        // Sets the window's soft input mode, so the request applies to the window rather than to
        // one view.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Hides a software keyboard.
     */
    fun hideSoftKeyboard(view: View?) {
        // The view's window token selects whose input is closed.
        view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
            (it as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Hides a software keyboard.
     */
    fun hideSoftKeyboard(activity: Activity?) {
        // Uses the focused view; with no focus nothing is hidden.
        hideSoftKeyboard(activity?.currentFocus)
    }

    /**
     * Set View and Children Enabled.
     */
    fun setViewAndChildrenEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        // Disabled views are dimmed to 60% opacity and enabled ones set fully opaque, overwriting
        // any alpha set elsewhere.
        view.alpha = if (enabled) 1.0f else 0.6f
        if (view is ViewGroup) {
            // Recursion gives every descendant the same state and alpha, so nested disabled views
            // render at compounded opacity, e.g. 0.6 inside 0.6 shows as 0.36.
            for (i in 0 until view.getChildCount()) {
                val child = view.getChildAt(i)
                setViewAndChildrenEnabled(child, enabled)
            }
        }
    }

    /**
     * Set pressing repeat.
     */
    fun setPressRepeat(view: View?) {
        if (view == null) {
            return
        }
        // Replaces any existing touch listener: a long press starts performClick calls every 100
        // ms until the finger lifts or the gesture is cancelled.
        view.setOnTouchListener(object : View.OnTouchListener {
            val gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(ev: MotionEvent) {
                    // The long-press event passed here is the original down event, which this
                    // check expects.
                    if (ev.action == MotionEvent.ACTION_DOWN) {
                        isContinue = true
                        handler.post(repeatRunnable)
                    }
                }
            })
            private val REPEAT_INTERVAL = 100
            // The no-argument Handler binds to the looper of the thread that calls setPressRepeat.
            private val handler = Handler()
            private var isContinue = false

            // Each run clicks once and schedules itself again; once isContinue is cleared, the
            // next run returns without posting.
            val repeatRunnable = object : Runnable {
                override fun run() {
                    if (!isContinue)
                        return

                    view!!.performClick()

                    handler.postDelayed(this, REPEAT_INTERVAL.toLong())
                }
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // Lifting the finger or a cancelled gesture clears the flag, so the next scheduled run stops the
                    // repeat.
                    isContinue = false
                }
                // Every event reaches the detector so long-press timing works; its return value
                // decides whether the view's own touch handling also runs.
                return gestureDetector.onTouchEvent(event)
            }
        })
    }

    /**
     * Forcibly show menu icon.
     */
    fun showMenuIcon(popupMenu: PopupMenu?) {
        if (popupMenu == null) {
            return
        }
        try {
            // Reflection reads the private mPopup field and calls setForceShowIcon(true) on it so
            // item icons are drawn; any failure, such as the field being absent, leaves the menu
            // unchanged.
            popupMenu::class.java.declaredFields.find { "mPopup" == it.name }?.let {
                it.isAccessible = true
                val menuPopupHelper = it.get(popupMenu)
                // Looks up the helper's class by name to obtain its public
                // setForceShowIcon(boolean) method.
                val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                val setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                setForceIcons.invoke(menuPopupHelper, true)
            }
        } catch (t: Throwable) {
            // Continue
        }
    }

    /**
     * Set view parameter color.
     */
    fun setViewParamColor(view: View?, isApplied: Boolean) {
        if (view == null) {
            return
        }
        val context = view.context
        // The same color is used for every applied state.
        val colorFilter = ContextCompat.getColor(context, R.color.current_queue_param_filter)
        // ToggleButton is tested before CompoundButton and TextView, and ImageButton before
        // ImageView, because each is a subclass of the later type; other CompoundButtons and
        // SeekBar are left unchanged.
        if (view is ToggleButton) {
            // Index 1 of compoundDrawables is the top drawable, and without one nothing changes;
            // mutate() keeps the tint from spreading to other views that share the drawable's
            // state.
            val drawable1 = view.compoundDrawables[1] ?: return
            if (isApplied) {
                drawable1.mutate().setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)
            } else {
                drawable1.mutate().clearColorFilter()
            }
        } else if (view is CompoundButton) {
        } else if (view is TextView) {
            if (isApplied) {
                view.setTextColor(colorFilter)
            } else {
                // When the setting is not applied, the text returns to the platform's dark-theme
                // primary text color.
                view.setTextColor(ContextCompat.getColor(context, android.R.color.primary_text_dark))
            }
        } else if (view is ImageButton) {
            if (isApplied) {
                view.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)
            } else {
                view.clearColorFilter()
            }
        } else if (view is ImageView) {
            if (isApplied) {
                view.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)
            } else {
                view.clearColorFilter()
            }
        } else if (view is SeekBar) {
        }
    }

    /**
     * get visible color
     */
    fun getVisibleTextColor(color: Int): Int {
        // Weighted brightness of the background: above 127 means light, so black text. Pure yellow
        // scores 0.3*255 + 0.6*255 = 229.5 and gets black; pure blue scores 25.5 and gets white.
        // Alpha is ignored.
        return if (0.3 * Color.red(color) + 0.6 * Color.green(color) + 0.1 * Color.blue(color) > 127) Color.BLACK else Color.WHITE
    }

    /**
     * get visible color
     */
    fun getVisibleSubTextColor(color: Int): Int {
        // Same brightness test, choosing gray on light and light gray on dark backgrounds.
        return if (0.3 * Color.red(color) + 0.6 * Color.green(color) + 0.1 * Color.blue(color) > 127) Color.GRAY else Color.LTGRAY
    }

    /**
     * Gets property type label.
     */
    fun getPropertyLabel(context: Context, property: IProperty): String {
        val propertyText = MedolyLibraryUtils.getPropertyTypeLabel(context, property)
        // Produces "<type label> - <name>".
        return "$propertyText - ${property.getName(context)}"
    }

    /**
     * Bind view.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> bind(
        context: Context,
        view: View?,
        layoutId: Int,
        parent: ViewGroup? = null,
        attachToParent: Boolean = false
    ): T {
        // A binding held in the given view's tag is reused without checking layoutId; otherwise
        // the layout is inflated and its binding is stored in the root's tag for later reuse. The
        // cast is unchecked, so a tag of another binding type fails only where the caller uses it.
        return ((view?.tag as? ViewDataBinding) ?: DataBindingUtil.inflate<T>(LayoutInflater.from(context), layoutId, parent, attachToParent)
            .also {
                (it.root).tag = it
            }) as T
    }

    /**
     * Inflate view.
     */
    fun <T : ViewDataBinding> bind(
        inflater: LayoutInflater,
        layoutId: Int,
        parent: ViewGroup? = null,
        attachToParent: Boolean = false
    ): T {
        // Always inflates; the tag is set so the context-based overload can reuse the view later.
        return DataBindingUtil.inflate<T>(inflater, layoutId, parent, attachToParent)
            .also {
                (it.root).tag = it
            }
    }

    /**
     * Alphanumeric sort
     */
    class AlphanumSort: Comparator<String> {
        /**
         * Only ASCII digits count; the NFKC step in compare has already turned full-width digits
         * into these.
         */
        private fun isDigit(ch: Char): Boolean {
            return ch in '0'..'9'
        }

        /**
         * Returns the longest run of all digits or all non-digits starting at argMarker, e.g. for
         * "ab12c" it gives "ab" from 0 and "12" from 2.
         */
        private fun getChunk(s: String, slength: Int, argMarker: Int): String {
            val chunk = StringBuilder()
            var c = s[argMarker]
            chunk.append(c)
            var marker = argMarker + 1
            if (isDigit(c)) {
                while (marker < slength) {
                    c = s[marker]
                    if (!isDigit(c)) break
                    chunk.append(c)
                    marker++
                }
            } else {
                while (marker < slength) {
                    c = s[marker]
                    if (isDigit(c)) break
                    chunk.append(c)
                    marker++
                }
            }
            return chunk.toString()
        }

        override fun compare(argS1: String?, argS2: String?): Int {

            // Null or empty strings sort after any text.
            if (argS1.isNullOrEmpty()) {
                return if (argS2.isNullOrEmpty()) {
                    0
                } else {
                    1
                }
            }
            if (argS2.isNullOrEmpty()) {
                return -1
            }

            // Both strings are NFKC-normalized and lowercased, so case and full-width forms do not
            // affect the order.
            var s1 = Normalizer.normalize(argS1, Normalizer.Form.NFKC).lowercase()
            var s2 = Normalizer.normalize(argS2, Normalizer.Form.NFKC).lowercase()

            val thisMarker = 0
            val thatMarker = 0
            var s1Length = s1.length
            val s2Length = s2.length
            var thisMarkerVar = thisMarker
            var thatMarkerVar = thatMarker

            while (thisMarkerVar < s1Length && thatMarkerVar < s2Length) {
                val thisChunk = getChunk(s1, s1Length, thisMarkerVar)
                thisMarkerVar += thisChunk.length

                val thatChunk = getChunk(s2, s2Length, thatMarkerVar)
                thatMarkerVar += thatChunk.length

                // If both chunks contain numeric characters, sort them numerically
                val result: Int = if (isDigit(thisChunk[0]) && isDigit(thatChunk[0])) {
                    // Simple chunk comparison by length.
                    val thisChunkLength = thisChunk.length
                    // A longer digit run counts as the larger number, so "10" follows "9"; runs of
                    // equal length are compared digit by digit.
                    var result = thisChunkLength - thatChunk.length
                    // If equal, the first different number counts
                    if (result == 0) {
                        for (i in 0 until thisChunkLength) {
                            result = thisChunk[i] - thatChunk[i]
                            if (result != 0) {
                                return result
                            }
                        }
                    }
                    result
                } else {
                    // Non-digit chunks, or digits against text, use plain string order; e.g.
                    // "track2" against "track10" ties on "track", then 2 sorts before 10.
                    thisChunk.compareTo(thatChunk)
                }

                if (result != 0)
                    return result
            }

            // When every compared chunk ties, the shorter normalized string sorts first.
            return s1Length - s2Length
        }
    }

    /**
     * Set file name sort
     */
    open class BaseFileNameSort(private var fileFirst: Boolean): java.util.Comparator<File> {

        /**
         * Orders only by kind: with fileFirst false, directories come before files; two of the
         * same kind return 0 so a subclass can break the tie. A null file sorts after a non-null
         * one.
         */
        override fun compare(file1: File?, file2: File?): Int {
            if (file1 != null && file2 != null) {
                if (!file1.isFile && file2.isFile)
                // Directory and file
                    if (fileFirst) {
                        return 1
                    } else {
                        return -1
                    }
                if (file1.isFile && !file2.isFile)
                // File and directory
                    if (fileFirst) {
                        return -1
                    } else {
                        return 1
                    }
                return 0
            } else if (file1 == null && file2 != null) {
                return 1
            } else if (file1 != null && file2 == null) {
                return -1
            }
            return -1
        }
    }

    /**
     * Adds name ordering after the directory/file grouping, using either natural order or
     * lowercase canonical path order.
     */
    class FileNameSort(private var isNatural: Boolean, fileFirst: Boolean = false): BaseFileNameSort(fileFirst) {

        /**
         * One comparator instance is reused; AlphanumSort keeps no state between calls.
         */
        private val alphanumSort = AlphanumSort()

        override fun compare(file1: File?, file2: File?): Int {
            val compare = super.compare(file1, file2)
            if (compare != 0)
                return compare

            var value = 0
            // canonicalPath can throw IOException; any exception is passed to logE, and the pair
            // is then treated as equal.
            try {
                value = if (isNatural)
                    alphanumSort.compare(file1!!.canonicalPath, file2!!.canonicalPath.lowercase())
                else
                    file1!!.canonicalPath.lowercase().compareTo(file2!!.canonicalPath.lowercase())
            } catch (e: Exception) {
                logE(e)
            }
            return value
        }

        /**
         * Compares StorageItems by their file property with the same rules; a null item sorts
         * after a non-null one.
         */
        fun compare(file1: StorageItem?, file2: StorageItem?): Int {
            if (file1 != null && file2 != null) {
                return compare(file1.file, file2.file)
            } else if (file1 == null && file2 != null) {
                return 1
            } else if (file1 != null && file2 == null) {
                return -1
            }
            return -1
        }
    }

}
