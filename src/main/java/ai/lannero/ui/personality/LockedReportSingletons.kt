/*
 * Provides shared composable lambdas for the locked-report screen as fields of one object, so each
 * lambda is created once and reused wherever a composable slot needs it. lambda3 shows a
 * locked-report image chosen by the current language. lambda5 renders LockedReportScreenContent
 * with fixed sample exam prices, purchasing off, the unlock section shown and no-op callbacks. The
 * remaining fields are empty lambdas that draw nothing.
 */
package ai.lannero.ui.personality

import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import localization.ComposeStrings
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.PurchaseType

internal object LockedReportSingletons {
    @JvmField
    val lambda1: @Composable () -> Unit = {}

    @JvmField
    val lambda2: @Composable () -> Unit = {}

    @JvmField
    val lambda3: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // A null contentDescription marks the image as decorative, so accessibility services
            // give it no label.
            Image(
                painter = painterResource(
                    when (ComposeStrings.language()) {
                        "cn" -> ConversationResources.lockedReportImageCn
                        "tc" -> ConversationResources.lockedReportImageTc
                        else -> ConversationResources.lockedReportImageEn
                    },
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 32.dp, vertical = 12.dp)
                    .aspectRatio(0.634588f),
                contentScale = ContentScale.Fit,
            )
        }
    }

    @JvmField
    val lambda4: @Composable () -> Unit = {}

    // Screen content with sample exam prices
    @JvmField
    val lambda5: @Composable () -> Unit = {
        LockedReportScreenContent(
            onExitApp = {},
            isPurchasing = false,
            showUnlockSection = true,
            product = ExamProducts(
                InAppPurchase(PurchaseType.EXAM_DISCOUNT, "\$0.99", description = ""),
                InAppPurchase(PurchaseType.EXAM, "\$3.99", description = ""),
            ),
            onBuyExam = {},
            onBuyProExam = {},
        )
    }
}
