package ai.lannero.ui.invitation.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** The gold pill behind a reward badge. */
@Composable
fun invitationBadgeBrush(): Brush = Brush.horizontalGradient(listOf(Color(0xFFFFD88A), Color(0xFFF5A962)))

/** The text on a reward badge. */
@Composable
fun invitationBadgeTextColor(): Color = Color(0xFF4A2A00)
