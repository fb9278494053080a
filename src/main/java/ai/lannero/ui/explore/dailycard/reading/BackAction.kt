/*
 * Adapts a no-argument callback into a ReadingAction.PopBack sent to onAction.
 */
package ai.lannero.ui.explore.dailycard.reading

class BackAction(private val onAction: (ReadingAction) -> Unit) : () -> Unit {
    override fun invoke() {
        onBack()
    }

    fun onBack() {
        onAction(ReadingAction.PopBack)
    }
}
