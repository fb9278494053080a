/*
 * Wraps suspend HTTP calls in Flows of Resource states on Dispatchers.IO: Loading carries the
 * request's coroutine scope, then Success, Failure, or Cancelled when a CancellationException
 * escapes. Streaming calls fold each response line into an accumulator, emit Progress from it, and
 * finish with Success built from the final accumulator.
 */
package tech.cylato.api.aigc

import java.io.StringWriter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.filter
import okhttp3.ResponseBody

object StreamFlows {

fun <T : Any> requestFlow(makeRequest: suspend () -> T): Flow<Resource<T>> =
    flow {
        // Loading is emitted before makeRequest runs, so collectors receive the scope of the
        // running call before it starts.
        val response = coroutineScope {
            emit(Resource.Loading(this))
            makeRequest()
        }
        emit(Resource.Success(response))
    }.catch {
        // Cancelled carries null here because a single request has no partial result.
        if (it is CancellationException) emit(Resource.Cancelled(null)) else emit(Resource.Failure(it))
    }.flowOn(Dispatchers.IO)

/**
 * The default makeSuccess reuses makeProgress on the final accumulator and throws AigcException
 * when that returns null.
 */
fun <T : Any> streamWithProgress(
    initAcc: Any,
    makeRequest: suspend () -> ResponseBody,
    extractContent: suspend (String, acc: Any) -> Any,
    makeProgress: suspend (Any) -> T?,
    makeSuccess: suspend (Any) -> T = { makeProgress(it) ?: throw AigcException() },
): Flow<Resource<T>> {
    // Progress items carry the request's coroutineScope, the same one handed out with Loading.
    var progress: T? = null
    return flow {
        suspend fun emitProgress(acc: Any, scope: CoroutineScope) =
            makeProgress(acc)?.let { emit(Resource.Progress(it, scope)) }
        coroutineScope {
            emit(Resource.Loading(this))
            val response = makeRequest()
            var acc = initAcc
            response.charStream().useLines { lines ->
                lines.forEach {
                    acc = extractContent(it, acc)
                    // A Progress is emitted for each line where makeProgress returns non-null, and
                    // sampleProgress throttles it downstream.
                    emitProgress(acc, this)
                }
            }
            emit(Resource.Success(makeSuccess(acc)))
        }
    }.catch {
        // progress is set by onEach, which runs before sampleProgress, so a Progress that was
        // throttled away is still reported here.
        if (it is CancellationException) emit(Resource.Cancelled(progress)) else emit(Resource.Failure(it))
    }.onEach {
        // Remember the latest progress so a cancellation can still report it.
        progress = if (it is Resource.Progress) it.data else null
    }.sampleProgress(300).flowOn(Dispatchers.IO)
}

/**
 * Lets at most one Progress through per [periodMillis]; Loading and the final state always pass,
 * so the end of a stream is never dropped the way Flow.sample drops its last item.
 */
private fun <T> Flow<Resource<T>>.sampleProgress(periodMillis: Long): Flow<Resource<T>> {
    // Starting at 0 lets the first Progress pass.
    var last = 0L
    return filter {
        // For example, with a 300 ms period and Progress items at 1000, 1100 and 1350 ms, 1000
        // passes, 1100 is dropped (100 < 300), and 1350 passes (350 >= 300).
        val now = System.currentTimeMillis()
        (it !is Resource.Progress || now - last >= periodMillis).also { pass -> if (pass && it is Resource.Progress) last = now }
    }
}

/**
 * Each line is appended with a trailing newline, and an empty body makes the default makeSuccess
 * throw AigcException.
 */
fun requestText(makeRequest: suspend () -> ResponseBody): Flow<Resource<String>> =
    streamWithProgress(
        initAcc = StringWriter(),
        makeRequest = makeRequest,
        extractContent = { content, acc -> (acc as StringWriter).append(content).append("\n") },
        makeProgress = { (it as StringWriter).toString().takeIf { it.isNotEmpty() } },
    )

/**
 * When makeObject returns null, only that Progress is skipped, while makeSuccess receives the full
 * text.
 */
fun <T : Any> requestObject(
    makeRequest: suspend () -> ResponseBody,
    makeObject: suspend (text: String) -> T?,
    makeSuccess: suspend (text: String) -> T,
): Flow<Resource<T>> =
    streamWithProgress(
        initAcc = StringWriter(),
        makeRequest = makeRequest,
        extractContent = { content, acc -> (acc as StringWriter).append(content).append("\n") },
        makeProgress = {
            (it as StringWriter).toString().takeIf { it.isNotEmpty() }?.let { makeObject(it) }
        },
        makeSuccess = { makeSuccess((it as StringWriter).toString()) },
    )
}
