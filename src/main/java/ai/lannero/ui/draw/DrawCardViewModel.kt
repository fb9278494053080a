/*
 * Tracks a tarot card draw for a Compose screen and hands the result back to a suspended caller.
 * drawCard stores a DrawSession that wraps its continuation and seeds the choice list. The session
 * is later resumed with the chosen cards by nextRoute or finishDraw, or with null by abortDraw.
 * The ready flag, set by markReady, decides whether the shuffle route or the drawing routes come
 * next. Pattern name, description and progress all read the current session's patterns, so they
 * are empty or zero while no draw is pending.
 */
package ai.lannero.ui.draw

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.model.ThemeVariant
import ai.lannero.ui.draw.navhost.CardPatternRoute
import ai.lannero.ui.draw.navhost.DrawCardRoute
import ai.lannero.ui.draw.navhost.ShuffleCardRoute
import ai.lannero.ui.rating.RatingViewModel
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import divination.DivinationDao
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import tarot.CardDeck
import tech.cylato.api.PatternData
import tech.cylato.api.RandomTarotPicker
import tech.cylato.api.TarotCardChoice

class DrawCardViewModel(
	userProfileDatasource: UserProfileRepository,
	private val ratingConditionManager: RatingViewModel,
	private val dao: DivinationDao,
) : ViewModel(), Logging {

	private val drawing: MutableState<Boolean> = mutableStateOf(false)
	val isDrawing get() = drawing.value
	private val choices = mutableStateListOf<TarotCardChoice>()
	private val tipsVisible = mutableStateOf(true)
	val isTipsVisible get() = tipsVisible.value
	fun setTipsVisible(value: Boolean) {
		tipsVisible.value = value
	}
	val getChoices get() = choices
	private val deck = mutableStateOf(CardDeck.Deck)
	val getDeck get() = deck.value
	fun setDeck(value: CardDeck) {
		deck.value = value
	}
	/**
	 * Maps the profile's cover ordinal to a ThemeVariant, using index 0 when the ordinal is null;
	 * it starts as Light and stays shared for 3 seconds after the last subscriber leaves.
	 */
	private val deckFlow =
		userProfileDatasource.profileFlow
			.map { profile -> ThemeVariant.fromIndex(profile.cardCoverOrdinal ?: 0) }
			.stateIn(
				scope = viewModelScope,
				started = SharingStarted.WhileSubscribed(3000L),
				initialValue = ThemeVariant.Light,
			)
	private var ready = false
	// Mirrors the stored draw-card tips preference
	private val storedShowTips: MutableState<Boolean> = run {
		val scope = viewModelScope
		val state = mutableStateOf(true)
		val key = PreferenceKeys.shouldShowDrawCardTips.key
		val defaultValue = PreferenceKeys.shouldShowDrawCardTips.defaultValue
		// Collects on a scope built from viewModelScope's context, so collection stops when the
		// ViewModel is cleared; Main makes the state writes run on the main thread, and a missing
		// key yields the default.
		Preference.data
			.map { it[key] ?: defaultValue }
			.onEach { state.value = it }
			.launchIn(CoroutineScope(scope.coroutineContext + Dispatchers.Main))
		state
	}
	private val shouldShowTips get() = storedShowTips.value
	/**
	 * dismissTips without dontAskAgain hides the tips only until the next sync.
	 */
	fun syncTipsVisible() {
		setTipsVisible(shouldShowTips)
	}
	private val showRating = mutableStateOf(false)
	fun dismissTips(dontAskAgain: Boolean) {
		tipsVisible.value = false
		if (dontAskAgain) {
			val key = PreferenceKeys.shouldShowDrawCardTips.key
			Preference.set(key, false)
		}
	}

	val isShowingRating get() = showRating.value

	val snackbarState = SnackbarHostState()

	private val drawSession = mutableStateOf<DrawSession?>(null)

	private val session get() = drawSession.value
	/**
	 * When no session exists, patterns is empty, so a ready model returns null at once because 0
	 * >= 0.
	 */
	fun nextRoute(): Any? {
		if (!ready) {
			return ShuffleCardRoute
		}
		// With 3 patterns, the third choice ends the draw; toList copies the choices so that the
		// clear below does not empty the delivered result.
		if (choices.size >= patterns.size) {
			this.drawing.value = false
			session?.complete(choices.toList())
			choices.clear()
			return null
		}
		return DrawCardRoute
	}

	private fun setSession(session: DrawSession?) {
		this.drawSession.value = session
	}

	/**
	 * Resumes with the given list instead of the collected choices.
	 */
	fun finishDraw(choices: List<TarotCardChoice>) {
		drawing.value = false
		session?.complete(choices)
		this.choices.clear()
	}

	val patterns get() = this.drawSession.value?.patterns.orEmpty()


	fun undoChoice() {
		if (choices.lastIndex == -1) {
			return
		}
		choices.removeAt(choices.lastIndex)
	}

	fun addChoice(choice: TarotCardChoice) {
		choices.add(choice)
		// Drawing a card from the reversed set raises the rating prompt.
		if (choice.card in TarotCardUtils.getReversedCards()) {
			showRating.value = true
		}
	}

	// Keeps drawing until the card is not already among the choices
	fun randomChoice(): TarotCardChoice {
		// Only the card field is compared, so a choice differing in other fields still counts as a
		// repeat.
		while (true) {
			val choice = RandomTarotPicker.INSTANCE.pickRandomCard()
			if (choices.none { it.card == choice.card }) {
				return choice
			}
		}
	}

	fun markReady() {
		ready = true
	}

	val patternDescription: String
		get() = patterns.getOrNull(choices.size)?.desc?.let { TarotCardUtils.normalize(it) }.orEmpty()

	val patternName: String
		get() = patterns.getOrNull(choices.size)?.name?.let { TarotCardUtils.normalize(it) }.orEmpty()

	val progress: Float
		get() = if (patterns.isEmpty()) 0f else choices.size.toFloat() / patterns.size

	val shuffleRoute get() = if (!ready) ShuffleCardRoute else CardPatternRoute

	/**
	 * Suspends until the session is completed or cancelled, returning the choices or null. Empty
	 * patterns throw IllegalArgumentException. Passing earlier choices marks the model ready, so
	 * shuffling is skipped. The finally block clears the session on every exit, including
	 * coroutine cancellation.
	 */
	suspend fun drawCard(
		chatId: String,
		patterns: List<PatternData>,
		choices: List<TarotCardChoice> = emptyList(),
	): List<TarotCardChoice>? {
		return try {
			suspendCancellableCoroutine { continuation ->
				if (patterns.isEmpty()) {
					continuation.resumeWithException(IllegalArgumentException("patterns is empty"))
					return@suspendCancellableCoroutine
				}
				ratingConditionManager.submitRating()
				ready = false
				drawing.value = true
				setSession(
					DrawSession(
						chatId = chatId,
						patterns = patterns,
						continuation = continuation
					)
				)
				logger.info("Start draw card: chatId=$chatId, patterns=${patterns.size}, choices=${choices.size}, current: ${this@DrawCardViewModel.choices}")
				// Replaces, rather than appends to, any choices left from an earlier draw.
				this.choices.clear()
				this.choices.addAll(choices)
				if (choices.isNotEmpty()) {
					ready = true
				}
			}
		} finally {
			setSession(null)
		}
	}

	fun abortDraw() {
		showRating.value = false
		drawing.value = false
		logger.info("Abort draw card: chatId=${session?.chatId}, patterns=${patterns.size}, choices=${choices.size}, current: ${choices}")
		// Resumes the caller with null instead of cancelling it, so drawCard returns normally.
		session?.cancel()
		choices.clear()
	}

	/**
	 * The isActive checks make only the first complete or cancel take effect; later calls do
	 * nothing.
	 */
	private class DrawSession(
		val chatId: String,
		val patterns: List<PatternData>,
		private val continuation: CancellableContinuation<List<TarotCardChoice>?>,
	) {

		fun cancel() {
			if (continuation.isActive) {
				continuation.resume(null)
			}
		}

		fun complete(result: List<TarotCardChoice>) {
			if (continuation.isActive) {
				continuation.resume(result)
			}
		}
	}
}
