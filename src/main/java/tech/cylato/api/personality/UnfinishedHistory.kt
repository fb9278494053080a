/*
 * Wraps the id of an unfinished test returned by getUnfinishedTest.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep

@Keep
data class UnfinishedHistory(val unfinishedTestId: String)
