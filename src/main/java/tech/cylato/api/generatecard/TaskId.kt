/*
 * Wraps one non-null taskId string; data-class equality compares only that value.
 */
package tech.cylato.api.generatecard

import androidx.annotation.Keep

@Keep
data class TaskId(
    val taskId: String
)
