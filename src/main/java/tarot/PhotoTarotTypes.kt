package tarot

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Date
import tech.cylato.api.generatecard.model.GenerateCardContext

/** The kinds of image task the server runs; sent and read by constant name. */
@Keep
enum class TaskType { GENERATE_TRIPLE_TAROT_CARD }

@Keep
enum class TaskStatus { PENDING, PROCESSING, COMPLETED, FAILED }

@Keep
enum class CardOrientation { UPRIGHT, REVERSE }

/** One card found in a photo: its key (as in TarotCardType) and which way up it lies. */
@Keep
data class CardDetectionResult(
    @SerializedName("cardKey", alternate = ["key", "cardType"]) val cardType: String,
    val orientation: CardOrientation,
)

/** A task as the first status check reads it: showUrl is the Base64 of the chosen card. */
@Keep
data class TaskStatusV1(val taskId: String, val status: TaskStatus?, val showUrl: String?)

/** A task as the second status check reads it, with the generated cards in its context. */
@Keep
data class TaskStatusV2(
    val type: TaskType?,
    val media: String?,
    val taskId: String,
    val sessionId: String?,
    val status: TaskStatus?,
    val visible: Boolean,
    val createTime: Date?,
    val context: GenerateCardContext,
)

/** One entry of the task list; unknown types come back null and are dropped by the repository. */
@Keep
data class GenerateTaskItem(
    val type: TaskType?,
    val media: String?,
    val taskId: String?,
    val sessionId: String?,
    val status: TaskStatus?,
    val visible: Boolean,
    val isVisible: Boolean,
    val createTime: Date?,
    val context: GenerateCardContext,
)
