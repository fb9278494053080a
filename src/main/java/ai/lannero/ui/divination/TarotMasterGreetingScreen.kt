package ai.lannero.ui.divination

import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.reading.components.TarotRoleIconAndBackground
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.contentSecondary
import net.fenbevo.donut.common.ui.theme.fillBgOverlay
import tech.cylato.api.reading.model.TarotRole

/**
 * Greeting screen for the given TarotRole, filled with that role's title and greeting text; it
 * calls back to the caller only through onContinue (button tap) and onBack (handed to the app
 * bar), holding no state of its own.
 */
@Composable
fun TarotMasterGreetingScreen(
    role: TarotRole,
    onContinue: () -> Unit,
    onBack: () -> Unit,
) {
    // Full-screen column on the overlay background; it stacks from the top and centers its single
    // child horizontally.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(ColorTokens.fillBgOverlay),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Children of a Box are drawn in order, so the back bar added after the role artwork sits
        // on top of it rather than pushing it down.
        Box(modifier = Modifier, contentAlignment = Alignment.Center) {
            // Height is 70% of the current screen height in dp, e.g. a 800 dp tall screen gives
            // 560 dp; it is read from LocalConfiguration, so it follows the configuration in
            // effect when this composes. The foreground slot stacks the bold centered title, a 16
            // dp gap and the secondary-colored greeting; the content slot uses Spacer.weight(1f),
            // which only compiles in a row or column scope, to push the button to the bottom of
            // the available space. The button's modifier order matters: navigation-bar insets come
            // first, then 12 dp bottom and 32 dp side padding, then a 56 dp minimum height.
            TarotRoleIconAndBackground(
                height = (LocalConfiguration.current.screenHeightDp * 0.7).dp,
                role = role,
                foreground = {
                    Text(
                        text = role.greetingTitle,
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp),
                        style = Typography.HeadlineTypography.headlineLarge.copy(fontWeight = FontWeight.Bold, fontFamily = Fonts.pickFamily(), textAlign = TextAlign.Center),
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = role.greetingV2,
                        modifier =
                            Modifier
                                .fillMaxWidth(),
                        style = Typography.SecondaryTypography.bodyLarge.copy(color = ColorTokens.contentSecondary, textAlign = androidx.compose.ui.text.style.TextAlign.Center),
                    )
                },
                content = {
                    Spacer(modifier = Modifier.weight(1f))
                    Button(
                        onClick = {
                            onContinue.invoke()
                        },
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .navigationBarsPadding()
                                .padding(bottom = 12.dp)
                                .padding(horizontal = 32.dp)
                                .defaultMinSize(minHeight = 56.dp),
                        shape = RoundedCornerShape(24.dp),
                        content = TarotMasterGreetingComposables.GreetingButtonContent,
                    )
                },
            )
            // Back bar overlays the top of the artwork and forwards back presses to the caller's
            // onBack.
            BackAppBarWithBackHandler(onBack = onBack)
        }
    }
}
