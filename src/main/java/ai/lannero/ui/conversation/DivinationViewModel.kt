/*
 * Runs a tarot chat session for Compose screens: a question, then a spread, then drawn cards, then
 * a streamed reading, then follow-up chat. User actions such as sendMessage, startPatternDraw,
 * drawCards and retryOperation go through runOperation. runOperation checks each Operation against
 * the current ConversationState and sends its repository flow through one shared chain of
 * operators. That chain updates loading flags, records failures for retry, refreshes quota and
 * saves the conversation. Observable fields hold the state that the UI reads. A private
 * main-thread scope owns the request flows and is cancelled in onCleared.
 */
package ai.lannero.ui.conversation

import ai.lannero.account.runIfSignedIn
import ai.lannero.data.TarotRoleRepository
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.conversation.dialogue.DialogueLabeled
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.feedback.FeedbackUiState
import ai.lannero.ui.persistence.ChatStorage
import ai.lannero.ui.persistence.database.InterruptedDrawing
import ai.lannero.ui.rating.RatingViewModel
import ai.lannero.ui.share.SharedDivination
import ai.lannero.ui.spread.SpreadPattern
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import divination.DivinationItem
import divination.DivinationKey
import java.time.Duration
import java.time.Instant
import java.util.UUID
import json.defaultGson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.runOnDisk
import quota.QuotaSession
import retrofit2.HttpException
import tech.cylato.api.Message
import tech.cylato.api.PatternData
import tech.cylato.api.ReadingRepository
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.UserSession
import tech.cylato.api.aigc.Resource
import tech.cylato.api.reading.model.TarotRole
import tech.cylato.api.server.ServerResponse

/**
 * Holds one conversation, identified by divinationKey, and the Compose state around it. initData
 * decides whether it starts empty, from an event with its spread already chosen, from a Photo
 * Tarot card, or by restoring a saved conversation.
 */
