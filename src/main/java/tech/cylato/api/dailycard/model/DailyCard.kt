/*
 * Gson maps each JSON field by its @SerializedName to one card entry of a dated list.
 */
package tech.cylato.api.dailycard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailyCard(
    @SerializedName("date") val date: String,
    @SerializedName("direction") val direction: Int,
    @SerializedName("isReversed") val isReversed: Boolean,
    @SerializedName("key") val key: String
)
