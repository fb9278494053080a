/*
 * Describes a minimal snackbar with only a message and an optional action label and icon. The
 * other SnackbarVisuals and QuinSnackbarVisuals fields are fixed: Indefinite duration, no dismiss
 * action and isDismissed true.
 */
package ai.lannero.snackbars

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

class PlainSnackbarData(
    override val message: String,
    override val actionLabel: String? = null, override val iconResId: Int? = null
) : SnackbarVisuals, QuinSnackbarVisuals {
    override val isDismissed: Boolean = true
    override val duration: SnackbarDuration = SnackbarDuration.Indefinite
    override var withDismissAction: Boolean = false
        private set
}
