/*
 * Extracts whatever payload a Resource carries, returning null for Failure and Loading states.
 */
package tech.cylato.api.aigc

fun <T> Resource<T>.getDataOrNull(): T? {
    // Cancelled states may carry null data, so null does not always mean failure.
    return when (this) {
        is Resource.Cancelled -> data
        is Resource.Failure -> null
        is Resource.Loading -> null
        is Resource.Progress -> data
        is Resource.Success -> data
    }
}
