/*
 * Builds the paywall's legal-link text and the text styles it uses. Both builders read their
 * labels from resources and wrap each label in a LinkAnnotation.Url inside a span style, so
 * tapping the label opens its page with no click handler of its own. The terms line takes its link
 * style from clickableTextSpanStyle, while the paid agreement falls back to the private fixed
 * style. Every function here is composable because it reads resources or the theme.
 */
package ai.lannero.ui.paywall

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import app.appconfig.WebUrls

/**
 * The result reads terms, a space, the conjunction, a space, then privacy; only the two labels are
 * styled and linked.
 */
@Composable
fun buildTermsPrivacyPolicyText(): AnnotatedString {
    val terms = stringResource(ConversationResourceIds.termsLinkText)
    val privacy = stringResource(ConversationResourceIds.privacyLinkText)
    val conjunction = stringResource(ConversationResourceIds.termsPrivacyConjunction)
    // Read before the builder because the buildAnnotatedString lambda is not composable and cannot
    // read the theme itself.
    val style = clickableTextSpanStyle()
    return buildAnnotatedString {
        withStyle(style) { withLink(LinkAnnotation.Url(WebUrls.termsUrl)) { append(terms) } }
        append(" ")
        append(conjunction)
        append(" ")
        withStyle(style) { withLink(LinkAnnotation.Url(WebUrls.privacyUrl)) { append(privacy) } }
    }
}

/** Color and sizes are computed fresh on each call. Only the color depends on the theme. */
@Composable
fun hintTextStyle(): TextStyle = TextStyle(
    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
    fontSize = 12.sp,
    lineHeight = 16.sp,
    textAlign = TextAlign.Center,
)

/**
 * Shows links at 72% of onSurface, stronger than the hint text's 48%, with an underline to mark
 * them as tappable.
 */
@Composable
fun clickableTextSpanStyle(): SpanStyle = SpanStyle(
    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
    textDecoration = TextDecoration.Underline,
)

/** The prefix stays unstyled and unlinked; without a style the fixed link style is used. */
@Composable
fun buildPaidAgreementTextForCn(linkStyle: SpanStyle = linkTextStyle()): AnnotatedString {
    val link = stringResource(ConversationResourceIds.paidAgreementLinkText)
    val prefix = stringResource(ConversationResourceIds.paidAgreementPrefix)
    return buildAnnotatedString {
        append(prefix)
        withStyle(linkStyle) { withLink(LinkAnnotation.Url("https://app.example/terms/paid-membership")) { append(link) } }
    }
}

/** Built only from constants, so it looks the same in either theme. */
@Composable
private fun linkTextStyle(): SpanStyle = SpanStyle(color = Color(0xFF6970D2), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
