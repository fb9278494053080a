/*
 * Immutable data class that groups a history entry's id, title, description, timestamps kept as
 * strings and a finished flag.
 */
package personality

data class PersonalityAnalysisHistoryUiModel(
    val id: String,
    val title: String,
    val description: String,
    val createAt: String,
    val updatedAt: String,
    val isFinished: Boolean
)
