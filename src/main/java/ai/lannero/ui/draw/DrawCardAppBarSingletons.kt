/*
 * Keeps the icon and label contents for the app bar's slots as lambdas that are created once in an
 * object, so every recomposition of DrawCardAppBar receives the same instances instead of new
 * ones. The drawable icons pass a null content description, so accessibility services treat them
 * as decorative. Labels use the buttonLarge text style.
 */
package ai.lannero.ui.draw

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import ai.lannero.ui.conversation.ConversationDrawables
import ai.lannero.ui.conversation.ConversationStrings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * Shared `@Composable () -> Unit` slot contents used by [DrawCardAppBar].
 */
internal object AppBarS {
  val navigationIconSlot: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "") }

  val iconSlot: @Composable () -> Unit = {
    Icon(painterResource(ConversationDrawables.debugPushBadCardIcon), null)
  }

  val debugPushBadCardLabelSlot: @Composable () -> Unit = {
    Text(text = "\u62bd\u4e00\u4e2a\u574f\u724c", style = DonutTypography.buttonLarge)
  }

  /**
   * Icon for the online/offline switch item; that item's label is built inline in DrawCardAppBar
   * because it depends on isOnline.
   */
  val menuIconSlot: @Composable () -> Unit = {
    Icon(painterResource(ConversationDrawables.switchDrawModeIcon), null)
  }

  val exitIconSlot: @Composable () -> Unit = {
    Icon(painterResource(ConversationDrawables.exitIcon), null)
  }

  /**
   * The string resource is resolved at composition time, so the label follows the current locale.
   */
  val exitLabelSlot: @Composable () -> Unit = {
    Text(
      text = stringResource(ConversationStrings.exitLabel),
      style = DonutTypography.buttonLarge,
    )
  }
}
