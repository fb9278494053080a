/*
 * Gson reads the JSON cards array into a list of DailyCard entries.
 */
package tech.cylato.api.dailycard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ListDailyCardResponse(
    @SerializedName("cards") val cards: List<DailyCard>
)
