package ai.lannero.ui.share.card

import ai.lannero.common.captureBitmap
import net.fenbevo.donut.common.exts.isLightTheme
import ai.lannero.ui.share.ShareSummaryViewModel
import ai.lannero.ui.share.components.SharingFlexTarotSpread
import ai.lannero.ui.share.components.SharingFooter
import ai.lannero.ui.share.components.SharingPhotoTarotCard
import ai.lannero.ui.share.components.SharingSummaryContent
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel

/**
 * The reading as one card: a picture for its mood, the drawn cards (or the photographed card),
 * the summary and advice, and the app's footer. The image is made again once the summary arrives.
 */
@Composable
fun ShareCardContent(
    modifier: Modifier = Modifier,
    onBitmap: (Bitmap) -> Unit,
) {
    val vm: ShareSummaryViewModel = koinViewModel()
    LaunchedEffect(Unit) { vm.loadSummary() }
    val content = vm.content
    // Keyed on the summary, so the mood picture is chosen once per summary.
    val themeImage = remember(content) { vm.getThemeImageResId() }
    Column(
        modifier = modifier
            // Scrolls the card in the page, so it keeps its full height and the capture holds all of it.
            .verticalScroll(rememberScrollState())
            .clip(RoundedCornerShape(16.dp))
            .captureBitmap("card", content, isLightTheme()) { bitmap, _ -> onBitmap(bitmap) }
            .background(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Image(
            painter = painterResource(themeImage),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(12.dp)),
        )
        val photo = vm.divination.photoTarot
        if (photo != null) {
            SharingPhotoTarotCard(photoTarot = photo)
        } else {
            SharingFlexTarotSpread(modifier = Modifier.fillMaxWidth(), cards = vm.divination.cards)
        }
        SharingSummaryContent(summaryContent = content)
        SharingFooter(modifier = Modifier.fillMaxWidth())
    }
}
