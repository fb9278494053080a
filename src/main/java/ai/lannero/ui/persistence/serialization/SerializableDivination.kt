package ai.lannero.ui.persistence.serialization

import ai.lannero.ui.conversation.Operation
import kotlinx.serialization.Serializable

/**
 * Top-level serializable wrapper for DivinationContent.
 * Used for persisting divination state to storage.
 */
@Serializable
internal data class SerializableDivination(
    val state: SerializableDivinationState,
    val messages: List<SerializableMessage>,
    val failedOperation: Operation<*>?,
    val workingOperation: Operation<*>?,
)
