@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

// Undispatched collection: the operator collects its upstream into the given collector.
private suspend fun ChannelFlowOperator<*, *>.collectWithContextUndispatched(
    collector: FlowCollector<Any?>,
): Unit {
    // Collects straight in the calling coroutine; nothing here switches context or dispatches.
    flowCollect(collector)
}
