package app.flow

import kotlinx.coroutines.CoroutineScope

// Coroutine-scope body that applies block to receiver and returns its result.
fun suspendBlock(
    block: suspend (Any?) -> Any?,
    receiver: Any?
): suspend CoroutineScope.() -> Any? = { block(receiver) }
