package com.selmenia.android.medoly.presentation.player

import android.os.Bundle

import com.selmenia.android.medoly.presentation.ui.search.SearchType

suspend fun onPlayFromSearch(callback: MediaSessionCallback, extras: Bundle, query: String?) {
    callback.service.remoteController.start()

    // 拡張検索
    val queryMap = callback.getExtraQueryMap(extras)
    // Extended queries from the extras take priority, and the plain query is then ignored.
    if (queryMap.isNotEmpty()) {
        callback.service.useCase.addQueueByQuery(queryMap)
        return
    }

    // 簡易検索
    if (query.isNullOrEmpty()) {
        // 無指定の場合
        callback.onPlay()
        return
    }

    // インデックス指定
    query.toIntOrNull()?.also {
        // A query that parses as an integer is a queue position, never a title.
        callback.service.useCase.setCurrentMediaByPosition(it, true)
        return
    }

    // タイトル名での検索
    callback.service.useCase.addQueueByQuery(mapOf(SearchType.TITLE_NAME to query))
}
