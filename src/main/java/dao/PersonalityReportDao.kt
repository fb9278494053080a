package dao

import entity.PersonalityReportEntity
import kotlinx.coroutines.flow.Flow

interface PersonalityReportDao
{
    /**
     * Suspending insert; it returns once the row is stored.
     */
    suspend fun insertReport(report: PersonalityReportEntity)

    /**
     * Emits the report for testId, or null while none is stored.
     */
    fun observeReport(testId: String): Flow<PersonalityReportEntity?>
}
