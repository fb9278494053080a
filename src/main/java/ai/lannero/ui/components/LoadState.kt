/*
 * Two-state marker for an idle versus in-progress load.
 */
package ai.lannero.ui.components

sealed class LoadState {
    data object Idle : LoadState()

    data object Loading : LoadState()
}
