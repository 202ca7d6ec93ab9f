package com.selmenia.android.medoly.value

import com.selmenia.android.medoly.R

/**
 * Action type for playlist insert.
 */
enum class InsertActionType (
    /** Title ID. */
    val titleId: Int
) {

    /** Search list 1st tap. */
    Search1(R.string.pref_title_insert_action_search1),
    /** Search list 2nd tap. */
    Search2(R.string.pref_title_insert_action_search2),
    /** Search list 3rd tap. */
    Search3(R.string.pref_title_insert_action_search3),
    /** Search list tap. */
    SearchMediaTap(R.string.pref_title_insert_action_search_media_tap),
    /** Search list long tap. */
    SearchLongTap(R.string.pref_title_insert_action_search_long_tap),
    /** Share. */
    Share(R.string.pref_title_insert_action_share),
    /** Recently played list. */
    RecentlyPlayed(R.string.pref_title_insert_action_recently_played),
    /** Open with Medoly. */
    OpenPlaylist(R.string.pref_title_insert_action_open_playlist),
    /** Drawer playlist. */
    DrawerPlaylist(R.string.pref_title_insert_action_drawer_playlist)
}
