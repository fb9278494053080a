package quota

import ai.lannero.credits.QuotaUsageStore
import org.koin.dsl.bind
import org.koin.dsl.module

/** The quota usage the screens read (CreditsInfo) and the session that refreshes it from the server. */
val quotaModule = module {
    single { QuotaUsageStore() } bind CreditsInfo::class
    single<QuotaSession> { QuotaUsageSession(get(), get()) }
}
