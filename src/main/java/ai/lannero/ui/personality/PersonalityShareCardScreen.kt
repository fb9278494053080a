/*
 * Builds a Compose screen that exports a personality report as a shareable image in one of two
 * layouts. The entry composable gets a ReportViewModel from Koin keyed by testId, collects its
 * report flow, and gives ShareLayout a page lambda that picks a layout by index into the
 * supported-formats list. Each layout wraps its visual content in captureBitmap, so every rendered
 * bitmap is passed back to ShareLayout through onBitmapUpdate. When testId is "dev-report", static
 * devReport() data replaces the view model's data and an error does not close the screen.
 */
package ai.lannero.ui.personality

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.exts.scaleDrawWithAtLeastWidth
import net.fenbevo.donut.common.ui.theme.AppTypography
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.fillBgContainer
import net.fenbevo.donut.common.ui.theme.lineSeparatorSecondary
import net.fenbevo.donut.common.utils.showToast
import ai.lannero.common.DisabledImageLoaderHardwareEffect
import ai.lannero.common.captureBitmap
import ai.lannero.ui.conversation.R
import ai.lannero.ui.share.ShareFormat
import ai.lannero.ui.share.ShareLayout
import ai.lannero.ui.share.components.SharingFooter as ShareQrCode
import app.appconfig.ChannelConfig
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Share-card export screen for the personality result. Two variants:
 *
 *  - **Long** — report body + QR footer.
 *  - **Card** — the report wrapped in the [ReportCard] frame.
 *
 * Pass `testId = "dev-report"` to render the static [devReport] data
 * instead of the data loaded by the view model.
 */
@Composable
fun PersonalityShareCardScreen(testId: String, onCancel: () -> Unit) {
    // The order of this list defines the page indices: initialIndex 0 opens Long and index 1 is
    // Card. Count, titles and page content all read from it, so reordering it changes which page
    // opens first.
    val supportedTypes = listOf(
        ShareFormat.Long,
        ShareFormat.Card,
    )
    // parametersOf(testId) hands the id to the view model's Koin definition.
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED.
    val vm: ReportViewModel = koinViewModel(parameters = { parametersOf(testId) })
    val data by vm.reportFlow.collectAsStateWithLifecycle()

    // On an error: show its message and leave, except in preview mode.
    LaunchedEffect(vm.state) {
        // The effect restarts whenever vm.state changes. A null value does nothing; each new
        // non-null value shows exactly one toast.
        vm.state?.let {
            showToast(it.messageResId)
            if (testId != "dev-report") {
                onCancel()
            }
        }
    }

    DisabledImageLoaderHardwareEffect()

    // ShareLayout calls page with a page index and a bitmap callback. It receives the image
    // through that callback.
    ShareLayout(
        count = supportedTypes.size,
        initialIndex = 0,
        title = { i -> stringResource(supportedTypes[i].label) },
        onCancel = onCancel,
        page = { i, onBitmapUpdate ->
            fun resolveData(): ReportModel? = if (testId == "dev-report") {
                devReport()
            } else {
                data
            }

            when (supportedTypes[i]) {
                ShareFormat.Short -> {}
                ShareFormat.Long -> LongContent(
                    Modifier,
                    data = resolveData() ?: return@ShareLayout,
                    onBitmapUpdate = onBitmapUpdate,
                )

                ShareFormat.Card -> CardContent(
                    Modifier,
                    data = resolveData() ?: return@ShareLayout,
                    onBitmapUpdate = onBitmapUpdate,
                )

                else -> {}
            }
        },
    )
}

/** Card variant: the report inside the [ReportCard] frame. */
@Composable
fun CardContent(
    modifier: Modifier = Modifier,
    data: ReportModel,
    onBitmapUpdate: (Bitmap) -> Unit,
) {
    // The vertical scroll lets the card grow taller than the screen. The 58.dp side padding keeps
    // a margin on both sides of the preview.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 58.dp)
            .verticalScroll(rememberScrollState()),
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        scaleDrawWithAtLeastWidth(390.dp) {
            // Every bitmap captured from the card is forwarded to onBitmapUpdate; the second
            // callback argument is ignored. isLightTheme() is passed along with the key.
            ReportCard(
                modifier = Modifier
                    .captureBitmap("long", Unit, isLightTheme()) { bitmap, _ -> onBitmapUpdate(bitmap) },
                data = data,
            )
        }
        Spacer(modifier = Modifier.height(40.dp))
    }
}

/**
 * A CircleShape border on a Box gives the label fully rounded ends. The 8.dp/2.dp padding sets the
 * pill's inner spacing around the share_label string.
 */
