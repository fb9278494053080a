/*
 * Draws a tarot card made from a photo as a fixed-size rounded card, with the image filling the
 * space above a centred title. Corner radius, minimum title height and text sizes all scale by the
 * ratio of the requested height to a 420 dp reference, so a smaller card keeps the same
 * proportions. Coil's AsyncImage loads the image from a PhotoTarotImage model built from the
 * card's id and image key. Each loading state is passed to the optional onState callback.
 */
package ai.lannero.ui.yourtarot

import ai.lannero.ui.conversation.PhotoTarotCard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter

import net.fenbevo.donut.common.ui.AppFonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.lineSeparatorSecondary

// Sample card with a placeholder id and no image, used for previews
val samplePhotoTarotCard = PhotoTarotCard(
    "-1",
    null,
    "Heart",
    "\u8fd9\u5f20\u5854\u7f57\u724c\u5c55\u793a\u4e86\u4e00\u4e2a\u7c89\u7ea2\u8272\u7684\u5c0f\u751f\u7269\uff0c\u8c61\u5f81\u7740\u7eaf\u771f\u4e0e\u6d3b\u529b\u3002\u6b63\u4f4d\u65f6\uff0c\u9884\u793a\u7740\u5bb6\u5ead\u3001\u4e8b\u4e1a\u548c\u4eba\u9645\u5173\u7cfb\u4e2d\u7684\u548c\u8c10\u4e0e\u6109\u5feb\uff1b\u9006\u4f4d\u65f6\uff0c\u53ef\u80fd\u4f1a\u6709\u4e00\u4e9b\u56f0\u6270\u548c\u538b\u529b\uff0c\u4f46\u901a\u8fc7\u79ef\u6781\u9762\u5bf9\u95ee\u9898\uff0c\u53ef\u4ee5\u91cd\u65b0\u627e\u56de\u5185\u5fc3\u7684\u5e73\u9759\u548c\u7eaf\u771f\u3002\u548c\u8c10\u4e0e\u6109\u5feb\uff1b\u9006\u4f4d\u65f6\uff0c\u53ef\u80fd\u4f1a\u6709\u4e00\u4e9b\u56f0\u6270\u548c\u538b\u529b\uff0c\u4f46\u901a\u8fc7\u79ef\u6781\u9762\u5bf9\u95ee\u9898\uff0c\u53ef\u4ee5\u91cd\u65b0\u627e\u56de\u5185\u5fc3\u7684\u5e73\u9759\u548c\u7eaf\u771f\u3002\u548c\u8c10\u4e0e\u6109\u5feb\uff1b\u9006\u4f4d\u65f6\uff0c\u53ef\u80fd\u4f1a\u6709\u4e00\u4e9b\u56f0\u6270\u548c\u538b\u529b\uff0c\u4f46\u901a\u8fc7\u79ef\u6781\u9762\u5bf9\u95ee\u9898\uff0c\u53ef\u4ee5\u91cd\u65b0\u627e\u56de\u5185\u5fc3\u7684\u5e73\u9759\u548c\u7eaf\u771f\u3002\u548c\u8c10\u4e0e\u6109\u5feb\uff1b\u9006\u4f4d\u65f6\uff0c\u53ef\u80fd\u4f1a\u6709\u4e00\u4e9b\u56f0\u6270\u548c\u538b\u529b\uff0c\u4f46\u901a\u8fc7\u79ef\u6781\u9762\u5bf9\u95ee\u9898\uff0c\u53ef\u4ee5\u91cd\u65b0\u627e\u56de\u5185\u5fc3\u7684\u5e73\u9759\u548c\u7eaf\u771f\u3002",
)

/**
 * Width and height are set separately, but only height drives the scale. A card whose width is not
 * in the 240:420 ratio keeps text and corners sized for its height.
 */
@Composable
fun PhotoTarot(
    modifier: Modifier = Modifier,
    width: Dp = 240.dp,
    height: Dp = 420.dp,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    photoTarot: PhotoTarotCard,
) {
    // Dividing one Dp by another gives a plain Float. For example, height 210.dp gives 0.5, which
    // makes an 8 dp corner radius, a 20 dp minimum title height, 9.5 sp text and a 12.5 sp line
    // height.
    val scale = height / 420.dp
    // The same shape is used for the shadow, clip and border, so their rounded outlines line up.
    val shape = RoundedCornerShape(16.dp * scale)
    // The caller's modifier comes before size in the chain, so a size it sets constrains the card
    // before width and height apply. Clipping to the shape keeps the border and the surface
    // background inside the rounded corners.
    Column(
        modifier =
        modifier
            .size(width, height)
            .shadow(
                elevation = 3.dp,
                shape = shape,
                clip = true,
            )
            .clip(shape)
            .border(
                width = Dp.Hairline,
                color = ColorTokens.lineSeparatorSecondary,
                shape = shape,
            )
            .background(
                color = MaterialTheme.colorScheme.surface,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The model carries both the card id and its image key, and the key may be null, as in the
        // sample card.
        val model = PhotoTarotImage(photoTarot.id, photoTarot.imageKey)
        // weight(1f) gives the image all the height the title box leaves free. Crop fills that
        // area and cuts off any overflow instead of letterboxing.
        AsyncImage(
            model = model,
            contentDescription = photoTarot.name,
            modifier =
            Modifier.weight(1f),
            contentScale = ContentScale.Crop,
            onState = onState,
        )

        // 文本部分
        Box(
            modifier =
            Modifier
                .defaultMinSize(minHeight = 40.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // At the default 420 dp height this is 19 sp text with a 25 sp line height. The colour
            // is onSurface at 87% alpha.
            Text(
                text = photoTarot.name,
                lineHeight = 25.sp * scale,
                textAlign = TextAlign.Center,
                fontSize = 19.sp * scale,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFonts.titleFamily,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.87f),
            )
        }
    }
}
