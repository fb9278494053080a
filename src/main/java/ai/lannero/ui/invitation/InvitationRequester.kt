/*
 * Wraps the invite API. Each method sends a new request and turns a response without success into
 * an IllegalStateException through check. Only useCode passes failures through ExceptionMapper
 * before rethrowing them.
 */
package ai.lannero.ui.invitation

import errors.ExceptionMapper
import tech.cylato.api.BasicRequest
import tech.cylato.api.InviteApi
import tech.cylato.api.UseCodeRequest

class InvitationRequester(
    private val api: InviteApi,
) {
    private fun createBasicRequest() = BasicRequest()

    suspend fun generateCode(): String =
        api.generateInviteCode(createBasicRequest()).let { response ->
            check(response.success)
            response.data.code
        }

    suspend fun fetchData() =
        api.getInviteInfo(createBasicRequest()).let { response ->
            check(response.success)
            response.data
        }

    suspend fun useCode(code: String) {
        runCatching {
            check(api.useInviteCode(UseCodeRequest(code)).success)
        }.onFailure {
            // Network and check failures both reach callers as the mapped exception.
            throw ExceptionMapper.map(it)
        }
    }
}
