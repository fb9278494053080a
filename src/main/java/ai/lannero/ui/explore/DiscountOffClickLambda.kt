/*
 * Zero-argument click handler that reports the discount as off by passing false to the toggle
 * callback.
 */
package ai.lannero.ui.explore

internal class DiscountOffClickLambda(private val onDiscountToggle: (Boolean) -> Unit) : () -> Unit {
    fun onDiscountOff() {
        onDiscountToggle(false)
    }

    override fun invoke() {
        onDiscountOff()
    }
}
