/*
 * Suspend helpers that switch to the Default, IO or Main dispatcher with withContext, run the
 * block there and return its result to the caller.
 */
package co.belrabex.encoder.utils.extensions

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * crossinline is needed because block runs inside the withContext lambda, so it cannot return
 * non-locally.
 */
internal suspend inline fun <T> onDefault(
    context: CoroutineDispatcher = Dispatchers.Default,
    crossinline block: suspend CoroutineScope.() -> T
): T = withContext(context) { block() }

internal suspend inline fun <T> onIO(
    context: CoroutineDispatcher = Dispatchers.IO,
    crossinline block: suspend CoroutineScope.() -> T
): T = withContext(context) { block() }

internal suspend inline fun <T> onUI(
    context: CoroutineDispatcher = Dispatchers.Main,
    crossinline block: suspend CoroutineScope.() -> T
): T = withContext(context) { block() }
