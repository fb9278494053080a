/*
 * Integer codes for card orientation with helpers to test, compare, hash and name them;
 * orientationName calls every value except upright Reversed, including unknown codes.
 */
package ai.lannero.model

object TarotOrientation {
    const val reversed = 0
    const val upright = 1

    fun isUpright(orientation: Int): Boolean = orientation == upright
    fun isReversed(orientation: Int): Boolean = orientation == reversed
    fun sameOrientation(left: Int, right: Int): Boolean = left == right
    fun hashOrientation(orientation: Int): Int = orientation
    fun orientationName(orientation: Int): String = if (isUpright(orientation)) "Upright" else "Reversed"
}
