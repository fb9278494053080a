package ai.lannero.snackbars

import androidx.compose.material3.SnackbarDuration

/** A snackbar that shows a tarot master's avatar beside the message. */
class SnackbarData(
    override val message: String,
    val tarotRoleId: String,
    override val actionLabel: String? = null,
    override val withDismissAction: Boolean = false,
    override val duration: SnackbarDuration = SnackbarDuration.Short,
) : QuinSnackbarVisuals {
    override val giphy: String get() = tarotRoleId
    override val isDismissed: Boolean = false
}
