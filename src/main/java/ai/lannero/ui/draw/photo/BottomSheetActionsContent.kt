package ai.lannero.ui.draw.photo

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.R
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The label of the sheet's first action: choose the cards from the deck on screen. */
@Composable
fun BottomSheetActionsCardHeaderButton() {
    Text(stringResource(ConversationResourceIds.chooseCardDeck), color = MaterialTheme.colorScheme.onSurface)
}

/** The label of the sheet's second action: photograph the cards drawn by hand. */
@Composable
fun BottomSheetActionsCardBodyButton() {
    Text(stringResource(ConversationResourceIds.takePhoto), color = MaterialTheme.colorScheme.onSurface)
}

/** The label of the action that closes the sheet. */
@Composable
fun BottomSheetActionsTextButton() {
    Text(stringResource(R.string.general_cancel))
}
