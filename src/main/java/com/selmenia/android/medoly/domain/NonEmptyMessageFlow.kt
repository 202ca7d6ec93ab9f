package com.selmenia.android.medoly.domain

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps upstream and passes on only messages whose isEmpty is false, keeping their order.
 */
private class NonEmptyMessageFlow(
    val upstream: Flow<MessageData>,
): Flow<MessageData> {
    /** 空ではないメッセージのみ通す */
    override suspend fun collect(collector: FlowCollector<MessageData>) {
        upstream.collect {
            if (!it.isEmpty) {
                collector.emit(it)
            }
        }
    }
}
