/*
 * Wraps BackAppBar to give the personality screens a top bar with a title, an optional share
 * action and back handling. The navigation icon and the system back press both go to the same
 * onBack callback.
 */
package ai.lannero.ui.personality.components

import ai.lannero.ui.conversation.R
import ai.lannero.ui.navigation.BackAppBar
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.theme.Typography

/**
 * The caller decides whether to show the share button through onShare, and where to show the bar
 * through windowInsets and containerColor. The default container color is transparent, so whatever
 * lies behind the bar shows through.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@androidx.compose.runtime.Composable
public fun PersonalityTopBar(
  modifier: Modifier = Modifier,
  title: String? = null,
  windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
  containerColor: Color = Color.Transparent,
  onShare: (() -> Unit)? = null,
  onBack: () -> Unit,
): Unit {
  BackAppBar(
    modifier = modifier,
    containerColor = containerColor,
    windowInsets = windowInsets,
    title = {
      // Falls back to the default title when none is given
      Text(
        text = title ?: stringResource(R.string.profile_setup_title),
        style = Typography.Title.style.copy(fontSize = 17.sp, fontWeight = FontWeight.SemiBold),
      )
    },
    actions = {
      if (onShare != null) {
        // The button is only composed when onShare is non-null, so passing null removes the action
        // entirely rather than disabling it.
        IconButton(onClick = onShare) {
          Icon(imageVector = Icons.Filled.Share, contentDescription = null)
        }
      }
    },
    onNavigationIconClick = onBack,
  )
  // While this bar is in composition, a system back press is consumed here and routed to onBack,
  // the same callback as the navigation icon.
  BackHandler { onBack() }
}
