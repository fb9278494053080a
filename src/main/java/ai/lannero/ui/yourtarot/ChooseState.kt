/*
 * Bundles the list of card options with a photo tarot task's info.
 */
package ai.lannero.ui.yourtarot

data class ChooseState(
    val options: List<CardOption>,
    val taskInfo: PhotoTarotTaskInfo,
)
