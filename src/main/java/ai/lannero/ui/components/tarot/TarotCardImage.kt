/*
 * Renders one tarot card face from the app's bundled assets, loaded asynchronously through Coil.
 * The image URI is built from the chosen skin's folder and the card's key, and Compose previews
 * get a placeholder resource in its place. The quality flag sets how large a bitmap is decoded.
 * The result is drawn in a fixed card frame with rounded corners and is turned upside down for
 * reversed cards. Callers can follow loading, success or error through onState.
 */
package ai.lannero.ui.components.tarot

import ai.lannero.model.TarotCard
import ai.lannero.model.TarotOrientation
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.size.Scale
import coil3.size.Size
import settings.LocalTarotSettings

@Composable
fun TarotCardImage(
    modifier: Modifier = Modifier,
    card: TarotCard,
    skin: TarotSkinIdentify = LocalTarotSettings.current.skin,
    isHighQuality: Boolean = true,
    contentScale: ContentScale = ContentScale.Crop,
    cornerRadius: Dp = 16.dp,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
) {
    // Size.ORIGINAL decodes the file at full resolution, while the low-quality path caps decoding
    // at 120 by 210 pixels. That size is itself 4 to 7 (120 / 210 = 0.571), so thumbnails keep the
    // card's shape.
    val size =
        if (isHighQuality)
            Size.ORIGINAL
        else
            Size(width = 120, height = 210)

    val context = LocalContext.current
    // LocalInspectionMode is true inside Compose previews, where the asset URI is not loaded, so a
    // placeholder is used there.
    val data =
        if (LocalInspectionMode.current)
            ConversationResources.tarotCardPlaceholder
        else
            "file:///android_asset/tarot-card/${skin.folder}/${card.key}.webp"
    val request =
        ImageRequest
            .Builder(context)
            .data(data = data)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .scale(Scale.FIT)
            .size(size)
            .build()
    // onState is passed to the painter, so the caller's callback fires on each load state change
    // of this request.
    val painter = rememberAsyncImagePainter(request, onState = onState)
    // Rotation is applied after the clip, but a 180-degree turn keeps the same bounds, so the
    // rounded corners still line up.
    Image(
        painter = painter,
        contentDescription = stringResource(card.nameRes),
        modifier =
            modifier
                // Card width : height = 4 : 7
                .aspectRatio(0.5714286f)
                .clip(RoundedCornerShape(cornerRadius))
                .rotate(if (TarotOrientation.isReversed(card.orientation)) 180f else 0f),
        contentScale = contentScale,
    )
}
