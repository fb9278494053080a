/*
 * A Room row holding the server's share summary for one divination, keyed by divinationId, with
 * converters to and from ShareSummaryContent.
 */
package summary

import androidx.room.Entity
import androidx.room.PrimaryKey
import tech.cylato.api.Mood
import tech.cylato.api.ShareSummaryContent

/** The share summary the server wrote for one divination. */
@Entity(tableName = "divination_summary")
data class DivinationSummary(
    @PrimaryKey val divinationId: String,
    val advice: String,
    val summary: String,
    val theme: Mood,
)

fun ShareSummaryContent.toSummaryEntity(divinationId: String) = DivinationSummary(divinationId, advice, summary, theme)

/**
 * Drops the id; the round trip keeps advice, summary and theme unchanged.
 */
fun DivinationSummary.toShareSummaryContent() = ShareSummaryContent(advice, summary, theme)
