/*
 * Koin factory returning the InAppMessageDao from the AskquinDatabase instance built from the
 * injected Context.
 */
package ai.lannero

import android.content.Context
import dao.InAppMessageDao
import database.AskquinDatabase
import org.koin.core.scope.Scope

internal fun Scope.createProfile(): InAppMessageDao {
    return AskquinDatabase.getInstance(get<Context>()).inAppMessageDao()
}
