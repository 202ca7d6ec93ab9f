/*
 * Lists the entry points that each have their own insert-into-queue setting: three search slots,
 * two tap gestures, share, recently played and two playlist sources. Each constant holds the
 * string resource of its preference title.
 */
package com.selmenia.android.medoly.common.value

import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Insert queue menu item setting.
 */
enum class InsertActionType(@StringRes val titleId : Int) {
    Search1(R.string.pref_title_insert_action_search1),
    Search2(R.string.pref_title_insert_action_search2),
    Search3(R.string.pref_title_insert_action_search3),
    SearchMediaTap(R.string.pref_title_insert_action_search_media_tap),
    SearchLongTap(R.string.pref_title_insert_action_search_long_tap),
    Share(R.string.pref_title_insert_action_share),
    RecentlyPlayed(R.string.pref_title_insert_action_recently_played),
    OpenPlaylist(R.string.pref_title_insert_action_open_playlist),
    DrawerPlaylist(R.string.pref_title_insert_action_drawer_playlist),
}
