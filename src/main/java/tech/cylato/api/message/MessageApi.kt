package tech.cylato.api.message

import aa.e_2
import aa.o_2
import messages.MessagePullResult
import tech.cylato.api.server.ServerResponse

interface MessageApi {

    /**
     * The form keys "timeAt" and "locale" must stay as written. The repository sends an empty
     * timeAt when none is known.
     */
    @o_2("api/message/pull")
    @e_2
    suspend fun pullMessages(
        @aa.c_2("timeAt") timeAt: String,
        @aa.c_2("locale") locale: String
    ): ServerResponse<MessagePullResult>

}
