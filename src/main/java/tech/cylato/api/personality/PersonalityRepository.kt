/*
 * Wraps the test-report API calls for a personality test, turning each response's success flag
 * into emitted values, empty lists, nulls or errors. Question and history lists fall back to an
 * empty list on any failure. The result flow instead rethrows failures through ExceptionMapper.
 * The test id returned by createTest is the key that the question, answer and result calls take.
 */
package tech.cylato.api.personality

import analytic.AnalyticHistoryData
import analytic.AnalyticQuestionData
import analytic.RateBody
import errors.ApiException
import errors.ExceptionMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import net.fenbevo.donut.common.utils.Logging

class PersonalityRepository(private val api: TestReportApi) : PersonalityApi, Logging {

    override suspend fun fetchUnfinishedTestId(): String {
        return api.createTest().data.testId
    }

    /**
     * If the response is unsuccessful or the call throws, nothing is emitted and the flow
     * completes empty. An empty id is emitted as null rather than an empty string.
     */
    override fun observePersonality(): Flow<String?> {
        return flow {
            api.getUnfinishedTest().apply {
                if (success) {
                    if (data.unfinishedTestId.isNotEmpty()) {
                        emit(data.unfinishedTestId)
                    } else {
                        emit(null)
                    }
                } else {
                    logger.debug("query unfinished history failed $errorCode $errorMessage")
                }
            }
        }.catch {
            logger.error("query unfinished history failed ", it)
        }
    }

    /**
     * Both a reported failure and a thrown one produce a single empty list, so collectors receive
     * one list either way.
     */
    override fun observeTraits(): Flow<List<AnalyticHistoryData.AnalyticHistoryItem>> = flow {
        val result = api.getHistory().let {
            if (it.success) {
                it.data.items
            } else {
                logger.debug("Get analytic history failed: ${it.errorCode} ${it.errorMessage}")
                emptyList()
            }
        }
        emit(result)
    }.catch {
        logger.error("Get analytic history failed", it)
        emit(emptyList())
    }


    override fun observeResult(testId: String): Flow<ReportData> = flow {
        api.getResult(testId).apply {
            // A failed response becomes an ApiException with status 400. It and the null checks
            // below pass through ExceptionMapper before reaching the collector.
            if (!success) throw ApiException(400, errorCode, errorMessage)
            val report = data.report
            checkNotNull(report.personality) { "personality is null" }
            checkNotNull(report.overview) { "overview is null" }
            emit(report)
        }
    }.catch { throw ExceptionMapper.map(it) }

    /**
     * On success, the Result holds the server's success flag, which may be false. Only thrown
     * errors become a failed Result, and they are logged first.
     */
    override suspend fun submitAnswer(testId: String, questionId: Int, answer: Int): Result<Boolean> {
        return runCatching {
            val response = api.selectQuestion(RateBody(testId, questionId, answer))
            response.success
        }.onFailure {
            logger.error("Rate for question failed", it)
        }
    }

    override fun observeQuestions(testId: String): Flow<List<AnalyticQuestionData.QuestionItem>> {
        return flow {
            val result = api.getQuestionList(testId).let {
                if (it.success) {
                    it.data.items
                } else {
                    logger.debug("Get analytic question failed: ${it.errorCode} ${it.errorMessage}")
                    emptyList()
                }
            }
            emit(result)
        }.catch {
            logger.error("Get analytic question failed", it)
            emit(emptyList())
        }
    }
}
