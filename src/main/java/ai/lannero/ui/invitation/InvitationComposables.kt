/*
 * Supplies the parts of the invitation dialog as composable lambdas: a close icon, the body
 * content and two preview entries. The body stacks a picture with a two-line headline laid over
 * its top, and places a share button over the bottom of that stack. The headline comes from four
 * string resources combined by highlightText.
 */
package ai.lannero.ui.invitation

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.invitation.components.ShareButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import icons.dialogClose
import iconset.IconSet
import net.fenbevo.donut.common.ui.Fonts

object InvitationComposables {

    /**
     * With a null content description, accessibility services get no label for this icon.
     */
    val dialogIcon: @Composable () -> Unit = {
        Icon(imageVector = IconSet.dialogClose, contentDescription = null)
    }

    /**
     * The outer Box lets the share button overlap the Column, and its 24dp vertical padding leaves
     * room for the image's upward offset to draw into.
     */
    val dialogContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(vertical = 24.dp),
        ) {
            Column {
                Spacer(modifier = Modifier.height(13.dp))
                // This inner Box overlays the headline on the picture, and both start at its top
                // edge.
                Box {
                    // The -24dp offset moves only where the image is drawn, not its layout, so the
                    // Box still reserves the image's full height while the picture extends 24dp
                    // into the outer top padding.
                    Image(
                        painter = painterResource(
                            ConversationResources.invitationDialogImage
                        ),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier
                            .fillMaxWidth()
                            .offset(y = (-24).dp),
                    )
                    // The two message lines are joined with a newline before being passed along
                    // with the two highlight strings; a 48sp line height on 36sp text adds space
                    // between the lines.
                    Text(
                        text = highlightText(
                            stringResource(
                                ConversationResourceIds.invitationMessageFirstLine,
                            ) +
                                "\n" +
                                stringResource(
                                    ConversationResourceIds.invitationMessageSecondLine,
                                ),
                            stringResource(
                                ConversationResourceIds.invitationHighlightFirst,
                            ),
                            stringResource(
                                ConversationResourceIds.invitationHighlightSecond,
                            ),
                        ),
                        modifier = Modifier.align(Alignment.TopCenter),
                        color = MaterialTheme.colorScheme.onSurface.copy(0.88f),
                        fontSize = 36.sp,
                        fontFamily = Fonts.autoSmileySans(),
                        textAlign = TextAlign.Center,
                        lineHeight = 48.sp
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
            }
            // Because it is placed after the Column, it is drawn on top of that Column's lower
            // part, pinned to the bottom edge inside the padding.
            ShareButton(modifier = Modifier.align(Alignment.BottomCenter))
        }
    }

    /**
     * Both previews call the same content and neither sets a theme here, so the surrounding theme
     * decides their colors.
     */
    val dialogPreviewLight: @Composable () -> Unit = { InvitationDialogContent() }
    val dialogPreviewDark: @Composable () -> Unit = { InvitationDialogContent() }
}
