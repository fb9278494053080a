/*
 * Draws the popup label string in itemContentStyle, but only when the popup view model reports an
 * update or the composable runs in inspection mode.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.update.PopupViewModel
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource

internal class PopupLabelContent(
    private val popupViewModel: PopupViewModel,
) {
    @Composable
    fun drawPopupLabel() {
        // Returning early draws nothing. Inspection mode skips the update check, so previews
        // always show the label.
        if (!popupViewModel.hasUpdate() && !LocalInspectionMode.current) {
            return
        }
        Text(
            text = stringResource(ConversationResourceIds.popupLabel),
            style = itemContentStyle,
        )
    }
}
