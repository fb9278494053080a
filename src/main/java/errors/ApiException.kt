package errors

import json.defaultGson
import retrofit2.HttpException
import tech.cylato.api.server.ServerResponse

/** A refusal from the server: the HTTP [status] and the server's own error [code]. */
class ApiException(val status: Int, val code: Int, message: String? = null) : Exception(message)

object ExceptionMapper {
    /**
     * An HTTP error whose body is a ServerResponse becomes an [ApiException] with its errorCode;
     * anything else is given back as it is.
     */
    fun map(error: Throwable): Throwable {
        if (error !is HttpException) return error
        val body = runCatching {
            defaultGson().fromJson(error.response()?.errorBody()?.string(), ServerResponse::class.java)
        }.getOrNull() ?: return ApiException(error.code(), error.code(), error.message())
        return ApiException(error.code(), body.errorCode, body.errorMessage)
    }
}
