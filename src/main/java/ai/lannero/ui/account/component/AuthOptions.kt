/*
 * Draws a column of full-width sign-in buttons, one per login method offered on this build,
 * leaving out one chosen method. AuthOptions takes the list from availableOptions, removes the
 * excluded method and hands the rest to optionButtons, which renders them in list order and passes
 * the tapped method to the callback. Button order is Google, WeChat, Email, Phone; Email is always
 * present, and each of the others appears only when its check passes.
 */
package ai.lannero.ui.account.component

import app.appconfig.ChannelConfig
import net.fenbevo.donut.login.api.LoginManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * By default Email is the excluded method, so a global build with only a Google provider
 * registered shows a single Google button.
 */
@Composable
fun AuthOptions(
    modifier: Modifier = Modifier,
    exclude: LoginMethod = LoginMethod.Email,
    onAuthOptionClick: (LoginMethod) -> Unit = {},
) {
    optionButtons(
        modifier = modifier,
        options = availableOptions().filter { it != exclude },
        onAuthOptionClick = onAuthOptionClick,
    )
}

/**
 * An empty options list yields an empty Column with no buttons.
 */
@Composable
fun optionButtons(
    modifier: Modifier = Modifier,
    options: List<LoginMethod>,
    onAuthOptionClick: (LoginMethod) -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each button's lambda captures its own authOption, so a tap reports exactly the method
        // shown on that button.
        options.forEach { authOption ->
            Button(
                onClick = { onAuthOptionClick(authOption) },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has no content description because the label beside it already
                    // names the method. When tint is false, Color.Unspecified keeps the drawable's
                    // own colours; otherwise the icon takes the button's onSurface content colour.
                    Icon(
                        painter = painterResource(authOption.icon),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint =
                            if (authOption.tint) LocalContentColor.current else Color.Unspecified,
                    )
                    Text(stringResource(authOption.label))
                }
            }
        }
    }
}

// Login methods offered on this build; unavailable ones are left out.
internal fun availableOptions(): List<LoginMethod> =
    listOfNotNull(
        if (LoginManager.loginProviders().containsKey(LoginMethod.Google.loginWay)) LoginMethod.Google else null,
        if (LoginManager.loginProviders().containsKey(LoginMethod.WeChat.loginWay)) LoginMethod.WeChat else null,
        LoginMethod.Email,
        if (ChannelConfig.isGlobal) null else LoginMethod.Phone,
    )
