/*
 * Popup payload where canCancel() returns true unless the flag is explicitly false, so null also
 * counts as cancellable.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class PopupData(
    val popupCode: Int,
    val actionLink: String?,
    val canCancel: Boolean?,
    val content: String?,
) {
    fun canCancel() = canCancel != false
}
