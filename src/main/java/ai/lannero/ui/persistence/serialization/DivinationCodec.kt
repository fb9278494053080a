/*
 * Converts DivinationContent to and from JSON text for storage, going through
 * SerializableDivination as an intermediate form. Encoding maps the state and each message to
 * their serializable forms and writes them with one shared Json instance. Parsing reverses those
 * steps with the same instance, whose module picks the concrete state subtype. Both methods depend
 * on that single configuration, so text written by one can be read by the other.
 */
package ai.lannero.ui.persistence.serialization

import divination.DivinationContent
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/**
 * Handles parsing and encoding of divination content.
 * Uses JSON serialization for persistence.
 */
class DivinationCodec {
    /**
     * Shared by both methods; a differently configured instance on either side could write state
     * JSON that the other cannot read back.
     */
    private val json = Json {
        // Stored JSON with keys the current classes lack still decodes, and the extra keys are
        // dropped.
        ignoreUnknownKeys = true
        serializersModule = SerializersModule {
            // Unregistered state types fall back to CardsDecided
            polymorphicDefaultDeserializer(SerializableDivinationState::class) {
                // The lambda ignores the class name it is given, so any unregistered type name in
                // stored data is decoded with the CardsDecided serializer.
                SerializableDivinationState.CardsDecided.serializer()
            }

            // Explicit polymorphic registrations
            polymorphic(
                baseClass = SerializableDivinationState::class,
                actualClass = SerializableDivinationState.WaitQuestion::class,
                actualSerializer = SerializableDivinationState.WaitQuestion.serializer()
            )
            polymorphic(
                baseClass = SerializableDivinationState::class,
                actualClass = SerializableDivinationState.WaitConfirm::class,
                actualSerializer = SerializableDivinationState.WaitConfirm.serializer()
            )
            polymorphic(
                baseClass = SerializableDivinationState::class,
                actualClass = SerializableDivinationState.Analysis::class,
                actualSerializer = SerializableDivinationState.Analysis.serializer()
            )
            polymorphic(
                baseClass = SerializableDivinationState::class,
                actualClass = SerializableDivinationState.CardsDecided::class,
                actualSerializer = SerializableDivinationState.CardsDecided.serializer()
            )
            polymorphic(
                baseClass = SerializableDivinationState::class,
                actualClass = SerializableDivinationState.PhotoTarot::class,
                actualSerializer = SerializableDivinationState.PhotoTarot.serializer()
            )
            polymorphic(
                baseClass = SerializableDivinationState::class,
                actualClass = SerializableDivinationState.CardsExplanation::class,
                actualSerializer = SerializableDivinationState.CardsExplanation.serializer()
            )
        }
    }

    /**
     * Reverses encodeDivination, except that failedReason always comes back null, so a round
     * trip drops it.
     */
    fun parseDivination(text: String): DivinationContent {
        // Malformed text makes decodeFromString throw, and nothing here catches it, so callers get
        // the exception.
        val serializable = json.decodeFromString<SerializableDivination>(text)

        val state = serializable.state.toDialogueState()
        // map keeps list order, so messages come back in the order they were stored.
        val messages = serializable.messages.map { msg ->
            msg.toDialogueMessage()
        }
        return DivinationContent(
            state = state,
            messages = messages,
            failedOperation = serializable.failedOperation,
            // The fail reason is not persisted
            failedReason = null,
            workingOperation = serializable.workingOperation,
        )
    }

    fun encodeDivination(divination: DivinationContent): String {
        val serializableState = divination.state.toSerializableState()

        val serializableMessages = divination.messages.map { msg ->
            msg.toSerializableMessage()
        }

        // SerializableDivination has no field for the fail reason, so the reason held in the
        // DivinationContent is lost at this step.
        val serializable = SerializableDivination(
            state = serializableState,
            messages = serializableMessages,
            failedOperation = divination.failedOperation,
            // The fail reason is not persisted
            workingOperation = divination.workingOperation,
        )

        // The state is written as a polymorphic value through the shared configuration, so
        // parseDivination can pick its subtype when reading it back.
        return json.encodeToString(serializable)
    }
}
