/*
 * Retrofit interface of suspend calls for signing in, sending verification codes, reading the CSRF
 * token and session, binding a phone and checking for a popup. The four sign-in callbacks return
 * SignResponse directly. The code, binding and popup calls return their payload wrapped in
 * ServerResponse.
 */
package tech.cylato.api

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import tech.cylato.api.account.model.CsrfResponse
import tech.cylato.api.account.model.SendCodeResponse
import tech.cylato.api.account.model.SignResponse
import tech.cylato.api.account.model.SignWithEmailRequestBody
import tech.cylato.api.account.model.SignWithGoogleRequestBody
import tech.cylato.api.account.model.SignWithPhoneRequestBody
import tech.cylato.api.account.model.SignWithWeChatRequestBody
import tech.cylato.api.server.ServerResponse

interface AuthApi {
    /**
     * Sign-in bodies are serialized by the configured converter, and the reply is decoded straight
     * into SignResponse with no ServerResponse wrapper.
     */
    @POST("/api/auth/callback/phone")
    suspend fun signInWithPhone(@Body body: SignWithPhoneRequestBody): SignResponse

    @POST("/api/auth/callback/email")
    suspend fun signInWithEmail(@Body body: SignWithEmailRequestBody): SignResponse

    @POST("/api/auth/callback/google-sdk")
    suspend fun signInWithGoogle(@Body body: SignWithGoogleRequestBody): SignResponse

    @POST("/api/auth/callback/wechat")
    suspend fun signInWithWeChat(@Body body: SignWithWeChatRequestBody): SignResponse

    @FormUrlEncoded
    @POST("/api/auth/send-sms-code")
    suspend fun sendSmsCode(@Field("phone") phone: String): ServerResponse<SendCodeResponse>

    @FormUrlEncoded
    @POST("/api/auth/send-email-code")
    suspend fun sendEmailCode(@Field("email") email: String): ServerResponse<SendCodeResponse>

    @GET("/api/auth/csrf")
    suspend fun getCsrf(): CsrfResponse

    @GET("/api/auth/session")
    suspend fun getSession(): UserInfo

    /**
     * Phone and code go as two form fields, and the Unit payload means only the ServerResponse
     * envelope carries information.
     */
    @FormUrlEncoded
    @POST("/api/user/bind-phone")
    suspend fun bindPhone(
        @Field("phone") phone: String,
        @Field("code") code: String
    ): ServerResponse<Unit>

    @FormUrlEncoded
    @POST("/api/user/check-bind-phone")
    suspend fun checkBindPhone(
        @Field("phone") phone: String,
    ): ServerResponse<Unit>
    /**
     * Kotlin callers may omit the argument, in which case a default PopupRequest() is sent as the
     * body.
     */
    @POST("/api/check-popup")
    suspend fun checkPopup(@Body request: PopupRequest = PopupRequest()): ServerResponse<PopupData>
}
