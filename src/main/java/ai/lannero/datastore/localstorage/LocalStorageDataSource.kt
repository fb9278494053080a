/*
 * Wraps a DataStore of LocalStorage records, exposing one read stream of parsed snapshots and
 * several suspend writers. Each writer runs a single updateData transform that returns a new
 * record, either through copy or through a helper on LocalStorage. Dates are written as their
 * toString form, which StorageDataFlow parses back into kotlinx-datetime values on read.
 */
package ai.lannero.datastore.localstorage

import ai.lannero.datastore.localstorage.LocalStorageState.LocalStorageSnapshot
import ai.lannero.datastore.model.LocalStorage
import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

class LocalStorageDataSource(
  private val localStorageDataStore: DataStore<LocalStorage>,
) {
  /**
   * Every collector of this flow starts its own collection of the DataStore data, and each stored
   * record becomes one snapshot.
   */
  val storageFlow: Flow<LocalStorageSnapshot> = StorageDataFlow(localStorageDataStore.data)

  suspend fun addDrawFreeSingleCardDay(date: LocalDate) {
    localStorageDataStore.updateData {
      it.addDrawFreeSingleCardDay(date.toString())
    }
  }

  suspend fun clear() {
    localStorageDataStore.updateData {
      // Replaces the whole record with a default-constructed LocalStorage rather than resetting
      // fields one by one.
      LocalStorage()
    }
  }

  suspend fun addConsumedDailyMonthEventId(eventId: String?) {
    localStorageDataStore.updateData {
      it.addConsumedDailyMonthEventId(eventId)
    }
  }

  suspend fun increaseOpenTime() {
    localStorageDataStore.updateData {
      it.increaseOpenTimeAndUpdateEventIds()
    }
  }

  suspend fun setDiscountStartDateTime(discountStartDateTime: LocalDateTime?) {
    localStorageDataStore.updateData {
      // A null argument stores null, which clears the saved discount start.
      it.copy(discountStartDateTime = discountStartDateTime?.toString())
    }
  }

  suspend fun setLastExpirationAlertDate(today: LocalDate) {
    localStorageDataStore.updateData {
      it.copy(lastExpirationAlertDate = today.toString())
    }
  }

  suspend fun setLastPaywall520ImpressDate(date: LocalDate?) {
    localStorageDataStore.updateData {
      it.copy(lastPaywall520ImpressDate = date?.toString())
    }
  }

  /**
   * With no argument this sets the flag to false, so a bare call clears it.
   */
  suspend fun setHasNewMessage(hasNewMessage: Boolean = false) {
    localStorageDataStore.updateData {
      it.copy(hasNewMessage = hasNewMessage)
    }
  }

  suspend fun addVisitedDate(date: String) {
    localStorageDataStore.updateData {
      it.addVisitedDate(date)
    }
  }

  suspend fun addVisitedEventId(eventId: String) {
    localStorageDataStore.updateData {
      it.addVisitedEventId(eventId)
    }
  }

  suspend fun markSkinBannerVisited() {
    localStorageDataStore.updateData {
      it.copy(visitedSkinBanner = true)
    }
  }
}
