/*
 * Empty () -> Unit object, the second callback DialogPreviewContentOne passes to
 * showPrivacyScreen.
 */
package ai.lannero

object NoOpCallbackTwo : () -> Unit {
    override fun invoke() { noOp() }
    fun noOp() {}
}