class DivinationViewModel(
    private val aigc: ReadingRepository,
    private val saver: ChatStorage,
    private val quotaUpdater: QuotaSession,
    tarotRoleRepository: TarotRoleRepository,
    private val accountInfoProvider: UserSession,
    private val ratingConditionManager: RatingViewModel,
    private val localStorageDataSource: LocalStorageDataSource,
    initData: ConversationRequest,
) : ViewModel(), Logging {

    /**
     * Moves forward through WaitQuestion, WaitConfirm, Analysis, CardsDecided or PhotoTarot, and
     * CardsExplanation. runOperation reads it as a snapshot to check each operation's
     * precondition.
     */
    var state by mutableStateOf<ConversationState>(ConversationState.WaitQuestion)
        private set

    /**
     * Kept private and mutable so that only addMessage, removeMessage and the reset paths change
     * it. Compose observes it through messageList2.
     */
    private val messages = mutableStateListOf<DialogueMessage>()

    var inputText by mutableStateOf("")
    var isLoading by mutableStateOf(false)
        private set

    /**
     * Set when cards are decided or an explanation streams, and read by isCardsExpired. Null means
     * no cards yet, so they never count as expired.
     */
    private var cardsDrawnAt by mutableStateOf<Instant?>(null)
    /**
     * True while the initial state is still being set up, and reset at the end of both branches of
     * initState.
     */
    var isGenerating by mutableStateOf(false)
        private set

    /**
     * The partial card choices that get persisted. interruptedCard below is only set on restore,
     * to offer resuming them.
     */
    private var interruptedDrawing: InterruptedDrawing? = null
    var isAlternative by mutableStateOf(false)
        private set
    /**
     * The operation whose flow is running. guardFailures sets it, clears it on success or failure,
     * and saveDivination persists it.
     */
    private var currentOperation: Operation<*>? = null
    /**
     * Assigned synchronously for new conversations, but only inside a coroutine for restored ones.
     */
    private lateinit var divinationKey: DivinationKey

    var role by mutableStateOf(TarotRole.defaultRole())
        private set

    /**
     * The last text passed to setInputMessage. sendMessage compares against it to skip the Ask
     * step when the user sends it unchanged.
     */
    private var lastPattern: String? = null

    /**
     * SupervisorJob keeps one failed request flow from cancelling the others. Main.immediate runs
     * state updates on the main thread without re-dispatching when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // Photo Tarot card state
    var photoTarotCard by mutableStateOf<PhotoTarotCard?>(null)
        private set

    // progress animation, represent the progress index
    private var progress by mutableFloatStateOf(0f)

    // allow user input message
    var isComposerEnabled by mutableStateOf(true)
        private set

    /**
     * The operation that failed last. retryOperation reruns it, and while it is set
     * hasPendingState blocks new requests.
     */
    private var pendingOperation by mutableStateOf<Operation<*>?>(null)

    // operation failed reason
    var failReason by mutableStateOf<FailReason?>(null)
        private set

    // allow user to chat follow up tarot reading
    var canFollowUp by mutableStateOf(false)
        private set

    // In-progress tarot card state for drawing interruptions
    var interruptedCard by mutableStateOf<Pair<String, InterruptedDrawing>?>(null)
        private set

    var isDrawingPattern by mutableStateOf(false)
        private set

    var isSheetVisible by mutableStateOf(false)
        private set

    var feedbackState by mutableStateOf(FeedbackUiState.NONE)

    // The reading card is shown until the user turns to the overview.
    var showReadingCard by mutableStateOf(true)

    init {
        logger.info("Init divination view model with: $initData")
        val conversation = initData as? ConversationRequest.ExistingConversation
        val eventPush = initData as? ConversationRequest.EventConversation
        val photoTarot = initData as? ConversationRequest.PhotoTarotConversation

        // conversationFlow yields the role to use. initState reads only its first emission.
        val rolePatch = conversationFlow(initData, tarotRoleRepository)
        initState(conversation, eventPush, photoTarot?.card, rolePatch)
    }

    // Reactive map: flow changes → StateFlow emission
    val stateFlow: StateFlow<Boolean> = FreeCardFlow(localStorageDataSource.storageFlow, this)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(3000), false)

    override fun onCleared() {
        // Only the private scope needs cancelling here. Work launched in viewModelScope is
        // cancelled by the ViewModel itself.
        scope.cancel()
    }

    private fun initState(
        conversation: ConversationRequest.ExistingConversation?,
        eventPush: ConversationRequest.EventConversation?,
        card: PhotoTarotCard?,
        rolePatch: Flow<TarotRole>,
    ) {
        isGenerating = true
        scope.launch {
            // The role arrives asynchronously, so requests started before this completes use
            // TarotRole.defaultRole().
            role = rolePatch.first()
        }
        if (conversation != null) {
            val (recordedKey, info) = conversation
            logger.info("Load divination: ${recordedKey.id}")
            // divinationKey is lateinit and is only assigned inside this coroutine. Any read of it
            // before the stored content arrives throws UninitializedPropertyAccessException.
            scope.launch {
                // Waits for the stored content, then copies every persisted field back into
                // observable state before clearing isGenerating.
                val saved = info.first()
                divinationKey = DivinationKey(recordedKey.id, recordedKey.createAt)
                messages.clear()
                messages.addAll(saved.messages)
                state = saved.state
                cardsDrawnAt = recordedKey.drawnAt
                pendingOperation = saved.failedOperation
                failReason = saved.failedReason
                isAlternative = recordedKey.hasFeedback
                photoTarotCard = recordedKey.photoTarot
                interruptedDrawing = recordedKey.interruptedDrawing
                // Runs after state is restored, because whether a drawing is offered for resume
                // depends on the saved state.
                recoverInterruptedDrawing(recordedKey, saved.state)
                isGenerating = false
            }
        } else {
            // Resets every field explicitly, so a new conversation starts from defaults whatever
            // the initializers left.
            messages.clear()
            pendingOperation = null
            failReason = null
            divinationKey = DivinationKey()
            state = ConversationState.WaitQuestion
            inputText = ""
            isAlternative = false
            canFollowUp = false
            isLoading = false
            cardsDrawnAt = null
            photoTarotCard = card
            interruptedDrawing = null
            // for event divination, directly init as ready to draw cards
            if (eventPush != null) {
                // Event conversations skip Ask and Pattern. WaitConfirm is built from the event
                // question, so the Analysis already has a confirmed predecessor and cards can be
                // drawn at once.
                state = ConversationState.Analysis(
                    eventPush.question,
                    eventPush.pattern,
                    eventPush.patternData,
                    ConversationState.WaitConfirm(eventPush.question),
                    aid = eventPush.eventId,
                )
            }
            isGenerating = false
        }
    }

    /**
     * Mirrors each resource into isLoading. Loading and Progress set it true, and any terminal
     * result sets it false.
     */
    private fun <T> Flow<Resource<T>>.syncLoading(): Flow<Resource<T>> = onEach { res ->
        isLoading = when (res) {
            is Resource.Cancelled -> false
            is Resource.Failure -> false
            is Resource.Loading<T> -> true
            is Resource.Progress<T> -> true
            is Resource.Success<T> -> false
        }
    }

    /** Streamed progress goes to [ok]; a failure calls [fail]. */
    private fun <T> Flow<Resource<T>>.flowWithCallbacks(
        ok: (T) -> Unit,
        fail: () -> Unit,
    ): Flow<Resource<T>> = onEach { res ->
        when (res) {
            is Resource.Progress -> ok(res.data)
            is Resource.Failure -> fail()
            else -> Unit
        }
    }

    /**
     * Only Success reaches consume. Progress, failures and cancellation pass through untouched.
     */
    private fun <T : Any> Flow<Resource<T>>.resolve(
        consume: (T) -> Unit,
    ): Flow<Resource<T>> = onEach { res ->
        when (res) {
            is Resource.Cancelled -> Unit
            is Resource.Failure -> Unit
            is Resource.Loading -> Unit
            is Resource.Progress -> Unit
            is Resource.Success -> consume(res.data)
        }
    }

    /**
     * Refreshes the quota after a finished request, whether it succeeded or failed, since either
     * may have used quota. Cancellation does not trigger a refresh.
     */
    private fun <T> Flow<Resource<T>>.afterSettled(): Flow<Resource<T>> = onEach { res ->
        when (res) {
            is Resource.Cancelled -> Unit
            is Resource.Failure -> quotaUpdater.start()
            is Resource.Loading -> Unit
            is Resource.Progress -> Unit
            is Resource.Success -> quotaUpdater.start()
        }
    }

    /**
     * Setting currentOperation and saving happen when the chain is built, before collection
     * starts. So a conversation is stored with its running operation even if the process dies
     * mid-stream.
     */
    private fun <T : Any?> Flow<Resource<T>>.guardFailures(operation: Operation<*>): Flow<Resource<T>> {
        currentOperation = operation
        saveDivination()
        return this.onEach { res ->
            when (res) {
                is Resource.Cancelled -> logger.info("operation cancel")
                is Resource.Failure -> {
                    // Classifies the error first, so setOperationFailure stores a reason that
                    // retry and the UI can use.
                    val (reason, msg) = parseFailure(res)
                    logger.error("operation failed: $msg", res.exception)
                    setOperationFailure(operation, reason)
                    currentOperation = null
                }
                is Resource.Loading -> Unit
                is Resource.Progress -> Unit
                is Resource.Success -> {
                    // A success clears any earlier failure, so a retry that works removes the
                    // retry prompt.
                    takeFailureState()
                    currentOperation = null
                }
            }
        }.onCompletion {
            // Runs on success, failure or cancellation, so the final messages and state are
            // persisted in every case.
            saveDivination()
        }
    }

    /**
     * Dispatches an operation after checking it with asRequisite against a snapshot of state. An
     * operation that does not fit the state throws instead of being ignored. isLoading is set
     * before the request starts, so the UI blocks input at once.
     */
    private fun runOperation(operation: Operation<*>) {
        val snapshot = state
        isLoading = true
        when (operation) {
            is Operation.Ask -> {
                // The result is only used as a check. The question is the last message, which
                // sendMessage appends just before calling this.
                operation.asRequisite(snapshot) ?: run {
                    throw IllegalStateException("Invalid operation: $operation in state: $snapshot")
                }
                // Used only on the Ask path, which sendMessage reaches right after appending the
                // user's message, so last() has an element there.
                val conversation = getMessageList()
                val question = conversation.last().content
                aigc.observeHistory(
                    divinationKey.id,
                    role.id,
                    question,
                    conversation,
                ).syncLoading()
                    .guardFailures(operation)
                    .afterSettled()
                    .resolve { resp ->
                        val (ok, follow, answer, reply) = resp
                        logger.info("confirm question ans: $resp, q: $question")
                        // ok means the question was accepted. The answer text becomes the
                        // confirmed question when it is non-empty, otherwise the user's own words
                        // are kept.
                        if (ok) {
                            state = ConversationState.WaitConfirm(
                                answer?.takeIf { it.isNotEmpty() } ?: question,
                            )
                            // follow chains straight into Pattern using the WaitConfirm state just
                            // set. Returning skips adding reply as an assistant message.
                            if (follow) {
                                runOperation(Operation.Pattern)
                                return@resolve
                            }
                        } else {
                            // A rejected question puts any suggested text back into the composer
                            // and disables it with setFollowUpState(false).
                            answer?.let { inputText = it }
                            setFollowUpState(false)
                        }
                        reply?.let { msg ->
                            EventTracking.track(
                                TrackEvent.CustomEvent("conversation_established"),
                                AnalyticsProvider.Mixpanel,
                            ) { put("role", role.id) }
                            addMessage(DialogueMessage.AssistantMessage(msg))
                        }
                    }.launchIn(scope)
            }

            is Operation.Pattern -> {
                // One id per run, so every streamed Progress chunk replaces the same
                // QuestionAnalysis message. A failure removes it by that id.
                val questionId = UUID.randomUUID().toString()
                val verified = operation.asRequisite(snapshot) ?: run {
                    throw IllegalStateException("Invalid operation: $operation in state: $snapshot")
                }
                // Photo Tarot path skips the normal card-drawing flow
                val photoTarotCard = photoTarotCard
                if (photoTarotCard != null) {
                    // Photo Tarot wraps a fixed Analysis with no positions around the confirmed
                    // question and the card. It goes straight to Explanation without calling
                    // generatePattern.
                    state = ConversationState.PhotoTarot(
                        ConversationState.Analysis(
                            verified.question,
                            "0",
                            emptyList(),
                            verified,
                        ),
                        photoTarotCard,
                    )
                    runOperation(
                        Operation.Explanation,
                    )
                    return
                }
                val question = verified.question
                aigc.generatePattern(
                    divinationKey.id,
                    role.id,
                    question,
                    getMessageList(),
                ).syncLoading()
                    .guardFailures(operation)
                    .afterSettled()
                    .flowWithCallbacks(
                        ok = { analysis ->
                            addMessage(DialogueMessage.QuestionAnalysis(questionId, analysis.replyText))
                        },
                        fail = {
                            removeMessage(questionId)
                        },
                    )
                    .resolve { analysis ->
                        logger.info("Analysis: $analysis")
                        // The final reply replaces the streamed text under the same id before
                        // state moves to Analysis. That Analysis keeps the verified WaitConfirm
                        // state as its predecessor.
                        addMessage(DialogueMessage.QuestionAnalysis(questionId, analysis.reply))
                        state = ConversationState.Analysis(
                            question,
                            analysis.pattern!!,
                            analysis.patternData,
                            verified,
                        )
                    }.launchIn(scope)
            }

            is Operation.Explanation -> {
                // As in Pattern, one id lets streamed chunks overwrite a single CardExplanation
                // message.
                val explanationId = UUID.randomUUID().toString()
                val verified = operation.asRequisite(snapshot) ?: run {
                    throw IllegalStateException("Invalid operation: $operation in state: $snapshot")
                }
                val analysis = verified.analysis
                // Captured once, so every update and the final result record the same drawing
                // time.
                val now = Instant.now()

                streamReading(
                    messageId = explanationId,
                    snapshot = verified,
                    analysis = analysis,
                    operation = operation,
                    onUpdate = { text ->
                        cardsDrawnAt = now
                        addMessage(DialogueMessage.CardExplanation(explanationId, text, false))
                    },
                    onFinish = { text ->
                        saver.setSyncState(false, divinationKey.id)
                        cardsDrawnAt = now
                        addMessage(DialogueMessage.CardExplanation(explanationId, text))
                        state = ConversationState.CardsExplanation(text, verified)
                    },
                )
            }

            is Operation.Chat -> {
                val chatId = UUID.randomUUID().toString()
                val verified = operation.asRequisite(snapshot) ?: run {
                    throw IllegalStateException("Invalid operation: $operation in state: $snapshot")
                }
                // Chat reuses the cards or photo card decided before the explanation, which is the
                // predecessor of the CardsExplanation state.
                val analysis = verified.prev.analysis

                // Called before streaming begins, so the chat counts even if the stream later
                // fails.
                ratingConditionManager.onChatCompleted(divinationKey.id)
                streamReading(
                    messageId = chatId,
                    snapshot = verified.prev,
                    analysis = analysis,
                    operation = operation,
                    onUpdate = { text ->
                        addMessage(DialogueMessage.CardExplanation(chatId, text, false))
                    },
                    onFinish = { text ->
                        saver.setSyncState(false, divinationKey.id)
                        addMessage(DialogueMessage.CardExplanation(chatId, text))
                    },
                )
            }
        }
    }

    private fun streamReading(
        messageId: String,
        snapshot: ConversationState.DecidedState,
        analysis: ConversationState.Analysis,
        operation: Operation<*>,
        onUpdate: (String) -> Unit,
        onFinish: (String) -> Unit,
    ) {
        // The two DecidedState kinds need different endpoints. Drawn cards request a full reading,
        // and a Photo Tarot card requests a summary from its name and description.
        val flow = when (snapshot) {
            is ConversationState.CardsDecided -> aigc.observeReadings(
                question = analysis.question,
                history = getMessageList(),
                cards = snapshot.cards,
                roleId = role.id,
                conversationId = divinationKey.id,
                pattern = analysis.pattern,
                patternData = analysis.patternData.takeLast(snapshot.cards.size),
                analysisId = analysis.aid,
            )

            is ConversationState.PhotoTarot -> aigc.observeSummary(
                question = analysis.question,
                history = getMessageList(),
                roleId = role.id,
                conversationId = divinationKey.id,
                pattern = analysis.pattern,
                cardName = snapshot.card.name,
                cardDescription = snapshot.card.description,
            )
        }
        // Order matters. Loading is updated first, guardFailures records failure or success before
        // the quota refresh, then Progress feeds onUpdate and Success feeds onFinish.
        flow.syncLoading()
            .guardFailures(operation)
            .afterSettled()
            .flowWithCallbacks(ok = onUpdate, fail = { removeMessage(messageId) })
            .resolve(onFinish)
            .launchIn(scope)
    }

    /**
     * Enabling the composer also clears canFollowUp, so the follow-up mode started by
     * startFollowUp ends.
     */
    fun setFollowUpState(enabled: Boolean) {
        isComposerEnabled = enabled
        if (enabled) {
            canFollowUp = false
        }
    }

    /**
     * For labeled messages, existing entries that matchesNewMessage reports as the same are
     * removed first, so streamed updates replace rather than pile up. Unlabeled messages are
     * always appended.
     */
    private fun addMessage(message: DialogueMessage) {
        val label = message as? DialogueLabeled
        val key = label?.label()
        if (key != null) {
            messages.removeIf { it.matchesNewMessage(message) }
        }
        messages += message
    }

    private fun removeMessage(messageId: String) {
        messages.removeIf { it.matchesMessageId(messageId) }
    }

    /**
     * Offers a resume only when saved choices exist and the restored state has neither decided
     * cards nor an explanation. A Photo Tarot conversation never offers one.
     */
    private fun recoverInterruptedDrawing(key: DivinationItem, snapshot: ConversationState) {
        logger.info("Recover interrupted drawing card: ${key.interruptedDrawing}, state: $snapshot")
        // Photo Tarot cards should not be recovered as interrupted drawings
        if (key.photoTarot != null) {
            return
        }
        key.interruptedDrawing?.takeIf { it.cards.isNotEmpty() }
            ?.takeIf { snapshot !is ConversationState.DecidedState && snapshot !is ConversationState.CardsExplanation }
            ?.let { interruptedCard = key.id to it }
    }

    /**
     * Returns the failure as it was, then clears both fields. The pair is built from the values
     * read before the also block resets them.
     */
    private fun takeFailureState(): Pair<Operation<*>?, FailReason?> = pendingOperation to failReason
        .also {
            pendingOperation = null
            failReason = null
        }

    private fun setOperationFailure(operation: Operation<*>?, reason: FailReason) {
        pendingOperation = operation
        failReason = reason
    }

    /**
     * Defaults to Network with an empty detail. A 401 becomes Unauthorized. Other HTTP errors have
     * their body parsed, and the two known server error codes get their own reasons. Any parse
     * exception is swallowed by runCatching, keeping whatever reason was set before it.
     */
    private fun parseFailure(res: Resource.Failure): Pair<FailReason, String?> {
        val err = res.exception
        var reason: FailReason = FailReason.Network
        var detail: String? = ""
        if (err is HttpException) {
            runCatching {
                if (err.code() == 401) {
                    reason = FailReason.Unauthorized
                } else {
                    detail = err.response()?.errorBody()?.string()
                    detail?.let {
                        val parsed = defaultGson().fromJson(it, ServerResponse::class.java)
                        reason = when (parsed.errorCode) {
                            60002 -> FailReason.NoRemainingTokens
                            60020 -> FailReason.NoFreeCount
                            else -> reason
                        }
                    }
                }
            }
        }
        return reason to detail
    }

    private fun validateOperation(operation: Operation<*>): Operation<*>? = operation
        .also {
            if (operation.asRequisite(state) == null) {
                logger.warn("Invalid operation: $currentOperation in state: $state")
                return null
            }
        }

    private fun saveDivination() {
        logger.info("Saving divination: $divinationKey, state: $state, messages: ${messages.size}, photoTarot: ${photoTarotCard}")
        // A conversation with no messages is never stored, so an untouched new chat leaves no
        // record.
        if (messages.isEmpty()) return
        val key = divinationKey.createSnapshot(
            state,
            cardsDrawnAt,
            messages,
            pendingOperation,
            failReason,
            currentOperation,
            isAlternative,
            role.id,
            photoTarotCard,
            interruptedDrawing,
        )
        saver.save(key)
    }

    private fun hasPendingState() = isLoading || pendingOperation != null

    /**
     * Converts the visible messages into API history. Entries whose toMessage returns null are
     * left out.
     */
    private fun getMessageList(): List<Message> = messages.mapNotNull { it.toMessage() }

    /**
     * Exposes the live observable list typed as read-only, so Compose recomposes on changes.
     */
    val messageList2: List<DialogueMessage> get() = messages

    fun canContinue(): Boolean = isUserTurn(state)

    fun setInputMessage(msg: String) {
        inputText = msg
        // Remembers the text so that sending it unchanged goes straight to Pattern in sendMessage.
        lastPattern = msg
    }

    /**
     * Disabling the composer while canFollowUp is true is the combination canRequestAnswer needs
     * to allow a follow-up in CardsExplanation.
     */
    fun startFollowUp() {
        canFollowUp = true
        isComposerEnabled = false
    }

    /**
     * Stores the fraction reached after the item at index. For example, index 2 of 4 gives 3/4 =
     * 0.75. A total of zero gives 0 instead of dividing by zero.
     */
    fun updateProgressFraction(index: Int, total: Int) {
        if (total == 0) {
            progress = 0f
            return
        }
        progress = (index + 1).toFloat() / total
    }

    /**
     * Progress is only reported while chatting about an explanation, and is null otherwise.
     */
    fun getChatProgress(): Float? = when (state) {
        is ConversationState.CardsExplanation -> progress
        else -> null
    }

    fun showSheet() {
        isSheetVisible = true
    }

    /**
     * Does nothing unless an explanation exists. Photo Tarot readings share no drawn cards, only
     * the photo card.
     */
    fun shareDivination(action: (SharedDivination) -> Unit) {
        val current = state as? ConversationState.CardsExplanation ?: return
        val cards = when (current.prev) {
            is ConversationState.CardsDecided -> current.prev.cards
            is ConversationState.PhotoTarot -> emptyList()
        }
        val photoTarot = (current.prev as? ConversationState.PhotoTarot)?.card
        val shared = SharedDivination(
            divinationId = divinationKey.id,
            tarotRole = role,
            question = current.prev.analysis.question,
            content = current.text,
            cards = cards,
            photoTarot = photoTarot,
        )
        action(shared)
    }

    fun hideSheet() {
        isSheetVisible = false
    }

    fun retryOperation() {
        // Clears the stored failure before rerunning. A new failure sets it again through
        // guardFailures.
        val (operation, _) = takeFailureState()
        operation ?: return
        runOperation(operation)
    }

    fun startPatternDraw() {
        runOperation(Operation.Pattern)
    }

    /**
     * Only undoes a failed explanation. It drops every CardExplanation message and returns to the
     * Analysis, so cards can be drawn again, then clears the failure.
     */
    fun rollbackExplanation() {
        val prev = state as? ConversationState.CardsDecided ?: return
        if (pendingOperation !is Operation.Explanation) return
        messages.removeIf { it is DialogueMessage.CardExplanation }
        state = prev.analysis
        takeFailureState()
    }

    fun resetState() {
        state = ConversationState.WaitQuestion
    }

    fun clearConversation() {
        // Allowed only while a spread is shown and no cards are decided yet.
        if (state !is ConversationState.Analysis) return
        messages.clear()
        state = ConversationState.WaitQuestion
        takeFailureState()
    }

    fun isCardsDrawn(): Boolean = state is ConversationState.Analysis

    /**
     * Save interrupted drawing cards.
     *
     * @param patterns The pattern data of the current spread
     * @param choices The tarot cards chosen so far
     */
    fun saveInterruptedDrawing(
        patterns: List<PatternData>,
        choices: List<TarotCardChoice>,
    ) {
        if (choices.isNotEmpty()) {
            logger.info(
                "saveInterruptedDrawingCard for ${divinationKey.id}: " +
                    choices.joinToString(",") { it.card.name },
            )
            // Choices are copied with toList, so later changes to the caller's list are not
            // stored. An empty selection saves nothing.
            this.interruptedDrawing = InterruptedDrawing(
                cards = choices.toList(),
                patterns = patterns,
            )
            saveDivination()
        }
    }

    /**
     * A redraw with another spread is offered only while cards are not yet decided, only when the
     * spread has more than one position, and only for the default role.
     */
    fun canRedrawAlternative(): Boolean {
        if (!isCardsDrawn()) return false
        val analysisState = state as? ConversationState.Analysis
        if (analysisState != null && analysisState.patternData.size == 1) return false
        return role.id == TarotRole.defaultRole().id
    }

    fun drawCards(
        context: Context,
        from: ConversationState? = null,
        alternativeId: String? = null,
        action: DrawAction,
    ) {
        logger.info("Start draw cards with preceding state: $from, patternId: $alternativeId, state: $state")

        // from lets the caller draw against an Analysis other than the current state. Anything
        // that is not an Analysis is ignored.
        val prev = (from ?: state) as? ConversationState.Analysis ?: return
        if (alternativeId == null) {
            drawCardsWithAccount(context, prev, action)
        } else if (alternativeId == SpreadPattern.QI_Spread.id) {
            isSheetVisible = false
            drawCardsWithAccount(
                context,
                prev.copy(patternData = prev.patternData.takeLast(1)),
                action,
            )
        } else {
            // Any other id fetches a new spread from the server first. Its result keeps the
            // original predecessor state. Failures here are only logged and are not stored for
            // retry.
            isDrawingPattern = true
            aigc.generatePattern(
                divinationKey.id, role.id, prev.question, getMessageList(),
                alternativeId,
            ).resolve { an ->
                logger.info("Alternative pattern: $an")
                isSheetVisible = false
                drawCardsWithAccount(
                    context,
                    ConversationState.Analysis(
                        prev.question,
                        an.pattern!!,
                        an.patternData,
                        prev.prev,
                    ),
                    action,
                )
            }.onEach { res ->
                val fail = res as? Resource.Failure
                fail?.let { failure ->
                    val (_, msg) = parseFailure(failure)
                    logger.error("generate alternative pattern failed: $msg", failure.exception)
                }
            }.onCompletion { isDrawingPattern = false }.launchIn(scope)
        }
    }

    /**
     * Runs [action] with the chat id and the spread's positions when the account is signed in. The
     * action draws the cards and hands them to its callback, which decides them for [analysis] and
     * starts the explanation.
     */
    fun drawCardsWithAccount(
        context: Context,
        analysis: ConversationState.Analysis,
        action: DrawAction,
    ) {
        runIfSignedIn(accountInfoProvider, context) {
            scope.launch {
                // The action receives the chat id and positions, and its callback decides the
                // cards for this analysis.
                action(divinationKey.id, analysis.patternData) { cards -> decideCards(analysis, cards) }
            }
        }
    }

    private fun decideCards(analysis: ConversationState.Analysis, cards: List<TarotCardChoice>) {
        // An empty draw is ignored, so the state stays at Analysis.
        if (cards.isEmpty()) return
        // The draw finished, so the saved partial drawing and the resume offer are both dropped
        // before the explanation starts.
        interruptedDrawing = null
        interruptedCard = null
        cardsDrawnAt = Instant.now()
        showReadingCard = true
        addMessage(DialogueMessage.CardChoices(analysis.question, cards))
        state = ConversationState.CardsDecided(analysis, cards)
        runOperation(Operation.Explanation)
    }

    fun canSubmitPattern(): Boolean = state is ConversationState.WaitConfirm && !hasPendingState()

    fun canShowFollowUp(): Boolean = state is ConversationState.CardsExplanation &&
        !hasPendingState() && !canFollowUp

    /**
     * Order matters. Any pending request or failure blocks. A fresh question is always allowed.
     * Otherwise an enabled composer blocks, and in CardsExplanation a request is allowed only
     * after startFollowUp.
     */
    fun canRequestAnswer(): Boolean = when {
        isLoading || pendingOperation != null -> false
        state == ConversationState.WaitQuestion -> true
        isComposerEnabled -> false
        state is ConversationState.CardsExplanation -> canFollowUp
        else -> false
    }

    fun isChatting(): Boolean = state is ConversationState.CardsExplanation

    fun isCardsExpired(): Boolean {
        val drawnAt = cardsDrawnAt ?: return false
        val now = Instant.now()
        // Expired when the draw time is in the future or more than one day old. For example, cards
        // drawn 25 hours ago are expired and cards drawn 23 hours ago are not.
        return drawnAt > now || drawnAt.plus(Duration.ofDays(1)) < now
    }

    /**
     * Submit user feedback (star rating, tags, custom reason).
     */
    fun submitFeedback(star: Int, tags: List<String>, otherReason: String) {
        // Marked done and saved before the request, so the saved isAlternative flag is restored as
        // hasFeedback. The request runs in viewModelScope, not in the private scope.
        feedbackState = FeedbackUiState.DONE
        isAlternative = true
        saveDivination()
        viewModelScope.launch {
            runOnDisk {
                aigc.requestInterpretation(divinationKey.id, star, tags, emptyList(), otherReason)
            }
        }
    }

    fun sendMessage(message: String): Boolean {
        if (message.isBlank()) return false
        // Appended before runOperation so the Ask path finds this text as the last message.
        messages += DialogueMessage.UserMessage(message)
        inputText = ""
        EventTracking.track(
            TrackEvent.CustomEvent("message_send"),
            AnalyticsProvider.Mixpanel,
        ) {
            put("conversation_id", divinationKey.id)
            put("state", state.toString())
        }
        if (state == ConversationState.WaitQuestion) {
            setFollowUpState(true)
            // The argument expression sets state to WaitConfirm before runOperation takes its
            // snapshot. That is what lets Pattern pass its check when the text matches
            // lastPattern.
            runOperation(
                if (message == lastPattern) {
                    state = ConversationState.WaitConfirm(message)
                    Operation.Pattern
                } else {
                    Operation.Ask
                },
            )
        } else if (state is ConversationState.CardsExplanation) {
            EventTracking.track(
                TrackEvent.CustomEvent("follow_up"),
                AnalyticsProvider.Firebase,
            ) {
                put("chatid", divinationKey.id)
            }
            runOperation(Operation.Chat)
        } else {
            // Messages are accepted only while waiting for a question or after an explanation. Any
            // other state throws after the message has already been appended.
            throw IllegalStateException("Invalid state: $state")
        }
        return true
    }
}

/** Draws the cards for a chat id and spread positions, and hands them to the callback. */
typealias DrawAction = suspend (String, List<PatternData>, (List<TarotCardChoice>) -> Unit) -> Unit
