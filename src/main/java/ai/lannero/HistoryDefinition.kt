/*
 * Koin factory returning the PersonalityReportDao from the AskquinDatabase instance built from the
 * injected Context.
 */
package ai.lannero

import android.content.Context
import dao.PersonalityReportDao
import database.AskquinDatabase
import org.koin.core.scope.Scope

internal fun Scope.createHistory(): PersonalityReportDao {
    return AskquinDatabase.getInstance(get<Context>()).personalityReportDao()
}
