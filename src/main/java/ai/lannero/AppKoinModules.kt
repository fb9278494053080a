package ai.lannero

import ai.lannero.credits.QuotaUsageStore
import ai.lannero.data.InAppMessageRepository
import ai.lannero.data.ReportRepository
import ai.lannero.data.TarotRoleRepository
import ai.lannero.datastore.di.dataStoreModule
import ai.lannero.ui.persistence.ChatStorage
import ai.lannero.ui.persistence.DivinationRepository
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import quota.CreditsInfo
import quota.QuotaSession
import quota.QuotaUsageSession
import tech.cylato.api.apiModule

// Koin module providing the database DAOs and the image saver as singletons
val appModule = module { configure() }

/** The repositories over the database and the server, and the quota session the screens share. */
val dataModule = module {
    single { QuotaUsageStore() } bind CreditsInfo::class
    single<QuotaSession> { QuotaUsageSession(get(), get()) }
    single<ChatStorage> { DivinationRepository(get()) }
    single { ReportRepository(get(), get()) }
    single { TarotRoleRepository(get(), get()) }
    single { InAppMessageRepository(get(), get(), get()) }
}

/** The modules App starts. */
val appModules: List<Module> = listOf(appModule, dataStoreModule, dataModule, apiModule)
