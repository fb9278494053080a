package divination

import summary.DivinationSummary

/** The share summary kept for each divination, so it is asked of the server once. */
interface DivinationSummaryDao {
    suspend fun insertSummary(summary: DivinationSummary)

    suspend fun getSummaryByDivinationId(divinationId: String): DivinationSummary?
}
