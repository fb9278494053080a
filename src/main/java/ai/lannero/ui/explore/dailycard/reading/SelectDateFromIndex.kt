/*
 * Selects in the view model the date at the given index of getAllDates.
 */
package ai.lannero.ui.explore.dailycard.reading

private data class SelectDateFromIndex(private val viewModel: DailyCardViewModel) : suspend (Int) -> Unit {
    override suspend fun invoke(page: Int) {
        viewModel.selectDate(viewModel.getAllDates()[page])
    }
}
