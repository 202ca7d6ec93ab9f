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
        @ColumnInfo(name = "layoutTypePortrait") var layoutTypePortrait: Int = 0,

        /**
         * レイアウトサイズ:垂直:通常画面
         */
        @ColumnInfo(name = "layoutVRatioPortrait") var layoutVRatioPortrait: Int = 50,

        /**
         * レイアウトサイズ:水平:通常画面
         */
        @ColumnInfo(name = "layoutHRatioPortrait") var layoutHRatioPortrait: Int = 50,

        /**
         * レイアウトサイズ:重ね合わせ:通常画面
         */
        @ColumnInfo(name = "layoutOverlayAlphaPortrait") var layoutOverlayAlphaPortrait: Int = 50,

        /**
         * レイアウト表示:フル/拡大表示:通常画面
         */
        @ColumnInfo(name = "layoutExpandPortrait") var layoutExpandPortrait: Boolean = false,

        /**
         * レイアウト表示:歌詞はスクロール:通常画面
         */
        @ColumnInfo(name = "layoutLyricsScrollPortrait") var layoutLyricsScrollPortrait: Boolean = true,

        /**
         * レイアウト表示:再生/停止シークバーなど:通常画面
         */
        @ColumnInfo(name = "layoutPlayControlShowPortrait") var layoutPlayControlShowPortrait: Boolean = true,

        /**
         * レイアウト表示:ボタンの表示/非表示:通常画面
         */
        @ColumnInfo(name = "layoutOverlayHidePortrait") var layoutOverlayHidePortrait: Boolean = true,

        /**
         * レイアウト:フル画面
         */
        @ColumnInfo(name = "layoutTypeLandscape") var layoutTypeLandscape: Int = 4,

        /**
         * レイアウトサイズ:垂直:フル画面
         */
        @ColumnInfo(name = "layoutVRatioLandscape") var layoutVRatioLandscape: Int = 50,

        /**
         * レイアウトサイズ:水平:フル画面
         */
        @ColumnInfo(name = "layoutHRatioLandscape") var layoutHRatioLandscape: Int = 50,

        /**
         * レイアウトサイズ:重ね合わせ:フル画面
         */
        @ColumnInfo(name = "layoutOverlayAlphaLandscape") var layoutOverlayAlphaLandscape: Int = 50,

        /**
         * レイアウト表示:フル/拡大表示:フル画面
         */
        @ColumnInfo(name = "layoutExpandLandscape") var layoutExpandLandscape: Boolean = false,

        /**
         * レイアウト表示:歌詞はスクロール:フル画面
         */
        @ColumnInfo(name = "layoutLyricsScrollLandscape") var layoutLyricsScrollLandscape: Boolean = true,

        /**
         * レイアウト表示:再生/停止シークバーなど:フル画面
         */
        @ColumnInfo(name = "layoutPlayControlShowLandscape") var layoutPlayControlShowLandscape: Boolean = true,

        /**
         * レイアウト表示:ボタンの表示/非表示:フル画面
         */
        @ColumnInfo(name = "layoutOverlayHideLandscape") var layoutOverlayHideLandscape: Boolean = true,

        /**
         * 背景色
         */
        @ColumnInfo(name = "backgroundColor") var backgroundColor: Int = Color.parseColor("#ff000000"),

        /**
         * テキスト色:影
         */
        @ColumnInfo(name = "textShadowColor") var textShadowColor: Int = Color.parseColor("#ffffffff"),

        /**
         * テキスト色:未再生
         */
        @ColumnInfo(name = "textColorUnplayed") var textColorUnplayed: Int = Color.parseColor("#ffffffff"),

        /**
         * テキスト色:再生済み
         */
        @ColumnInfo(name = "textColorPlayed") var textColorPlayed: Int = Color.parseColor("#ff0000ff"),

        /**
         * テキスト色:再生中
         */
        @ColumnInfo(name = "textColorPlaying") var textColorPlaying: Int = Color.parseColor("#ffff0000"),

        /**
         * 背景色:再生中
         */
        @ColumnInfo(name = "backgroundColorPlaying") var backgroundColorPlaying: Int = Color.parseColor("#99ffcc99"),

        /**
         * 境界線色:再生中
         */
        @ColumnInfo(name = "borderColorPlaying") var borderColorPlaying: Int = Color.parseColor("#ccffcc99"),

        /**
         * テキスト書体
         */
        @ColumnInfo(name = "textTypefaceIndex") var textTypefaceIndex: Int = 0,

        /**
         * テキストスタイル
         */
        @ColumnInfo(name = "textStyleIndex") var textStyleIndex: Int = 0,

        /**
         * テキストの配置:Index
         */
        @ColumnInfo(name = "textAlignIndex") var textAlignIndex: Int = 0,

        /**
         * テキストの折り返し：なし
         */
        @ColumnInfo(name = "textNowrap") var textNowrap: Boolean = false,

        /**
         * テキストの影の使用
         */
        @ColumnInfo(name = "textShadowUse") var textShadowUse: Boolean = false) : Serializable {

    // Declared in the body rather than the constructor, so id is left out of equals, hashCode,
    // toString and copy: two styles with the same settings compare equal whatever their ids, and
    // copy() returns id 0. Room treats 0 as unset and assigns a new row id on insert, so inserting
    // a copy adds a new row instead of replacing the old one.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = BaseColumns._ID)
    var id: Long = 0

    // Set to the time the object is built, including on copy(). Room cannot store Date by itself,
    // so a type converter must be registered for this column.
    @ColumnInfo(name = "date_added")
    var dateAdded: Date = Date()

    // Like dateAdded, this is set when the object is built, so a new instance starts with both
    // dates at about the same time.
    @ColumnInfo(name = "date_modified")
    var dateModified: Date = Date()


    // The layout constants run from 0 to 4. The default layoutTypePortrait of 0 equals
    // LYRICS_LAYOUT_OVERLAY, and the default layoutTypeLandscape of 4 equals LYRICS_LAYOUT_RIGHT.
    // TABLE_NAME names the table through @Entity, so changing it renames the table in the schema.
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
