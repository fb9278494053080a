package ai.lannero.ui.personality

/**
 * Defaults to no product and not purchased.
 */
internal data class ReportState(
    val products: ReportProduct? = null,
    val purchased: Boolean = false,
)
