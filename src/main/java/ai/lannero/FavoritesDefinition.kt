/*
 * Koin factory returning the PersonalityReportStore from the AskquinDatabase instance built from
 * the injected Context.
 */
package ai.lannero

import android.content.Context
import dao.PersonalityReportStore
import database.AskquinDatabase
import org.koin.core.scope.Scope

internal fun Scope.createFavorites(): PersonalityReportStore {
    return AskquinDatabase.getInstance(get<Context>()).personalityReportStore()
}
