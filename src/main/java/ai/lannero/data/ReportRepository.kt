/*
 * Exposes one test's personality report as a flow. It reads the report from the database through
 * the DAO and falls back to the remote API when nothing is stored. DAO values pass through
 * EntityListFlow, which unwraps each entity to its report data. A null value triggers
 * fetchAndCache, which turns every remote ReportData into an entity tagged with the test id and
 * inserts it before passing it on. Each hand-written Flow and FlowCollector class wraps an
 * upstream flow and handles its values one at a time.
 */
package ai.lannero.data

import dao.PersonalityReportDao
import entity.PersonalityReportEntity as ReportEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import tech.cylato.api.personality.PersonalityApi
import tech.cylato.api.personality.ReportData

class ReportRepository(
    private val requester: PersonalityApi,
    private val dao: PersonalityReportDao
) {

    /**
     * Each null from the DAO suspends this flow until the remote fetch completes, and only then is
     * the null handed downstream.
     */
    fun observeReport(testId: String): Flow<ReportData?> {
        return EntityListFlow(dao.observeReport(testId))
            .onEach {
                // Nothing cached yet: load the report from the server
                if (it == null) {
                    fetchAndCache(testId)
                }
            }
    }

    /**
     * flowOn moves the remote request, the mapping and the inserts upstream of it onto the IO
     * dispatcher, and the argument-less collect() only drives the chain for its side effects.
     */
    private suspend fun fetchAndCache(testId: String) {
        requester.observeResult(testId)
            .let { ReportFlowWrapper(testId, it) }
            .let {
                SavingReportFlow(it,this)
            }
            .flowOn(Dispatchers.IO)
            .collect()
    }

    // Stores every report in the database before passing it on
    private class SavingReportFlow(
        private val reportFlow: Flow<ReportEntity>,
        private val repository: ReportRepository,
    ) : Flow<ReportEntity> {
        override suspend fun collect(collector: FlowCollector<ReportEntity>) {
            reportFlow.collect(SavingReportCollector(collector, repository))
        }

        private class SavingReportCollector(
            private val dest: FlowCollector<ReportEntity>,
            private val repository: ReportRepository,
        ) : FlowCollector<ReportEntity> {
            override suspend fun emit(value: ReportEntity) {
                // The insert comes before emit, so a value is stored before anything downstream
                // receives it.
                repository.dao.insertReport(value)
                dest.emit(value)

            }
        }
    }

    private class ReportFlowWrapper(
        private val testId: String,
        private val reportFlow: Flow<ReportData>,
    ) : Flow<ReportEntity> {
        override suspend fun collect(collector: FlowCollector<ReportEntity>) {
            reportFlow.collect(ReportCollector(testId, collector))
        }

        private class ReportCollector(
            val testId: String,
            private val dest: FlowCollector<ReportEntity>,
        ) : FlowCollector<ReportData> {
            override suspend fun emit(value: ReportData) {
                val entity = ReportEntity(testId, value)
                dest.emit(entity)
            }
        }
    }

    private class EntityListFlow(
        private val reportFlow: Flow<ReportEntity?>,
    ) : Flow<ReportData?> {
        override suspend fun collect(collector: FlowCollector<ReportData?>) {
            reportFlow.collect(EntityListCollector(collector))
        }

        private class EntityListCollector(
            private val dest: FlowCollector<ReportData?>,
        ) : FlowCollector<ReportEntity?> {
            override suspend fun emit(value: ReportEntity?) {
                dest.emit(value?.reportData)
            }
        }
    }
}
