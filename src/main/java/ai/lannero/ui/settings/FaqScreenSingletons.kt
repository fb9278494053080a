/*
 * Holds the FAQ screen's composable lambdas as vals of one object, so each lambda is created once
 * and reused on every read; three show a string resource as Text, and one shows FAQContent.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object FaqScreenSingletons {
    val faqHeaderTextLambda: @Composable () -> Unit = {
        Text(stringResource(ConversationResourceIds.faqTitle))
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons.
     */
    val faqOutlinedButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(ConversationResourceIds.faqSecondaryAction))
    }

    val faqButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(ConversationResourceIds.faqPrimaryAction)) }

    /**
     * Each of FAQContent's two arguments is an empty lambda, so nothing runs when it invokes them.
     */
    val faqContentLambda: @Composable () -> Unit = {
        FAQContent({}) {}
    }
}
