/*
 * Shows a daily card preview inside a Scaffold whose bottom bar offers share, save and cancel
 * actions. The card column captures itself into a bitmap through captureBitmap and keeps it in
 * remembered state. Share and save both read that bitmap, so neither can deliver an image until
 * the first capture has arrived. Sharing runs in a coroutine that passes the image and the
 * affirmation text to the injected ShareHandler, then asks RatingViewModel for a review. Saving
 * first checks storage permission, then writes to the MediaStore and shows a toast with the
 * result.
 */
package ai.lannero.ui.explore.dailycard.sharing

import ai.lannero.common.captureBitmap
import ai.lannero.ui.components.SharingBottomAction
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.explore.component.DailyCardAffirmationCardContent
import ai.lannero.ui.rating.RatingViewModel
import ai.lannero.ui.share.components.SharingFooter
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import net.fenbevo.donut.common.utils.BitmapUtil
import net.fenbevo.donut.common.utils.ToastUtils
import org.koin.compose.koinInject
import share.ShareHandler

@Composable
fun SharingCardScreen(
    state: DailyCardShareUiState,
    popBack: () -> Unit,
) {
    val cardBasicInfo = state.basicInfo

    // Koin resolves this instance; requestReview is called after every share coroutine ends,
    // whether or not an image was actually shared.
    val ratingConditionManager = koinInject<RatingViewModel>()

    val shareManager = koinInject<ShareHandler>()

    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Stays null until the captureBitmap callback fires, and each later capture replaces it. The
    // remember call keeps it across recompositions only, not across a recreated composition.
    var readyBitmap by remember { mutableStateOf<Bitmap?>(null) }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            SharingBottomAction(
                onShare = {
                    if (state.isLoading) return@SharingBottomAction;
                    scope.launch {
                        // If no capture has happened yet, the coroutine returns without sharing,
                        // but the completion handler below still runs.
                        val image = readyBitmap ?: return@launch
                        // The lambda parameter from SharingBottomAction is passed through
                        // unchanged as the share target; the affirmation goes along as the
                        // accompanying text.
                        shareManager.shareTo(context, it, image, cardBasicInfo.affirmation)
                    }.invokeOnCompletion {
                        // invokeOnCompletion fires on normal completion, on early return, on
                        // cancellation and on failure, so a review can be requested even when
                        // nothing was shared.
                        ratingConditionManager.requestReview()
                    }
                },
                onSave = {
                    if (BitmapUtil.checkStoragePermission(context)) {
                        // This only runs when the permission check passes; otherwise the tap has
                        // no effect here.
                        scope.launch {
                            val image = readyBitmap
                            // A missing bitmap produces the same failure toast as a failed write,
                            // so the user cannot tell the two cases apart.
                            if (image == null) {
                                ToastUtils.showToast(context.getString(ConversationResourceIds.saveImageFailed))
                                return@launch
                            }
                            val saveResult =
                                BitmapUtil.saveToMediaStore(image, context)
                            // A null result from saveToMediaStore is treated as failure, and any
                            // non-null value is treated as success.
                            if (saveResult == null) {
                                ToastUtils.showToast(context.getString(ConversationResourceIds.saveImageFailed))
                            } else {
                                ToastUtils.showToast(context.getString(ConversationResourceIds.saveImageSucceeded))
                            }
                        }
                    }
                },
                onCancel = popBack,
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp, vertical = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The card content sits inside this layout while it shows loading. The share handler
            // above also returns early while state.isLoading is true, but save has no such check.
            ProgressIndicatorLayout(
                modifier = Modifier.wrapContentHeight(),
                isLoading = state.isLoading
            ) {
                // The theme flag is read here and handed to captureBitmap along with the content.
                val isLight = isLightTheme()
                // The rounded clip and the gradient sit on this column itself, and the capture
                // modifier comes last in its chain. The column also scrolls vertically when the
                // card is taller than the space left by the padding.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(20.dp))
                        .background(sharingCardBrush)
                        .verticalScroll(rememberScrollState())
                        // Keeps the rendered card as a bitmap for sharing and saving
                        .captureBitmap(
                            name = "daily",
                            isLightTheme = isLight,
                            onBitmapCaptured = { bitmap, _ ->
                                readyBitmap = bitmap
                            },
                        ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The translucent surface lets the column gradient show through behind the
                    // header and the affirmation.
                    Card(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .padding(horizontal = 16.dp)
                            .padding(top = 16.dp),
                        shape = RoundedCornerShape(20.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.72f)
                        )
                    ) {
                        Image(
                            painter = painterResource(ConversationResources.dailyCardHeader),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 12.dp)
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // isShare = true selects the sharing variant of the affirmation content.
                        // Its own container uses a lower alpha than the outer card.
                        DailyCardAffirmationCardContent(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(horizontal = 16.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f)
                            ),
                            cardBasicInfo = cardBasicInfo,
                            isShare = true
                        )
                    }
                    // The footer sits below the card but inside the captured column, with a spacer
                    // after it for bottom padding.
                    SharingFooter(
                        modifier = Modifier
                            .padding(start = 4.dp, end = 16.dp)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        }
    }
}

/**
 * This is a composable getter, so a new brush is built each time the property is read during
 * composition.
 */
private val sharingCardBrush: Brush
    @Composable
    get() {
        // In Compose, an end offset of positive infinity resolves to the bottom-right corner of
        // the drawn area, so the gradient runs diagonally across the whole column whatever its
        // size.
        return Brush.linearGradient(
            colors = listOf(
                Color(0x15A6B28B),
                Color(0x15A8DEF8),
            ),
            start = Offset(0f, 0f),
            end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
        )
    }
