/*
 * Runs the card-drawing flow of a divination conversation. Both public entry points hand a
 * suspending lambda to divinationViewModel.drawCards, get a result from
 * drawCardViewModel.drawCard, and then either pass it to the lambda's callback or give a
 * DrawCardAnswer to onStartFailed and request a Paywall route. canDrawCard decides between these
 * branches using cached quota counts, and fetches them with a timeout and retries when none are
 * cached. startDrawing also gates patterns that require a subscription, and pads events for role
 * ids that map to a PaymentType count.
 */
package ai.lannero.ui.conversation

import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.persistence.ChatStorage
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.spread.SpreadPattern
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.payment.PaymentMethod
import net.fenbevo.donut.payment.PaymentType
import net.fenbevo.donut.payment.SubscriptionLevel
import quota.CreditsInfo
import quota.QuotaSession
import tech.cylato.api.PatternData
import tech.cylato.api.reading.model.TarotRole
import kotlin.time.Duration.Companion.seconds

/**
 * Managing card drawing and pricing/paywall checks.
 */
class DivinationDrawController(
    private val context: Context,
    private val divinationViewModel: DivinationViewModel,
    private val drawCardViewModel: DrawCardViewModel,
    private val navigationViewModel: DrawerViewModel,
    private val divinationSaver: ChatStorage,
    private val quotaProvider: CreditsInfo,
    private val quotaUpdater: QuotaSession,
    private val onStartFailed: (DrawCardAnswer) -> Unit,
) : Logging {

    /**
     * Appends PatternData("general", "") entries until the list reaches limit; for example, 2
     * items with limit 5 gains 3. A list already at or above limit is returned unchanged, not
     * truncated.
     */
    private fun List<PatternData>.padToDrawLimit(limit: Int): List<PatternData> {
        val missing = limit - size
        return if (missing > 0) {
            this + List(missing) { PatternData("general", "") }
        } else {
            this
        }
    }

    fun submitDrawAnswer(
        drawAnswer: DrawCardAnswer,
        isRetry: Boolean = false,
    ) {
        divinationViewModel.viewModelScope.launch {
            // DrawCardAnswer destructures into its events and its previously drawn cards.
            val (events, cards) = drawAnswer

            divinationViewModel.drawCards(context, null, null) { chatId, _, callback ->
                // skip checking quota when retry
                if (!isRetry && !canDrawCard(divinationViewModel.role)) {
                    // With no retry and a false check, the stored cards go straight to callback
                    // and no new draw is made.
                    callback(cards)
                    return@drawCards
                }

                // A null draw ends the lambda without ever calling callback.
                val draw = drawCardViewModel.drawCard(chatId, events, cards)
                    ?: return@drawCards

                // This check runs even when isRetry is true. A true result sends the original
                // events and cards to onStartFailed and opens the paywall, and callback is never
                // called.
                if (canDrawCard(divinationViewModel.role)) {
                    onStartFailed(
                        DrawCardAnswer(
                            events,
                            cards,
                        )
                    )
                    // launch paywall
                    navigationViewModel.requestRoute(
                        AppRoute.Paywall(
                            "draw_card",
                        )
                    )
                } else {
                    callback(draw)
                }
            }
        }
    }

    suspend fun canDrawCard(role: TarotRole): Boolean {
        // Returns false at once while the conversation is in the CardsExplanation state, before
        // any quota is read.
        if (divinationViewModel.state is ConversationState.CardsExplanation) {
            return false
        }

        // Uses cached usage when present. Only a missing cache triggers the fetch below, and a
        // null outcome from either path returns false.
        val count = quotaProvider.quotaUsage?.getCountData()
            ?: run {

                // The retry delays grow from 5s to 15s to 45s across at most 3 retries.
                var initialDelay = 5_000L
                val quotaUsage = flow {
                    emit(quotaUpdater.fetch())
                }
                    .timeout(10.seconds)
                    .onEach {
                        logger.info("User subscription info updated: $it")
                        // Results that are null or have no subscription throw
                        // IllegalStateException. That is the only exception the retry predicate
                        // accepts, so such results never become count; once retries run out, catch
                        // logs the error and firstOrNull yields null.
                        check(it != null && it.hasSubscription)
                    }.retry(3) { e ->
                        (e is IllegalStateException).also {
                            if (it) {
                                delay(initialDelay)
                                initialDelay *= 3
                            }
                        }
                    }
                    .catch { e ->
                        logger.error("Failed to update user subscription info", e)
                    }.firstOrNull()

                quotaUsage?.getCountData()
            } ?: return false

        // Any positive monthlyLimit returns false before the role is considered.
        if (count.monthlyLimit > 0) {
            logger.info(
                "use reward read count: ${count.monthlyLimit}"
            )
            return false
        }

        if (role.isPremium()) {
            logger.info(
                "checking premium tarot master count: " +
                        "${count.weeklyUsed}/${count.creditsUsed} "
            )
            // For example, monthlyUsed 3 and creditsLeft 5 gives true; equal values also give
            // true.
            return count.monthlyUsed <= count.creditsLeft
        }

        logger.info(
            "checking count: " +
                    "${count.weeklyUsed}/${count.creditsUsed}, " +
                    "role: ${role.id}"
        )

        // For example, creditsUsed 2 and weeklyUsed 2 gives true.
        return count.creditsUsed <= count.weeklyUsed
    }

    fun startDrawing(pattern: SpreadPattern? = null) {

        if (pattern != null && pattern.requiresSubscription()) {
            val subscription = quotaProvider.quotaUsage?.subscription
            // A null subscription, a missing level or the Basic level opens the paywall with the
            // extra true flag and skips drawing entirely.
            if (subscription?.subscriptionLevel == null ||
                subscription.subscriptionLevel == SubscriptionLevel.Basic
            ) {
                navigationViewModel.requestRoute(
                    AppRoute.Paywall(
                        "draw_card",
                        true,
                    )
                )
                return
            }
        }

        val patternId = pattern?.id

        divinationViewModel.drawCards(context, null, patternId) { chatId, events, callback ->
            EventTracking.instance.track(
                TrackEvent.CustomEvent("spread_chose"),
                AnalyticsProvider.Mixpanel
            ) {
                put("conversation_id", chatId)
                // When no pattern is given, the spread property is an empty string.
                put("spread", patternId ?: "")
                put("is_default", "default")
            }

            // Takes only the first stored conversation emitted; if there is none, roleId is null.
            val conversation = divinationSaver.observeById(
                chatId
            ).firstOrNull()
            val roleId = conversation?.tarotRoleId

            val help = roleId?.let {
                // A payment method that is not a PaymentType yields a null help, so the code falls
                // through to the other branches.
                val payType = PaymentMethod.fromId(roleId) as? PaymentType
                payType?.count
            }

            if (help != null) {
                // In this branch and the single-event QI_Spread branch below, canDrawCard is never
                // consulted, and callback runs only on a non-null draw.
                val updatedEvents = events.padToDrawLimit(help)
                val draw = drawCardViewModel.drawCard(chatId, updatedEvents)
                if (draw != null) callback(draw)
                return@drawCards
            }

            if (patternId == SpreadPattern.QI_Spread.id && events.size == 1) {
                val draw = drawCardViewModel.drawCard(chatId, events)
                if (draw != null) callback(draw)
                return@drawCards
            }

            val draw = drawCardViewModel.drawCard(chatId, events)
                ?: return@drawCards

            // Same branching as submitDrawAnswer, except that the fresh draw, not earlier cards,
            // is stored in the DrawCardAnswer.
            if (canDrawCard(divinationViewModel.role)) {
                onStartFailed(
                    DrawCardAnswer(
                        events,
                        draw,
                    )
                )
                navigationViewModel.requestRoute(
                    AppRoute.Paywall(
                        "draw_card",
                    )
                )
            } else {
                callback(draw)
            }
        }
    }
}
