/*
 * Builds the body of the share sheet. ShareContent gives ShareLayout one page per entry in
 * supportedTypes, titles each page from its format's label, and draws the selected format. Short
 * shows a bitmap the caller supplies. Long and Card draw their own content and report bitmaps
 * through the onBitmap callback that ShareLayout passes in.
 */
package ai.lannero.ui.share

import ai.lannero.ui.share.card.ShareCardContent
import ai.lannero.ui.share.conversation.ShareConversationContent
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.getFillMaterialRegular
import tech.cylato.api.reading.model.TarotRole

@Composable
fun ShareContent(
    shortBitmap: Bitmap? = null,
    conversationId: String,
    tarotRole: TarotRole,
    supportedTypes: List<ShareFormat> = ShareFormat.entries,
    defaultType: ShareFormat = ShareFormat.Long,
    onCancel: () -> Unit,
) {
    // Page indices map one to one onto supportedTypes. indexOf returns -1 when defaultType is not
    // in that list.
    ShareLayout(
        count = supportedTypes.size,
        initialIndex = supportedTypes.indexOf(defaultType),
        title = { index -> stringResource(supportedTypes[index].label) },
        onCancel = onCancel,
    ) { selectedIndex, onBitmap ->
        when (supportedTypes[selectedIndex]) {
            // Short never calls onBitmap, because its image is the shortBitmap passed in by the
            // caller.
            ShareFormat.Short -> ShareImageContent(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                bitmap = shortBitmap,
            )

            ShareFormat.Long -> {
                ShareConversationContent(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    id = conversationId,
                    tarotRole = tarotRole,
                    onBitmapUpdate = onBitmap
                )
            }

            // The full-width Box gives the card's fillMaxWidth(0.9f) the whole row to measure
            // against. On a 400dp row, the card is 360dp wide.
            ShareFormat.Card -> Box(modifier = Modifier.fillMaxWidth()) {
                ShareCardContent(
                    modifier = Modifier.fillMaxWidth(0.9f),
                    onBitmap = onBitmap,
                )
            }

            else -> {}
        }
    }
}

@Composable
private fun ShareImageContent(
    modifier: Modifier = Modifier,
    bitmap: Bitmap?,
) {
    // With a null bitmap, nothing is drawn and the page stays empty.
    if (bitmap == null) return
    // The Box scrolls vertically, so a bitmap taller than the page can still be viewed in full.
    Box(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 16.dp)
                .clip(
                    shape = RoundedCornerShape(12.dp)
                )
        )
    }
}

/**
 * The getter reads the theme token again on every composable access, so the color follows theme
 * changes.
 */
val shareContainerColor: Color
    @Composable
    get() = ColorTokens.getFillMaterialRegular()

/** The background of the share actions, the same as the share screen's. */
@Composable
fun sharingBackgroundColor(): Color = shareContainerColor
