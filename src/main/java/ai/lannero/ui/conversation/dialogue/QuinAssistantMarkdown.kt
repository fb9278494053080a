/*
 * Renders a string captured at construction as Markdown inside the RichText scope passed in at
 * composition.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.runtime.Composable
import com.halilibo.richtext.commonmark.Markdown
import com.halilibo.richtext.ui.RichTextScope

private class QuinAssistantMarkdown(
    private val text: String,
) : @Composable (RichTextScope) -> Unit {
    @Composable
    override fun invoke(richTextScope: RichTextScope) {
        richTextScope.Markdown(text)
    }
}
