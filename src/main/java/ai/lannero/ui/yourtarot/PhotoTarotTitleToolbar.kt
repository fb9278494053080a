package ai.lannero.ui.yourtarot

import ai.lannero.ui.conversation.R
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The photo tarot screen's title in its app bar. */
@Composable
fun PhotoTarotTitleToolbar() {
    Text(stringResource(R.string.photoTarotChooseTitle))
}
