/*
 * Koin factory returning the DivinationDao from the AskquinDatabase instance built from the
 * injected Context.
 */
package ai.lannero

import android.content.Context
import database.AskquinDatabase
import divination.DivinationDao
import org.koin.core.scope.Scope

internal fun Scope.createSettings(): DivinationDao {
    return AskquinDatabase.getInstance(get<Context>()).divinationDao()
}
