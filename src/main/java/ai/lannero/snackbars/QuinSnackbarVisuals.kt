package ai.lannero.snackbars

import androidx.compose.material3.SnackbarVisuals

/**
 * What the app's snackbar shows besides the message and the action: an icon, a tarot master's
 * avatar, or a progress ring.
 */
interface QuinSnackbarVisuals : SnackbarVisuals {
    /** Drawable shown before the message. */
    val iconResId: Int? get() = null

    /** Id of the tarot master whose avatar shows before the message. */
    val giphy: String? get() = null

    val actionIcon: String? get() = null

    /** Progress of the ring, 0 to 1; null shows an indeterminate ring when showProgress is set. */
    val progress: Float? get() = null

    val showProgress: Boolean get() = progress != null

    val isDismissed: Boolean
}
