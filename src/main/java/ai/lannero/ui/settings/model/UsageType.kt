/*
 * Three serializable usage categories that tag each UsageCount, encoded by constant name.
 */
package ai.lannero.ui.settings.model

import kotlinx.serialization.Serializable

@Serializable
enum class UsageType {
    Free,
    Vip,
    AddOn
}
