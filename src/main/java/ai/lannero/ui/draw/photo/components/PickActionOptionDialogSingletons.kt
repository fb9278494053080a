/*
 * Keeps one shared composable that draws the pick-action option label as text, typed with a
 * RowScope receiver so it fits a button's content slot.
 */
package ai.lannero.ui.draw.photo.components

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object PickActionOptionDialogSingletons {

  val textButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(ConversationResourceIds.pickActionOptionLabel))
  }
}
