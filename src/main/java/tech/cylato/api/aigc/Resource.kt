package tech.cylato.api.aigc

import kotlinx.coroutines.CoroutineScope

/**
 * Sealed, so a when over these five states needs no else branch. Only Loading and Progress carry a
 * cancelable handle.
 */
sealed interface Resource<out T> {

    /**
     * Cancelled with [data]:[T]
     */
    data class Cancelled<out T>(
        val data: T?
    ) : Resource<T>

    /**
     * Failed with [exception]: [Throwable]
     */
    data class Failure(
        val exception: Throwable
    ) : Resource<Nothing>

    /**
     * Loading with cancellable [cancelable]: [CoroutineScope]
     */
    data class Loading<out T>(
        val cancelable: CoroutineScope
    ) : Resource<T>

    /**
     * Loading with [data]
     */
    data class Progress<out T>(
        val data: T, val cancelable: CoroutineScope
    ) : Resource<T>

    /**
     * Success with [data]
     */
    data class Success<out T>(
        val data: T
    ) : Resource<T>
}
