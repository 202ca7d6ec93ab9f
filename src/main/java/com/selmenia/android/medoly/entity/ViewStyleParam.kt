/*
 * Holds one set of lyrics-view style settings: layout type, vertical and horizontal ratios,
 * overlay alpha and display flags, kept as separate portrait and landscape fields, plus one shared
 * set of ARGB colors and text typeface, style and alignment indices. Every field is a mutable Int
 * or Boolean with a default, and the class is Serializable so a whole set can be passed or stored
 * as one object. The clone method gives callers an independent copy to edit.
 */
package com.selmenia.android.medoly.entity

import android.graphics.Color
import java.io.Serializable

/**
 * ViewStyleParam
 */
data class ViewStyleParam(
        var layoutTypePortrait: Int = 0,
        var layoutVRatioPortrait: Int = 50,
        var layoutHRatioPortrait: Int = 50,
        var layoutOverlayAlphaPortrait: Int = 50,
        var layoutExpandPortrait: Boolean = false,
        var layoutLyricsScrollPortrait: Boolean = true,
        var layoutPlayControlShowPortrait: Boolean = true,
        var layoutOverlayHidePortrait: Boolean = true,
        var layoutTypeLandscape: Int = 4,
        var layoutVRatioLandscape: Int = 50,
        var layoutHRatioLandscape: Int = 50,
        var layoutOverlayAlphaLandscape: Int = 50,
        var layoutExpandLandscape: Boolean = false,
        var layoutLyricsScrollLandscape: Boolean = true,
        var layoutPlayControlShowLandscape: Boolean = true,
        var layoutOverlayHideLandscape: Boolean = true,
        var backgroundColor: Int = Color.parseColor("#ff000000"),
        var textShadowColor: Int = Color.parseColor("#ffffffff"),
        var textColorUnplayed: Int = Color.parseColor("#ffffffff"),
        var textColorPlayed: Int = Color.parseColor("#ff0000ff"),
        var textColorPlaying: Int = Color.parseColor("#ffff0000"),
        var backgroundColorPlaying: Int = Color.parseColor("#99ffcc99"),
        var borderColorPlaying: Int = Color.parseColor("#ccffcc99"),
        var textTypefaceIndex: Int = 0,
        var textStyleIndex: Int = 0,
        var textAlignIndex: Int = 0,
        var textNowrap: Boolean = false,
        var textShadowUse: Boolean = false
) : Serializable {

    /**
     * Returns a copy of this parameter set.
     */
    fun clone(): ViewStyleParam {
        // The data class copy() rebuilds every primary-constructor property, which is all of this
        // class's state. Each property is an Int or a Boolean, so setting a field on the clone,
        // for example textNowrap = true, leaves the original unchanged.
        return copy()
    }
}
