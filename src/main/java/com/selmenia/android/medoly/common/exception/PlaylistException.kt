package com.selmenia.android.medoly.common.exception

import java.io.IOException

/**
 * Playlist Exception.
 */
class PlaylistException : IOException()
