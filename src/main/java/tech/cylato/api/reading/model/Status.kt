/*
 * Three status values a model can carry: active, inactive, or coming.
 */
package tech.cylato.api.reading.model

import androidx.annotation.Keep

@Keep
enum class Status {
    ACTIVE,
    INACTIVE,
    COMING,
}
