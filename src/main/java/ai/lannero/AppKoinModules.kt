package ai.lannero

import ai.lannero.data.InAppMessageRepository
import ai.lannero.data.ReportRepository
import ai.lannero.data.TarotRoleRepository
import ai.lannero.ui.persistence.ChatStorage
import ai.lannero.ui.persistence.DivinationRepository
import org.koin.dsl.module

// Koin module providing the database DAOs and the image saver as singletons
val appModule = module { configure() }

/** The repositories over the database and the server. */
val dataModule = module {
    single<ChatStorage> { DivinationRepository(get()) }
    single { ReportRepository(get(), get()) }
    single { TarotRoleRepository(get(), get()) }
    single { InAppMessageRepository(get(), get(), get()) }
}
