/*
 * Click callback that asks the view model to dismiss the paywall.
 */
package ai.lannero.ui.explore.dailycard.reading

private data class OnRetryClick(private val viewModel: DailyCardViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissPaywall()
    }
}
