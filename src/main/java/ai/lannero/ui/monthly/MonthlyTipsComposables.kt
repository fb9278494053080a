/*
 * Holds two composables for the monthly tips UI. sheetContent fills showBottomSheet with fixed
 * sample text and image addresses, plus one CONTINUE and one SKIP action. tipsIcon draws a small
 * icon on a tinted, clipped background.
 */
package ai.lannero.ui.monthly

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import events.PopupActionType
import app.shape.h_2
import tech.cylato.api.events.model.PopupAction
import u0.f_2

object MonthlyTipsComposables {

    // Monthly tips sheet filled with fixed sample content.
    @Composable
    fun sheetContent() {
        // The click handler is empty, so no action here logs anything, marks anything consumed or
        // navigates, unlike MonthlyEventDialog.
        showBottomSheet(
            backgroundUrl = "https://staging.example/images/month/bg.png",
            iconUrl = "https://staging.example/images/month/july_light.png",
            title = "🌙 我的七月运势",
            desc = "接下来有哪些挑战和好的变化在等待你？正在做的努力有机会显现成果吗？",
            popupActions = listOf(
                PopupAction("continue", PopupActionType.CONTINUE),
                PopupAction("skip", PopupActionType.SKIP)
            ),
            onClick = { action -> },
        )
    }

    @Composable
    fun tipsIcon() {
        // Modifier order matters: the clip comes before the background, so the grey 0xFF767680
        // tint at 12% alpha takes the clipped shape. The 2 dp padding comes after the background,
        // so it adds tinted space around the icon.
        Icon(
            f_2.a(s0.a_2.a.a()),
            contentDescription = "",
            modifier = Modifier
                .clip(h_2.f())
                .background(
                    Color(0xFF767680)
                        .copy(alpha = 0.12f)
                )
                .padding(2.dp)
        )
    }
}
