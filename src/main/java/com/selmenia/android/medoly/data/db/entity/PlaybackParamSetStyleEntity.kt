/*
 * Defines the Room table row for one lyrics playback style, with layout type, size ratios, overlay
 * alpha and display flags kept separately for portrait and landscape, plus colors and text
 * settings. Constructor properties become columns and carry the defaults a new row gets; colors
 * are stored as ARGB ints produced by Color.parseColor, so building a default instance needs the
 * Android Color class. Only constructor properties take part in the data class's equals, hashCode,
 * copy and toString, so the id and the two date columns declared in the body are left out of
 * those. The companion supplies the table name used by the Entity annotation and the codes for the
 * layout type columns.
 */
package com.selmenia.android.medoly.data.db.entity

import android.graphics.Color
import android.provider.BaseColumns
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * プレイバックスタイルモデル
 */
@Entity(tableName = PlaybackParamSetStyleEntity.TABLE_NAME)
data class PlaybackParamSetStyleEntity(

        /**
         * レイアウト種別:通常画面
         */
        @ColumnInfo(name = "layout_type_portrait") var layoutTypePortrait: Int = 0,

        /**
         * レイアウトサイズ:垂直:通常画面
         */
        @ColumnInfo(name = "layout_v_ratio_portrait") var layoutVRatioPortrait: Int = 50,

        /**
         * レイアウトサイズ:水平:通常画面
         */
        @ColumnInfo(name = "layout_h_ratio_portrait") var layoutHRatioPortrait: Int = 50,

        /**
         * レイアウトサイズ:重ね合わせ:通常画面
         */
        @ColumnInfo(name = "layout_overlay_alpha_portrait") var layoutOverlayAlphaPortrait: Int = 50,

        /**
         * レイアウト表示:フル/拡大表示:通常画面
         */
        @ColumnInfo(name = "layout_expand_portrait") var layoutExpandPortrait: Boolean = false,

        /**
         * レイアウト表示:歌詞はスクロール:通常画面
         */
        @ColumnInfo(name = "layout_lyrics_scroll_portrait") var layoutLyricsScrollPortrait: Boolean = true,

        /**
         * レイアウト表示:再生/停止シークバーなど:通常画面
         */
        @ColumnInfo(name = "layout_play_control_show_portrait") var layoutPlayControlShowPortrait: Boolean = true,

        /**
         * レイアウト表示:ボタンの表示/非表示:通常画面
         */
        @ColumnInfo(name = "layout_overlay_hide_portrait") var layoutOverlayHidePortrait: Boolean = true,

        /**
         * レイアウト:フル画面
         */
        @ColumnInfo(name = "layout_type_landscape") var layoutTypeLandscape: Int = 4,

        /**
         * レイアウトサイズ:垂直:フル画面
         */
        @ColumnInfo(name = "layout_v_ratio_landscape") var layoutVRatioLandscape: Int = 50,

        /**
         * レイアウトサイズ:水平:フル画面
         */
        @ColumnInfo(name = "layout_h_ratio_landscape") var layoutHRatioLandscape: Int = 50,

        /**
         * レイアウトサイズ:重ね合わせ:フル画面
         */
        @ColumnInfo(name = "layout_overlay_alpha_landscape") var layoutOverlayAlphaLandscape: Int = 50,

        /**
         * レイアウト表示:フル/拡大表示:フル画面
         */
        @ColumnInfo(name = "layout_expand_landscape") var layoutExpandLandscape: Boolean = false,

        /**
         * レイアウト表示:歌詞はスクロール:フル画面
         */
        @ColumnInfo(name = "layout_lyrics_scroll_landscape") var layoutLyricsScrollLandscape: Boolean = true,

        /**
         * レイアウト表示:再生/停止シークバーなど:フル画面
         */
        @ColumnInfo(name = "layout_play_control_show_landscape") var layoutPlayControlShowLandscape: Boolean = true,

        /**
         * レイアウト表示:ボタンの表示/非表示:フル画面
         */
        @ColumnInfo(name = "layout_overlay_hide_landscape") var layoutOverlayHideLandscape: Boolean = true,

        /**
         * 背景色
         */
        @ColumnInfo(name = "background_color") var backgroundColor: Int = Color.parseColor("#ff000000"),

        /**
         * テキスト色:影
         */
        @ColumnInfo(name = "text_shadow_color") var textShadowColor: Int = Color.parseColor("#ffffffff"),

        /**
         * テキスト色:未再生
         */
        @ColumnInfo(name = "text_color_unplayed") var textColorUnplayed: Int = Color.parseColor("#ffffffff"),

        /**
         * テキスト色:再生済み
         */
        @ColumnInfo(name = "text_color_played") var textColorPlayed: Int = Color.parseColor("#ff0000ff"),

        /**
         * テキスト色:再生中
         */
        @ColumnInfo(name = "text_color_playing") var textColorPlaying: Int = Color.parseColor("#ffff0000"),

        /**
         * 背景色:再生中
         */
        @ColumnInfo(name = "background_color_playing") var backgroundColorPlaying: Int = Color.parseColor("#99ffcc99"),

        /**
         * 境界線色:再生中
         */
        @ColumnInfo(name = "border_color_playing") var borderColorPlaying: Int = Color.parseColor("#ccffcc99"),

        /**
         * テキスト書体
         */
        @ColumnInfo(name = "text_typeface") var textTypefaceIndex: Int = 0,

        /**
         * テキストスタイル
         */
        @ColumnInfo(name = "text_style") var textStyleIndex: Int = 0,

        /**
         * テキストの配置:Index
         */
        @ColumnInfo(name = "text_align") var textAlignIndex: Int = 0,

        /**
         * テキストの折り返し：なし
         */
        @ColumnInfo(name = "text_no_wrap") var textNowrap: Boolean = false,

        /**
         * テキストの影の使用
         */
        @ColumnInfo(name = "text_shadow_use") var textShadowUse: Boolean = false) : Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = BaseColumns._ID)
    var id: Long = 0

    // Defaults to the moment the object is constructed. Room can only persist a java.util.Date
    // through a registered type converter.
    @ColumnInfo(name = "date_added")
    var dateAdded: Date = Date()

    // Starts with the construction time, like dateAdded. Callers that change a style must set it
    // themselves, because nothing in this class refreshes it.
    @ColumnInfo(name = "date_modified")
    var dateModified: Date = Date()


    // The LYRICS_LAYOUT_* codes are the values for layoutTypePortrait and layoutTypeLandscape. For
    // example, the default portrait type 0 is LYRICS_LAYOUT_OVERLAY and the default landscape type
    // 4 is LYRICS_LAYOUT_RIGHT. Because rows store these raw ints, renumbering a constant changes
    // how existing rows are read.
    companion object {
        /** テーブル名 */
        const val TABLE_NAME = "medoly_playback_param_set_style"

        /** オーバーレイ */
        const val LYRICS_LAYOUT_OVERLAY = 0

        /** 上 */
        const val LYRICS_LAYOUT_TOP = 1

        /** 下 */
        const val LYRICS_LAYOUT_BOTTOM = 2

        /** 左 */
        const val LYRICS_LAYOUT_LEFT = 3

        /** 右 */
        const val LYRICS_LAYOUT_RIGHT = 4


    }


}
