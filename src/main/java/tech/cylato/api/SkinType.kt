/*
 * Lists the card skins; Gson maps them through the @SerializedName strings, while
 * kotlinx.serialization uses the constant names.
 */
package tech.cylato.api

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
enum class SkinType {
    @SerializedName("rider_waite")
    RiderWaite,
    @SerializedName("cat-tarot")
    Cat,
    @SerializedName("love-tarot")
    Love,
    @SerializedName("puppet-tarot")
    Puppet,
}
