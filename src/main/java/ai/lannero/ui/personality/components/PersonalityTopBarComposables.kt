/*
 * Exposes a top-bar icon as a composable lambda, taking its drawable and accessibility description
 * from the ai.lannero.ui.conversation resource class.
 */
package ai.lannero.ui.personality.components

import ai.lannero.ui.conversation.R
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object PersonalityTopBarComposables {
  val topBarIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.top_bar_icon),
      contentDescription = stringResource(R.string.top_bar_icon_description)
    )
  }
}
