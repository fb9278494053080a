package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import tech.cylato.api.personality.ReportData

/** One stored personality report per test. */
@Entity
data class PersonalityReportEntity(
    @PrimaryKey val testId: String,
    val reportData: ReportData,
)
