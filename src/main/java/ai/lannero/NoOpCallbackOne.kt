/*
 * Empty () -> Unit object, the first callback DialogPreviewContentOne passes to showPrivacyScreen.
 */
package ai.lannero

object NoOpCallbackOne : () -> Unit {
    override fun invoke() { noOp() }
    fun noOp() {}
}
