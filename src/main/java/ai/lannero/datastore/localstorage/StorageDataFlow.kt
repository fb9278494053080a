/*
 * Turns the stream of raw LocalStorage records into LocalStorageSnapshot values, parsing stored
 * date strings into LocalDate and LocalDateTime. StorageDataFlow implements Flow directly: collect
 * wraps the downstream collector in StorageFlowCollector and collects upstream, so each record is
 * converted, logged and passed on in order.
 */
package ai.lannero.datastore.localstorage

import ai.lannero.datastore.localstorage.LocalStorageState.LocalStorageSnapshot
import ai.lannero.datastore.model.LocalStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import net.fenbevo.donut.common.utils.Logging

class StorageDataFlow(private val upstream: Flow<LocalStorage>): Flow<LocalStorageSnapshot> {
  override suspend fun collect(
    collector: FlowCollector<LocalStorageSnapshot>,
  ) {
    upstream.collect(StorageFlowCollector(collector))
  }

  class StorageFlowCollector(private val downstream: FlowCollector<LocalStorageSnapshot>): FlowCollector<LocalStorage> {
    /**
     * Runs inside the upstream collect, so upstream waits until the downstream emit returns.
     */
    override suspend fun emit(value: LocalStorage) {
      with(value) {
        // Each date string is parsed with the kotlinx-datetime parse functions. A string that is
        // not in ISO form throws, and the exception ends the collection. Null optional dates stay
        // null.
        val snapshot = LocalStorageSnapshot(
          visitedDays = visitedDays,
          visitedEventIds = visitedEventIds,
          consumedDailyMonthEventIds = consumedDailyMonthEventIds,
          drawFreeSingleCardDays = drawFreeSingleCardDays.map { LocalDate.parse(it) },
          hasNewMessage = hasNewMessage,
          openTimes = openTimes,
          visitedSkinBanner = visitedSkinBanner,
          lastPaywall520ImpressDate = lastPaywall520ImpressDate?.let { LocalDate.parse(it) },
          ignorePaywall520 = ignorePaywall520,
          lastExpirationAlertDate = lastExpirationAlertDate?.let { LocalDate.parse(it) },
          discountStartDateTime = discountStartDateTime?.let { LocalDateTime.parse(it) },
        ).apply {
          Logging.logger("Quin.LocalStorageDataSource").info("LocalStorage updated: $this")
        }
        downstream.emit(snapshot)
      }
    }
  }
}
