/*
 * Holds composable preview lambdas for the event UI as single instances in an object. The first
 * draws the divination vector clipped to iconShape on a grey background. The second renders
 * showEventPopup for an invite event with continue and skip actions, light and dark images, a
 * close button, a Chinese title and description, and no-op callbacks.
 */
package ai.lannero.ui.event

import androidx.compose.foundation.background
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import events.EventType
import events.PopupActionType
import resources.Res
import tech.cylato.api.events.model.Background
import tech.cylato.api.events.model.Icon
import tech.cylato.api.events.model.Popup
import tech.cylato.api.events.model.PopupAction
import theme.iconShape
import vectors.drawableVector

internal object PopupEventSingletons {
    /**
     * copy keeps the grey's RGB and replaces only its alpha, so the background is drawn at 12
     * percent opacity behind the icon.
     */
    private val scrimPreviewContent: @Composable () -> Unit = {
        Icon(
            drawableVector(Res.drawable.divination),
            contentDescription = null,
            modifier = Modifier
                .clip(iconShape)
                .background(
                    color = Color(0xFF767680)
                        .copy(
                            alpha = 0.12f,
                        ),
                ),
        )
    }

    private val invitePopupPreviewContent: @Composable () -> Unit = {
        showEventPopup(
            uiState = PopupUiState(
                id = "",
                type = EventType.INVITE,
                popup = Popup(
                    popupActions = listOf(
                        PopupAction(text = "continue", type = PopupActionType.CONTINUE),
                        PopupAction(text = "skip", type = PopupActionType.SKIP),
                    ),
                    background = Background(
                        light = "https://staging.app.example/images/month/bg.png",
                        dark = "https://staging.app.example/images/month/bg.png",
                    ),
                    hasClose = true,
                    desc = "接下来有哪些挑战和好的变化在等待你？正在做的努力有机会显现成果吗？",
                    icon = Icon(
                        light = "https://staging.app.example/images/month/july_light.png",
                        dark = "https://staging.app.example/images/month/july_light.png",
                    ),
                    title = "🌙 我的七月运势",
                ),
            ),
            onAction = {},
            visitedEvent = {},
        )
    }

    /**
     * The getter hands back the stored lambda, so every read yields the same instance instead of
     * building a new composable lambda.
     */
    val getScrimPreviewContent: @Composable () -> Unit get() = scrimPreviewContent

}
