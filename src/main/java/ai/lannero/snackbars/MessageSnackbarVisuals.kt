/*
 * Holds the message, optional action label, icon, action icon, dismiss option and duration of a
 * general snackbar, meeting both the Material SnackbarVisuals and the QuinSnackbarVisuals
 * contracts.
 */
package ai.lannero.snackbars

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

class MessageSnackbarVisuals(
    override val message: String,
    override val actionLabel: String? = null, override val iconResId: Int? = null,
    override val actionIcon: String? = null,
    override val withDismissAction: Boolean = false,
    override val duration : SnackbarDuration = SnackbarDuration.Indefinite
) : SnackbarVisuals, QuinSnackbarVisuals {
    /**
     * Starts as false; callers can read it, but only this class can set it.
     */
    override var isDismissed: Boolean = false
        private set
}
