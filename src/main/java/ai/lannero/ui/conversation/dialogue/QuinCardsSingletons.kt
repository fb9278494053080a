/*
 * Holds preview fixtures for the conversation dialogue UI. Each public lambda property wraps a
 * private object's render function, so previews can refer to a stable composable value. The
 * private objects build sample screens from Quin message composables, tarot cards and sample
 * roles, and several reuse one another: ThemedPreview wraps CareerPathPreview in CylatoTheme,
 * SurfacePreview wraps MockMessagesPreview in a Surface, and ThemedSurfacePreview wraps
 * SurfacePreview. No state is shared between renders, and each call builds its sample data anew.
 */
package ai.lannero.ui.conversation.dialogue

import ai.lannero.ui.conversation.R
import ai.lannero.ui.feedback.ReadState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.halilibo.richtext.commonmark.Markdown
import com.halilibo.richtext.ui.RichTextScope
import kotlin.collections.listOf
import kotlin.text.repeat
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.reading.model.TarotRole

/** Shared composable lambdas used by the QuinCards previews. */
internal object QuinCardsSingletons {
    /**
     * Each property is created once when the object initializes, so callers get the same lambda
     * instance every time. The lambda only calls render, so composition happens wherever it is
     * invoked.
     */
    val careerPathPreview: @Composable () -> Unit = { CareerPathPreview.render() }

    val themedPreview: @Composable () -> Unit = { ThemedPreview.render() }

    val titlePreview: @Composable () -> Unit = { TitlePreview.render() }

    val subtitlePreview: @Composable () -> Unit = { SubtitlePreview.render() }

    val mockMessagesPreview: @Composable () -> Unit = { MockMessagesPreview.render() }

    val surfacePreview: @Composable () -> Unit = { SurfacePreview.render() }

    val sunCardPreview: @Composable () -> Unit = { SunCardPreview.render() }

    val themedSurfacePreview: @Composable () -> Unit = { ThemedSurfacePreview.render() }

    /**
     * Typed as an extension lambda on RichTextScope, so it can only be invoked inside a rich text
     * block. The receiver `this` is passed on explicitly because MarkdownStylePreview.render is a
     * plain function that takes the scope as a parameter.
     */
    val markdownStylePreview: @Composable RichTextScope.() -> Unit = {
        MarkdownStylePreview.render(this)
    }

    val cardRowPreview: @Composable () -> Unit = { CardRowPreview.render() }

