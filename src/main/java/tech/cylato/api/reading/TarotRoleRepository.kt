/*
 * Fetches tarot roles for the current locale as a one-shot flow on the IO dispatcher, emitting
 * null instead of throwing when the request fails.
 */
package tech.cylato.api.reading

import app.appconfig.LanguageSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.fenbevo.donut.common.utils.Logging
import tech.cylato.api.reading.model.RoleRequestBody
import tech.cylato.api.reading.model.TarotRole

internal class TarotRoleRepository(
    private val api: TarotApi,
) : TarotRoleSource, Logging {

    override fun fetchTarotRoles(): Flow<List<TarotRole>?> {
        return flow {
            // The locale is read each time the flow is collected, not when the repository is
            // built.
            runCatching { api.fetchRoleList(RoleRequestBody(locale = LanguageSupport.currentLocale())).data }
                .onFailure { e ->
                    logger.debug("Get tarot roles error with: $e")
                }.run {
                    emit(getOrNull())
                }
        }.flowOn(Dispatchers.IO)
    }
}
