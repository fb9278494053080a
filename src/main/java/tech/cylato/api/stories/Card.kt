/*
 * Gson maps each JSON card object's direction and key fields onto this class.
 */
package tech.cylato.api.stories

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Card(
    @SerializedName("direction")
    val direction: Int,
    @SerializedName("key")
    val key: String
)
