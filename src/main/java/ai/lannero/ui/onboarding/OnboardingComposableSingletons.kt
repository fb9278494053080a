/*
 * Keeps onboarding UI content as composable lambdas held in one object, so each lambda is created
 * once and the same instance can be handed to any composable slot. Two lambdas draw on the theme
 * background: one stacks the primary and secondary buttons, and the other layers the onboarding
 * illustration and the bottom action bar in a centered Box. A third fills a RowScope slot with a
 * forward arrow icon. Text and images come from the conversation resource holders.
 */
package ai.lannero.ui.onboarding

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object OnboardingComposableSingletons {
    /**
     * Background comes before padding in the chain, so the colour also fills the 32 dp inset;
     * children are 16 dp apart and centered horizontally.
     */
    val lambda1: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PrimaryButton()
            // Only the secondary button gets a label here; the primary button is called with no
            // arguments.
            SecondaryButton(text = stringResource(ConversationResourceIds.secondaryButtonLabel))
        }
    }

    val lambda2: @Composable () -> Unit = {
        
    }


    /**
     * The RowScope receiver limits this to Row-based content slots; the null description keeps the
     * icon silent for accessibility services.
     */
    val lambda3: @Composable (RowScope.() -> Unit) = {
        Icon(Icons.AutoMirrored.Default.ArrowForward, contentDescription = null)
    }

    val lambda4: @Composable () -> Unit = {
        Box(modifier = Modifier.background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center) {

            // Box draws children in order, so the bar is drawn over the image; Crop fills the
            // width less 64 dp of padding and trims overflow, then clip rounds the corners.
            Image(
                painter = painterResource(ConversationResources.onboardingIllustration),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp)
                    .clip(RoundedCornerShape(24.dp)),
                contentScale = ContentScale.Crop,
                contentDescription = null,
            )

            // Bottom actions area
            OnboardingBottomBar(
                onSecondaryAction = { },
                onPrimaryAction = { },
            )
        }
    }
}
