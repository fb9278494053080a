/*
 * Shared function object that ignores its argument and always returns null, the only value of
 * Nothing?.
 */
package ai.lannero.ui.explore

object NullResultLambda : ((Any?) -> Nothing?) {
    override fun invoke(it: Any?): Nothing? = null
}
