/*
 * Holds at most one pending share request in Compose state: submit overwrites it, peekUri reads
 * without clearing, and takeUri reads and clears it, so each URI is taken once.
 */
package ai.lannero.navigation

import android.net.Uri
import androidx.compose.runtime.mutableStateOf

object DivinationRequestHolder {
    private val pendingRequest = mutableStateOf<DivinationShareRequest?>(null)

    fun takeUri(): Uri? {
        val request = pendingRequest.value
        pendingRequest.value = null
        return request?.uri
    }

    fun peekUri(): Uri? {
        return pendingRequest.value?.uri
    }

    fun submit(request: DivinationShareRequest) {
        pendingRequest.value = request
    }
}
