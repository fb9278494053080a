package ai.lannero

import org.koin.dsl.module

// Koin module providing the database DAOs and the image saver as singletons
val appModule = module { configure() }
