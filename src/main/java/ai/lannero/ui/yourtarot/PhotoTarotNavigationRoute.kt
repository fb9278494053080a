/*
 * Declares the serializable destinations of the photo tarot flow under one object: the plain
 * screens are data objects, while the detail and share destinations carry a task id and optional
 * card data.
 */
package ai.lannero.ui.yourtarot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object PhotoTarotNavigationRoute {

    /**
     * The explicit serial name keeps the encoded type name the same even if this class is renamed
     * or moved.
     */
    @Serializable
    @SerialName("ai.lannero.ui.yourtarot.PhotoTarotNavigationRoute.PhotoTarot")
    data object PhotoTarot

    @Serializable
    @SerialName("ai.lannero.ui.yourtarot.PhotoTarotNavigationRoute.PhotoTarotChoose")
    data object PhotoTarotChoose

    /**
     * Only taskId is required; the image key and the card name and description may be null.
     */
    @Serializable
    @SerialName("ai.lannero.ui.yourtarot.PhotoTarotNavigationRoute.PhotoTarotDetail")
    data class PhotoTarotDetail(
        val taskId: String,
        val imageKey: String?,
        val tarotCardName: String?,
        val tarotCardDesc: String?,
    )

    @Serializable
    @SerialName("ai.lannero.ui.yourtarot.PhotoTarotNavigationRoute.PhotoTarotRoot")
    data object PhotoTarotRoot

    /**
     * Takes the same four fields as PhotoTarotDetail, so the same values can be passed on to
     * sharing.
     */
    @Serializable
    @SerialName("ai.lannero.ui.yourtarot.PhotoTarotNavigationRoute.PhotoTarotShare")
    data class PhotoTarotShare(
        val taskId: String,
        val imageKey: String?,
        val tarotCardName: String?,
        val tarotCardDesc: String?,
    )
}
