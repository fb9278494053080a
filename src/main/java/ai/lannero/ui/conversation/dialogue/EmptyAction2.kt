/*
 * Singleton () -> Unit whose invocation does nothing, usable as a placeholder handler.
 */
package ai.lannero.ui.conversation.dialogue

private object EmptyAction2 : () -> Unit {
    override fun invoke() {
    }
}
