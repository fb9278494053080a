/*
 * Coil request data naming a card's task and image key; EMPTY loads the placeholder.
 */
package ai.lannero.ui.yourtarot

data class PhotoTarotImage(
    val taskId: String,
    val imageKey: String? = null,
) {
    companion object {
        val EMPTY = PhotoTarotImage("-1")
    }
}
