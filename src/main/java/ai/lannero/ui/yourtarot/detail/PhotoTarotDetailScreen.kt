/*
 * Builds the detail screen for one photo tarot card: a back app bar with a share action, a
 * full-width start-chatting button pinned at the bottom, and a scrollable, centred column that
 * shows the card picture and its description text. The screen keeps no state of its own. Each of
 * the three callbacks is passed straight to the control that triggers it, so the caller decides
 * what navigation, chat start and sharing do.
 */
package ai.lannero.ui.yourtarot.detail

import ai.lannero.ui.components.QuinTextButton
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.navigation.BackAppBar
import ai.lannero.ui.yourtarot.PhotoTarot
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.component.ScrollableColumn

@Composable
fun ColumnScope.PhotoTarotDetailContent(item: PhotoTarotCard) {
    Spacer(Modifier.height(16.dp))
    PhotoTarot(
        photoTarot = item,
    )
    // Inside a column, size(24.dp) gives a 24 dp vertical gap, the same as height(24.dp) would.
    Spacer(Modifier.size(24.dp))
    Text(
        modifier = Modifier.padding(horizontal = 32.dp),
        text = item.description,
        fontSize = 17.sp,
        lineHeight = 27.sp,
    )
}

@Composable
fun PhotoTarotDetailScreen(
    item: PhotoTarotCard,
    onNavigationIconClick: () -> Unit,
    onStartChatting: () -> Unit,
    onShareClick: () -> Unit,
) {
    // The content lambda receives the padding taken up by the top and bottom bars. Applying it to
    // the column keeps the end of the description from being hidden behind the pinned button.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BackAppBar(
                title = {},
                onNavigationIconClick = onNavigationIconClick,
                actions = {
                    IconButton(
                        onClick = onShareClick,
                    ) {
                        Icon(
                            Icons.Default.Share,
                            contentDescription = "Share",
                        )
                    }
                },
            )
        },
        bottomBar = {
            val buttonText =
                stringResource(ConversationResourceIds.startChattingLabel)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = 16.dp)
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // The Box already insets the button by 12 dp on each side. This modifier sets the
                // height to 56 dp before padding, so the extra 16 dp horizontal inset falls inside
                // that fixed height.
                QuinTextButton(
                    onClick = onStartChatting,
                    text = buttonText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .padding(horizontal = 16.dp),
                )
            }
        },
        content = {
            ScrollableColumn(
                modifier = Modifier.padding(it),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                PhotoTarotDetailContent(
                    item = item,
                )
            }
        },
    )
}
