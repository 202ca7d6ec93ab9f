package com.selmenia.android.medoly.presentation.player

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.toast

suspend fun onSkipToNext(callback: MediaSessionCallback) {
    // 次へスキップ
    val isEnabled = callback.service.useCase.nextMediaPlayer()
    // False means there is no next item, so the user gets a toast.
    if (!isEnabled) {
        callback.service.toast(R.string.error_queue_next)
    }
}
