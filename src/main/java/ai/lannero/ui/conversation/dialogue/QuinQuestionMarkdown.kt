/*
 * Renders a QuestionDescription's text as Markdown in a RichText scope; the whole message is kept
 * and its text read at composition.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.runtime.Composable
import com.halilibo.richtext.commonmark.Markdown
import com.halilibo.richtext.ui.RichTextScope

private class QuinQuestionMarkdown(
    private val data: DialogueMessage.QuestionDescription,
) : @Composable (RichTextScope) -> Unit {
    @Composable
    override fun invoke(richTextScope: RichTextScope) {
        richTextScope.Markdown(data.text)
    }
}
