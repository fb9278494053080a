package messages

import androidx.annotation.Keep
import inapp.InAppMessage

/** The messages newer than the timeAt the app sent. */
@Keep
data class MessagePullResult(val messages: List<InAppMessage>)
