/*
 * Shows the current card-cover drawable as a rounded, fixed-ratio image loaded through Coil.
 * CardCoverImage picks the theme variant, using the light one in previews and the cover setting
 * otherwise, and passes its normal drawable to TarotCardImage. TarotCardImage builds a
 * memory-cached image request at either full or reduced size and clips the result to the card
 * shape.
 */
package ai.lannero.common

import ai.lannero.model.ThemeVariant
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.size.Scale
import coil3.size.Size
import settings.LocalCardCoverSettings

/**
 * The corner radius defaults to 16.dp for the high-quality image and to 8.dp for the small one.
 */
@Composable
fun CardCoverImage(
    modifier: Modifier = Modifier,
    // Previews always show the light cover
    cardCover: ThemeVariant = if (LocalInspectionMode.current) ThemeVariant.Light else LocalCardCoverSettings.current.cardCover,
    isHighQuality: Boolean = false,
    contentScale: ContentScale = ContentScale.Crop,
    cornerRadius: Dp = if (isHighQuality) 16.dp else 8.dp,
) {
    TarotCardImage(
        modifier = modifier,
        isHighQuality = isHighQuality,
        drawableRes = cardCover.normal,
        contentScale = contentScale,
        cornerRadius = cornerRadius,
    )
}

@Composable
private fun TarotCardImage(
    modifier: Modifier = Modifier,
    isHighQuality: Boolean = false,
    drawableRes: Int,
    contentScale: ContentScale = ContentScale.Crop,
    cornerRadius: Dp,
) {
    val context = LocalContext.current
    // 28/49 reduces to 4/7, about 0.571. A 120 px wide image is therefore 210 px tall, which
    // matches the reduced decode size below.
    val ratio = 28f / 49f  // w / h
    // Size.ORIGINAL decodes the drawable at full resolution. The reduced size limits the decoded
    // bitmap to fit within 120×210, because the request uses Scale.FIT.
    val size: Size = if (isHighQuality) {
        Size.ORIGINAL
    } else {
        Size(120, 210)
    }

    // With memory caching enabled, repeated covers that use the same drawable and size can reuse
    // the decoded bitmap.
    val imageRequest =
        ImageRequest.Builder(context).data(drawableRes).memoryCachePolicy(CachePolicy.ENABLED).scale(Scale.FIT).size(size).build()
    Image(
        painter = rememberAsyncImagePainter(imageRequest),
        contentDescription = null,
        modifier = modifier.aspectRatio(ratio).clip(RoundedCornerShape(cornerRadius)),
        contentScale = contentScale,
    )
}
