/*
 * Holds the lyrics view styling by wrapping a mutable ViewStyleParam and keeping ready-made
 * rendering objects in step with it: a ForegroundColorSpan for each text color and a rounded,
 * bordered GradientDrawable for the playing line. Color setters write the param field and then
 * rebuild the matching object. initialize() pushes the stored colors back through those setters,
 * so it must run whenever the param is replaced or written directly, as the param setter and
 * loadStylePreset do. Orientation-specific layout values are read and written by method pairs that
 * pick the landscape or the portrait field. Index fields are mapped to Typeface and Gravity values
 * through the companion arrays, with a fallback when an index is out of range.
 */
package com.selmenia.android.medoly.param

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.style.ForegroundColorSpan
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.entity.ViewStyleParam
import com.selmenia.android.medoly.util.Logger

/**
 * View style set.
 */
class ViewStyleSet(private val context: Context, param: ViewStyleParam? = null) {
    /** Param */
    var param: ViewStyleParam
            get() = _param
            set(value) {
                // Replacing the param makes the cached spans and drawable stale, so initialize()
                // right after rebuilds them from the new values.
                _param = value
                initialize()
            }
    /**
     * Single backing store for every property below. The param getter hands out this same object,
     * so a caller who edits its fields directly bypasses the setters and leaves the spans and
     * drawable unchanged until initialize() runs.
     */
    private var _param: ViewStyleParam

    /**
     * Pass-through with no derived object, unlike the playing colors and text colors below, so no
     * refresh step is needed.
     */
    var backgroundColor: Int
            get() = _param.backgroundColor
            set(value) { _param.backgroundColor = value }
    var textShadowColor: Int
            get() = _param.textShadowColor
            set(value) { _param.textShadowColor = value }
    var backgroundColorPlaying: Int
            get() = _param.backgroundColorPlaying
            set(value) {
                // The drawable reads both playing colors, so changing either one replaces the
                // whole drawable.
                _param.backgroundColorPlaying = value
                updateDrawablePlaying()
            }
    var borderColorPlaying: Int
            get() = _param.borderColorPlaying
            set(value) {
                _param.borderColorPlaying = value
                updateDrawablePlaying()
            }
    var textColorUnplayed: Int
            get() = _param.textColorUnplayed
            set(value) {
                _param.textColorUnplayed = value
                // A new span object is created rather than the old one being changed, so text
                // already spanned with the previous object keeps the previous color.
                textColorSpanUnplayed = ForegroundColorSpan(value)
            }
    var textColorPlayed: Int
            get() = _param.textColorPlayed
            set(value) {
                _param.textColorPlayed = value
                textColorSpanPlayed = ForegroundColorSpan(value)
            }
    var textColorPlaying: Int
            get() = _param.textColorPlaying
            set(value) {
                _param.textColorPlaying = value
                textColorSpanPlaying = ForegroundColorSpan(value)
            }
    /**
     * Only the color setters and init assign these, which keeps each span equal to its text color
     * field.
     */
    var textColorSpanUnplayed: ForegroundColorSpan
            private set
    var textColorSpanPlayed: ForegroundColorSpan
            private set
    var textColorSpanPlaying: ForegroundColorSpan
            private set
    /**
     * updateDrawablePlaying() swaps in a new instance on each call, so a view holding an earlier
     * reference keeps showing the old colors.
     */
    var textDrawablePlaying: GradientDrawable
            private set

    /* text align */
    val textAlign: Int
        get() = try {
            // Any index outside 0..2 falls to the catch, for example 3 or -1 gives Gravity.LEFT,
            // while 1 gives Gravity.CENTER.
            TEXT_ALIGN_LIST[_param.textAlignIndex]
        } catch (e: ArrayIndexOutOfBoundsException) {
            Gravity.LEFT
        }

