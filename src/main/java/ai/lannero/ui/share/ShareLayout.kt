/*
 * Lays out a tabbed share page: a tab row picks which of count pages is shown, and the bottom
 * actions share or save the bitmap that the selected page reported. Bitmaps are kept per index in
 * a state map, so switching tabs keeps images already made. An action on a tab whose image has not
 * arrived yet does nothing.
 */
package ai.lannero.ui.share

import ai.lannero.ui.components.SharingBottomAction
import ai.lannero.ui.conversation.ConversationResourceIds
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.BitmapUtil
import net.fenbevo.donut.common.utils.ToastUtils
import org.koin.compose.koinInject
import share.ShareHandler

/**
 * Tabs for the [count] share formats over the selected page, and the share, save and cancel
 * actions below. Each page reports the image it made; the actions use the selected page's image
 * and do nothing until it is ready.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareLayout(
    count: Int,
    initialIndex: Int,
    title: @Composable (Int) -> String,
    onCancel: () -> Unit,
    page: @Composable (Int, (Bitmap) -> Unit) -> Unit,
) {
    // The saved index is clamped into 0..count-1, so initialIndex 5 with count 2 opens tab 1.
    // Count must be at least 1, since coerceIn throws on the empty range 0..-1.
    var selected by rememberSaveable { mutableIntStateOf(initialIndex.coerceIn(0, count - 1)) }
    // The images are held only in memory for this composition and are lost on recreation, unlike
    // the selected index.
    val bitmaps = remember { mutableStateMapOf<Int, Bitmap>() }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val shareHandler: ShareHandler = koinInject()
    Column(Modifier.fillMaxSize().background(shareContainerColor).statusBarsPadding()) {
        // With a single format the tab row is left out and only the page shows.
        if (count > 1) {
            PrimaryTabRow(selectedTabIndex = selected) {
                repeat(count) { i ->
                    Tab(selected = i == selected, onClick = { selected = i }, text = { Text(title(i)) })
                }
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            // The index is read into a local first. The callback then stores the image under the
            // page that made it, even if the selection changes before that page reports.
            val index = selected
            page(index) { bitmaps[index] = it }
        }
        // Without storage permission, or before the image exists, save does nothing.
        SharingBottomAction(
            onShare = { platform ->
                bitmaps[selected]?.let { scope.launch { shareHandler.shareTo(context, platform, it) } }
            },
            onSave = {
                val image = bitmaps[selected]
                if (image != null && BitmapUtil.checkStoragePermission(context)) {
                    // The message is a toast, shown from the main thread.
                    scope.launch(Dispatchers.Main) {
                        val saved = BitmapUtil.saveToMediaStore(image, context)
                        // A null result from saveToMediaStore counts as a failed save.
                        val message = if (saved != null) ConversationResourceIds.saveImageSucceeded else ConversationResourceIds.saveImageFailed
                        ToastUtils.showToast(context.getString(message))
                    }
                }
            },
            onCancel = onCancel,
        )
    }
}
