/*
 * Function object with an empty body; invoking it returns immediately with no effect.
 */
package ai.lannero.ui.conversation.dialogue

private object EmptyAction3 : () -> Unit {
    override fun invoke() {
    }
}
