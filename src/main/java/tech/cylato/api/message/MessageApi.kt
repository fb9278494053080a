/*
 * Declares a Retrofit endpoint that posts a form with a time and a locale and returns pulled
 * messages wrapped in ServerResponse.
 */
package tech.cylato.api.message

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import messages.MessagePullResult
import tech.cylato.api.server.ServerResponse

interface MessageApi {

    @POST("api/message/pull")
    @FormUrlEncoded
    suspend fun pullMessages(
        @Field("timeAt") timeAt: String,
        @Field("locale") locale: String
    ): ServerResponse<MessagePullResult>

}
