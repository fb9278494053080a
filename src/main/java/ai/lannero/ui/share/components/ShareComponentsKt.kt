/*
 * Builds the pieces of a shareable summary card in Jetpack Compose. One is a footer row with a
 * logo that follows the theme, a slogan and a QR code. The other is a summary block that shows
 * advice and summary text, or a placeholder when there is none, and then a note. Both composables
 * are stateless. They depend only on their parameters, the current theme and composition locals
 * such as inspection mode.
 */
package ai.lannero.ui.share.components

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import iconset.IconSet
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.contentPrimary
import app.appconfig.StringResources
import tech.cylato.api.ShareSummaryContent
import vectors.qrCode

private val translucentDarkColor: Color = Color(0xFF131314).copy(alpha = 0.84f)
private val translucentWhiteColor: Color = Color.White.copy(alpha = 0.84f)

/**
 * Places the logo at the start, then the slogan and QR code at the end. When qrCodeRes is null,
 * the footer draws a bundled vector icon in place of a raster resource.
 */
@Composable
fun SharingFooter(
    modifier: Modifier = Modifier,
    qrCodeRes: Int? = null,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The logo resource is chosen from isLightTheme() during composition, so a theme change
        // swaps the image. Its width is fixed at 108dp, and ContentScale.Fit keeps its aspect
        // ratio inside that width.
        Image(
            painter = painterResource(
                if (isLightTheme()) {
                    ConversationResourceIds.shareLogoLight
                } else {
                    ConversationResourceIds.shareLogoDark
                },
            ),
            contentDescription = stringResource(StringResources.appName),
            modifier = Modifier.width(108.dp),
            contentScale = ContentScale.Fit,
        )
        // This weighted spacer takes all width left over in the Row. That pushes the slogan and QR
        // code to the end edge. Modifier.weight resolves here through the RowScope receiver.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(ConversationResources.slogan),
            maxLines = 2,
            style = sloganTextStyle(),
        )
        Spacer(modifier = Modifier.width(8.dp))
        // In preview or inspection mode no QR image is drawn at all, so the slogan ends beside the
        // 8dp spacer.
        if (LocalInspectionMode.current) {
            // nothing to show in preview
        } else {
            // Both branches draw a 56dp square. The null case clips the vector to the theme's
            // small shape, and a given resource is clipped to 2dp corners.
            if (qrCodeRes == null) {
                Image(
                    imageVector = IconSet.qrCode,
                    contentDescription = "QR code",
                    modifier = Modifier
                        .size(56.dp)
                        .clip(MaterialTheme.shapes.small),
                )
            } else {
                Image(
                    painter = painterResource(qrCodeRes),
                    contentDescription = "QR code",
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(2.dp)),
                )
            }
        }
    }
}

/**
 * Declared on ColumnScope because it emits two siblings, the Box and the note Text, into the
 * caller's column. The modifier applies only to the Box and never to the note.
 */
@Composable
fun ColumnScope.SharingSummaryContent(
    modifier: Modifier = Modifier,
    summaryContent: ShareSummaryContent? = null,
) {
    // The 120dp minimum height keeps the card tall enough when only the short placeholder is
    // shown.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 120.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // With content present, the advice headline and the summary are stacked 12dp apart, both
        // aligned to the start.
        if (summaryContent != null) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = summaryContent.advice,
                    style = Typography.Headline.large.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight(600),
                        fontFamily = Fonts.autoSmileySans(),
                        lineHeight = 40.5.sp,
                    ),
                )
                Text(
                    text = summaryContent.summary,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = 15.sp,
                        lineHeight = 22.5.sp,
                    ),
                )
            }
        } else {
            // TextAlign.Center centers lines within the Text's own width, while the Box still
            // places the Text at top start.
            Text(
                text = stringResource(StringResources.summaryPlaceholder),
                style = Typography.Title.medium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                ),
            )
        }
    }
    // The note is shown whether or not summaryContent is null, 12dp below the box.
    Text(
        text = stringResource(ConversationResources.summaryNote),
        modifier = Modifier.padding(top = 12.dp),
        style = Typography.Label.small.copy(
            color = ColorTokens.contentPrimary,
            textAlign = TextAlign.Center,
        ),
    )
}

/**
 * The line height is 1.232 times the font size, so 10sp gives 12.32sp. End alignment keeps the two
 * slogan lines flush toward the QR code.
 */
@Composable
private fun sloganTextStyle() = TextStyle(
    fontSize = 10.sp,
    lineHeight = 12.32.sp,
    textAlign = TextAlign.End,
)
