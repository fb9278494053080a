/*
 * Adapts a flow of local storage snapshots into a Boolean flow by hand. Collecting the outer flow
 * collects the source with a collector that logs the free-day set and forwards one membership
 * result per snapshot. Nothing is cached, so each collection re-runs the source, and each snapshot
 * emits even when the result repeats.
 */
package ai.lannero.ui.conversation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.fenbevo.donut.common.utils.DateFactory
import ai.lannero.datastore.localstorage.LocalStorageState.LocalStorageSnapshot

/**
 * Maps each local storage snapshot to one Boolean: whether today is among its free single-card days.
 */
class FreeCardFlow(
    private val source: Flow<LocalStorageSnapshot>,
    private val viewModel: DivinationViewModel
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(FreeCardCollector(collector, viewModel))
    }
    class FreeCardCollector(
        private val collector: FlowCollector<Boolean>,
        private val viewModel: DivinationViewModel
    ) : FlowCollector<LocalStorageSnapshot> {
        override suspend fun emit(value: LocalStorageSnapshot) {
            viewModel.logger.debug("Draw free single card days: {}", value.drawFreeSingleCardDays)
            val freeDrawCardToday = value.drawFreeSingleCardDays.contains(DateFactory.now())
            collector.emit(freeDrawCardToday)
        }
    }
}
