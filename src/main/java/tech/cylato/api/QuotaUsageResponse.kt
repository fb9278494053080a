/*
 * Maps a quota usage payload: three lists share the CountV2 shape, while subscription and token
 * may be null.
 */
package tech.cylato.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QuotaUsageResponse(
    @SerializedName("subscription") val subscription: SubscriptionData?,
    @SerializedName("countV2") val countV2: List<CountV2>,
    @SerializedName("quinCardCount") val quinCardCount: List<CountV2>,
    @SerializedName("futureTarotCount") val futureTarotCount: List<CountV2>,
    @SerializedName("token") val token: TokenData?,
    val payAsYouGo: PayAsYouGo
)
