/*
 * Turns each local storage snapshot into two popup decisions: whether to show the expiration alert
 * and with what data, and whether to show the paywall 520 promotion. Both flows wrap the same
 * storage flow in a custom collector that emits one result per snapshot, with upstream work on
 * Dispatchers.Default. The record methods write today's date to storage, and each collector
 * suppresses its popup while that stored date equals today.
 */
package ai.lannero.ui.popup

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appconfig.ChannelConfig
import kotlinx.datetime.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DateFactory
import net.fenbevo.donut.common.utils.Logging
import quota.CreditsInfo
import ai.lannero.datastore.localstorage.LocalStorageState.LocalStorageSnapshot
import java.time.Instant
import java.time.temporal.ChronoUnit

class SubscriptionPopupViewModel(
    private val localStorageDataSource: LocalStorageDataSource,
    private val quotaProvider: CreditsInfo,
) : ViewModel(), Logging {
    /**
     * The view model is passed in so the collector can read quotaProvider and logger. Quota is
     * read only when a snapshot arrives, so a quota change on its own emits nothing.
     */
    val expirationAlertFlow: Flow<ExpirationAlertData?> = ExpirationAlertFlow(
        localStorageDataSource.storageFlow,
        this
    )
        .flowOn(Dispatchers.Default)
    val paywall520Flow: Flow<Boolean> = Paywall520Flow(
        localStorageDataSource.storageFlow,
    )
        .flowOn(Dispatchers.Default)

    fun recordPaywall520Impression() {
        // The stored date makes Paywall520Collector emit false for any snapshot carrying it on the
        // same day.
        viewModelScope.launch(Dispatchers.Default) {
            localStorageDataSource.setLastPaywall520ImpressDate(
                DateFactory.now()
            )
        }
    }

    fun recordExpirationAlertDismissed() {
        // Storing today's date makes ExpirationAlertCollector emit null for the rest of that day,
        // even while the days-left window still matches.
        viewModelScope.launch(Dispatchers.Default) {
            localStorageDataSource.setLastExpirationAlertDate(
                DateFactory.now())
        }
    }

    private class Paywall520Flow(
        private val inner: Flow<LocalStorageSnapshot>,
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            inner.collect(Paywall520Collector(collector))
        }
    }

    private class Paywall520Collector(
        private val collector: FlowCollector<Boolean>,
    ) :
        FlowCollector<LocalStorageSnapshot> {
        override suspend fun emit(value: LocalStorageSnapshot) {
            // The checks run in order: first seen today or ignored, then the promotion window.
            // True is emitted only when both pass.
            val should: Boolean =
                if (value.lastPaywall520ImpressDate == DateFactory.now() || value.ignorePaywall520) {
                    Logging.getLogger("Quin.Paywall520Effects").info(
                        "skip paywall 520 because already impressed at: ${value.lastPaywall520ImpressDate}, ignored: ${value.ignorePaywall520}"
                    )
                    false // already impressed
                } else if (!isPromoActive()) {
                    Logging.getLogger("Quin.Paywall520Effects").info(
                        "skip paywall 520 because not in date range"
                    )
                    false // not in date range
                } else {
                    true // should show
                }
            collector.emit(should)
        }
    }
    companion object {
        // Promotion runs only outside the global channel, within a fixed date range
        private val promoActive: Boolean =
            if (ChannelConfig.isGlobal) false else {
                val today = DateFactory.now()
                val start = LocalDate(2025, 5, 17)
                val end = LocalDate(2025, 5, 25)
                // The closed range includes both the start day and the end day. The value is
                // computed once, when the companion is initialized, and isPromoActive returns it
                // unchanged afterward.
                today in start..end
            }
        fun isPromoActive(): Boolean = promoActive
    }

    private class ExpirationAlertFlow(
        private val inner: Flow<LocalStorageSnapshot>,
        private val viewModel: SubscriptionPopupViewModel,
    ) :
        Flow<ExpirationAlertData?> {
        override suspend fun collect(collector: FlowCollector<ExpirationAlertData?>) {
            inner.collect(
                ExpirationAlertCollector(
                    collector,
                    viewModel,
                )
            )
        }
    }

    private class ExpirationAlertCollector(
        private val collector: FlowCollector<ExpirationAlertData?>,
        private val viewModel: SubscriptionPopupViewModel,
    ) :
        FlowCollector<LocalStorageSnapshot> {
        override suspend fun emit(value: LocalStorageSnapshot) {
            val alertData =
                viewModel.quotaProvider.quotaUsage?.takeIf {
                    it.hasSubscription
                            && !(it.subscription?.canPaymentTypeAutoRenewal() ?: false)
                }?.let {
                    it.subscription?.expiredAt()?.let { expirationDate ->
                        val now = Instant.now()
                        // DAYS.between truncates whole days: an expiry 3 days 20 hours away gives
                        // 3, one 4 days 1 hour away gives 4, and one more than a day past gives a
                        // negative count.
                        val leftDays = ChronoUnit.DAYS.between(now, expirationDate)
                        viewModel.logger
                            .info(
                                "ExpirationAlertData: leftDays=$leftDays, last=${value.lastExpirationAlertDate}"
                            )

                        // The window is 0 to 3 inclusive, so 3 alerts and 4 does not. The same-day
                        // check against the stored dismissal date keeps a dismissed alert hidden
                        // until the date changes.
                        val shouldAlert = leftDays <= 3 && leftDays >= 0
                                && (value.lastExpirationAlertDate != DateFactory.now())
                        if (!shouldAlert) return@let null
                        // A missing subscription level yields null even when the window matched.
                        it.subscription?.subscriptionLevel?.let { level ->
                            ExpirationAlertData(
                                leftDays = leftDays.toInt(),
                                level = level
                            )
                        }
                    }
                }
            // Null is emitted as well, so collectors can hide the sheet once the conditions stop
            // holding.
            collector.emit(alertData)
        }
    }
}
