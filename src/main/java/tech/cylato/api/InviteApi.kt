/*
 * Retrofit interface for invitations, each a POST whose body-backed result is wrapped in
 * ServerResponse.
 */
package tech.cylato.api

import retrofit2.http.Body
import retrofit2.http.POST
import tech.cylato.api.server.ServerResponse

/**
 * 邀请相关API接口
 */
interface InviteApi {

    @POST("/api/invite/info")
    suspend fun getInviteInfo(@Body request: BasicRequest): ServerResponse<InvitationInfo>

    @POST("/api/invite/generate-code")
    suspend fun generateInviteCode(@Body request: BasicRequest): ServerResponse<GenerateCodeResponse>

    /**
     * Redeeming returns Unit, so only the envelope reports the outcome.
     */
    @POST("/api/invite/use-code")
    suspend fun useInviteCode(@Body request: UseCodeRequest): ServerResponse<Unit>
}
