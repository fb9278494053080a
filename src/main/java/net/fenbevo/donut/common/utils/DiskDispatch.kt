package net.fenbevo.donut.common.utils

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * With SupervisorJob, one failed child does not cancel the others.
 */
val scope = CoroutineScope(SupervisorJob())
/**
 * One thread runs all disk blocks one at a time, in submission order.
 */
val dispatcher = Executors.newSingleThreadExecutor(::newDiskThread).asCoroutineDispatcher()

private fun newDiskThread(runnable: Runnable): Thread {
    return Thread(runnable, "donut.disk")
}

suspend fun <T> runOnDisk(block: suspend CoroutineScope.() -> T): T {
    return withContext(dispatcher, block = block)
}
