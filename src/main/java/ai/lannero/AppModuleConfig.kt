/*
 * Registers the database accessors and the image saver as Koin singletons, each built by one of
 * the Scope factory functions in this package, so every later lookup gets the same instance.
 */
package ai.lannero

import ai.lannero.common.ImageFileSaver
import divination.DivinationDao
import divination.DivinationSummaryDao
import dao.InAppMessageDao
import dao.PersonalityReportDao
import dao.PersonalityReportStore
import org.koin.core.module.Module

internal fun Module.configure() {
    single<DivinationDao> { createSettings() }
    single<DivinationSummaryDao> { createPreferences() }
    single<InAppMessageDao> { createProfile() }
    single<PersonalityReportDao> { createHistory() }
    single<PersonalityReportStore> { createFavorites() }
    single<ImageFileSaver> { createCommonService() }
}
