package ai.lannero.ui.conversation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.fenbevo.donut.common.utils.DateFactory
import paywall.PaywallImpression

/**
 * Maps each paywall impression to one Boolean: whether today is among its free single-card days.
 */
class FreeCardFlow(
    private val source: Flow<PaywallImpression>,
    private val viewModel: DivinationViewModel
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(FreeCardCollector(collector, viewModel))
    }
    class FreeCardCollector(
        private val collector: FlowCollector<Boolean>,
        private val viewModel: DivinationViewModel
    ) : FlowCollector<PaywallImpression> {
        override suspend fun emit(value: PaywallImpression) {
            viewModel.logger.debug("Draw free single card days: {}", value.freeSingleCardDays)
            // True only when the value from DateFactory.now() is contained in freeSingleCardDays.
            val freeDrawCardToday = value.freeSingleCardDays.contains(DateFactory.now())
            collector.emit(freeDrawCardToday)
        }
    }
}
