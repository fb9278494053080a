/*
 * Another do-nothing () -> Unit singleton, passable wherever a callback is required.
 */
package ai.lannero.ui.conversation.dialogue

private object EmptyAction4 : () -> Unit {
    override fun invoke() {
    }
}
