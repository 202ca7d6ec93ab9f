/*
 * Holds one lyrics display style, kept in a mutable PlaybackParamSetStyleEntity, and turns its raw
 * values into ready-to-draw objects. These are three ForegroundColorSpan instances for unplayed,
 * played and playing lyrics, and a rounded GradientDrawable behind the playing line. Most
 * properties read and write the entity directly; the three text color setters and the two playing
 * color setters also rebuild the matching derived object, while other fields are only stored.
 * Replacing param or loading a preset ends in initialize(), which reassigns values through their
 * setters so the derived objects match the new entity. Layout options are kept twice, and each
 * orientation-taking method picks the landscape or portrait field.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.style.ForegroundColorSpan
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity

/**
 * View style set.
 */
class ViewStyleSet(private val context: Context, param: PlaybackParamSetStyleEntity? = null) {
    /** Style parameter */
    private var _param: PlaybackParamSetStyleEntity

    /** Text color for unplayed lyrics */
    var textColorSpanUnplayed: ForegroundColorSpan
        private set
    /** Text color for played lyrics */
    var textColorSpanPlayed: ForegroundColorSpan
        private set
    /** Text color for playing lyrics */
    var textColorSpanPlaying: ForegroundColorSpan
        private set
    /** Drawable for playing lyrics */
    var textDrawablePlaying: GradientDrawable
        private set

    /**
     * Replacing the entity rebuilds all spans and the playing drawable through initialize(). Later
     * setter calls write into this same object, so a caller still holding the entity sees those
     * changes.
     */
    var param: PlaybackParamSetStyleEntity
        get() {
            return _param
        }
        set(value) {
            _param = value
            initialize()
        }

    /**
     * Stored only; no derived object depends on this color, so the view must read it again after a
     * change.
     */
    var backgroundColor: Int
        get() = _param.backgroundColor
        set(color) {
            _param.backgroundColor = color
        }

    var textShadowColor: Int
        get() = _param.textShadowColor
        set(color) {
            _param.textShadowColor = color
        }

    /**
     * Each change builds a fresh GradientDrawable and swaps the reference, so code holding the
     * previous textDrawablePlaying keeps the old colors until it reads the property again.
     */
    var backgroundColorPlaying: Int
        get() = _param.backgroundColorPlaying
        set(value) {
            // Update playing text
            _param.backgroundColorPlaying = value
            updateDrawablePlaying()
        }
    var borderColorPlaying: Int
        get() = _param.borderColorPlaying
        set(value) {
            // Update playing text
            _param.borderColorPlaying = value
            updateDrawablePlaying()
        }
    /**
     * A new span object replaces the old one rather than being altered, so spans already attached
     * to text keep the previous color.
     */
    var textColorUnplayed: Int
        get() = _param.textColorUnplayed
        set(value) {
            _param.textColorUnplayed = value
            textColorSpanUnplayed = ForegroundColorSpan(value)
        }
    var textColorPlayed: Int
        get() = _param.textColorPlayed
        set(value) {
            // Update played text
            _param.textColorPlayed = value
            textColorSpanPlayed = ForegroundColorSpan(value)
        }
    var textColorPlaying: Int
        get() = _param.textColorPlaying
        set(value) {
            // Update playing text
            _param.textColorPlaying = value
            textColorSpanPlaying = ForegroundColorSpan(value)
        }
    /**
     * Maps the stored index through TEXT_ALIGN_LIST. An index outside 0..2, including a negative
     * one, makes the array access throw and falls back to Gravity.LEFT; for example index 1 gives
     * Gravity.CENTER and index 3 gives Gravity.LEFT.
     */
    val textAlign: Int
        get() {
            return try {
                TEXT_ALIGN_LIST[_param.textAlignIndex]
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Return default value
                Gravity.LEFT
            }
        }
    /**
     * Stored only, like textShadowUse below; nothing is rebuilt when it changes.
     */
    var textNowrap: Boolean
        get() = _param.textNowrap
        set(nowrap) {
            _param.textNowrap = nowrap
        }
    var textShadowUse: Boolean
        get() = _param.textShadowUse
        set(use) {
            _param.textShadowUse = use
        }

