/*
 * Counterpart click handler that passes true to the toggle callback, reporting the discount as on.
 */
package ai.lannero.ui.explore

internal class DiscountOnClickLambda(private val onDiscountToggle: (Boolean) -> Unit) : () -> Unit {
    fun onDiscountOn() {
        onDiscountToggle(true)
    }

    override fun invoke() {
        onDiscountOn()
    }
}
