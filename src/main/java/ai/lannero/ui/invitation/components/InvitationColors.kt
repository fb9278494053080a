package ai.lannero.ui.invitation.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** The invitation page's title gradient and the badge pinned beside it. */
val invitationTitleBrush: Brush = Brush.horizontalGradient(listOf(Color(0xFF746CF7), Color(0xFFE56BC4)))

val badgeBackgroundBrush: Brush = Brush.linearGradient(listOf(Color(0xFFFF7A59), Color(0xFFFF3D6E)))

val badgeTextColor: Color = Color.White
