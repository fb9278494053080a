/*
 * Serializable report that bundles the overview with five sections; none has a default, so each
 * must be present when decoding.
 */
package tech.cylato.api.personality

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ReportData(
    val overview: Overview,
    val personality: PersonalitySection,
    val romance: RomanceSection,
    val cp: CpSection,
    val profession: ProfessionSection,
    val cosmic: CosmicSection,
)
