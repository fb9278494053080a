/*
 * Turns a ReadingAccess result into the next step: ForwardToPaywall opens the paywall, and Free
 * and Pass draw the card for the stored action's date, any other value doing nothing.
 */
package ai.lannero.ui.explore.dailycard.reading

import kotlinx.datetime.LocalDate

private data class ActionResultHandler(
    private val toPaywall: () -> Unit,
    private val onDrawCard: (LocalDate, Boolean) -> Unit,
    private val action: ReadingAction,
) : (ReadingAccess) -> Unit {
    override fun invoke(it: ReadingAccess) {
        when (it) {
            ReadingAccess.ForwardToPaywall -> toPaywall.invoke()
            // Free and Pass both cast action to OpenFutureCard, so the handler must be built with
            // one; the flag is false here and true for Pass.
            ReadingAccess.Free -> onDrawCard.invoke((action as ReadingAction.OpenFutureCard).date, false)
            ReadingAccess.Pass -> onDrawCard.invoke((action as ReadingAction.OpenFutureCard).date, true)
            else -> Unit
        }
    }
}
