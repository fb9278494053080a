/*
 * Reply that Gson fills from a JSON object with one summary field.
 */
package tech.cylato.api.dailycard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailyCardSummaryResponse(
    @SerializedName("summary") val summary: String
)
