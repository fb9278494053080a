package ai.lannero.ui.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import net.fenbevo.donut.common.ui.CommonActivity
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import org.koin.androidx.compose.KoinAndroidContext
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import serialization.JsonHolder

/**
 * Shares a reading as an image: the short summary card, the whole conversation, or the card
 * spread, each saved or sent to a platform from the bottom actions.
 */
class ShareActivity : CommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a readable reading there is nothing to share.
        val divination = intent.getStringExtra(EXTRA_DIVINATION)
            ?.let { runCatching { JsonHolder.json.decodeFromString(SharedDivination.serializer(), it) }.getOrNull() }
            ?: return finish()
        val format = ShareFormat.entries.getOrNull(intent.getIntExtra(EXTRA_FORMAT, -1)) ?: ShareFormat.Long
        setContent {
            KoinAndroidContext {
                CylatoTheme {
                    // Created here so the card page and the summary share one instance.
                    koinViewModel<ShareSummaryViewModel>(parameters = { parametersOf(divination) })
                    ShareContent(
                        conversationId = divination.divinationId,
                        tarotRole = divination.tarotRole,
                        // No short image is made here, so only the pages that make their own.
                        supportedTypes = listOf(ShareFormat.Long, ShareFormat.Card),
                        defaultType = format,
                        onCancel = ::finish,
                    )
                }
            }
        }
    }

    companion object {
        private const val EXTRA_DIVINATION = "divination"
        private const val EXTRA_FORMAT = "format"

        fun start(context: Context, divination: SharedDivination, format: ShareFormat = ShareFormat.Long) {
            val intent = Intent(context, ShareActivity::class.java)
                .putExtra(EXTRA_DIVINATION, JsonHolder.json.encodeToString(SharedDivination.serializer(), divination))
                .putExtra(EXTRA_FORMAT, format.ordinal)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
