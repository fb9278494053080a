/*
 * Serializable card skin set, each entry naming its asset folder.
 */
package ai.lannero.model

import kotlinx.serialization.Serializable

@Serializable
enum class TarotSkinIdentify(val folder: String) {
    Classic("rider_waite"),
    Cat("cat"),// 猫系列
    Love("romantic"),//爱情系列
    Puppet("puppet"),
}
