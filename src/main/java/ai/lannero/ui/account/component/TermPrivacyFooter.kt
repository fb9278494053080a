/*
 * Renders the consent row of the account screens: a round checkbox beside one line of text that
 * names the terms of service and privacy policy as tappable links. The text is built as a single
 * annotated string in which plain words are muted and the two link spans carry their own accent
 * styling. The checked state is hoisted, so the row only reflects the value it is given and
 * reports taps through its callback.
 */
package ai.lannero.ui.account.component

import ai.lannero.ui.components.CircularCheckbox
import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.appconfig.WebUrls
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * With the default onCheckedChange the checkbox can be tapped but never changes, because checked
 * only comes from the caller.
 */
@Composable
fun TermAndPrivacy(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit = {},
) {

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The checkbox receives the caller's callback unchanged, so toggling here is the only way
        // the row reports consent.
        CircularCheckbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
        )

        Text(
            text = buildAnnotatedString {
                // Connecting words use onSurface at 48 percent alpha, which mutes them against the
                // full-strength accent links; the trailing space sits inside this span so it is
                // not underlined.
                withStyle(
                    style = SpanStyle(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f)
                    )
                ) {
                    append(stringResource(ConversationResourceIds.agreePrefix))
                    append(" ")
                }

                // Tapping this span opens the terms address through the platform's URI handler;
                // the style given here replaces the muted look for the link text only.
                withLink(
                    LinkAnnotation.Url(
                        url = WebUrls.termsUrl,
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                color = DonutTypography.accent.color,
                                fontFamily = DonutTypography.accent.fontFamily,
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    )
                ) {
                    append(stringResource(ConversationResourceIds.termsOfService))
                }

                // The spaces on both sides of the conjunction are kept in the muted span so that
                // neither link's underline extends over them.
                withStyle(
                    style = SpanStyle(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f)
                    )
                ) {
                    append(" ")
                    append(stringResource(ConversationResourceIds.termsConjunction))
                    append(" ")
                }

                // Same link styling as the terms span, pointing at the privacy address, so both
                // links look alike.
                withLink(
                    LinkAnnotation.Url(
                        url = WebUrls.privacyUrl,
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                color = DonutTypography.accent.color,
                                fontFamily = DonutTypography.accent.fontFamily,
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    )
                ) {
                    append(stringResource(ConversationResourceIds.privacyPolicy))
                }
            },
            style = LocalTextStyle.current.copy(fontSize = 12.sp, lineHeight = 14.sp),
        )
    }
}
