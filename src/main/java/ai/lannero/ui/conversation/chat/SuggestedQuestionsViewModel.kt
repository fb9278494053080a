/*
 * Keeps a nullable list of suggested question strings in Compose state and fills it at
 * construction from either a topic or a card, depending on the chat source. A null source falls
 * back to the GENERAL category, and isGeneral is true only for the GENERAL or LUCK categories.
 * Readers see null until loadQuestions finishes, and setQuestions can replace the list at any
 * time.
 */
package ai.lannero.ui.conversation.chat

import androidx.compose.runtime.mutableStateOf
import ai.lannero.ui.BaseViewModel
import tech.cylato.api.ReadingTopic
import tech.cylato.api.TopicSource
import tech.cylato.api.generatecard.CardGenerationService

class SuggestedQuestionsViewModel(
    private val requester: TopicSource,
    private val taskRequester: CardGenerationService,
    source: ChatSource?,
) : BaseViewModel() {
    private val questionsState = mutableStateOf<List<String>?>(null)

    val source: ChatSource = source ?: ChatSource.FromCategory(ReadingTopic.GENERAL)
    private val isGeneralCategory: Boolean = this.source.let {
        it is ChatSource.FromCategory && (it.category == ReadingTopic.GENERAL || it.category == ReadingTopic.LUCK)
    }
    // Only true when a category source was passed in explicitly, not for the default one.
    private val isCategorySource: Boolean = source is ChatSource.FromCategory

    init {
        // This runs after the properties above are set, which matters because loadQuestions reads
        // source.
        loadQuestions()
    }

    val isGeneral: Boolean
        get() = isGeneralCategory

    val isCategory: Boolean
        get() = isCategorySource

    val questions: List<String>?
        get() = questionsState.value

    fun loadQuestions() {
        launchCoroutine {
            when (source) {
                is ChatSource.FromCategory -> {
                    val topicQuestions = requester.loadTopic(source.category)
                    // A null topic result puts the list back to null rather than to an empty list.
                    setQuestions(topicQuestions?.map { it.question })
                }
                is ChatSource.FromTask -> {
                    val card = taskRequester.deleteCard(source.taskId)
                    // The card returned by taskRequester.deleteCard supplies the questions, and a
                    // null card leaves the list null.
                    setQuestions(card?.recommendQuestions)
                }
            }
        }
    }

    fun setQuestions(questions: List<String>?) {
        questionsState.value = questions
    }
}
