/*
 * Holds optional product data and whether the report has been purchased.
 */
package ai.lannero.ui.personality

data class ReportState(
    val products: ReportProduct? = null,
    val purchased: Boolean = false,
)
