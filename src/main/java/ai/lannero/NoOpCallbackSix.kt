/*
 * Empty () -> Unit object, the third callback DialogPreviewContentTwo passes to showPrivacyScreen.
 */
package ai.lannero

object NoOpCallbackSix : () -> Unit {
    override fun invoke() { noOp() }
    fun noOp() {}
}
