/*
 * Provides one shared coroutine scope and one single-threaded dispatcher for disk work. Because
 * the dispatcher has one thread, blocks passed to runOnDisk run one at a time. runInBackground
 * uses the IO pool instead, so its blocks can run in parallel.
 */
package net.fenbevo.donut.common.utils

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * SupervisorJob keeps one failed child from cancelling the others. With no dispatcher given,
 * launches use Dispatchers.Default.
 */
val scope = CoroutineScope(SupervisorJob())
val dispatcher = Executors.newSingleThreadExecutor(::newDiskThread).asCoroutineDispatcher()

private fun newDiskThread(runnable: Runnable): Thread {
    return Thread(runnable, "donut.disk")
}

suspend fun <T> runOnDisk(block: suspend CoroutineScope.() -> T): T {
    return withContext(dispatcher, block = block)
}

/** The disk scope and thread for callers that hold them as an object. */
object DiskDispatch {
    /**
     * Qualified by package so that the getter returns the top-level value instead of reading
     * itself.
     */
    val scope: CoroutineScope
        get() = net.fenbevo.donut.common.utils.scope

    val dispatcher: CoroutineDispatcher
        get() = net.fenbevo.donut.common.utils.dispatcher

    suspend fun <T> runOnDisk(block: suspend CoroutineScope.() -> T): T =
        net.fenbevo.donut.common.utils.runOnDisk(block)

    suspend fun <T> withDiskContext(block: suspend CoroutineScope.() -> T): T = runOnDisk(block)
}

/** Runs [block] off the main thread, on the IO pool. */
suspend fun <T> runInBackground(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