    fun getLayoutLyricsScroll(orientation: Int): Boolean {
        // Only ORIENTATION_LANDSCAPE selects the landscape field, so portrait, undefined or any
        // other value reads the portrait field; the get/set pairs below all split the same way.
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) _param.layoutLyricsScrollLandscape  else _param.layoutLyricsScrollPortrait
    }
    /**
     * Writes only the field for the given orientation and leaves the other orientation's value
     * untouched.
     */
    fun setLayoutLyricsScroll(orientation: Int, value: Boolean) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutLyricsScrollLandscape = value
        } else {
            _param.layoutLyricsScrollPortrait = value
        }
    }
    fun getLayoutPlayControlShow(orientation: Int): Boolean {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) _param.layoutPlayControlShowLandscape else _param.layoutPlayControlShowPortrait
    }
    fun setLayoutPlayControlShow(orientation: Int, value: Boolean) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutPlayControlShowLandscape = value
        } else {
            _param.layoutPlayControlShowPortrait = value
        }
    }
    fun getLayoutOverlayHide(orientation: Int): Boolean {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) _param.layoutOverlayHideLandscape else _param.layoutOverlayHidePortrait
    }
    fun setLayoutOverlayHide(orientation: Int, value: Boolean) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutOverlayHideLandscape = value
        } else {
            _param.layoutOverlayHidePortrait = value
        }
    }
    fun getLayoutExpand(orientation: Int): Boolean {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) _param.layoutExpandLandscape else _param.layoutExpandPortrait
    }
    fun setLayoutExpand(orientation: Int, expand: Boolean) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutExpandLandscape = expand
        } else {
            _param.layoutExpandPortrait = expand
        }
    }
    fun getLayoutType(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) _param.layoutTypeLandscape else _param.layoutTypePortrait
    }
    fun setLayoutType(orientation: Int, type: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutTypeLandscape = type
        } else {
            _param.layoutTypePortrait = type
        }
    }
    fun getLayoutVRatio(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) _param.layoutVRatioLandscape else _param.layoutVRatioPortrait
    }
    fun setLayoutVRatio(orientation: Int, ratio: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutVRatioLandscape = ratio
        } else {
            _param.layoutVRatioPortrait = ratio
        }
    }
    fun getLayoutHRatio(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) _param.layoutHRatioLandscape else _param.layoutHRatioPortrait
    }
    fun setLayoutHRatio(orientation: Int, ratio: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutHRatioLandscape = ratio
        } else {
            _param.layoutHRatioPortrait = ratio
        }
    }
    fun getLayoutOverlayAlpha(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) _param.layoutOverlayAlphaLandscape else _param.layoutOverlayAlphaPortrait
    }
    fun setLayoutOverlayAlpha(orientation: Int, alpha: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutOverlayAlphaLandscape = alpha
        } else {
            _param.layoutOverlayAlphaPortrait = alpha
        }
    }
    /**
     * Stored raw with no range check; createTypeFace() and textAlign fall back when the index does
     * not fit their lists.
     */
    var textTypefaceIndex: Int
        get() = _param.textTypefaceIndex
        set(value) { _param.textTypefaceIndex = value }
    var textStyleIndex: Int
        get() = _param.textStyleIndex
        set(value) { _param.textStyleIndex = value }
    var textAlignIndex: Int
        get() = _param.textAlignIndex
        set(value) { _param.textAlignIndex = value }
    var textNowrap: Boolean
        get() = _param.textNowrap
        set(value) { _param.textNowrap = value }
    var textShadowUse: Boolean
        get() = _param.textShadowUse
        set(value) { _param.textShadowUse = value }


    init {
        // A null argument yields a default ViewStyleParam, so _param is never null.
        _param = param ?: ViewStyleParam()
        initialize()
        // Kotlin only counts direct assignments in init toward the non-null rule for these
        // properties, so they are set here even though the initialize() call above already set
        // them through the setters; the drawable is then styled again.
        textColorSpanUnplayed = ForegroundColorSpan(_param.textColorUnplayed)
        textColorSpanPlayed = ForegroundColorSpan(_param.textColorPlayed)
        textColorSpanPlaying = ForegroundColorSpan(_param.textColorPlaying)
        textDrawablePlaying = GradientDrawable()
        updateDrawablePlaying()
    }

    /** Initialize */
    private fun initialize() {
        // Assigning each color to itself runs its setter, which rebuilds the span or the drawable
        // from the value now in _param.
        textColorUnplayed = _param.textColorUnplayed
        textColorPlayed = _param.textColorPlayed
        textColorPlaying = _param.textColorPlaying
        backgroundColorPlaying = _param.backgroundColorPlaying
        borderColorPlaying = _param.borderColorPlaying
        // These three setters only write the same value back and build nothing.
        textTypefaceIndex = _param.textTypefaceIndex
        textStyleIndex = _param.textStyleIndex
        textAlignIndex = _param.textAlignIndex
        // The two playing-color setters above already rebuilt the drawable; this call rebuilds it
        // once more from the final values.
        updateDrawablePlaying()
    }

    /** Create drawable */
    private fun updateDrawablePlaying() {
        // Stroke width is 2 dp rounded to whole pixels: at density 2.0 it is 2*2+0.5 = 4.5,
        // truncated to 4 px; at 1.5 it is 3.5, truncated to 3 px. The corner radius stays a float,
        // 8*2.0+0.5 = 16.5 px at density 2.0.
        textDrawablePlaying = GradientDrawable().apply {
            shape =  GradientDrawable.RECTANGLE
            val resources = context.resources
            // setting border
            setStroke(
                (2 * resources.displayMetrics.density + 0.5f).toInt(),
                _param.borderColorPlaying
            )
            // setting corner
            cornerRadius = 8 * resources.displayMetrics.density + 0.5f
            // setting background
            setColor(_param.backgroundColorPlaying)
        }
    }

    /** Create Type Face */
    fun createTypeFace(): Typeface {
        // For example, typeface index 1 and style index 3 yield SERIF in BOLD_ITALIC; an
        // out-of-range index uses SANS_SERIF or NORMAL in its place.
        val type = if (_param.textTypefaceIndex in TEXT_TYPE_FACE_LIST.indices) {
            TEXT_TYPE_FACE_LIST[_param.textTypefaceIndex]
        } else Typeface.SANS_SERIF
        val style = if (_param.textStyleIndex in TEXT_STYLE_LIST.indices) {
            TEXT_STYLE_LIST[_param.textStyleIndex]
        } else Typeface.NORMAL
        return Typeface.create(type, style)
    }


    /** Load style preset */
    fun loadStylePreset(context: Context, preset: Int) {
        // Fields are written straight into _param, bypassing the setters, so initialize() at the
        // end is what refreshes the spans and drawable. Resources come from the context passed
        // here, not the one given to the constructor.
        try {
            // A preset other than the two below changes no field, but initialize() still runs.
            when (preset) {
                PRESET_DARK -> {
                    _param.apply {
                        backgroundColor =
                            ContextCompat.getColor(context, R.color.lyrics_background_color_default_dark)
                        textShadowColor =
                            ContextCompat.getColor(context, R.color.lyrics_text_color_shadow_default_dark)
                        textColorUnplayed =
                            ContextCompat.getColor(context, R.color.lyrics_text_color_unplayed_default_dark)
                        textColorPlayed =
                            ContextCompat.getColor(context, R.color.lyrics_text_color_played_default_dark)
                        textColorPlaying =
                            ContextCompat.getColor(context, R.color.lyrics_text_color_playing_default_dark)
                        backgroundColorPlaying =
                            ContextCompat.getColor(context, R.color.lyrics_background_color_playing_default_dark)
                        borderColorPlaying =
                            ContextCompat.getColor(context, R.color.lyrics_border_color_playing_default_dark)
                        textTypefaceIndex =
                            context.resources.getInteger(R.integer.lyrics_text_font_default_dark)
                        textStyleIndex =
                            context.resources.getInteger(R.integer.lyrics_text_style_default_dark)
                        textAlignIndex =
                            context.resources.getInteger(R.integer.lyrics_text_align_default_dark)
                        // Both presets also clear no-wrap and the text shadow, so earlier user
                        // choices for these are lost.
                        textNowrap = false
                        textShadowUse = false
                    }
                }
                PRESET_LIGHT -> {
                    _param.apply {
                        backgroundColor =
                            ContextCompat.getColor(context, R.color.lyrics_background_color_default_light)
                        textShadowColor =
                            ContextCompat.getColor(context, R.color.lyrics_text_color_shadow_default_light)
                        textColorUnplayed =
                            ContextCompat.getColor(context, R.color.lyrics_text_color_unplayed_default_light)
                        textColorPlayed =
                            ContextCompat.getColor(context, R.color.lyrics_text_color_played_default_light)
                        textColorPlaying =
                            ContextCompat.getColor(context, R.color.lyrics_text_color_playing_default_light)
                        backgroundColorPlaying =
                            ContextCompat.getColor(context, R.color.lyrics_background_color_playing_default_light)
                        borderColorPlaying =
                            ContextCompat.getColor(context, R.color.lyrics_border_color_playing_default_light)
                        textTypefaceIndex =
                            context.resources.getInteger(R.integer.lyrics_text_font_default_light)
                        textStyleIndex =
                            context.resources.getInteger(R.integer.lyrics_text_style_default_light)
                        textAlignIndex =
                            context.resources.getInteger(R.integer.lyrics_text_align_default_light)
                        textNowrap = false
                        textShadowUse = false
                    }
                }
            }
            // Skipped when a lookup above throws; any fields assigned before that point keep their
            // new values while the spans and drawable keep the old ones.
            initialize()
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so the caller gets no signal that the preset was
            // only partly applied.
            Logger.e(e)
        }
    }


    companion object {
        /** 歌词布局. Overlay. */
        const val LYRICS_LAYOUT_OVERLAY = 0
        /** 歌词布局. Top. */
        const val LYRICS_LAYOUT_TOP = 1
        /** 歌词布局. Bottom. */
        const val LYRICS_LAYOUT_BOTTOM = 2
        /** 歌词布局. Left. */
        const val LYRICS_LAYOUT_LEFT = 3
        /** 歌词布局. Right. */
        const val LYRICS_LAYOUT_RIGHT = 4

        /** 配色预设. Dark. */
        const val PRESET_DARK = 0
        /** 配色预设. Light. */
        const val PRESET_LIGHT = 1

        /** 字体 */
        val TEXT_TYPE_FACE_LIST = arrayOf(Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE)
        /** 样式 */
        val TEXT_STYLE_LIST =
            intArrayOf(Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC)
        /**
         * The position in this array is the value of textAlignIndex; textAlign returns
         * Gravity.LEFT for any position outside it.
         */
        val TEXT_ALIGN_LIST = intArrayOf(Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT)
    }

}
