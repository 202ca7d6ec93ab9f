package com.selmenia.android.medoly.library

/**
 * Intent categories: what a plug-in is asked for.
 * プラグインの処理種別カテゴリ。
 */
enum class PluginTypeCategory {
    /** Notice only */
    TYPE_POST_MESSAGE,
    /** Returns extra properties ([MediaPluginIntent.extraData]) */
    TYPE_GET_PROPERTY,
    /** Returns an album art ([PropertyData.albumArtUri]) */
    TYPE_GET_ALBUM_ART,
    /** Returns lyrics ([PropertyData.lyricsUri]) */
    TYPE_GET_LYRICS,
    ;

    /** e.g. "com.selmenia.android.medoly.plugin.category.TYPE_GET_LYRICS" */
    val categoryValue: String
        get() = "${MedolyParam.MEDOLY_PLUGIN_PACKAGE}.category.$name"
}
