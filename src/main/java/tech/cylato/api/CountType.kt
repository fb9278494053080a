/*
 * Quota category for usage counts.
 */
package tech.cylato.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
@Keep
enum class CountType {
    FREE, VIP,

    /**
     * Gson reads and writes this constant as "add-on", while kotlinx serialization still uses
     * "ADD_ON".
     */
    @SerializedName("add-on")
    ADD_ON
}
