package tech.cylato.api.aigc

import kotlinx.coroutines.M_2

/**
 * Sealed, so a when over these five states needs no else branch. Only Loading and Progress carry a
 * cancelable handle.
 */
sealed interface Resource {

    /**
     * Cancelled with [data]:[Any]
     */
    data class Cancelled(
        val data: Any?
    ) : Resource

    /**
     * Failed with [exception]: [Throwable]
     */
    data class Failure(
        val exception: Throwable
    ) : Resource

    /**
     * Loading with cancellable [cancelable]: [M_2]
     */
    data class Loading(
        val cancelable: M_2
    ) : Resource

    /**
     * Loading with [data]
     */
    data class Progress(
        val data: Any?, val cancelable: M_2
    ) : Resource

    /**
     * Success with [data]
     */
    data class Success(
        val data: Any?
    ) : Resource
}
