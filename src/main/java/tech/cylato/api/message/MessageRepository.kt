/*
 * Fetches in-app messages on the IO dispatcher through MessageApi with the current locale,
 * returning the pulled messages when the server reports success and an empty list otherwise.
 */
package tech.cylato.api.message

import inapp.InAppMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.appconfig.LanguageSupport

class MessageRepository(
    private val messageApi: MessageApi,
): InAppMessageApi {
    override suspend fun inAppMessages(timeAt: String?): List<InAppMessage> = withContext(Dispatchers.IO){
        runCatching {
            // A null timeAt is sent as an empty string.
            val apiRequest = messageApi.pullMessages(timeAt.orEmpty(), LanguageSupport.currentLocale())
            if(apiRequest.success) apiRequest.data.messages
            else emptyList()
        }.getOrDefault(emptyList()) // any failure yields an empty list
    }
}