    /**
     * Only ORIENTATION_LANDSCAPE selects the landscape field; portrait and any other value, such
     * as ORIENTATION_UNDEFINED, use the portrait one. Every get/set pair below splits on the same
     * test.
     */
    fun getLayoutLyricsScroll(orientation: Int): Boolean {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutLyricsScrollLandscape
        } else {
            _param.layoutLyricsScrollPortrait
        }
    }

    fun setLayoutLyricsScroll(orientation: Int, value: Boolean) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutLyricsScrollLandscape = value
        } else {
            _param.layoutLyricsScrollPortrait = value
        }
    }

    fun getLayoutPlayControlShow(orientation: Int): Boolean {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutPlayControlShowLandscape
        } else {
            _param.layoutPlayControlShowPortrait
        }
    }

    fun setLayoutPlayControlShow(orientation: Int, value: Boolean) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutPlayControlShowLandscape = value
        } else {
            _param.layoutPlayControlShowPortrait = value
        }
    }

    fun getLayoutOverlayHide(orientation: Int): Boolean {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutOverlayHideLandscape
        } else {
            _param.layoutOverlayHidePortrait
        }
    }

    fun setLayoutOverlayHide(orientation: Int, value: Boolean) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutOverlayHideLandscape = value
        } else {
            _param.layoutOverlayHidePortrait = value
        }
    }

    fun getLayoutExpand(orientation: Int): Boolean {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutExpandLandscape
        } else {
            _param.layoutExpandPortrait
        }
    }

    fun setLayoutExpand(orientation: Int, expand: Boolean) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutExpandLandscape = expand
        } else {
            _param.layoutExpandPortrait = expand
        }
    }

    fun getLayoutType(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutTypeLandscape
        } else {
            _param.layoutTypePortrait
        }
    }

    fun setLayoutType(orientation: Int, type: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutTypeLandscape = type
        } else {
            _param.layoutTypePortrait = type
        }
    }

    fun getLayoutVRatio(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutVRatioLandscape
        } else {
            _param.layoutVRatioPortrait
        }
    }

    fun setLayoutVRatio(orientation: Int, ratio: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutVRatioLandscape = ratio
        } else {
            _param.layoutVRatioPortrait = ratio
        }
    }

    fun getLayoutHRatio(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutHRatioLandscape
        } else {
            _param.layoutHRatioPortrait
        }
    }

    fun setLayoutHRatio(orientation: Int, ratio: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutHRatioLandscape = ratio
        } else {
            _param.layoutHRatioPortrait = ratio
        }
    }

    fun getLayoutOverlayAlpha(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutOverlayAlphaLandscape
        } else {
            _param.layoutOverlayAlphaPortrait
        }
    }

    fun setLayoutOverlayAlpha(orientation: Int, alpha: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _param.layoutOverlayAlphaLandscape = alpha
        } else {
            _param.layoutOverlayAlphaPortrait = alpha
        }
    }

    /**
     * Stored only; createTypeFace() reads it on each call, so a new index takes effect the next
     * time a typeface is built.
     */
    var textTypefaceIndex: Int
        get() = _param.textTypefaceIndex
        set(value) {
            _param.textTypefaceIndex = value
        }

    var textStyleIndex: Int
        get() = _param.textStyleIndex
        set(value) {
            _param.textStyleIndex = value
        }

    /**
     * textAlign looks this index up on every access, so no rebuild is needed after a change.
     */
    var textAlignIndex: Int
        get() = _param.textAlignIndex
        set(value) {
            _param.textAlignIndex = value
        }

    init {
        // With no entity given, a default-constructed one is used, so there is always a style to
        // work on.
        _param = param ?: PlaybackParamSetStyleEntity()
        // initialize() already assigns the spans and drawable through setters, but Kotlin counts
        // only direct assignments in init as initializing these properties, so the lines below are
        // still required.
        initialize()

        textColorSpanUnplayed = ForegroundColorSpan(_param.textColorUnplayed)
        textColorSpanPlayed = ForegroundColorSpan(_param.textColorPlayed)
        textColorSpanPlaying = ForegroundColorSpan(_param.textColorPlaying)
        textDrawablePlaying = GradientDrawable()
        updateDrawablePlaying()
    }

    /**
     * Writes each value back to its own field through the public setters for their side effects:
     * the three text color setters rebuild their spans and the two playing color setters rebuild
     * the drawable, while the index setters only store. Callers change _param first and then call
     * this so the derived objects catch up.
     */
    private fun initialize() {
        textColorUnplayed = _param.textColorUnplayed
        textColorPlayed = _param.textColorPlayed
        textColorPlaying = _param.textColorPlaying
        backgroundColorPlaying = _param.backgroundColorPlaying
        borderColorPlaying = _param.borderColorPlaying
        textTypefaceIndex = _param.textTypefaceIndex
        textStyleIndex = _param.textStyleIndex
        textAlignIndex = _param.textAlignIndex
        updateDrawablePlaying()
    }

    /**
     * Builds a rectangle with a 2dp border and 8dp corners converted to pixels. Adding 0.5 before
     * toInt() rounds the stroke width: at density 2.0 it is 2*2+0.5 = 4.5, truncated to 4 px, and
     * at 1.5 it is 3.5, giving 3 px. The corner radius stays a float, 16.5 px at density 2.0.
     */
    private fun updateDrawablePlaying() {
        // Update playing text
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            val dm = context.resources.displayMetrics
            setStroke((2 * dm.density + 0.5f).toInt(), _param.borderColorPlaying)
            cornerRadius = 8 * dm.density + 0.5f
            setColor(_param.backgroundColorPlaying)
            textDrawablePlaying = this
        }
    }

    /**
     * Create the type face.
     */
    fun createTypeFace(): Typeface {
        // An index outside the list, for example 3 or -1, falls back to sans serif; the range
        // check avoids an exception instead of catching it as textAlign does.
        val typeFace = (if (_param.textTypefaceIndex in 0..TEXT_TYPE_FACE_LIST.lastIndex) {
            TEXT_TYPE_FACE_LIST[_param.textTypefaceIndex]
        } else {
            Typeface.SANS_SERIF
        }).run {
            // Style index 0..3 maps to normal, bold, italic and bold italic, and any other value
            // gives NORMAL. For example typeface index 1 with style index 3 yields a bold italic
            // serif typeface.
            val style = if (_param.textStyleIndex in 0..TEXT_STYLE_LIST.lastIndex) {
                TEXT_STYLE_LIST[_param.textStyleIndex]
            } else {
                Typeface.NORMAL
            }
            Typeface.create(this, style)
        }
        return typeFace
    }

    /**
     * Load the preset.
     */
    fun loadStylePreset(context: Context, preset: Int) {
        // Fields are written straight to _param, bypassing the setters, so no span or drawable is
        // rebuilt until initialize() runs at the end.
        try {
            // A preset value other than PRESET_DARK or PRESET_LIGHT changes no field but still
            // runs initialize().
            when (preset) {
                PRESET_DARK -> {
                    // Dark
                    _param.backgroundColor = ContextCompat.getColor(context, R.color.lyrics_background_color_default_dark)
                    _param.textShadowColor = ContextCompat.getColor(context, R.color.lyrics_text_color_shadow_default_dark)
                    _param.textColorUnplayed = ContextCompat.getColor(context, R.color.lyrics_text_color_unplayed_default_dark)
                    _param.textColorPlayed = ContextCompat.getColor(context, R.color.lyrics_text_color_played_default_dark)
                    _param.textColorPlaying = ContextCompat.getColor(context, R.color.lyrics_text_color_playing_default_dark)
                    _param.backgroundColorPlaying = ContextCompat.getColor(context, R.color.lyrics_background_color_playing_default_dark)
                    _param.borderColorPlaying = ContextCompat.getColor(context, R.color.lyrics_border_color_playing_default_dark)
                    _param.textTypefaceIndex = context.resources.getInteger(R.integer.lyrics_text_font_default_dark)
                    _param.textStyleIndex = context.resources.getInteger(R.integer.lyrics_text_style_default_dark)
                    _param.textAlignIndex = context.resources.getInteger(R.integer.lyrics_text_align_default_dark)
                    // Wrapping and shadow are switched off whatever the resources hold.
                    _param.textNowrap = false
                    _param.textShadowUse = false
                }
                PRESET_LIGHT -> {
                    // Light
                    _param.backgroundColor = ContextCompat.getColor(context, R.color.lyrics_background_color_default_light)
                    _param.textShadowColor = ContextCompat.getColor(context, R.color.lyrics_text_color_shadow_default_light)
                    _param.textColorUnplayed = ContextCompat.getColor(context, R.color.lyrics_text_color_unplayed_default_light)
                    _param.textColorPlayed = ContextCompat.getColor(context, R.color.lyrics_text_color_played_default_light)
                    _param.textColorPlaying = ContextCompat.getColor(context, R.color.lyrics_text_color_playing_default_light)
                    _param.backgroundColorPlaying = ContextCompat.getColor(context, R.color.lyrics_background_color_playing_default_light)
                    _param.borderColorPlaying = ContextCompat.getColor(context, R.color.lyrics_border_color_playing_default_light)
                    _param.textTypefaceIndex = context.resources.getInteger(R.integer.lyrics_text_font_default_light)
                    _param.textStyleIndex = context.resources.getInteger(R.integer.lyrics_text_style_default_light)
                    _param.textAlignIndex = context.resources.getInteger(R.integer.lyrics_text_align_default_light)
                    _param.textNowrap = false
                    _param.textShadowUse = false
                }
            }
            initialize()
        } catch (e: Exception) {
            // If a resource lookup throws, the error is only logged: fields already written stay
            // changed and initialize() is skipped, so the derived objects keep the earlier colors.
            logE(e)
        }
    }


    /**
     * The preset constants are the values loadStylePreset() accepts. The three lists are indexed
     * by the stored textTypefaceIndex, textStyleIndex and textAlignIndex, so their order defines
     * what each stored index means; reordering them changes the meaning of every existing index.
     */
    companion object {
        const val PRESET_DARK = 0
        const val PRESET_LIGHT = 1

        val TEXT_TYPE_FACE_LIST = arrayOf(Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE)
        val TEXT_STYLE_LIST = intArrayOf(Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC)
        val TEXT_ALIGN_LIST = intArrayOf(Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT)
    }
}