@Composable
fun ShareLabel(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .border(
                1.dp,
                ColorTokens.lineSeparatorSecondary,
                CircleShape,
            )
            .padding(horizontal = 8.dp, vertical = 2.dp)
    ) {
        Text(
            text = stringResource(R.string.share_label),
        )
    }
}

/** Card frame for the visual report body. */
@Composable
fun ReportCard(modifier: Modifier = Modifier, data: ReportModel) {
    // clip comes before background, so both the fill and the overlaid image are cut to the 12.dp
    // corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(ColorTokens.fillBgContainer),
        contentAlignment = Alignment.Center,
    ) {
        // matchParentSize sizes the image to the Box only after the Column sibling has set that
        // size, so the image never affects measurement. FillBounds stretches it, and 0.5 alpha
        // lets the container fill show through.
        Image(
            painter = painterResource(R.drawable.share_background),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .alpha(0.5f),
            contentScale = ContentScale.FillBounds,
        )
        Column {
            // Padding is applied before background, so the 0.64-alpha rounded panel is inset 20.dp
            // from each side and 23.dp from the top of the card.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .padding(top = 23.dp, bottom = 12.dp)
                    .background(
                        ColorTokens.fillBgContainer.copy(alpha = 0.64f),
                        RoundedCornerShape(20.dp),
                    )
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ShareLabel(modifier = Modifier.padding(vertical = 14.dp))
                ShareScreen(Modifier, data)
            }
            // The QR drawable is chosen by ChannelConfig.isAlternate, the same choice
            // LongContentQrCodeFooter makes.
            ShareQrCode(
                Modifier.padding(horizontal = 20.dp),
                if (ChannelConfig.isAlternate) R.drawable.qr_code_alternate else R.drawable.qr_code,
            )
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

/** Long-image variant. Background + report body + QR footer. */
@Composable
private fun LongContent(
    modifier: Modifier = Modifier,
    data: ReportModel,
    onBitmapUpdate: (Bitmap) -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 80.dp)
            .verticalScroll(rememberScrollState()),
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        scaleDrawWithAtLeastWidth(390.dp) {
            // Box children stack in call order. The background image is drawn first and ShareLabel
            // last, so the label overlays the top of the report at 24.dp.
            Box(
                modifier = Modifier
                    .captureBitmap("long", Unit, isLightTheme()) { bitmap, _ -> onBitmapUpdate(bitmap) },
                contentAlignment = Alignment.TopCenter,
            ) {
                // The image is fixed at 600.dp and aligned to the bottom. If the content is
                // 1000.dp tall, it covers only the lower 600.dp, from 400.dp down.
                Image(
                    painter = painterResource(R.drawable.share_background),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(600.dp)
                        .align(Alignment.BottomCenter)
                        .alpha(0.5f),
                    contentScale = ContentScale.FillBounds,
                )
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The import renames the shared-components SharingFooter to ShareQrCode, so
                    // this name resolves to a different SharingFooter. That one takes a clip
                    // modifier, content padding and the report. Its 50.dp top padding places the
                    // body below the label at 24.dp.
                    SharingFooter(
                        Modifier.clip(RoundedCornerShape(24.dp)),
                        PaddingValues(top = 50.dp),
                        data,
                    )
                    LongContentQrCodeFooter()
                }
                ShareLabel(modifier = Modifier.padding(top = 24.dp))
            }
        }
        Spacer(modifier = Modifier.height(40.dp))
    }
}

/**
 * The ColumnScope receiver means this footer can only be called inside a Column. Its spacers stack
 * vertically there: 26.dp, hint, 12.dp, QR, 48.dp.
 */
@Composable
private fun ColumnScope.LongContentQrCodeFooter() {
    Spacer(modifier = Modifier.height(26.dp))
    Text(
        text = buildAnnotatedString {
            // Hint and highlight are built into one annotated string, so they wrap and center as a
            // single paragraph. Only the highlight takes the theme's primary color.
            append(stringResource(R.string.share_qr_hint))
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append(stringResource(R.string.share_qr_hint_highlight))
            }
        },
        modifier = Modifier.padding(horizontal = 32.dp),
        textAlign = TextAlign.Center,
        style = AppTypography.caption,
    )
    Spacer(modifier = Modifier.height(12.dp))
    // A 148.dp square QR code with slightly rounded 2.dp corners, picked by the same channel flag
    // as the card footer.
    Image(
        painter = painterResource(
            if (ChannelConfig.isAlternate) R.drawable.qr_code_alternate else R.drawable.qr_code
        ),
        contentDescription = "QR code",
        modifier = Modifier
            .size(148.dp)
            .clip(RoundedCornerShape(2.dp)),
    )
    Spacer(modifier = Modifier.height(48.dp))
}
