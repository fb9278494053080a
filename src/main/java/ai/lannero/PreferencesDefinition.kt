/*
 * Koin factory returning the DivinationSummaryDao from the AskquinDatabase instance built from the
 * injected Context; configure binds it under that type.
 */
package ai.lannero

import android.content.Context
import database.AskquinDatabase
import divination.DivinationSummaryDao
import org.koin.core.scope.Scope

internal fun Scope.createPreferences(): DivinationSummaryDao {
    return AskquinDatabase.getInstance(get<Context>()).divinationSummaryDao()
}
