/*
 * A singleton function object; calling it has no effect, so it fits any () -> Unit parameter.
 */
package ai.lannero.ui.conversation.dialogue

/** No-op callback. */
private object EmptyAction1 : () -> Unit {
    override fun invoke() {
    }
}
