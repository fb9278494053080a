/*
 * Hosts the conversation screen in Compose and links the clipboard to the invitation view model.
 * On create it records a launch, starts a profile-sync collector, then sets the content. While the
 * composition lives, the invitation view model is the clipboard listener. It is checked once on
 * entry and again after every resume.
 */
package ai.lannero.ui.conversation

import ai.lannero.ui.AppViewModel
import ai.lannero.ui.invitation.InvitationViewModel
import ai.lannero.ui.rating.RatingViewModel
import android.content.ClipboardManager.OnPrimaryClipChangedListener
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.CommonActivity
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.KoinAndroidContext
import org.koin.androidx.compose.koinViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tech.cylato.api.UserSession
import utils.getClipboardManager

class ConversationActivity : CommonActivity() {
    /**
     * Set from the composition so the resume loop can reach the listener; it is null until the
     * content first composes, so the later safe call skips it.
     */
    private var primaryClipListener: OnPrimaryClipChangedListener? = null
    private val ratingViewModel: RatingViewModel by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val conversationViewModel: AppViewModel by viewModel()
    // Counts each opening of the app, and takes the server's profile into the stored one.
    private val openingViewModel: ConversationViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ratingViewModel.recordLaunch()
        // Made here, as the app opens; once signed in, now or later, the stored profile takes the server's.
        val opening = openingViewModel
        // Collects for the activity's lifetime; filter passes only true states, so each true
        // emission triggers one sync.
        lifecycleScope.launch { get<UserSession>().observeState().filter { it }.collect { opening.syncUserProfile() } }

        setContent {
            KoinAndroidContext {
                conversation(conversationViewModel)
                val invitationRecipientViewModel: InvitationViewModel = koinViewModel()
                DisposableEffect(Unit) {
                    primaryClipListener = invitationRecipientViewModel
                    // Checks the current clip once, since the listener only fires on later
                    // changes.
                    invitationRecipientViewModel.onPrimaryClipChanged()
                    getClipboardManager().addPrimaryClipChangedListener(invitationRecipientViewModel)
                    onDispose {
                        // Unregisters when leaving composition so the clipboard manager stops
                        // calling this view model.
                        getClipboardManager().removePrimaryClipChangedListener(invitationRecipientViewModel)
                    }
                }
            }
        }
        lifecycleScope.launch {
            // The block restarts on each resume and is cancelled on pause, so pausing within 500
            // ms drops that check.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Re-check the clipboard shortly after each resume.
                delay(500)
                primaryClipListener?.onPrimaryClipChanged()
            }
        }
    }
}
