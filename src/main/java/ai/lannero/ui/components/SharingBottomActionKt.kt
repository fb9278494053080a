/*
 * Builds a bottom sheet of sharing actions that turns each tap into a call to one of three
 * caller-supplied callbacks. SharingBottomAction stacks a divider, an optional row of round
 * platform icons, a pair of Save and Share pills, and a cancel button. ShareWays builds the icon
 * row from ShareIconButton and forwards the matching SharePlatform value to onShare. No state is
 * kept here; what a tap leads to is left to the callbacks.
 */
package ai.lannero.ui.components

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.share.sharingBackgroundColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.appconfig.ChannelConfig
import share.SharePlatform

/**
 * onShare receives a platform value from either the icon row or the generic Share pill; onSave
 * fires from the Save pill and onCancel from the bottom button.
 */
@Composable
fun SharingBottomAction(
    onShare: (SharePlatform) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
) {
    // The bottom gap is the 12 dp plus the navigation-bar inset, and the background set earlier in
    // the chain fills both. The 24 dp spacing sits between children, so skipping the icon row
    // leaves a single 24 dp gap between divider and pills.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(sharingBackgroundColor())
            .padding(bottom = 12.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HorizontalDivider()
        // Platform share targets are not offered in the global build
        if (!ChannelConfig.isGlobal) {
            // The row's 56 dp height matches each ShareIconButton. SpaceBetween pushes the first
            // and last icons to the 32 dp side padding and spreads the others evenly.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 32.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // ShareWays is a RowScope extension, so it can only be called inside a Row like
                // this one.
                ShareWays(
                    onShare = onShare,
                )
            }
        }
        // Both pills take weight 1f, so each gets half of the width left after the 32 dp side
        // padding and the 12 dp gap.
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Clip comes before background and clickable so the fill and press ripple follow the
            // rounded corners. Padding comes last, so the padded area is tappable too.
            Row(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .clickable(onClick = onSave)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(ConversationResources.ic_save),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface,
                )
                // The icon, spacer and divider keep fixed widths, and the label's weight 1f takes
                // the rest, centring the text right of the divider.
                Spacer(modifier = Modifier.width(16.dp))
                VerticalDivider(
                    modifier = Modifier.height(24.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f)
                )
                Text(
                    text = stringResource(ConversationResourceIds.save),
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                )
            }

            // Laid out like the Save pill, but its tap passes SharePlatform.Normal to the same
            // onShare the icon row uses, so the caller tells generic from platform sharing by that
            // value.
            Row(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .clickable {
                        onShare(SharePlatform.Normal)
                    }
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(ConversationResources.ic_share),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface,
                )
                Spacer(modifier = Modifier.width(16.dp))
                VerticalDivider(
                    modifier = Modifier.height(24.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f)
                )
                Text(
                    text = stringResource(ConversationResourceIds.share),
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                )
            }
        }
        Button(
            onClick = onCancel,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
        ) {
            Text(
                text = stringResource(ConversationResourceIds.general_cancel),
            )
        }
    }
}

/**
 * Draws one 56 dp circular tap target whose image is inset 10 dp per side, leaving 36 dp.
 * Clickable follows clip, so the ripple stays circular.
 */
@Composable
private fun ShareIconButton(
    painter: Painter,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(56.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp)
        )
    }
}

/**
 * Emits four buttons in fixed order into the caller's Row; each closure maps its icon to one
 * SharePlatform value for onShare.
 */
@Composable
fun RowScope.ShareWays(
    onShare: (SharePlatform) -> Unit,
) {
    ShareIconButton(
        painter = painterResource(ConversationResources.ic_share_qq),
        onClick = {
            onShare(SharePlatform.QQ)
        }
    )
    ShareIconButton(
        painter = painterResource(ConversationResources.ic_share_qq_zone),
        onClick = {
            onShare(SharePlatform.QQ_ZONE)
        }
    )
    ShareIconButton(
        painter = painterResource(ConversationResources.ic_share_wechat),
        onClick = {
            onShare(SharePlatform.WeChat)
        }
    )
    ShareIconButton(
        painter = painterResource(ConversationResources.ic_share_wechat_moments),
        onClick = {
            onShare(SharePlatform.WeChatMoments)
        }
    )
}
