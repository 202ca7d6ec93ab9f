package com.selmenia.android.medoly.presentation.player

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.toast

suspend fun onSkipToPrevious(callback: MediaSessionCallback) {
    // 前へスキップ
    val isEnabled = callback.service.useCase.prevMediaPlayer()
    // False means there is no previous item, so the user gets a toast.
    if (!isEnabled) {
        callback.service.toast(R.string.error_queue_prev)
    }
}
