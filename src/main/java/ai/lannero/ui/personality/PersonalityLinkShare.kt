package ai.lannero.ui.personality

import ai.lannero.R
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelStoreOwner
import app.appconfig.WebUrls
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import share.ShareHandler
import share.SharePlatform

/**
 * Shares the test's link through the system share sheet, then goes back. Once the sheet opened,
 * the activity's [PersonalityViewModel] records it, which offers the locked report at the shared price.
 */
@Composable
fun PersonalityLinkShare(onDone: () -> Unit) {
    val context = LocalContext.current
    val owner = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
        ?: error("No ViewModelStoreOwner found in the context chain")
    val shared: PersonalityViewModel = koinViewModel(viewModelStoreOwner = owner)
    val shareHandler: ShareHandler = koinInject()
    val title = stringResource(R.string.personality_share_title)
    val summary = stringResource(R.string.personality_share_summary)
    LaunchedEffect(Unit) {
        if (shareHandler.shareText(context, SharePlatform.Normal, WebUrls.getQuizUrl(), title, summary, "", null)) {
            shared.setShown(true)
        }
        onDone()
    }
}
