/*
 * Timezone defaults to the default zone ID, read when each instance is built.
 */
package tech.cylato.api

import androidx.annotation.Keep
import java.util.TimeZone

@Keep
data class QuotaUsageRequest(
        val uid: String?,
        val timezone: String = TimeZone.getDefault().id
)
