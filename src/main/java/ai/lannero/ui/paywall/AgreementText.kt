/*
 * Builds the paywall's legal lines as annotated text whose link spans open web pages. Both
 * builders take the same underlined, semi-transparent link style from linkStyle. They read their
 * wording from string resources, so the text follows the locale and the colour follows the current
 * theme.
 */
package ai.lannero.ui.paywall

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import app.appconfig.WebUrls

/**
 * This getter has no backing field, so each read rebuilds the style from the theme in force at
 * that point of composition.
 */
private val linkStyle @Composable get() = TextLinkStyles(
    SpanStyle(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f), textDecoration = TextDecoration.Underline),
)

/** The paid-membership agreement the buyer must accept: a lead-in, then the agreement as a link. */
@Composable
fun agreementText(): AnnotatedString {
    val style = linkStyle
    return buildAnnotatedString {
        append(stringResource(ConversationResourceIds.paidAgreementPrefix))
        withLink(LinkAnnotation.Url(WebUrls.termsUrl, style)) {
            append(stringResource(ConversationResourceIds.paidAgreementLinkText))
        }
    }
}

/** "Terms and privacy policy", each a link to its page. */
@Composable
fun termsPrivacyPolicyText(): AnnotatedString {
    // The style is read once here so both links share one style object.
    val style = linkStyle
    return buildAnnotatedString {
        withLink(LinkAnnotation.Url(WebUrls.termsUrl, style)) { append(stringResource(ConversationResourceIds.termsLinkText)) }
        // The spaces around the conjunction are appended here rather than taken from its string.
        append(" ")
        append(stringResource(ConversationResourceIds.termsPrivacyConjunction))
        append(" ")
        withLink(LinkAnnotation.Url(WebUrls.privacyUrl, style)) { append(stringResource(ConversationResourceIds.privacyLinkText)) }
    }
}
