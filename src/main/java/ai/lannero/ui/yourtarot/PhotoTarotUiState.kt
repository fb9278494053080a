/*
 * Screen state holding the remaining and total counts and the tasks, each empty or zero by
 * default.
 */
package ai.lannero.ui.yourtarot

data class PhotoTarotUiState(
    val remainCount: Int = 0,
    val totalCount: Int = 0,
    val tasks: List<PhotoTarotTaskInfo> = emptyList(),
)