    /**
     * Stacks a whole sample conversation in order: the question shown as an assistant message, its
     * description, a spread recommendation, a five-card choice row and a long markdown reading.
     */
    private object CareerPathPreview {
        @Composable
        fun render() {
            // The background is applied before fillMaxSize and padding, so the surface color also
            // covers the 20.dp padding. spacedBy(24.dp) puts that gap only between the five
            // children, not at the outer edges.
            Column(
                modifier =
                    Modifier
                        .background(MaterialTheme.colorScheme.surface)
                        .fillMaxSize()
                        .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Later messages call createSample again rather than reusing fakeRole, so only the
                // first message uses this value.
                val fakeRole = TarotRole.createSample()
                val fakeQuestion = "Am I on the right career path, or should I pivot?"
                // The description embeds fakeQuestion through a string template, so changing the
                // question text changes both the first message and this description.
                val desc =
                    "Your question is: $fakeQuestion It's a great question for a tarot reading, as " +
                        "it opens up reflections on your current situation and potential future directions. " +
                        "Keep in mind that a tarot reading can offer insights into the energies surrounding " +
                        "your career and personal growth, helping you to explore possible paths forward. " +
                        "However, it's always important to combine these insights with your intuition and " +
                        "practical considerations."

                QuinAssistantMessage(message = fakeQuestion, role = fakeRole)
                QuinQuestionDescription(
                    role = TarotRole.createSample(),
                    message = DialogueMessage.QuestionDescription(description = desc),
                )
                // shortDescription is empty, so all the text is in longDescription. The onAllow
                // and onDeny callbacks are no-ops, so no action runs from this preview.
                QuinQuestionAnalysis(
                    message = DialogueMessage.QuestionAnalysis(
                        shortDescription = "",
                        longDescription = "Based on your question, I recommend the 3-card spread for you." +
                            " 3-cards represent past, recent, and future that perfectly answers your question.",
                    ),
                    willAllowConversation = true,
                    suggestedCardNum = 3,
                    onAllow = {},
                    onDeny = {},
                )
                // The question is repeated as a literal rather than taken from fakeQuestion. The
                // five choices mix flippable true and false, which gives the layout both values of
                // that flag.
                QuinCardChoices(
                    message =
                        DialogueMessage.CardChoices(
                            question = "Am I on the right career path, or should I pivot?",
                            cardChoices =
                                listOf(
                                    TarotCardChoice(TarotCardType.ACE_OF_CUPS, flippable = true),
                                    TarotCardChoice(TarotCardType.EIGHT_OF_CUPS, flippable = false),
                                    TarotCardChoice(TarotCardType.FIVE_OF_PENTACLES, flippable = true),
                                    TarotCardChoice(TarotCardType.FIVE_OF_SWORDS, flippable = true),
                                    TarotCardChoice(TarotCardType.ACE_OF_WANDS, flippable = true),
                                ),
                        ),
                )
                // trimIndent strips the shared leading indentation of the raw string, so the
                // numbered list and bold markers start at column zero for markdown parsing. The
                // blank lines inside separate the paragraphs.
                QuinAssistantMessage(
                    role = TarotRole.createSample(),
                    message =
                        """
                        亲爱的灵魂🌟，在你询问是否适合现在辞职的迷茫路口上，宇宙已经为你准备了指引。五牌布局如下展开，让我们一步步揭开这些神秘牌面所带来的启示：

                        1. **当前情况**：正位的日轮牌（The Sun）照耀着你，象征着乐观、成功和成就。这张牌暗示你目前可能处于一个相对积极的环境中，能量满满，内心感到快乐与充实。

                        2. **潜在挑战**：逆位的恋人牌（The Lovers reversed）显现了。恋人牌正位代表关系和选择的和谐统一，但逆位则意味着内心冲突、做决定时的犹豫不决。这可能暗示，在考虑辞职问题上，你面临内心深处未解的矛盾或做出选择时的恐惧与不安。

                        3. **过去影响**：逆位的死神牌（Death reversed）。死神正位是结束和新开始的象征，而逆位则意味着抵抗变化、无法放手。过去你可能曾经拒绝或延缓了必要变革，这种犹豫和避免结束旧事物对当前形势有一定影响。

                        4. **未来可能性**：正位星星牌（The Star）。星星为前方道路提供光明与希望，代表灵感、清晰思考以及美好愿望即将实现。这张牌向你保证，在未来等待着你的是更加明亮且带着新机遇的道路。

                        5. **最终指引**：正位力量牌（Strength）。力量代表勇气、自信与内在力量。这张牌鼓励面对困难与挑战时要保持坚强，并以温柔但坚定之心去应对生活中遇到的一切。

                        结合以上塔罗阅读结果🔮：

                        关于“是否适合现在辞职”的问题，塔罗带来了相当肯定且具启发性的回答。当前情况下你拥有成功与幸福之光照耀；然而需要警惕内心深处未解之矛盾，并认识到过去对变革的抵触态度给予今日选择所带来影响；未来道路上有新机遇及希望等待着你；最后通过自我探索领悟个人力量让其作为向导。

                        综合各方面因素看👀，如果内心渴望改变并已准备好迎接新挑战，则此刻辞职寻求新机会似乎是顺应天意之选✨。但记得，在做出重大决策前，请确保已经全面评估各种可能并准备好应对潜在挑战。

                        请仔细听从内心真实声音💌，并勇敢地迈出那一步！
                        """.trimIndent(),
                )
            }
        }
    }

