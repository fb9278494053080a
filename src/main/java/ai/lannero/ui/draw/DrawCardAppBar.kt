/*
 * Builds the transparent top app bar for the draw-card screen, with a back arrow, a title supplied
 * by the caller and an overflow menu. The same onNavigationIconClick callback handles both the
 * arrow tap and the system back gesture, so the two paths behave the same. The menu always offers
 * exit and offers an online/offline switch only when a callback for it is given. Icons and the
 * exit label come from the shared slot lambdas in AppBarS.
 */
package ai.lannero.ui.draw

import ai.lannero.ui.components.OverflowMenu
import ai.lannero.ui.conversation.ConversationStrings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.common.ui.theme.DonutTypography

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DrawCardAppBar(
  modifier: Modifier = Modifier,
  onDebugPushBadCard: (() -> Unit)? = null,
  onNavigationIconClick: () -> Unit,
  isOnline: Boolean = false,
  title: @Composable () -> Unit,
  onExit: () -> Unit,
  onSwitchOnlineOrOfflineDraw: (() -> Unit)? = null,
) {
  // Sends system back presses to the arrow's callback while this bar is composed, instead of
  // letting them reach the default back handling.
  BackHandler(onBack = onNavigationIconClick)

  // displayCutoutPadding keeps the bar clear of a display cutout, and the transparent container
  // lets the screen behind show through.
  TopAppBar(
    title = title,
    modifier = modifier.displayCutoutPadding(),
    navigationIcon = {
      IconButton(onClick = onNavigationIconClick, content = AppBarS.navigationIconSlot)
    },
    actions = {
      OverflowMenu {
        // With a null callback the switch item is left out, and the menu holds only the exit item.
        if (onSwitchOnlineOrOfflineDraw != null) {
          menuItem(
            icon = AppBarS.menuIconSlot,
            text = {
              val text =
                if (isOnline) {
                  // isOnline picks the label: true shows the online label, and false, the default,
                  // shows the offline one.
                  stringResource(ConversationStrings.onlineDrawLabel)
                } else {
                  stringResource(ConversationStrings.offlineDrawLabel)
                }
              Text(text = text, style = DonutTypography.buttonLarge)
            },
            onClick = onSwitchOnlineOrOfflineDraw,
          )
        }
        // Exit is added after the optional switch item.
        menuItem(
          icon = AppBarS.exitIconSlot,
          text = AppBarS.exitLabelSlot,
          onClick = onExit,
        )
      }
    },
    colors =
      TopAppBarDefaults.topAppBarColors(
        containerColor = Color.Transparent,
        actionIconContentColor = MaterialTheme.colorScheme.onBackground,
      ),
  )
}
