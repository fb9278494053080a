package ai.lannero.navigation

import android.net.Uri

/** A shared image handed to the next divination through DivinationRequestHolder. */
data class DivinationShareRequest(val uri: Uri)
