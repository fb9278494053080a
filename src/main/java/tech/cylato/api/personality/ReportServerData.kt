/*
 * Wraps a single ReportData under the report property; @Keep keeps code shrinkers from removing or
 * renaming the class.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep

@Keep
data class ReportServerData(
    val report: ReportData
)
