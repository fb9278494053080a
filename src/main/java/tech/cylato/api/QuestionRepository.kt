/*
 * Supplies the questions for a reading topic on Dispatchers.Default. It sends the topic with the
 * current app language to recommendQuestions. Both an unsuccessful reply and any thrown exception
 * become null.
 */
package tech.cylato.api

import app.appconfig.LanguageSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Logging

class QuestionRepository(private val questionApi: QuestionApi) : Logging, TopicSource {

    override suspend fun loadTopic(category: ReadingTopic): List<Question>? =
        withContext(Dispatchers.Default) {
            try {
                // When success is false, takeIf yields null; otherwise data.result is returned.
                questionApi.recommendQuestions(
                    QueryQuestionRequest(category, LanguageSupport.currentLanguage())
                ).takeIf { it.success }?.let { it.data.result }
            } catch (e: Exception) {
                // Errors are logged and mapped to null, so callers cannot tell them from an
                // unsuccessful reply.
                logger.error("Failed to query recommend question", e)
                return@withContext null
            }
        }

}
