/*
 * Tarot card value keyed by a string, with a name resource derived from the key by default and an
 * integer orientation.
 */
package ai.lannero.model

import ai.lannero.common.KeyHash

class TarotCard(
    val key: String,
    val nameRes: Int = KeyHash.resIdFor(key),
    val orientation: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TarotCard) return false
        if (key != other.key) return false
        if (nameRes != other.nameRes) return false
        if (!TarotOrientation.sameOrientation(orientation, other.orientation)) return false
        return true
    }

    /**
     * Equal cards hash alike because hashOrientation returns the same raw value that
     * sameOrientation compares, so this stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + nameRes.hashCode()
        result = 31 * result + TarotOrientation.hashOrientation(orientation)
        return result
    }

    override fun toString(): String {
        return "TarotCard(key=$key, nameRes=$nameRes, orientation=${TarotOrientation.orientationName(orientation)})"
    }
}
