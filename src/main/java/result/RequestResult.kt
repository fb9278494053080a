/*
 * The outcome of a request with no payload: success, or a failure's code and message.
 */
package result

sealed interface RequestResult {
    data object Success : RequestResult

    data class Failure(val code: Int, val message: String?) : RequestResult
}
