/*
 * Turns the repository's report for one test id into a display model exposed as a StateFlow.
 * MappedReportFlow wraps the repository flow and maps each ReportData into a ReportModel, or null
 * when the data is null or names an unknown card; flowOn runs that mapping and the upstream
 * collection on the IO dispatcher. Failures are logged and turned into state, and stateIn shares
 * the result in viewModelScope, starting from null. Screens read reportFlow for content and state
 * for errors.
 */
package ai.lannero.ui.personality

import ai.lannero.data.ReportRepository
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import net.fenbevo.donut.common.utils.Logging
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.personality.ReportData

class ReportViewModel(
    repository: ReportRepository,
    private val testId: String,
) : ViewModel(), Logging {
    /**
     * Stays null until the report flow fails; the catch handler below is its only writer and
     * stores the load state built from the thrown error.
     */
    var state: ReportLoadState? by mutableStateOf(null)
        private set

    /**
     * flowOn affects only the operators above it, so the catch handler and stateIn stay in
     * viewModelScope. Eagerly starts collecting when the view model is built; null is the value
     * until the first mapping arrives, and after an error catch ends the flow, so the value stays
     * at the last one emitted.
     */
    val reportFlow: StateFlow<ReportModel?> =
        MappedReportFlow(repository.observeReport(testId)).flowOn(Dispatchers.IO)
            .catch { e ->
                logger.error("failed to fetch report", e)
                state = ReportLoadState.fromError(e)
            }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Adapts the ReportData flow by hand: each collect call starts a fresh collection of upstream
     * and passes every item through a ReportModelCollector wrapping the caller's collector.
     */
    private class MappedReportFlow(
        private val upstream: Flow<ReportData?>,
    ) : Flow<ReportModel?> {
        override suspend fun collect(collector: FlowCollector<ReportModel?>) {
            upstream.collect(ReportModelCollector(collector))
        }

        private class ReportModelCollector(
            private val downstream: FlowCollector<ReportModel?>,
        ) : FlowCollector<ReportData?> {
            // A card name that matches no known card yields a null report.
            override suspend fun emit(value: ReportData?) {
                // Exactly one item reaches downstream per upstream value: a null value is
                // forwarded as null, and each return@emit below first emits null itself and then
                // leaves emit, so this outer emit never runs for that value.
                downstream.emit(
                    value?.let { report ->
                        value.overview.let {
                            ReportModel(
                                tarotCard =
                                    TarotCardType
                                        .findByCardKey(it.tarotCard.name)
                                        ?.let {
                                            // Any direction other than 0 sets isReversed, so 1 or
                                            // 2 both give a reversed card and 0 an upright one.
                                            TarotCardChoice(
                                                card = it,
                                                isReversed = value.overview.tarotCard.direction != 0
                                            )
                                        } ?: return@emit downstream.emit(null),
                                tarotCardDesc = value.overview.tarotCardDesc,
                                personality = Section(
                                    title = value.personality.title,
                                    list = value.personality.list.map {
                                        // Items keep their upstream order; only subTitle is
                                        // renamed to subtitle.
                                        SectionContent(
                                            subtitle = it.subTitle,
                                            desc = it.desc
                                        )
                                    }
                                ),
                                romance = Section(
                                    title = value.romance.title,
                                    list = value.romance.list.map {
                                        SectionContent(
                                            subtitle = it.subTitle,
                                            desc = it.desc
                                        )
                                    }
                                ),
                                cp = value.cp.let {
                                    // The pair takes the first and last entries of tarotCards, so
                                    // a single entry pairs a card with itself and entries in
                                    // between are ignored. An empty list makes first() throw
                                    // NoSuchElementException, which ends up in the catch handler
                                    // of reportFlow. An unknown name on either side makes the
                                    // whole report null.
                                    CpSection(
                                        leadingTitle = it.leadingTitle,
                                        highlightTitle = it.highlightTitle,
                                        trailingTitle = it.trailingTitle,
                                        tarotPair = TarotCardType
                                            .findByCardKey(it.tarotCards.first().name)
                                            ?.let { first ->
                                                TarotCardType
                                                    .findByCardKey(it.tarotCards.last().name)
                                                    ?.let { second ->
                                                        TarotCardChoice(
                                                            card = first,
                                                            isReversed = value.cp.tarotCards.first().direction != 0
                                                        ) to TarotCardChoice(
                                                            card = second,
                                                            isReversed = value.cp.tarotCards.last().direction != 0
                                                        )
                                                    } ?: return@emit downstream.emit(null)
                                            } ?: return@emit downstream.emit(null),
                                        desc = it.desc
                                    )
                                },
                                profession = Section(
                                    title = value.profession.title,
                                    list = value.profession.list.map {
                                        SectionContent(
                                            subtitle = it.subTitle,
                                            desc = it.desc
                                        )
                                    }
                                ),
                                cosmic = ComicsSection(
                                    title = value.cosmic.title,
                                    list = value.cosmic.list.map {
                                        // Fields are copied one to one; CosmicSectionLambda
                                        // handles a missing desc or heroDesc when drawing.
                                        ComicsSectionContent(
                                            leadingTitle = it.leadingTitle,
                                            highlightTitle = it.highlightTitle,
                                            trailingTitle = it.trailingTitle,
                                            desc = it.desc,
                                            heroDesc = it.heroDesc
                                        )
                                    }
                                )
                            )
                        }
                    }
                )
            }
        }
    }
}
