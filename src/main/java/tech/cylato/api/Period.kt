package tech.cylato.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Both fields are nullable, so callers must handle a missing count or unit.
 */
@Serializable
@Keep
data class Period(
    val count: Int?,
    val unit: PeriodUnit?,
)
