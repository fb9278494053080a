package tech.cylato.api

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import tech.cylato.api.server.ServerResponse

/**
 * The signed-in user's profile. The session cookie names the user, so no call carries an id.
 */
interface UserApi {
    @GET("/api/user/profile")
    suspend fun getProfile(): ServerResponse<UserProfileResponse>

    @POST("/api/user/update-profile")
    suspend fun updateProfile(@Body body: UserProfileUpdateRequestBody): UpdateUserProfileResponse

    /** Deletes the account and its data. */
    @POST("/api/user/delete-account")
    suspend fun deleteProfile(): UpdateUserProfileResponse

    /** Sets the card skin in use ([SkinType] wire value); a failure throws. */
    @FormUrlEncoded
    @POST("/api/user/set-tarot-card")
    suspend fun setTarotCard(@Field("tarotCard") tarotCard: String?)
}