    private object ThemedPreview {
        @Composable
        fun render() {
            // darkTheme is pinned to false, so this preview never follows a dark setting and
            // always wraps the career path screen in the non-dark theme.
            CylatoTheme(darkTheme = false) {
                CareerPathPreview.render()
            }
        }
    }

    private object TitlePreview {
        @Composable
        fun render() {
            // TitlePreview and SubtitlePreview differ only in the drawable; both use the same
            // content description string.
            Icon(
                painter = painterResource(R.drawable.preview_icon),
                contentDescription = stringResource(R.string.preview_icon_description),
            )
        }
    }

    private object SubtitlePreview {
        @Composable
        fun render() {
            Icon(
                painter = painterResource(R.drawable.preview_icon_alt),
                contentDescription = stringResource(R.string.preview_icon_description),
            )
        }
    }

    private object MockMessagesPreview {
        @Composable
        fun render() {
            // A plain Modifier with Arrangement.Top stacks the three messages with no spacing
            // between them. Each message shows one ReadState value: NONE, READING, then LOADING.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // repeat(3) joins the text with no separator, so "Mock Message" (12 characters)
                // becomes "Mock MessageMock MessageMock Message", 36 characters long.
                QuinAssistantMessage(
                    role = TarotRole.createSample(),
                    message = "Mock Message".repeat(3),
                    readState = ReadState.NONE,
                )
                QuinAssistantMessage(
                    role = TarotRole.createSample(),
                    message = "Mock Message".repeat(3),
                    readState = ReadState.READING,
                )
                QuinAssistantMessage(
                    role = TarotRole.createSample(),
                    message = "Mock Message".repeat(3),
                    readState = ReadState.LOADING,
                )
            }
        }
    }

    private object SurfacePreview {
        @Composable
        fun render() {
            // Surface places the mock messages on a background and content color drawn from the
            // current theme.
            Surface {
                MockMessagesPreview.render()
            }
        }
    }

    private object SunCardPreview {
        @Composable
        fun render() {
            // isFlipped is given separately from the choice's flippable = false, so the two flags
            // are set independently of each other.
            TarotCard(
                choice = TarotCardChoice(TarotCardType.THE_SUN, flippable = false),
                isFlipped = true,
            )
        }
    }

    private object ThemedSurfacePreview {
        @Composable
        fun render() {
            // Unlike ThemedPreview, this uses CylatoTheme's default parameters.
            CylatoTheme {
                // SurfacePreview in turn renders MockMessagesPreview, so this chain yields the
                // three read-state messages inside a themed surface.
                SurfacePreview.render()
            }
        }
    }

    private object MarkdownStylePreview {
        @Composable
        fun render(scope: RichTextScope) {
            // The markdown text comes from a string resource, so the sample content is edited in
            // resources, not in this function.
            scope.Markdown(stringResource(R.string.preview_markdown))
        }
    }

    private object CardRowPreview {
        @Composable
        fun render() {
            // Uses the same five cards as the CareerPathPreview choices but passes them straight
            // to CardChoicesLayout, at full width with a 2.dp radius.
            CardChoicesLayout(
                modifier = Modifier.fillMaxWidth(),
                cards =
                    listOf(
                        TarotCardChoice(TarotCardType.ACE_OF_CUPS, flippable = true),
                        TarotCardChoice(TarotCardType.EIGHT_OF_CUPS, flippable = false),
                        TarotCardChoice(TarotCardType.FIVE_OF_PENTACLES, flippable = true),
                        TarotCardChoice(TarotCardType.FIVE_OF_SWORDS, flippable = true),
                        TarotCardChoice(TarotCardType.ACE_OF_WANDS, flippable = true),
                    ),
                radius = 2.dp,
            )
        }
    }
}
